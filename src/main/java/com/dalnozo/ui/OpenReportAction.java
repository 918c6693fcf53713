/*
 * Lets the user pick one of the project's saved reports and makes it the current report. The list
 * is shown in a chooser dialog with the last report preselected. The panel's selection is read
 * after the dialog's show call returns, and the application's actions are refreshed at the end.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;
import com.dalnozo.util.JFAUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import unnamed.InstantReport;

class OpenReportAction extends AbstractAction
{
	public OpenReportAction(Icon icon)
	{
		putValue(NAME, InstantReport.menuResources.getString("Open"));
		putValue(SHORT_DESCRIPTION, InstantReport.menuResources.getString("Open_ToolTip"));
		if (icon != null)
		{
			putValue(SMALL_ICON, icon);
		}		
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Lists the saved reports.
		List list = InstantReport.instance.getProject().getReports();
		// The Vector is a copy, but indices from the panel are looked up in the original list, so
		// both must keep the same order.
		SelectionListPanel panel = new SelectionListPanel(new Vector(list));

		// Selects the last item
		if (list.size() > 0)
		{
			// Preselects the last entry; with 3 reports, index 2 is selected.
			panel.selectItem(list.size() - 1);
		}
		Dialog dlg = new ReportChooserDialog("Report Chooser Dialog", panel);
		JFAUtil.centerOnScreen(dlg);
		dlg.show();

		// Gets the selected item.		
		int index = panel.getSelectedIndex();
		// A negative index means nothing was selected, and the current report stays as it was.
		if (index >= 0)
		{
			ReportModel model = (ReportModel) list.get(index);			
			if (model != null)
			{
				InstantReport.instance.setCurrentReport(model);
			}
		}		
		// Runs whether or not a report was chosen.
		InstantReport.instance.updateActions();		
	}
}
