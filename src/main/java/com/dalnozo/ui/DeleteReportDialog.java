/*
 * Shows the reports in a selection list above Delete and Cancel buttons, starting on the report
 * passed as selected. Both buttons close the window, and only Delete with a row chosen sends
 * anything out.
 */
package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.dalnozo.report.ReportModel;

import unnamed.InstantReport;

/**
 * Modal list of the saved reports. Delete tells the listeners the index of the chosen report with
 * a REMOVE_REPORT_PROPERTY event; the list itself is left to them.
 */
public class DeleteReportDialog extends JDialog implements ActionListener
{
	private SelectionListPanel listPanel;
	private JButton deleteButton;
	private JButton cancelButton;

	public DeleteReportDialog(String title, List reports, ReportModel selected)
	{
		super(InstantReport.instance, title, true);
		// The list works on a copy in a Vector, in the same order as reports, so an index it
		// reports is also the index in the caller's list.
		listPanel = new SelectionListPanel(new Vector(reports));
		// indexOf gives -1 when selected is null or is not in the list.
		listPanel.selectItem(reports.indexOf(selected));

		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(deleteButton);
		buttonPanel.add(cancelButton);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.add(listPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		setSize(250, 250);
	}

	public void actionPerformed(ActionEvent e)
	{
		int index = listPanel.getSelectedIndex();
		if (e.getSource() == deleteButton && index >= 0)
		{
			// The old value is null, so firePropertyChange never drops the event as unchanged.
			firePropertyChange("REMOVE_REPORT_PROPERTY", null, new Integer(index));
		}
		dispose();
	}
}
