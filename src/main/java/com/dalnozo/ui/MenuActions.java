/*
 * Holds one Action per top-level command as a public static field, so every menu or toolbar that
 * reads a field gets the same object and shares its enabled state. Each action is built with an
 * icon taken from InstantReport.instance. The fields are not final, so code may replace an entry
 * after the class has loaded.
 */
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
	 * already exist by then, or initialisation fails.
	 */
	public static Action newReportAction = new NewReportAction(InstantReport.instance.reportIcon);
	public static Action openReportAction = new OpenReportAction(InstantReport.instance.folderOpenIcon);
	public static Action saveReportAction = new SaveReportAction(InstantReport.instance.saveIcon);
	public static Action removeReportAction = new RemoveReportAction(InstantReport.instance.removeIcon);
	public static Action sourceAction = new SourceAction(InstantReport.instance.plugIcon);
	public static Action queryBuilderAction = new QueryBuilderAction(InstantReport.instance.diskIcon);
	/**
	 * The PDF viewer action is given null instead of an icon field, so it is created with no
	 * image.
	 */
	public static Action pdfViewerAction = new PdfViewerAction(null);
	public static Action propertiesAction = new PropertiesAction(InstantReport.instance.propertyIcon);
	/**
	 * The variable action reuses the verify icon, so it shows the same image as the verify action.
	 */
	public static Action variableAction = new VariableAction(InstantReport.instance.verifyIcon);
	public static Action groupAction = new GroupAction(InstantReport.instance.groupIcon);
	public static Action verifyAction = new VerifyAction(InstantReport.instance.verifyIcon);
	public static Action compileAction = new CompileAction(InstantReport.instance.compileIcon);
	public static Action fillReportAction = new FillReportAction(InstantReport.instance.fillIcon);
	public static Action previewReportAction = new PreviewReportAction(InstantReport.instance.previewIcon);
	public static Action pdfExportAction = new PdfExportAction(InstantReport.instance.pdfIcon);
	public static Action htmlAction = new HtmlAction(InstantReport.instance.htmlIcon);
	/**
	 * The help action takes its label "Contents..." from HelpAction itself, not from the menu
	 * resources the other actions use.
	 */
	public static Action helpAction = new HelpAction(InstantReport.instance.helpIcon);
	/**
	 * Show Logs is paired with the stop icon.
	 */
	public static Action showLogsAction = new ShowLogsAction(InstantReport.instance.stopIcon);
	}
