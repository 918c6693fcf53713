/*
 * Menu action with a resource-based name and an optional icon; triggering it only refreshes the
 * application's actions.
 */
package com.dalnozo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

/**
 * Variable Action
 */
class VariableAction extends AbstractAction {

  public VariableAction(Icon icon) {
    // A null icon leaves the action with only its text name.
    putValue(Action.NAME, InstantReport.menuResources.getString("Variable"));

    if (icon != null) {
      putValue(Action.SMALL_ICON, icon);
    }
  }


  public void actionPerformed(ActionEvent ev) {
    InstantReport.instance.updateActions();
  }
} // VariableAction class
