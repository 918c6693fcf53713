/*
 * Compiles the currently open report design to a .jasper file in a "report" folder under the
 * working directory. The menu action calls compile and then refreshes action states. compile saves
 * the designer panel into the design, returns if there is no report or design, and makes sure the
 * folder exists. It then hands the actual compile to a CompileThread, so the Swing event thread
 * returns at once.
 */
package com.dalnozo.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import com.dalnozo.report.ReportModel;

import unnamed.InstantReport;

class CompileAction extends AbstractAction
{
    
    public CompileAction(Icon icon)
    {
        super(InstantReport.instance.menuResources.getString("Compile"));
        if (icon != null)
        	putValue(SMALL_ICON, icon);
    }

    public void actionPerformed(ActionEvent ae)
    {
        compile();
        // This runs as soon as the thread has been started, before compilation finishes.
        InstantReport.instance.updateActions();
    }

    public void compile()
    {
        ReportModel report = InstantReport.instance.getCurrentReport();
        // The designer's layout is written into the design first, as Save does.
        InstantReport.instance.saveReportPanel();
        if (report == null || report.getDesign() == null) {
            return;
        }

    	// compile to report/<reportName>.jasper
    	//Check "report" directory exists, if not creates
		File dirFile = new File(System.getProperty("user.dir") +
    			File.separator + "report");
    	if (!dirFile.isDirectory())
    	{
    		try
    		{
    			dirFile.mkdir();
    		}
    		catch(Exception e)
    		{
    		    System.out.println("DIRECTORY NOT CREATED: " + e.getMessage());
    		    return;
    		}
    	}
        // The name comes from the report's toString, so a report shown as "Sales" compiles to
        // report/Sales.jasper.
        dirFile =
	        new File(dirFile,report.toString()+".jasper");
        
        CompileThread compileThread = new CompileThread(dirFile, report);
        compileThread.start();
        
    }
}
