/*
 * Opens the delete dialog on the project's report list, passing the current report. The project is
 * registered as a property change listener on that dialog, so the changes it announces reach the
 * project. The application's actions are refreshed once show returns.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;
import com.dalnozo.util.JFAUtil;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import unnamed.InstantReport;

/**
 * Remove existing selected report from the repository!
 */
class RemoveReportAction extends AbstractAction
{
	public RemoveReportAction(Icon icon)
	{
		putValue(NAME, InstantReport.menuResources.getString("Remove"));
		putValue(SHORT_DESCRIPTION, InstantReport.menuResources.getString("Remove_ToolTip"));
		if (icon != null)
		{
			putValue(SMALL_ICON, icon);
		}
		
	}

	public void actionPerformed(ActionEvent ev)
	{
		List list = InstantReport.instance.getProject().getReports();
		ReportModel selectedModel = InstantReport.instance.getCurrentReport();		
		DeleteReportDialog dlg = new DeleteReportDialog("Delete Saved Report", list, selectedModel);
		JFAUtil.centerOnScreen(dlg);
		// Added before show, so the project is already listening when the dialog fires any change.
		dlg.addPropertyChangeListener(InstantReport.instance.getProject());
		dlg.show();
		
		// Refreshed whatever the user did in the dialog, including cancelling it.
		InstantReport.instance.updateActions();
	}
}
