package com.dalnozo.report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Resizable report band: a header button on top, the design content in the middle and a gripper at
 * the bottom that the user drags to change height.
 */
public class BandPanel extends JPanel implements MouseMotionListener, MouseListener,ActionListener 
{
    protected BandContentPane content;

    /** Name of the band, shown on its header button.
     */
    public String label;
    private String title;

    /**
     * These are plain mutable statics, not constants; the constructor compares kind against their
     * current values.
     */
    public static int KIND_BLUE = 1;
    public static int KIND_GREEN = 2;
    public static int KIND_BROWN = 3;

    public int kind = BandPanel.KIND_BLUE;

    JPanel contentPanel;
    JToggleButton headerButton;
    JPanel gripper;
    TitledBorder titleBorder;
    
    boolean dragging;
    int dragStartY;
    Image image;
    
    /**
     * Resets the gripper cursor on exit.
     */
    private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /** The BandPanel constructor takes in the name of the label, as well as the two RulerPanels for
     *  the horizontal and vertical RulerPanel pieces
     */
    public BandPanel(String sectionString, RulerPanel horizontalRuler, RulerPanel verticalRuler) 
    {
        this(sectionString, horizontalRuler, verticalRuler, KIND_BLUE);
    }

    /**
     * Builds the band with a header button, the content area and a gripper
     * at the bottom for resizing.
     */
    public BandPanel(String sectionString, RulerPanel horizontalRuler, RulerPanel verticalRuler, int kind) 
    {
        this.label = sectionString;

        this.kind = kind;
        // The rulers go to the content panel, which does the tracking.
        content  = new BandContentPane(horizontalRuler, verticalRuler);
        contentPanel = new JPanel();
        headerButton = new JToggleButton();
        gripper  = new JPanel();
        dragging = false;
        dragStartY  = 0;
        titleBorder  = new TitledBorder("");
        setForeground(Color.lightGray);
        setLayout(new BorderLayout());

        // Setup the header button
        headerButton.setPreferredSize(new Dimension(115, 20));
        headerButton.setMinimumSize(new Dimension(115, 20));
        headerButton.setMaximumSize(new Dimension(115, 20));

        headerButton.setText(sectionString);

        // The header colour depends on the kind of band
        if(this.kind == KIND_BLUE)
        {
            headerButton.setBackground(new Color(153, 153, 215));
        } else if(this.kind == KIND_GREEN)
        {
            headerButton.setBackground(new Color(0, 161, 129));
        } else if(this.kind == KIND_BROWN)
        {
            headerButton.setBackground(new Color(121, 110, 11));
        }
        // Any kind not listed keeps the default button background.
        headerButton.setMnemonic('0');
        headerButton.setHorizontalTextPosition(SwingConstants.LEFT);
        headerButton.setHorizontalAlignment(SwingConstants.LEFT);
        headerButton.setBorder(BorderFactory.createRaisedBevelBorder());
        
        contentPanel.setLayout(new BorderLayout());
        gripper.setBorder(BorderFactory.createEtchedBorder());
        gripper.setMinimumSize(new Dimension(14, 8));
        gripper.setPreferredSize(new Dimension(14, 8));
        
        add(contentPanel, BorderLayout.CENTER);
        add(headerButton,  BorderLayout.NORTH);
        add(gripper,   BorderLayout.SOUTH);
        
        gripper.addMouseMotionListener(this);
        gripper.addMouseListener(this);
        // Content clicks reach this listener, but each handler only acts when the source is the
        // gripper.
        content.addMouseListener(this);
        contentPanel.add(content, BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent e)
    {
    }
    
    /** Returns the content panel of this band
     */
    public BandContentPane getContent() 
    {
        return content;
    }

    /** Returns the Title of the Band
     */
    public String getTitle() 
    {
        return title;
    }

    /** Returns the name of the band as set to the label due to the label datatype
     *  being set as String
     */
    public String getName()
    {
        return label;
    }

    /** Returns the kind of the particular Band
     */
    public int getKind()
    {
        return kind;
    }

    public void mouseClicked(MouseEvent e) 
    {
    }

    /** Event Handling mechanism to take care of the resizing of bands
     *  out on the report-designer. The mouseDragged() method is an
     *  implementation of MouseMotionListener.
     */    
    public void mouseDragged(MouseEvent e) 
    {
        if(e.getSource()==gripper) 
        {
            if(!dragging) 
            {
                // No drag in progress
                return;
            }
            // The gripper's y is measured from its own top, which moves as the band grows, so dy
            // is the change since the last event.
            int dy = e.getY() - dragStartY;
            // The band never gets smaller than its header and gripper
            int h = getSize().height + dy;
            // Lower bound for the height, e.g. a 20 pixel header and 8 pixel gripper give at least
            // 28.
            if(h < headerButton.getSize().height + gripper.getSize().height) 
            {
                h = headerButton.getSize().height + gripper.getSize().height;
            }
            // setSize changes the bounds directly and does not go through the layout, so a later
            // layout of the parent may override it.
            setSize(getSize().width,h);

            // Runs on every drag step, not only when the drag ends.
            content.getDesigner().layoutBands();
        }
    }

    /** Shows the resize cursor when the mouse enters the gripper
     */
    public void mouseEntered(MouseEvent e) 
    {
        if(e.getSource()==gripper) 
        {
            gripper.setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
        }
    }

    /** Restores the default cursor when the mouse leaves the gripper
     */
    public void mouseExited(MouseEvent e) 
    {
        if(e.getSource()==gripper) 
        {
            gripper.setCursor(defaultCursor);
        }
    }

    public void mouseMoved(MouseEvent e) 
    {
    }

    /** Starts a resize drag when the gripper is pressed
     */
    public void mousePressed(MouseEvent e) 
    {
        if(e.getSource()==gripper) 
        {
            dragging = true;
            dragStartY = e.getY();
        }
    }

    /** Ends any resize drag
     */    
    public void mouseReleased(MouseEvent e) 
    {
        // Releases from any source end the drag, so a release over the content also stops a
        // gripper resize.
        dragging = false;
    }

    public void paint(Graphics g) 
    {
        super.paint(g);
    }

    public void setTitle(String title) 
    {
        this.title = title;
    }
}
