/*
 * Modal dialog that wraps a caller's SelectionListPanel with Open and Cancel buttons and reports
 * the outcome only through that panel's selection. Open just disposes the dialog, leaving the
 * selection as the user made it; Cancel first sets the selected index to -1. Closing the window
 * disposes the dialog through DialogCloser without touching the selection.
 */
package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import unnamed.InstantReport;

public class ReportChooserDialog extends JDialog implements ActionListener
{
    private JButton openButton;
    private JButton cancelButton;

    /**
     * The same panel that the dialog shows, kept so that Cancel can clear its selection.
     */
    private SelectionListPanel callback;

    public ReportChooserDialog ( String title, SelectionListPanel selectionPanel)
    {
        super ( InstantReport.instance, title, true);

        callback = selectionPanel;
        //build layout
        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder ( 5, 5, 5, 5) );

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        contentPanel.setLayout(gbl);
        // 250 by 200 pixels is the preferred content size that pack sizes the dialog around.
        contentPanel.setPreferredSize(new Dimension ( 250, 200) );

        this.setContentPane(contentPanel);

        //select
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.gridheight = 4;
        contentPanel.add( selectionPanel, c);

        //buttons
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridheight = 1;

        contentPanel.add( buildButtonPanel(), c);

        addWindowListener( new DialogCloser(this));
        // Closing is left to DialogCloser, which disposes the dialog.
        this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE);
        this.pack ();
        this.setLocationRelativeTo( InstantReport.instance); //center

    }

    public void actionPerformed ( ActionEvent e)
    {
        Object eventSource = e.getSource();

        // Open needs no extra step, because the selection made in the panel is the result.
        if ( eventSource == openButton)
        {
            this.dispose();
        }

        if ( eventSource == cancelButton)
        {
            // Index -1 marks that nothing was chosen; it is set before dispose, so the cleared
            // selection is in place when the dialog goes away.
            callback.setSelectedIndex(-1);
            this.dispose();
        }
    }

    //buttons
    JPanel buildButtonPanel ()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new BorderLayout());
        JPanel glue = new JPanel();
        glue.setBorder(new EmptyBorder(5, 0, 0, 0));
        glue.setLayout(new BoxLayout( glue, BoxLayout.X_AXIS));

        openButton = new JButton ("Open");
        openButton.addActionListener(this);
        glue.add(openButton);

        // Add strut to create gap between button groups
        glue.add( Box.createHorizontalStrut( 111));

        cancelButton = new JButton ("Cancel");
        cancelButton.addActionListener( this);
        glue.add( cancelButton);

        // Make the "Open" button the default button
        getRootPane().setDefaultButton(openButton);
        buttonPanel.add( glue, BorderLayout.CENTER);
        return buttonPanel;
    }
    static class DialogCloser extends WindowAdapter
    {
        private final ReportChooserDialog dialog;
        DialogCloser ( ReportChooserDialog d)
        {
            this.dialog = d;
        }
        /**
         * Unlike Cancel, a window close leaves the panel's selection as it was.
         */
        public void windowClosing (WindowEvent e)
        {
            dialog.dispose();
        }
    }
}
