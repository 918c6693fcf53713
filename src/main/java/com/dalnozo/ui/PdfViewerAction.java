/*
 * Asks the user for the PDF viewer program and stores its absolute path in the project. The
 * chooser starts from the stored path when there is one and filters entries with
 * ExecutableFileFilter. Cancelling, or ending with no file or a directory, leaves the stored path
 * unchanged.
 */
package com.dalnozo.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;

import unnamed.InstantReport;

class PdfViewerAction extends AbstractAction
{
	public PdfViewerAction(Icon icon)
	{
		putValue(NAME, InstantReport.menuResources.getString("PdfViewer"));
		putValue(SHORT_DESCRIPTION, InstantReport.menuResources.getString("PdfViewer_ToolTip"));
		if (icon != null)
		{
			putValue(SMALL_ICON, icon);
		}
		
	}

	public void actionPerformed(ActionEvent ev)
	{
		File selectedFile = null;
		String pdfViewerPath = InstantReport.instance.getProject().getPdfViewerPath();
		
		JFileChooser chooser;
		if (pdfViewerPath != null)
		{
			// When this path names a file rather than a directory, JFileChooser opens in the
			// file's parent directory.
			chooser = new JFileChooser(pdfViewerPath);
		}
		else
		{
			chooser = new JFileChooser();
		}
		chooser.setFileFilter(new ExecutableFileFilter());
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle("Path To AcroRd32.exe Pdf Viewer");

		int userAction = chooser.showDialog(InstantReport.instance, "OK");
		if (userAction != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		selectedFile = chooser.getSelectedFile();
		// Only a selected non-directory file is stored; in every other case the earlier path
		// remains.
		if ((selectedFile == null) || (selectedFile.isDirectory() == true))
		{
			return;
		}
		InstantReport.instance.getProject().setPdfViewerPath(selectedFile.getAbsolutePath());
	}
}
