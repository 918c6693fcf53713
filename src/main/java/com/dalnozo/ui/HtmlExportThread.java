/*
 * Background thread that turns a saved .jrprint into HTML and opens it in a browser while the main
 * window shows a wait cursor. run fixes up the output name and loads the JasperPrint. It then
 * writes either one HTML file for the whole report or, when the owning HtmlAction's multiPage flag
 * is set, one file per page. File and JasperReports errors restore the cursor and are reported in
 * a dialog; browser errors get their own message and the normal finish still runs.
 */
package com.dalnozo.ui;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRHtmlExporter;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import com.dalnozo.util.Browser;

import unnamed.InstantReport;

final class HtmlExportThread extends Thread
{
    private final HtmlAction htmlAction;
    private final File printFile;
    private final File selectedFile;
    
    HtmlExportThread(File selectedFile, File printFile, HtmlAction htmlAction)
    {
        this.selectedFile = selectedFile;
        this.printFile = printFile;
        this.htmlAction = htmlAction;
    }
    
    public void run()
    {
        Cursor savedCursor = InstantReport.instance.getCursor();
        InstantReport.instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            String outFile = selectedFile.getAbsolutePath();
            String ext = FileExtensionFilter.getExtension(selectedFile);
            // Names without an html, htm or shtml extension (in any case) get ".html" appended, so
            // "sales" becomes "sales.html" and "sales.txt" becomes "sales.txt.html".
            if (ext == null || 
                    !(ext.equalsIgnoreCase("html")||
                		ext.equalsIgnoreCase("htm")||
                			ext.equalsIgnoreCase("shtml")))
                outFile =  outFile + ".html";

	        (new File(outFile)).createNewFile();

	        // The page list is read back from the .jrprint file, so HtmlAction's existence check
	        // must pass before this runs.
	        JasperPrint jasperPrint = JasperManager.loadPrint(printFile.toString());
	        // The single-page branch writes every page into outFile in one call.
	        if (!htmlAction.multiPage)
	            JasperExportManager.exportReportToHtmlFile(jasperPrint, outFile);
	        else {
	        		JRHtmlExporter exporter = new JRHtmlExporter();
	        		// A print with no page list still gets one pass, with page index 0.
	        		int pages = 1;
	        		if (jasperPrint.getPages() != null)
	        		    pages = jasperPrint.getPages().size();
	    				String fileName = "", newFileName = "";
	    				exporter.setParameter(JRExporterParameter.JASPER_PRINT,jasperPrint);
	    				
	    				// strip the extension; further pages are written as <name><n>.html
	    				fileName = outFile.substring(0,outFile.lastIndexOf('.'));
	    				// For "/tmp/sales.htm" with three pages, the files are /tmp/sales.htm,
	    				// /tmp/sales2.html and /tmp/sales3.html; only the first keeps the chosen
	    				// extension.
	    				for (int pageIndex = 0; pageIndex < pages; pageIndex++)
	    				{
	    					if (pageIndex == 0)
	    						newFileName = outFile;
	    					else
	    						newFileName = fileName + (pageIndex + 1)+".html";
	    						
	    					// One exporter is reused, so the page index and output name are
	    					// overwritten on each pass while the JasperPrint set above stays.
	    					exporter.setParameter(JRExporterParameter.PAGE_INDEX,new Integer(pageIndex));
	    					exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,newFileName);
	    					exporter.exportReport();
	    				}
	        }

            // Browser errors are caught here so they show their own message instead of reaching
            // the File Error handler below.
            try {
                // Only the first page's file is opened, in multi-page mode too.
                Browser.openUrl(outFile);
             } catch (InterruptedException ex) {
                 QueryBuilderDialog.showMessage(
                     "Browser Diplay Error:",
                     "Error: " + ex.getMessage());
             } catch (IOException ex) {
                 QueryBuilderDialog.showMessage(
                     "Browser Diplay Error:",
                     "Error: " + ex.getMessage());
			} 
            InstantReport.instance.setCursor(savedCursor);
        }
        catch (IOException ex)
        {
            InstantReport.instance.setCursor(savedCursor);
            QueryBuilderDialog.showMessage(
                "File Error", "Error: " +
                    selectedFile.getAbsolutePath() + " " + ex.getMessage());
		} 
		catch (JRException ex) 
		{
            InstantReport.instance.setCursor(savedCursor);
	        QueryBuilderDialog.showMessage(
	            "HTML Export Error", ex.getMessage());
		}
        InstantReport.instance.setCursor(savedCursor);
    }

}
