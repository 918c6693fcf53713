package com.dalnozo.ui;

import com.dalnozo.util.JFAUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;

import unnamed.InstantReport;

/**
 *  Menu and Button action class for opening log window
 *
 */
class ShowLogsAction extends AbstractAction {
  /**
   *  Constructor for the ShowLogsAction object
   *
   * @param  icon  icon set for the action button
   */
  public ShowLogsAction(Icon icon) {
    putValue(Action.NAME, "Error Logs");
    if (icon != null) {
      putValue(Action.SMALL_ICON, icon);
    }
  }

  /**
   *  Shows log dialog
   *
   * @param  ae  action event
   */
  public void actionPerformed(ActionEvent ae) {
    // A new modeless log dialog opens on every invocation; earlier ones are not reused.
    JDialog temp = new JDialog(InstantReport.instance, "Activity and Message Logs", false);
    temp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    temp.getContentPane().add(new ActivityLogPanel());
    temp.setSize(550, 450);
    JFAUtil.centerOnScreen(temp);
    temp.show();
  }
}
