/*
 * Background thread that compiles a report design into a .jasper file with JasperReports while the
 * main window shows a wait cursor. run saves the current cursor, creates the target file and
 * compiles the design into it. On an IOException or JRException it restores the cursor and shows a
 * message dialog, and compile errors get a hint appended that is chosen from the error text. The
 * saved cursor is set back once more at the end of run.
 */
package com.dalnozo.ui;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import com.dalnozo.report.ReportModel;

import unnamed.InstantReport;

final class CompileThread extends Thread
{
    private final File jasperFile;
    private final ReportModel reportModel;
    
    CompileThread(File jasperFile, ReportModel reportModel)
    {
        this.jasperFile = jasperFile;
        this.reportModel = reportModel;
    }
    
    public void run()
    {
        Cursor savedCursor = InstantReport.instance.getCursor();
        InstantReport.instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
			// createNewFile returns false without error when the file already exists, and that
			// result is not checked.
			jasperFile.createNewFile();
			JasperCompileManager.compileReportToFile(
			        reportModel.getDesign(),jasperFile.toString());
		}
        catch (IOException ex)
	    {
            InstantReport.instance.setCursor(savedCursor);
            QueryBuilderDialog.showMessage("Instant Report - Report Compile Error",
                "Error: " + jasperFile.toString() + " " + ex.getMessage());
		}
		catch (JRException ex)
		{
	        InstantReport.instance.setCursor(savedCursor);
	        String strMsg = ex.getMessage();
	        // A plain substring test picks the hint: a message containing "Field not found :" gets
	        // the field hint, and every other compile error gets the JAVA_HOME path hint.
	        boolean isFieldNotFound = strMsg.indexOf("Field not found :")!= -1;
	        if (isFieldNotFound)
	            strMsg += "\n\nHint (Field not found) :\n" +
		            "Check all \"Query Fields\" elements, including all \"expression\" and \"c_expression\" \n" +
		            "properties of all other report elements to make sure they are not referencing \n" +
		            "any invalid data source fields.";
	        else
	            strMsg += "\n" + "Hint :\n" +
                "Make sure $JAVA_HOME\\bin is in your path environment settings. \n" +
                "$JAVA_HOME is the directory where you installed java e.g. C:\\jdk1.3.1";
	        QueryBuilderDialog.showMessage("Instant Report - Report Compile Error",
	        		strMsg);
		}
        InstantReport.instance.setCursor(savedCursor);
    }
}
