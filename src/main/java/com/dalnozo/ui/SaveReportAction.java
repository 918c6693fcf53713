/*
 * Swing action that saves the current report. It shows a wait cursor, calls saveReportPanel on the
 * main window, and adds the current report to the project if the project does not yet hold it.
 * Afterwards it asks the main window to refresh its action states.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import unnamed.InstantReport;

class SaveReportAction extends AbstractAction {

   public SaveReportAction(Icon icon) {

      // name of action
      putValue(NAME, InstantReport.menuResources.getString("Save"));

      // tooltip for toolbar button
      putValue(SHORT_DESCRIPTION, InstantReport.menuResources
            .getString("Save_ToolTip"));

      if (icon != null) {
         putValue(SMALL_ICON, icon);
      }
   }

   public void actionPerformed(ActionEvent e) {

      saveCurrentReport();

      // update toolbar state
      InstantReport.instance.updateActions();
   }

   // Save current report for later use/edit
   private void saveCurrentReport() {

      // show waiting cursor
      Cursor saveCursor = InstantReport.instance.getCursor();
      InstantReport.instance.setCursor(Cursor
            .getPredefinedCursor(Cursor.WAIT_CURSOR));

      InstantReport.instance.saveReportPanel();

      ReportModel currentReport = InstantReport.instance.getCurrentReport();

      if ( currentReport != null ) {

         // The contains check keeps a report that is already in the project from being added a
         // second time, and a null current report is skipped entirely.
         if ( !InstantReport.instance.getProject().getReports().contains(
               currentReport ) ) {

            InstantReport.instance.getProject().addReport( currentReport );
         }
      }
      // restore cursor
      InstantReport.instance.setCursor(saveCursor);
   }
}
