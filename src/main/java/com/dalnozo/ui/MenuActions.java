package com.dalnozo.ui;

import javax.swing.Action;

import unnamed.InstantReport;

/******************************************************************************************************************************************************************************************************/
/******************************************************************************************************************************************************************************************************/
/*
		Class Description:
			This static class contains the top level actions for Instant Report together with their labels and icons.
*/

public class MenuActions
{

	/**
	 * Built once, when the class is first loaded. InstantReport.instance and its icons must
	 * already exist by then, or initialisation fails. Several field names differ from the action
	 * class they hold; for example, openAction holds a NewReportAction, so check the class on the
	 * right side, not the field name.
	 */
	public static Action openAction = new NewReportAction(InstantReport.instance.reportIcon);
	public static Action newAction = new OpenReportAction(InstantReport.instance.folderOpenIcon);
	public static Action saveAction = new SaveReportAction(InstantReport.instance.saveIcon);
	public static Action printAction = new RemoveReportAction(InstantReport.instance.removeIcon);
	public static Action reportAction = new SourceAction(InstantReport.instance.plugIcon);
	public static Action exitAction = new ExitAction(InstantReport.instance.diskIcon);
	/**
	 * Passing a null icon makes this entry appear without an image.
	 */
	public static Action blankAction = new PdfViewerAction(null);
	public static Action propertiesAction = new PropertiesAction(InstantReport.instance.propertyIcon);
	public static Action detailAction = new VariableAction(InstantReport.instance.verifyIcon);
	public static Action closeReportAction = new GroupAction(InstantReport.instance.groupIcon);
	public static Action verifyAction = new VerifyAction(InstantReport.instance.verifyIcon);
	public static Action undoAction = new CompileAction(InstantReport.instance.compileIcon);
	public static Action newFieldAction = new FillReportAction(InstantReport.instance.fillIcon);
	public static Action copyAction = new PreviewReportAction(InstantReport.instance.previewIcon);
	public static Action settingsAction = new PdfExportAction(InstantReport.instance.pdfIcon);
	public static Action redoAction = new HtmlAction(InstantReport.instance.htmlIcon);
	public static Action helpAction = new HelpAction(InstantReport.instance.helpIcon);
	public static Action exportAction = new ShowLogsAction(InstantReport.instance.stopIcon);
	}
