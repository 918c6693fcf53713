package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

/******************************************************************************************************************************************************************************************************/
/******************************************************************************************************************************************************************************************************/
/*
		Class Description:
			This action verifies the report.
*/

class VerifyAction extends AbstractAction
{
	/**
	 * The label comes from the menu resources under "Verify"; a null icon leaves SMALL_ICON unset.
	 */
	public VerifyAction(Icon icon)
	{
		putValue(Action.NAME, InstantReport.instance.menuResources.getString("Verify"));
		if (icon != null)
		{
			putValue(Action.SMALL_ICON, icon);
		}
	}

	// This method is required by the Action interface.
	public void actionPerformed(ActionEvent e)
	{
		ReportModel model = InstantReport.instance.getCurrentReport();
		// The designer's layout is written into the design first, as Save does.
		InstantReport.instance.saveReportPanel();
		try
		{
			// Verification works by building the preview from the report design. Any error is
			// shown to the user as a message instead of being passed on.
			if (model != null) ReportPreviewFrame.showPreview(model.getDesign());
		}
		catch (Exception ex)
		{
			QueryBuilderDialog.showMessage("Instant Report - Report Design Error", ex.getMessage());
		}
		// Runs after success, failure, or when no report is open.
		InstantReport.instance.updateActions();
	}
}
