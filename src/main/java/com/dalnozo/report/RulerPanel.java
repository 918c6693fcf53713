package com.dalnozo.report;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/** Display the Ruler on Top of the the Page in the Default Designer ; or the left of a page
  * when orientation is Vertical. The ruler highlights the position and size of the component
  * it tracks.
  */
public class RulerPanel extends JPanel implements SwingConstants,ComponentListener 
{
    /** HORIZONTAL draws the ruler along the top; any other value draws it vertically.
     */
    protected int orientation;
    /** Length of the ruler in pixels, used for its preferred size.
     */
    protected int length;
    /** Divisions refers to how each inch can be split into fractions. It is initially set to 9
     *  fractions. Since there are 72 pixels in an inch, this would mean the ruler would have a point 
     *  for every 8 pixels.
     */
    protected int divisions = 9;
    /** tickSpacing refers to the number of pixels between each inch as measured on the screen
     */
    protected int tickSpacing = 72;
    /** Start of the tracked component along the ruler's axis
     */
    protected int offset = 0;
    /** Size of the tracked component along the ruler's axis
     */
    protected int extent = 0;

    /** The orientation of the rulers is either horizontal or vertical; any value other than
     *  HORIZONTAL is treated as vertical.
     */
    public RulerPanel(int orientation, int length) 
    {
        // Any value other than HORIZONTAL makes every later branch treat the ruler as vertical.
        this.orientation = orientation;
        this.length = length;
        setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    public void componentHidden(ComponentEvent e) 
    {
    }

    /** Tracks the moved component
     */    
    public void componentMoved(ComponentEvent e) 
    {
        trackComponent(e.getComponent());
    }

    /** Tracks the resized component
     */    
    public void componentResized(ComponentEvent e) 
    {
        trackComponent(e.getComponent());
    }

    public void componentShown(ComponentEvent e) 
    {
    }

    /** Returns the length of the ruler
     */
    public int getLength()
    {
        return length;
    }

    /** If the ruler is set to Horizontal focus, the PreferredSize is for its width, else it refers to 
     *  the height of the ruler
     */
    public Dimension getPreferredSize() 
    {
        // Thickness is fixed at 16 pixels across the axis; only the length along the axis comes
        // from the length field.
        return new Dimension(
            orientation == HORIZONTAL ? length : 16,
            orientation == HORIZONTAL ? 16 : length);
    }

    /** Paints the background, the highlight of the tracked component and the tick marks.
     */
    public void paintComponent(Graphics graphics) 
    {
        // Get current bounds
        int width = getSize().width;
        int height = getSize().height;

        // Spacing between minor ticks as a fraction, e.g. 72 / 9 = 8.0 pixels; kept as double so
        // spacings that do not divide evenly do not drift.
        double increment = (double) tickSpacing / divisions;
        // Fill background, this color is changeable by the setBackground method
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, width, height);

        // Highlight colour for the tracked component
        graphics.setColor(new Color(153, 153, 215));
        if (orientation == HORIZONTAL) 
        {
            // Ticks are centered across the ruler's thickness, reaching 2 pixels either side of
            // the middle.
            int mid = height / 2;
            // Draw light rectangles over boundaries of active components
            graphics.fillRect(offset, 0, extent, height);
            // Draw tickmarks
            graphics.setColor(getForeground());
            for (double i = 0; i < width; i += increment) 
            {
                // Each tick is rounded on its own, so rounding error does not build up along the
                // ruler.
                int pos = (int) Math.round(i);
                graphics.drawLine(pos, mid - 2, pos, mid + 2);
            }
            // Draw longer tickmarks (for inches)
            for (int i = 0; i < width; i += tickSpacing) 
            {
                // Inch marks are 5x5 squares centred on each multiple of tickSpacing; the one at 0
                // is half clipped.
                graphics.fillRect(i - 2, mid - 2, 5, 5);
            }
        } else 
        {
            int mid = width / 2;
            // Draw light rectangles over boundaries of active components
            graphics.fillRect(0, offset, width, extent);
            // Draw tickmarks
            graphics.setColor(getForeground());
            for (double i = 0; i < height; i += increment) 
            {
                int pos = (int) Math.round(i);
                graphics.drawLine(mid - 2, pos, mid + 2, pos);
            }
            // Draw longer tickmarks (for inches)
            for (int i = 0; i < height; i += tickSpacing) 
            {
                graphics.fillRect(mid - 2, i - 2, 5, 5);
            }
        }
    }

    /** trackComponent records the position and size of the component along the ruler's axis
     *  and then calls the repaint() method to ensure it is painted on the ruler accordingly
     */
    public void trackComponent(Component component)
    {
        if (orientation == HORIZONTAL) 
        {
            // Coordinates are relative to the tracked component's parent, so they only line up if
            // the ruler shares that origin.
            offset = component.getX();
            extent = component.getWidth();
        } else 
        {
            offset = component.getY();
            extent = component.getHeight();
        }
        // Painting reads offset and extent, so repaint must follow the update.
        repaint();
    }

    /** The tickspacing can be set differently for different panels when the setTickSpacing method
     *  is called
     */
    public void setTickSpacing(int ts) 
    {
        // No repaint is requested here; the new spacing shows on the next paint. A value of 0 or
        // less would make the inch loop never end.
        tickSpacing = ts;
    }

    /** Sets the length of the ruler and calls revalidate()
     */
    public void setLength(int l)
    {
        length = l;
        // revalidate marks the ruler and its parents invalid, so the layout picks up the new
        // preferred size.
        revalidate();
    }
}
