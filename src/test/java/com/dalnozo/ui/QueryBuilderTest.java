/*
 * Exercises the query builder: source registers the sample database as a project data source,
 * newReport creates a report through the New dialog, and the tests open the builder on that source
 * and compose SQL either clause by clause or as custom text. They run the query, export the
 * results as CSV and confirm with OK, after which the report carries the query and its fields
 * follow the result columns. Export must quote values that hold commas or quotes, and must show an
 * error dialog when the file can't be written. The static helpers are also used by OutputTest and
 * ReportsTest.
 */
package com.dalnozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnozo.db.ConnectionInfo;
import com.dalnozo.query.SelectQueryTest;
import com.dalnozo.report.ReportModel;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextArea;

import net.sf.jasperreports.engine.design.JasperDesign;

import org.junit.Test;

import unnamed.Gui;
import unnamed.InstantReport;

public class QueryBuilderTest
{
	/** The sample database as a data source of the project, added as the Data Source dialog does. */
	public static ConnectionInfo source() throws Exception
	{
		// Gui.start launches the program only on its first call, so every test shares one main
		// window and project.
		InstantReport frame = Gui.start();
		ConnectionInfo source = SelectQueryTest.sample();
		source.setName("H2 sample");
		// The contains check keeps repeated calls from adding the same source twice; it depends on
		// how ConnectionInfo compares.
		if (!frame.getProject().getSources().contains(source))
			frame.getProject().propertyChange(new PropertyChangeEvent(frame, "NEW_SOURCE_PROPERTY", null, source));
		Gui.edt(() -> frame.updateActions());
		return source;
	}

	/** Report > New with this name; the designer opens on the new report. */
	public static ReportModel newReport(String name) throws Exception
	{
		Gui.start();
		Gui.perform(MenuActions.newReportAction);
		Window dialog = Gui.window("New Report Properties");
		Gui.type(dialog, 0, name);
		Gui.closeWith(dialog, "OK");
		// The wait checks the name as well as non-null, because a report from an earlier test may
		// still be current.
		Gui.waitFor(() -> InstantReport.instance.getCurrentReport() != null
				&& name.equals(InstantReport.instance.getCurrentReport().getName()));
		return InstantReport.instance.getCurrentReport();
	}

	public static Window openBuilder(ConnectionInfo source) throws Exception
	{
		Gui.perform(MenuActions.queryBuilderAction);
		Window builder = Gui.window("Instant Report - Query Builder");
		// The source is picked by its toString text, and the Select button appearing signals that
		// the builder has loaded it.
		Gui.pick(builder, source.toString());
		Gui.waitFor(() -> Gui.button(builder, "Select") != null);
		return builder;
	}

	/** My Query... with this SQL, confirmed with OK. */
	static void customQuery(Window builder, String sql) throws Exception
	{
		Gui.click(builder, "My Query...");
		Window custom = Gui.window("Custom Query Dialog");
		Gui.edt(() -> Gui.find(custom, JTextArea.class, 0).setText(sql));
		Gui.closeWith(custom, "OK");
	}

	/** Export, OK in the options, and this file in the file chooser. */
	static void export(Window results, File out) throws Exception
	{
		Gui.click(results, "Export");
		Gui.click(Gui.window("Export Options"), "OK");
		JFileChooser chooser = Gui.find(Gui.window("Export File Name"), JFileChooser.class, 0);
		// Returns without waiting for the chooser to close; callers poll the output file instead.
		Gui.edt(() -> { chooser.setSelectedFile(out); chooser.approveSelection(); });
	}

	static String sql(Window builder)
	{
		return Gui.find(builder, JTextArea.class, 0).getText();
	}

	@Test
	public void builtQueryBecomesTheReportsQueryAndFields() throws Exception
	{
		ConnectionInfo source = source();
		ReportModel report = newReport("BuilderTest");
		Window builder = openBuilder(source);

		Gui.click(builder, "Select");
		Window select = Gui.window("SELECT List");
		// Each Apply adds one column; the second one picks SUM and types the alias TOTAL, which
		// gives SUM(ORDERS.AMOUNT) AS TOTAL.
		Gui.pick(select, "CUSTOMER.NAME");
		Gui.click(select, "Apply");
		Gui.pick(select, "ORDERS.AMOUNT");
		Gui.click(select, "SUM");
		Gui.type(select, 0, "TOTAL");
		Gui.click(select, "Apply");
		Gui.closeWith(select, "OK");

		Gui.click(builder, "Joins");
		Window joins = Gui.window("Table Joins");
		Gui.edt(() -> {
			Gui.find(joins, javax.swing.JComboBox.class, 0).setSelectedItem("CUSTOMER");
			Gui.find(joins, javax.swing.JComboBox.class, 1).setSelectedItem("ORDERS");
		});
		Gui.pick(joins, "ID");
		Gui.pick(joins, "CUSTOMER_ID");
		Gui.click(joins, "Apply");
		Gui.closeWith(joins, "OK");

		Gui.click(builder, "Where");
		Window where = Gui.window("WHERE Clauses");
		Gui.pick(where, "CUSTOMER.CITY");
		Gui.type(where, 0, "'Boston'");
		Gui.click(where, "Apply");
		Gui.pick(where, "CUSTOMER.CITY");
		Gui.type(where, 0, "'Chicago'");
		// OR joins the second condition to the first in place of the default connective.
		Gui.click(where, "OR");
		Gui.click(where, "Apply");
		Gui.closeWith(where, "OK");

		// Confirmed without any pick, yet the expected SQL still groups by CUSTOMER.NAME.
		Gui.click(builder, "Group By");
		Gui.closeWith(Gui.window("Group By Clauses"), "OK");

		Gui.click(builder, "Having");
		Window having = Gui.window("Having Clauses");
		Gui.pick(having, "CUSTOMER.NAME");
		Gui.pick(having, "<>");
		Gui.type(having, 0, "'Ann Baker'");
		Gui.click(having, "Apply");
		Gui.closeWith(having, "OK");

		Gui.click(builder, "Order By");
		Window order = Gui.window("Order By Clauses");
		Gui.pick(order, "CUSTOMER.NAME");
		Gui.type(order, 0, "1");
		Gui.click(order, "Descending");
		Gui.click(order, "Apply");
		Gui.closeWith(order, "OK");

		// Each clause comes out on its own line ending in a newline, in SELECT, FROM, WHERE, GROUP
		// BY, HAVING, ORDER BY order.
		assertEquals("SELECT CUSTOMER.NAME,SUM(ORDERS.AMOUNT) AS TOTAL\n"
				+ "FROM CUSTOMER INNER JOIN ORDERS ON CUSTOMER.ID = ORDERS.CUSTOMER_ID\n"
				+ "WHERE CUSTOMER.CITY = 'Boston' OR CUSTOMER.CITY = 'Chicago'\n"
				+ "GROUP BY CUSTOMER.NAME\n"
				+ "HAVING CUSTOMER.NAME <> 'Ann Baker'\n"
				+ "ORDER BY CUSTOMER.NAME DESC\n", sql(builder));

		Gui.click(builder, "Execute");
		Window results = Gui.window("SQL Query Results");
		JTable table = Gui.find(results, JTable.class, 0);
		// The two cities, minus the one name excluded by HAVING, leave three customers, sorted by
		// name in descending order.
		Gui.waitFor(() -> table.getRowCount() == 3);
		assertEquals("Eve Stone", table.getValueAt(0, 0));
		assertEquals("315.75", table.getValueAt(2, 1));
		File out = new File("builder-export.csv").getAbsoluteFile();
		export(results, out);
		Gui.waitFor(() -> out.length() > 0);
		// Each CSV line ends with a trailing comma, and values without commas or quotes are
		// written unquoted; carriage returns are stripped so either line ending passes.
		assertEquals("NAME,TOTAL,\nEve Stone,105.43,\nCarl <Ltd>,423.39,\nBob & Sons,315.75,\n",
				new String(Files.readAllBytes(out.toPath())).replace("\r", ""));
		results.dispose();

		Gui.closeWith(builder, "OK");
		Gui.waitFor(() -> report.getQuery() != null);
		JasperDesign design = report.getDesign();
		// The report keeps exactly the text the builder shows, and its fields are NAME and TOTAL,
		// with the SUM column typed as BigDecimal.
		assertEquals(sql(builder), design.getQuery().getText());
		assertEquals(2, design.getFields().length);
		assertEquals("TOTAL", design.getFields()[1].getName());
		assertEquals(java.math.BigDecimal.class, design.getFields()[1].getValueClass());
	}

	@Test
	public void customQueryIsKeptOnReopen() throws Exception
	{
		ConnectionInfo source = source();
		ReportModel report = newReport("CustomTest");
		Window builder = openBuilder(source);
		customQuery(builder, "SELECT NAME, CITY FROM CUSTOMER");
		assertEquals("SELECT NAME, CITY FROM CUSTOMER", sql(builder));
		Gui.closeWith(builder, "OK");
		Gui.waitFor(() -> report.getQuery() != null);
		assertEquals(2, report.getDesign().getFields().length);

		Gui.perform(MenuActions.queryBuilderAction);
		Window again = Gui.window("Instant Report - Query Builder");
		// Reopening the builder shows the custom SQL unchanged, and the report keeps the custom
		// flag.
		assertEquals("SELECT NAME, CITY FROM CUSTOMER", sql(again));
		Gui.closeWith(again, "OK");
		assertTrue(report.getQuery().custom);
		assertEquals("SELECT NAME, CITY FROM CUSTOMER", report.getQuery().toString());

		Gui.perform(MenuActions.queryBuilderAction);
		Window twice = Gui.window("Instant Report - Query Builder");
		// ID and CUSTOMER.ID both come back as column ID, so expecting two fields, with NAME
		// second, shows that duplicate column names become one field.
		customQuery(twice, "SELECT ID, CUSTOMER.ID, NAME FROM CUSTOMER");
		Gui.closeWith(twice, "OK");
		// The field count is 2 both before and after, so it is the second field's name, CITY
		// before and NAME after, that shows the new query took effect.
		Gui.waitFor(() -> report.getDesign().getFields().length == 2);
		assertEquals("NAME", report.getDesign().getFields()[1].getName());
	}

	@Test
	public void exportQuotesFieldsAndReportsWriteErrors() throws Exception
	{
		Window builder = openBuilder(source());
		customQuery(builder, "SELECT NAME || ', ' || CITY AS PLACE, 'say \"hi\"' AS NOTE FROM CUSTOMER WHERE ID = 1");
		Gui.click(builder, "Execute");
		Window results = Gui.window("SQL Query Results");
		File out = new File("quoted-export.csv").getAbsoluteFile();
		out.delete();
		export(results, out);
		Gui.waitFor(() -> out.length() > 0);
		// Values holding a comma or a quote are wrapped in quotes, and inner quotes are doubled:
		// say "hi" becomes "say ""hi""".
		assertEquals("PLACE,NOTE,\n\"Ann Baker, Boston\",\"say \"\"hi\"\"\",\n",
				new String(Files.readAllBytes(out.toPath())).replace("\r", ""));
		// The missing folder makes the write fail, and the error dialog must appear and be
		// dismissed.
		export(results, new File("no-such-folder/export.csv").getAbsoluteFile());
		Gui.closeWith(Gui.window("Export Error..."), "OK");
		results.dispose();
		Gui.closeWith(builder, "Cancel");
	}
}
