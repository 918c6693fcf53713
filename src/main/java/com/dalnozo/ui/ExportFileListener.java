package com.dalnozo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import unnamed.InstantReport;

/**
 *  ExportFileListener - Listens to the export options OK button
 */
final class ExportFileListener implements ActionListener {

  private final ExportOptionsDialog exportDlg;
  private final ExportDialog dialog;

  /**
   *  Constructor for the ExportFileListener object
   *
   * @param  exportDlg  export options dialog
   * @param  dialog     export dialog to update
   */
  ExportFileListener(ExportOptionsDialog exportDlg,ExportDialog dialog) {
    this.exportDlg = exportDlg;
    this.dialog = dialog;
  }

  /**
   *  Sets format ie set comma or tab, then asks for the file and exports
   *
   * @param  event     action event
   */
  public void actionPerformed(ActionEvent event) {

    //update dialog parameters according to the options
    this.dialog.separatorMode = exportDlg.getFormat();
    this.dialog.includeHeaders = exportDlg.includeHeaders();

    JFileChooser jfc = new JFileChooser();
    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    jfc.setMultiSelectionEnabled(false);
    jfc.setDialogTitle("Export File Name");

    int result = jfc.showDialog(InstantReport.instance, "OK");
    if (result == JFileChooser.APPROVE_OPTION) {

      this.dialog.outputFile = jfc.getSelectedFile();
      // A null selection or a directory aborts without a message.
      if (this.dialog.outputFile == null) {
        return;
      }
      if (this.dialog.outputFile.isDirectory()) {
        return;
      }
      this.dialog.exportFile();
    }
  }
}
