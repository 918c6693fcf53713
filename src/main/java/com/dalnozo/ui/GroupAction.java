/*
 * Menu action that opens a group dialog for the report designer currently on screen and then
 * refreshes the application's actions; when another kind of panel is current, it does nothing.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportDesigner;
import com.dalnozo.util.JFAUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

import unnamed.InstantReport;

/**
 * Group Action
 */
class GroupAction extends AbstractAction {

  public GroupAction(Icon icon) {
    putValue(Action.NAME, InstantReport.menuResources.getString("Group"));

    if (icon != null) {
      putValue(Action.SMALL_ICON, icon);
    }
  }

  public void actionPerformed(ActionEvent ev) {
    JPanel panel = InstantReport.instance.getCurrentPanel();

    // Only a ReportDesigner can hold report groups here, so any other current panel, null
    // included, makes the action return without opening a dialog.
    if (! (panel instanceof ReportDesigner)) {
      return;
    }

    ReportDesigner cmp = (ReportDesigner)panel;
    GroupDialog dlg =
        new GroupDialog("Add/Remove Report Group", cmp);
    JFAUtil.centerOnScreen(dlg);
    // Registering the designer as a listener lets the property changes that the dialog fires reach
    // the designer.
    dlg.addPropertyChangeListener(cmp);
    dlg.show();
    InstantReport.instance.updateActions();
  }
} // GroupAction class
