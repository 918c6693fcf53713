/*
 * Drives the designer end to end: ordersReport builds a grouped orders report through the same
 * property events and drops the designer uses, and the test then verifies, compiles, fills,
 * previews and exports it through the menu actions. Each action is only queued on the event
 * thread, so every step waits for the window or file it produces before the next one runs. The
 * helpers resolve output files under the report folder, read files whole, answer file choosers,
 * and flatten the text elements of a filled print into one string joined with bars.
 */
package com.dalnozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnozo.query.SelectQuery;
import com.dalnozo.report.DesignerTest;
import com.dalnozo.report.ElementNode;
import com.dalnozo.report.ElementTransferData;
import com.dalnozo.report.NegatedExpression;
import com.dalnozo.report.ReportDesigner;
import com.dalnozo.report.ReportModel;
import com.dalnozo.report.TextField;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.JFileChooser;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignBand;

import org.junit.Test;

import unnamed.Gui;
import unnamed.InstantReport;

public class OutputTest
{
	/**
	 * Resolved against the report folder of the working directory and made absolute, so deleting
	 * and polling a file always hit the same path.
	 */
	static File file(String name)
	{
		return new File(new File("report"), name).getAbsoluteFile();
	}

	static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Waits for the chooser dialog, then selects and approves the file on the event thread, and
	 * returns only once the dialog has gone, so the next step sees the choice applied.
	 */
	static void choose(String title, File f) throws Exception
	{
		Window window = Gui.window(title);
		JFileChooser chooser = Gui.find(window, JFileChooser.class, 0);
		Gui.edt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); });
		Gui.gone(window);
	}

	static String text(JasperPrint print)
	{
		StringBuffer text = new StringBuffer();
		// Pages are walked in order and elements in each page's list order, and each text is
		// followed by a bar, so texts "a" and "b" give "a|b|"; non-text elements add nothing.
		for (Iterator p = print.getPages().iterator(); p.hasNext();)
			for (Iterator e = ((JRPrintPage) p.next()).getElements().iterator(); e.hasNext();)
			{
				JRPrintElement element = (JRPrintElement) e.next();
				if (element instanceof JRPrintText) text.append(((JRPrintText) element).getText()).append('|');
			}
		return text.toString();
	}

	/** Orders by city with a query field, a text field, a group on CITY and page numbers, open in the designer. */
	public static ReportModel ordersReport() throws Exception
	{
		ReportModel report = DesignerTest.openReport("Orders");
		((JRDesignBand) report.getDesign().getPageFooter()).setHeight(30);
		SelectQuery query = new SelectQuery();
		query.setDataSource(QueryBuilderTest.source());
		// The custom SQL is used as written; ordering by CITY keeps each city's rows together,
		// which the group on CITY needs so that it breaks once per city.
		query.custom = true;
		query.customSql = "SELECT NAME, CITY, AMOUNT FROM CUSTOMER, ORDERS WHERE CUSTOMER.ID = ORDERS.CUSTOMER_ID ORDER BY CITY, ORDERS.ID";
		// The query reaches the report through the same property event the query builder fires, so
		// the event name must match what the report listens for.
		report.propertyChange(new PropertyChangeEvent(report, "NEW_SELECTQUERY_PROPERTY", null, query));
		// Setting the current report swaps the designer into the main window, which the next line
		// reads back as the current panel.
		Gui.edt(() -> InstantReport.instance.setCurrentReport(report));
		ReportDesigner designer = (ReportDesigner) InstantReport.instance.getCurrentPanel();
		Gui.edt(() -> designer.refreshFields());
		net.sf.jasperreports.engine.design.JRDesignGroup byCity = group();
		Gui.edt(() -> designer.propertyChange(new PropertyChangeEvent(report, "new_group", null, byCity)));
		// Indexes into bands() follow the designer's on-screen order, which now includes the
		// group's bands, so they shift whenever bands are added or removed.
		Gui.drop(Gui.bands()[2], new ElementTransferData(ElementNode.QUERY_FIELD, "NAME", null), 0, 0);
		TextField amount = null;
		Gui.drop(Gui.bands()[2], new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 150, 0);
		// The drop gives no handle to the new element, so the band is scanned and the last
		// TextField found is taken.
		for (java.awt.Component c : Gui.bands()[2].getComponents())
			if (c instanceof TextField) amount = (TextField) c;
		NegatedExpression e = new NegatedExpression();
		e.setName("Text-Field-01");
		// toString makes the value match the String value class, so an amount prints as, for
		// example, "120.50".
		e.setText("$F{AMOUNT}.toString()");
		e.setValueClass(String.class);
		amount.setExpression(e);
		Gui.drop(Gui.bands()[3], new ElementTransferData(ElementNode.PAGE_NUMBER), 0, 0);
		return report;
	}

	static net.sf.jasperreports.engine.design.JRDesignGroup group()
	{
		net.sf.jasperreports.engine.design.JRDesignGroup group = ReportDesigner.newGroup("ByCity");
		net.sf.jasperreports.engine.design.JRDesignExpression e = new net.sf.jasperreports.engine.design.JRDesignExpression();
		e.setName("CITY Expression");
		e.setValueClass(String.class);
		e.addFieldChunk("CITY");
		group.setExpression(e);
		return group;
	}

	@Test
	public void verifyCompileFillPreviewAndExport() throws Exception
	{
		ReportModel report = ordersReport();
		// Old outputs are deleted so that the file-size polls below can only succeed on files
		// written in this run.
		file("Orders.jasper").delete();
		file("Orders.jrprint").delete();

		Gui.perform(MenuActions.verifyAction);
		Gui.window("Report Design Preview").dispose();

		Gui.perform(MenuActions.fillReportAction);
		// The .jasper was just deleted, so filling at this point has to end in this notice.
		Gui.closeWith(Gui.window("Instant Report - No Compiled Output"), "OK");

		Gui.perform(MenuActions.compileAction);
		// The poll waits for a size above 1000 bytes rather than for the file to exist, and the
		// sleep gives the writer time to finish before the next action.
		Gui.waitFor(() -> file("Orders.jasper").length() > 1000);
		Thread.sleep(500);
		Gui.perform(MenuActions.fillReportAction);
		Gui.waitFor(() -> file("Orders.jrprint").length() > 1000);
		Thread.sleep(500);
		JasperPrint print = JasperManager.loadPrint(file("Orders.jrprint").toString());
		String text = text(print);
		assertEquals(4, print.getPages().size());
		// The expected text checks the row order from ORDER BY and the page footer, which prints
		// as two texts, "Page N of " and the total page count; markup characters in a name stay
		// raw in the print.
		assertTrue(text, text.startsWith("Ann Baker|120.50|Ann Baker|80.00|Ann Baker|45.25|Page 1 of |4|Carl <Ltd>|99.99|"));
		assertTrue(text, text.endsWith("Eve Stone|72.10|Dora Smith|500.00|Page 4 of |4|"));

		Gui.perform(MenuActions.previewReportAction);
		Window preview = Gui.window("Instant Report Output");
		assertEquals(1, Gui.all(preview, ReportPagesPanel.class).size());
		preview.dispose();

		// The path is made canonical so that it compares equal, as a string, to the path the
		// project stores.
		File viewer = new File("../stubs/pdfviewer").getCanonicalFile();
		Gui.perform(MenuActions.pdfViewerAction);
		choose("Path To AcroRd32.exe Pdf Viewer", viewer);
		assertEquals(viewer.getPath(), InstantReport.instance.getProject().getPdfViewerPath());
		File opened = new File("opened.txt");
		opened.delete();
		File pdf = new File("orders.pdf").getAbsoluteFile();
		pdf.delete();
		Gui.perform(MenuActions.pdfExportAction);
		choose("PDF File Name", new File("orders"));
		// The chooser was given "orders" without an extension, yet the viewer stub's record must
		// name the absolute orders.pdf, so the export adds the extension and passes the file to
		// the viewer.
		Gui.waitFor(() -> opened.exists() && read(opened).contains("pdfviewer " + pdf));
		assertTrue(read(pdf).startsWith("%PDF"));
		Gui.perform(MenuActions.pdfViewerAction);
		// Extra words after the viewer path must be passed before the PDF path, as the next wait
		// checks.
		choose("Path To AcroRd32.exe Pdf Viewer", new File(viewer.getPath() + " --page 1"));
		opened.delete();
		Gui.perform(MenuActions.pdfExportAction);
		choose("PDF File Name", new File("orders"));
		Gui.waitFor(() -> opened.exists() && read(opened).contains("pdfviewer --page 1 " + pdf));

		File html = new File("orders.html").getAbsoluteFile();
		html.delete();
		opened.delete();
		Gui.perform(MenuActions.htmlAction);
		choose("HTML File Name: ", html);
		// Answering No asks for single-page HTML output.
		Gui.closeWith(Gui.window("Multi-Page HTML Output?"), "No");
		Gui.waitFor(() -> opened.exists());
		assertTrue(read(opened).contains(html.getPath()));
		// The markup characters that were raw in the print must be escaped in the HTML.
		assertTrue(read(html).contains("Carl &lt;Ltd&gt;"));
	}
}
