/*
 * Draws a fixed-size status panel with a message label above a progress bar, placed by absolute
 * bounds. Callers change the text through setMessage and the bar through setProgress after
 * construction.
 */
package com.dalnozo.ui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ReportManagerPanel extends JPanel
{
    private JLabel messageLabel;
    private JProgressBar progressBar;
    public ReportManagerPanel()
    {
        super();
        initLayout();
        this.repaint();
    }

    public Dimension getPreferredSize()
    {
        return new Dimension( 300, 150 );
    }

    public void setMessage( String msg )
    {
        messageLabel.setText( msg );
    }

    public void setProgress( int progress )
    {
        progressBar.setValue( progress );
    }

    /**
     * Initialize the content pane.
     */
    public void initLayout()
    {
        // With no layout manager, the setBounds calls below fix each child's position, and both
        // children are 285 pixels wide inside the 300-pixel preferred width.
        setLayout( null );
        messageLabel = new JLabel();
        messageLabel.setText( "JWAlerts loading ..." );
        messageLabel.setAlignmentX( JLabel.CENTER_ALIGNMENT );
        messageLabel.setBounds( 5, 5, 285, 40 );
        add( messageLabel );

        progressBar = new JProgressBar();
        progressBar.setString( "0%" );
        progressBar.setValue( 0 );
        progressBar.setAlignmentX( JProgressBar.CENTER_ALIGNMENT );
        progressBar.setBounds( 5, 50, 285, 45 );
        add( progressBar );
    }
}
