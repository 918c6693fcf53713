package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;
import com.dalnozo.util.JFAUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

/******************************************************************************************************************************************************************************************************/
/******************************************************************************************************************************************************************************************************/
/*
		Class Description:
			This action shows the report properties dialog.
*/

class PropertiesAction extends AbstractAction
{
	/**
	 * The label comes from the application's menu resources under "Properties"; a null icon leaves
	 * SMALL_ICON unset.
	 */
	public PropertiesAction(Icon icon)
	{
		putValue(Action.NAME, InstantReport.instance.menuResources.getString("Properties"));
		if (icon != null)
		{
			putValue(Action.SMALL_ICON, icon);
		}
	}

	// This method is required by the Action interface.
	public void actionPerformed(ActionEvent e)
	{
		// With no open report there is nothing to edit, so the action does nothing.
		ReportModel report = InstantReport.instance.getCurrentReport();

		if (report == null) return;

		// The designer is rebuilt on OK, so its unsaved layout is written back first.
		InstantReport.instance.saveReportPanel();

		Dialog dlg = new ReportPropertiesDialog("Instant Report - Report Properties", report, 0);
	    JFAUtil.centerOnScreen(dlg);
	    // The dialog is modal, so the result is read only after the user closes it.
	    dlg.show();


		// Result 1 means the user accepted the changes. The report is then set again as current so
		// the rest of the application refreshes.
		if (ReportPropertiesDialog.result == 1)
		{
			InstantReport.instance.setCurrentReport(report);	// Update report.
		}

		// Runs whether or not the dialog was accepted.
		InstantReport.instance.updateActions();
	}
}
