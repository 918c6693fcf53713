package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import unnamed.InstantReport;

/**
 *  menu action class for report filling
 *
 */
class FillReportAction extends AbstractAction {
  /**
   *  Constructor for the FillReportAction object
   *
   * @param  icon  icon set for the action button
   */
  public FillReportAction(Icon icon) {
    putValue(Action.NAME, InstantReport.menuResources.getString("Fill"));
    if (icon != null) {
      putValue(Action.SMALL_ICON, icon);
    }
  }

  /**
   *  Fills the compiled report of the current report in a background thread
   */
  public void actionPerformed(ActionEvent ae) {
    ReportModel docReport = InstantReport.instance.getCurrentReport();
    // A report with no design is skipped silently, without a message.
    if (docReport == null || docReport.getDesign() == null) {
      return;
    }
    // The compiled file is looked up as <user.dir>/report/<report>.jasper, so the report's
    // toString must match the name used when compiling.
    File destinationDirectory = new File(System.getProperty("user.dir") +
                                         File.separator + "report");
    String jasperFilename = docReport.toString() + ".jasper";
    final File jasperFile = new File(destinationDirectory, jasperFilename);

    if (!jasperFile.exists()) {
      QueryBuilderDialog.showMessage(
          "Instant Report - No Compiled Output",
          "Compiled output file: " + jasperFile.toString() +
          " does not exist. Try Compile report first!");
      return;
    }

    // Filling runs off the event thread. updateActions is called right after start, before the
    // fill finishes.
    FillReportThread thread = new FillReportThread(jasperFile, docReport);
    thread.start();

    InstantReport.instance.updateActions();
  }
}
