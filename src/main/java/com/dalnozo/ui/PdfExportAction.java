/*
 * Exports the current report's filled print file to a PDF the user names, then opens it in the
 * project's PDF viewer. It looks for report/<report>.jrprint under the working directory and asks
 * for a viewer path first if none is set. It then shows a file chooser and hands the conversion to
 * a background thread under a wait cursor.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;

import unnamed.InstantReport;

/**
 * Export to PDF file. 
 */
class PdfExportAction extends AbstractAction {

	public PdfExportAction(Icon icon) {
		putValue(Action.NAME, InstantReport.menuResources.getString("Pdf"));
		if (icon != null)
			putValue(Action.SMALL_ICON, icon);
	}

	public void actionPerformed(ActionEvent ae1) {
		ReportModel report = InstantReport.instance.getCurrentReport();
		if (report == null)
			return;
		// The print file must already exist from an earlier fill; for a report named Sales this is
		// report/Sales.jrprint.
		File dir = new File(System.getProperty("user.dir") + File.separator + "report");
		File inFile = new File(dir, report.toString() + ".jrprint");
		if (!inFile.exists()) {
			QueryBuilderDialog.showMessage("No Output File", "Output file: " + inFile.toString() + " " + "\n"
					+ " does not exist. Try Fill report first!");
			return;
		}

		// Without a viewer path the viewer-selection action runs first, and the export continues
		// either way.
		if (InstantReport.instance.getProject().getPdfViewerPath() == null)
			MenuActions.pdfViewerAction.actionPerformed(ae1);

		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new FileExtensionFilter(1));
		chooser.setDialogTitle("PDF File Name");
		int returnVal = chooser.showDialog(InstantReport.instance, "OK");
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		File f = chooser.getSelectedFile();
		if (f == null)
			return;
		final File outFile = f;
		final File finalIn = inFile;
		new Thread() {

			public void run() {
				Cursor oldCursor = InstantReport.instance.getCursor();
				InstantReport.instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					String outName = outFile.getAbsolutePath();
					// ".pdf" is appended unless the name already ends in pdf in any case, so
					// "summary" becomes "summary.pdf" and "summary.PDF" is kept.
					String ext = FileExtensionFilter.getExtension(outFile);
					if (ext == null || !ext.equalsIgnoreCase("pdf"))
						outName += ".pdf";
					File pdf = new File(outName);
					pdf.createNewFile();
					JasperExportManager.exportReportToPdfFile(JasperManager.loadPrint(finalIn.toString()), outName);
					String pdfCommand = InstantReport.instance.getProject().getPdfViewerPath();
					// The viewer opens only when a path is configured.
					if (pdf.exists() && pdfCommand != null) {
						ExternalOpener opener = new ExternalOpener(pdf, pdfCommand);
						opener.launch();
					}
					InstantReport.instance.setCursor(oldCursor);
				} catch (IOException ioe) {
					InstantReport.instance.setCursor(oldCursor);
					QueryBuilderDialog.showMessage("File Error", "Error: " + outFile.toString() + " " + ioe.getMessage());
				} catch (JRException jre) {
					InstantReport.instance.setCursor(oldCursor);
					QueryBuilderDialog.showMessage("PDF Export Error", jre.getMessage());
				}
				InstantReport.instance.setCursor(oldCursor);
			}
		}.start();
		// Runs as soon as the thread starts, not after the export finishes.
		InstantReport.instance.updateActions();
	}
}
