/*
 * Opens a new database-connection dialog and registers the current project as its property-change
 * listener, so the project receives what the dialog reports.
 */
package com.dalnozo.ui;

import com.dalnozo.util.JFAUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

/**
 * Build New Source 
 */
class SourceAction extends AbstractAction {

	public SourceAction(Icon icon) {
		putValue(Action.NAME, InstantReport.menuResources.getString("Source"));
		putValue(Action.SHORT_DESCRIPTION, InstantReport.menuResources.getString("Source_ToolTip"));
		if (icon != null)
			putValue(Action.SMALL_ICON, icon);
	}

	public void actionPerformed(ActionEvent ae1) {
		ConnectionDialog cd = new ConnectionDialog("Instant Report - New Database Connection");
		cd.setSize(400, 450);
		JFAUtil.centerOnScreen(cd);
		// The project is registered before show so it receives events from the start.
		cd.addPropertyChangeListener(InstantReport.instance.getProject());
		cd.show();
		// Action states are refreshed once show returns.
		InstantReport.instance.updateActions();
	}
}
