/*
 * Shows one text value in a scrolling text area with an Update button on the right. The button
 * gets no action here: callers take it from getUpdateButton and read the edited text through
 * getText. A read-only value is drawn in the area's disabled text color.
 */
package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class PropertyEditorPanel extends JPanel
{
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private JButton updateButton;

	//-----------------------------------------------------------------------
	public PropertyEditorPanel( String property, boolean editable )
	//-----------------------------------------------------------------------
	{
		// buildLayout must run first because it creates textArea, which the following lines use.
		buildLayout();
		textArea.setEditable( editable );
		if ( !editable )
			textArea.setForeground( textArea.getDisabledTextColor() );
		textArea.setText( property );
		setBorder( new EmptyBorder( new Insets( 8, 8, 8, 8 ) ) );
		this.setPreferredSize( new Dimension( 400, 250 ) );
	}

	//-----------------------------------------------------------------------
	public String getText()
	//-----------------------------------------------------------------------
	{
		// Returns whatever is in the area now, including edits made since construction.
		return textArea.getText();
	}

	//-----------------------------------------------------------------------
	public JButton getUpdateButton()
	//-----------------------------------------------------------------------
	{
		return updateButton;
	}

	//-----------------------------------------------------------------------
	private void buildLayout()
	//-----------------------------------------------------------------------
	{
		// The text area fills the center; the button sits in a vertical box on the east edge,
		// which keeps it at its own height instead of stretching to the panel's.
		setLayout( new BorderLayout() );

		scrollPane = new JScrollPane();
		textArea = new JTextArea();
		scrollPane.setViewportView( textArea );
		add( scrollPane, BorderLayout.CENTER );

		updateButton = new JButton( "Update" );
		updateButton.setBorder( BorderFactory.createEtchedBorder() );
		updateButton.setToolTipText( "Click to update the property" );
		updateButton.setBackground( new Color( 204, 204, 255 ) );

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.Y_AXIS ) );

		buttonPanel.add( updateButton );

		add( buttonPanel, BorderLayout.EAST );
	}
}
