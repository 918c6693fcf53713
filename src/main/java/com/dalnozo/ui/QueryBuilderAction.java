package com.dalnozo.ui;

import com.dalnozo.report.ReportDesigner;
import com.dalnozo.report.ReportModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

/**
 * Opens the query builder on the project's data sources and the current report's query. The
 * query accepted there becomes the report's query, and the designer's fields follow it.
 */
class QueryBuilderAction extends AbstractAction {

	public QueryBuilderAction(Icon icon) {
		putValue(Action.NAME, InstantReport.menuResources.getString("Query"));
		putValue(Action.SHORT_DESCRIPTION, InstantReport.menuResources.getString("Query_ToolTip"));
		if (icon != null)
			putValue(Action.SMALL_ICON, icon);
	}

	public void actionPerformed(ActionEvent e) {
		ReportModel report = InstantReport.instance.getCurrentReport();
		// With no current report, the builder opens with no query.
		QueryBuilderDialog dlg = new QueryBuilderDialog("Instant Report - Query Builder",
				InstantReport.instance.getProject().getSourceArray(),
				report != null ? report.getQuery() : null);
		// The report hears the dialog's property changes, which is how the accepted query reaches
		// it. With no report open, nothing receives it.
		if (report != null)
			dlg.addPropertyChangeListener(report);
		dlg.show();
		// Only a designer panel has fields to refresh; actions are updated in every case.
		if (InstantReport.instance.getCurrentPanel() instanceof ReportDesigner)
			((ReportDesigner) InstantReport.instance.getCurrentPanel()).refreshFields();
		InstantReport.instance.updateActions();
	}
}
