/*
 * Puts a non-editable text area holding the message in a scroll pane above a lone OK button, in a
 * fixed 450 by 300 window; OK, onConfirm and onCancel all just dispose it.
 */
package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import unnamed.InstantReport;

/**
 * Modal window showing a message in a read-only text area, closed with OK.
 */
public class MessageDialog extends BaseDialog implements ActionListener
{
	private JTextArea messageArea;

	public MessageDialog(String title, String message)
	{
		super(InstantReport.instance, title, true);
		messageArea = new JTextArea(message);
		messageArea.setEditable(false);
		messageArea.setBorder(new EmptyBorder(5, 5, 5, 5));

		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(messageArea), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Makes OK the default button, so Enter can close the window.
		getRootPane().setDefaultButton(okButton);
		setSize(450, 300);
	}

	public void setMessageBackground(Color color)
	{
		messageArea.setBackground(color);
	}

	/**
	 * Wrapping is off by default in a JTextArea, so long lines scroll sideways unless this is set
	 * to true; setWrapStyleWord only takes effect with wrapping on.
	 */
	public void setLineWrap(boolean wrap)
	{
		messageArea.setLineWrap(wrap);
	}

	public void setWrapStyleWord(boolean word)
	{
		messageArea.setWrapStyleWord(word);
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}

	public void onConfirm()
	{
		dispose();
	}

	public void onCancel()
	{
		dispose();
	}
}
