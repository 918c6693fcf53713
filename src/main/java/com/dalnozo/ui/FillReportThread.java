package com.dalnozo.ui;

import com.dalnozo.db.ConnectionInfo;
import com.dalnozo.query.SelectQuery;
import com.dalnozo.report.ReportModel;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperManager;

import java.awt.Cursor;
import java.io.File;
import java.sql.Connection;

import unnamed.InstantReport;

/**
 *  Report filler thread class
 *
 */
final class FillReportThread extends Thread {

  private final File jasperFile;
  private final ReportModel report;

  /**
   *  Constructor for the FillReportThread object
   *
   * @param  jasperFile  compiled report output file
   * @param  report      report model to be filled
   */
  FillReportThread(File jasperFile, ReportModel report) {
    this.jasperFile = jasperFile;
    this.report = report;
  }

  /**
   *  Fills the report, from the query's connection if there is one,
   *  otherwise from an empty data source
   */
  public void run() {
    // The wait cursor is shown for the whole fill. The previous cursor is restored on every path,
    // sometimes more than once.
    Cursor prevCursor = InstantReport.instance.getCursor();
    InstantReport.instance.setCursor(Cursor.getPredefinedCursor(
        Cursor.WAIT_CURSOR));

    // The print is named after the report, where Preview and the exports look for it.
    String printFile = new File(jasperFile.getParent(), report.toString() + ".jrprint").toString();
    Connection myConnection = null;
    try {
      SelectQuery querySpec = report.getQuery();
      // Without a query, the report is filled from an empty data source rather than a connection.
      if (querySpec == null) {
        JasperManager.fillReportToFile(jasperFile.toString(), printFile, null,
                                       new JREmptyDataSource());
        InstantReport.instance.setCursor(prevCursor);
        return;
      }

      ConnectionInfo conn = querySpec.getDataSource();
      myConnection = conn.getConnection();
      // A connection is used only if one exists and the design also has a query. Otherwise the
      // data source is empty.
      if (myConnection == null || report.getDesign().getQuery() == null) {
        JasperManager.fillReportToFile(jasperFile.toString(), printFile, null,
                                       new JREmptyDataSource());
      } else {
        JasperManager.fillReportToFile(jasperFile.toString(), printFile, null, myConnection);
      }
    }
    catch (JRException e) {
      InstantReport.instance.setCursor(prevCursor);
      QueryBuilderDialog.showMessage(
          "Instant Report - Report Fill Error", e.getMessage());
    }
    finally {
      try {
        if (myConnection != null) myConnection.close();
      }
      catch (Exception ignore) {}
    }
    InstantReport.instance.setCursor(prevCursor);
  }


}
