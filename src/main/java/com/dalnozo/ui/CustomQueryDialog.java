/*
 * Lays out a line-wrapping text area, filled with the given query, in a 450 by 250 scroll pane
 * above a row holding OK and Cancel, then sizes the window with pack(). The dialog listens to both
 * buttons itself and closes on either, so only listeners that the caller adds to the OK button can
 * tell which one was pressed.
 */
package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import unnamed.InstantReport;

/**
 * Modal editor of a query written by hand. The caller listens to the OK button and reads the text
 * with getQueryText(); OK and Cancel both close the dialog.
 */
public class CustomQueryDialog extends BaseDialog implements ActionListener
{
	private JTextArea queryArea;
	private JButton okButton;
	private JButton cancelButton;

	public CustomQueryDialog(String title, String query)
	{
		super(InstantReport.instance, title, true);
		queryArea = new JTextArea(query);
		queryArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(queryArea);
		// The preferred size goes on the scroll pane, not on the area, so pack() gives the same
		// window size however long the query is.
		scrollPane.setPreferredSize(new Dimension(450, 250));

		okButton = new JButton("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		pack();
	}

	public JButton getOkButton()
	{
		return okButton;
	}

	public String getQueryText()
	{
		return queryArea.getText();
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}

	public void onConfirm()
	{
	}

	public void onCancel()
	{
		dispose();
	}
}
