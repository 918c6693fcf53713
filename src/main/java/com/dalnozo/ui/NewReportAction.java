/*
 * Menu action that builds an empty ReportModel and lets the user edit its properties in a dialog.
 * The model becomes the current report only when the dialog's result reads 1, and the actions are
 * refreshed either way.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;
import com.dalnozo.util.JFAUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

/**
 * New Report Action
 */
class NewReportAction extends AbstractAction {

  public NewReportAction(Icon icon) {
    putValue(Action.NAME, InstantReport.menuResources.getString("New"));

    if (icon != null) {
      putValue(Action.SMALL_ICON, icon);
    }
  }

  public void actionPerformed(ActionEvent ev) {
    ReportModel rm = new ReportModel();
    ReportPropertiesDialog dlg =
        new ReportPropertiesDialog("New Report Properties", rm,
                                   1);
    JFAUtil.centerOnScreen(dlg);
    dlg.show();

    // result is read as a static field of ReportPropertiesDialog, not from dlg; when it is not 1,
    // rm is simply dropped.
    if (ReportPropertiesDialog.result == 1) {
      InstantReport.instance.setCurrentReport(rm);
    }

    InstantReport.instance.updateActions();
  }
} // NewReportAction class
