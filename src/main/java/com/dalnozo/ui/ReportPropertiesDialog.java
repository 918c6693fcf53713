/*
 * Fills a name field and a list of page-size names from the report and its design. On OK it checks
 * the name, writes it to both the report and its design, and sets the design's page size and
 * column width from the chosen size. The outcome is left in the static result for the caller to
 * read after the modal dialog returns.
 */
package com.dalnozo.ui;

import com.dalnozo.report.PageSize;
import com.dalnozo.report.ReportModel;

import net.sf.jasperreports.engine.design.JasperDesign;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import unnamed.InstantReport;

/**
 * Modal dialog for a report's name and page size; mode 1 is for a new report, 0 for the current
 * one. OK sets result to 1. The name becomes the report design's name, so it must be a Java
 * identifier.
 */
public class ReportPropertiesDialog extends BaseDialog implements ActionListener
{
	/**
	 * Static, so it holds the answer of the last dialog built; the constructor resets it to 0.
	 */
	public static int result;

	private ReportModel report;
	private JTextField nameField;
	private JComboBox pageSizeBox;
	private JButton okButton;

	public ReportPropertiesDialog(String title, ReportModel report, int mode)
	{
		super(InstantReport.instance, title, true);
		result = 0;
		this.report = report;
		JasperDesign design = report.getDesign();

		// Mode 1 starts with an empty name; any other mode starts with the current name, or an
		// empty one when the report has none.
		nameField = new JTextField(mode == 1 || report.getName() == null ? "" : report.getName(), 20);
		pageSizeBox = new JComboBox();
		for (int i = 0; i < PageSize.pageSizeNames.length; i++)
		{
			PageSize size = PageSize.getPageSizeInInches(PageSize.pageSizeNames[i]);
			if (size.width <= 0) continue;
			pageSizeBox.addItem(PageSize.pageSizeNames[i]);
			// Preselects the size whose points match the design's width and height exactly. When
			// none matches, the box stays on the first name added, and OK will apply that size.
			if (PageSize.inchesToPoints(size.width) == design.getPageWidth()
			    && PageSize.inchesToPoints(size.height) == design.getPageHeight())
				pageSizeBox.setSelectedItem(PageSize.pageSizeNames[i]);
		}

		JPanel fieldsPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		fieldsPanel.add(new JLabel("Report Name: "));
		fieldsPanel.add(nameField);
		fieldsPanel.add(new JLabel("Page Size: "));
		fieldsPanel.add(pageSizeBox);

		okButton = new JButton("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.add(fieldsPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/**
	 * A letter, '_' or '$' first, then letters, digits, '_' or '$'.
	 */
	public static boolean isValidFieldName(String name)
	{
		if (name == null || name.length() == 0) return false;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Digits fail only at the first position: _x1 and $a pass, 1x fails at once, and a-b
			// fails at the '-'. isLetter also accepts letters outside ASCII.
			if (!(Character.isLetter(c) || c == '_' || c == '$' || (i > 0 && Character.isDigit(c))))
				return false;
		}
		return true;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton) onConfirm();
		else onCancel();
	}

	public void onConfirm()
	{
		String name = nameField.getText().trim();
		if (!isValidFieldName(name))
		{
			// The dialog stays open and result stays 0.
			QueryBuilderDialog.showMessage("Invalid Report Name",
				"The report name must start with a letter, '_' or '$' and hold only letters, digits, '_' or '$'.");
			return;
		}
		JasperDesign design = report.getDesign();
		report.setName(name);
		design.setName(name);
		PageSize size = PageSize.getPageSizeInInches((String) pageSizeBox.getSelectedItem());
		design.setPageWidth(PageSize.inchesToPoints(size.width));
		design.setPageHeight(PageSize.inchesToPoints(size.height));
		// For example, a 600-point page with 20-point left and right margins gets a 560-point
		// column.
		design.setColumnWidth(design.getPageWidth() - design.getLeftMargin() - design.getRightMargin());
		result = 1;
		dispose();
	}

	public void onCancel()
	{
		dispose();
	}
}
