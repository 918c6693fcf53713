/*
 * Shows the filled print of the current report: it reads the report's .jrprint file from the
 * report folder under the working directory, where FillReportThread writes it, and opens it in
 * ReportOutputFrame.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

class PreviewReportAction  extends AbstractAction {
  /**
   *  Constructor for the PreviewReportAction object
   */
  public PreviewReportAction(Icon icon) {
    putValue(Action.NAME, InstantReport.menuResources.getString("Preview"));
    if (icon != null) {
      putValue(Action.SMALL_ICON, icon);
    }
  }

  /**
   *  Shows the filled output of the current report
   */
  public void actionPerformed(ActionEvent ae) {
    ReportModel docReport = InstantReport.instance.getCurrentReport();
    if (docReport != null) {
      File destinationDirectory = new File(System.getProperty("user.dir") +
          File.separator + "report");
      // The file name comes from the report's toString, the same name FillReportThread gives the
      // print.
      String jrprintFilename = docReport.toString() + ".jrprint";
      File jrprintFile = new File(destinationDirectory, jrprintFilename);

      // A missing print returns before updateActions, so only the message is shown.
      if (!jrprintFile.exists()) {
        QueryBuilderDialog.showMessage("No Output File",
                                    "Output file: " + jrprintFile.toString() +
                                    " does not exist. Try Fill report first!");
        return;
      }

      try {
        // A print that fails to load is shown as a message, not thrown.
        ReportOutputFrame.showReport(JasperManager.loadPrint(jrprintFile.toString()));
      }
      catch (JRException e) {
        QueryBuilderDialog.showMessage("Report View Error", e.getMessage());
      }
    }

    // Reached after a load, after a load error, or when no report is open.
    InstantReport.instance.updateActions();
  }
}
