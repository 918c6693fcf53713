/*
 * Exports an already filled report to HTML. The action looks for report/<name>.jrprint under the
 * working directory and stops with a message if it is missing. It then asks for a target file and
 * whether to split pages, and starts an HtmlExportThread that does the export and reads the page
 * choice back from this action.
 */
package com.dalnozo.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.dalnozo.report.ReportModel;

import unnamed.InstantReport;

class HtmlAction extends AbstractAction
{
	/**
	 * HtmlExportThread reads this through its reference to the action, so it must be set before
	 * the thread starts. It is reset to true on every invocation.
	 */
	boolean multiPage = true;
    
	public HtmlAction(Icon icon)
    {

        super(InstantReport.instance.menuResources.getString("Html"));

        if (icon != null)
            putValue(SMALL_ICON, icon);
    }

    public void actionPerformed(ActionEvent ae)
    {

        ReportModel currentReport = 
        		InstantReport.instance.getCurrentReport();
        if (currentReport == null) {
            return;
        }

    	File dirFile = new File(System.getProperty("user.dir") +
    												File.separator + "report");
    	// This is the same report folder and name that CompileAction uses for its .jasper file,
    	// with a .jrprint extension.
    	File printFile =
	        new File(dirFile,currentReport.toString()+".jrprint");
    
        if (!printFile.exists())
        {
            QueryBuilderDialog.showMessage(
                "No Output File",
                "Output file: " + printFile.toString() + " " + "\n"+
                " does not exist. Try Fill report first!");
            return;
        }

        // Get HTML file name from chooser
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(
	        	JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(
	        	new FileExtensionFilter(2));
        chooser.setDialogTitle("HTML File Name: ");
        int retvalue = chooser.showDialog(InstantReport.instance, "OK");
        // Zero is JFileChooser.APPROVE_OPTION, so cancelling or an error ends the action without
        // exporting.
        if (retvalue != 0)
			return;
		File selectedFile = chooser.getSelectedFile();
        if (selectedFile == null)
            return;
        
        // multi-page or single page html
        multiPage = true;
        Object [] options = {"Yes","No"};
		int opt = JOptionPane.showOptionDialog(InstantReport.instance,
		    "Do you want a Multi-Page HTML output?\n" +
		    "==> Click on \"Yes\" for Multi-Page.\n" +
		    "==> Click on \"No\" for Single-Page.\n\n",
		    "Multi-Page HTML Output?",
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    null,options,options[1]);
		// Index 1 is "No", so only that answer selects single-page output. Closing the dialog
		// returns -1 and keeps multi-page.
		if (opt == 1) {
			multiPage = false;
		}

        HtmlExportThread htmlExportThread =
        	new HtmlExportThread(selectedFile,printFile, this);
        htmlExportThread.start();
        
        // This runs right after the thread starts, not after the export ends.
        InstantReport.instance.updateActions();

    }

}
