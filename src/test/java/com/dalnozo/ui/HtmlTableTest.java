/*
 * Tests of HTML table export. One test drives the query builder's HTML Table dialog to split a
 * customer query into numbered pages and checks titles, colors, escaping, the footer and the
 * opened.txt record. The other two call HtmlEscaper and HtmlTable directly. The dialog test opens
 * the builder through QueryBuilderTest, and the direct table test reads from the sample database
 * that SelectQueryTest provides.
 */
package com.dalnozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnozo.query.SelectQueryTest;
import com.dalnozo.util.HtmlEscaper;
import com.dalnozo.util.HtmlTable;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.nio.file.Files;

import javax.swing.JColorChooser;
import javax.swing.JTextField;

import org.junit.Test;

import unnamed.Gui;

public class HtmlTableTest
{
	static String read(File f) throws Exception
	{
		// new String(bytes) decodes with the platform default charset.
		return new String(Files.readAllBytes(f.toPath()));
	}

	static Window htmlDialog(Window builder) throws Exception
	{
		Gui.click(builder, "HTML Table");
		return Gui.window("HTML Table Properties");
	}

	static void set(Window dialog, String field, String text) throws Exception
	{
		// Text fields are reached through the dialog's field names, not by index.
		JTextField f = Gui.field(dialog, field, JTextField.class);
		Gui.edt(() -> f.setText(text));
	}

	@Test
	public void queryRowsArePagedIntoHtmlFilesAndTheFirstOpens() throws Exception
	{
		Window builder = QueryBuilderTest.openBuilder(QueryBuilderTest.source());
		QueryBuilderTest.customQuery(builder, "SELECT NAME, CITY FROM CUSTOMER ORDER BY ID");

		Window dialog = htmlDialog(builder);
		set(dialog, "fileNameField", "customers");
		set(dialog, "rowsPerPageField", "2");
		set(dialog, "pageTitleField", "Our Customers");
		set(dialog, "headerTitleField", "Customer List");
		set(dialog, "footerField", "<p>End of the list</p>");
		ColorButton header = Gui.field(dialog, "headerBackgroundButton", ColorButton.class);
		Gui.edt(() -> header.setBackground(Color.white));
		// The click is queued with invokeLater so that the test thread can go on to find the HTML
		// Color Properties window the click opens.
		javax.swing.SwingUtilities.invokeLater(() -> header.doClick(0));
		Window chooser = Gui.window("HTML Color Properties");
		JColorChooser colors = Gui.find(chooser, JColorChooser.class, 0);
		// The chooser must start from the button's current background.
		assertEquals(Color.white, colors.getColor());
		Gui.edt(() -> colors.setColor(new Color(255, 204, 0)));
		Gui.closeWith(chooser, "OK");
		// opened.txt must name the page that was opened. It is deleted first so that the wait
		// below only passes on a new one.
		File opened = new File("opened.txt");
		opened.delete();
		Gui.closeWith(dialog, "OK");

		File dir = new File("HTMLTables");
		Gui.waitFor(() -> opened.exists());
		assertTrue(read(opened).contains(new File(dir, "customers.html").getAbsolutePath()));
		// With 2 rows per page, the rows fill customers.html, customers2.html and customers3.html;
		// the first page has no number and there is no fourth.
		String page1 = read(new File(dir, "customers.html"));
		String page3 = read(new File(dir, "customers3.html"));
		assertFalse(new File(dir, "customers4.html").exists());
		assertTrue(page1.contains("Our Customers"));
		assertTrue(page1.contains("Customer List"));
		// #ffcc00 is the color 255, 204, 0 chosen for the header above.
		assertTrue(page1.contains("#ffcc00"));
		assertTrue(page1.contains("<p>End of the list</p></body></html>"));
		// Values are escaped exactly once: & becomes &amp; but never &amp;amp;, and <Ltd> becomes
		// &lt;Ltd&gt;.
		assertTrue(page1.contains("Ann Baker") && page1.contains("Bob &amp; Sons") && !page1.contains("&amp;amp;"));
		assertFalse(page1.contains("Carl"));
		assertTrue(read(new File(dir, "customers2.html")).contains("Carl &lt;Ltd&gt;"));
		assertTrue(page3.contains("Eve Stone") && !page3.contains("Dora"));
		// The style block must be closed before the head ends.
		assertTrue(page1.indexOf("//--></style>") < page1.indexOf("</head>"));

		new File(dir, "cancelled.html").delete();
		Window again = htmlDialog(builder);
		set(again, "fileNameField", "cancelled");
		// Cancel must write no page.
		Gui.closeWith(again, "Cancel");
		assertFalse(new File(dir, "cancelled.html").exists());
		Gui.closeWith(builder, "Cancel");
	}

	@Test
	public void escapingKeepsReferencesAndEscapesTheRest()
	{
		// The characters & < > " and ' become entities, except for an & that already starts a
		// named, decimal or hex reference such as &nbsp;, &amp;, &#160; or &#xA0;. The text &#;
		// with no digits and a lone & are escaped, and null gives an empty string.
		assertEquals("Bob &amp; Sons &lt;b&gt; &quot;x&quot; &#39;y&#39;", HtmlEscaper.escape("Bob & Sons <b> \"x\" 'y'"));
		assertEquals("&nbsp; &amp;amp; &#160; &#xA0; &amp;#; &amp; x", HtmlEscaper.escape("&nbsp; &amp;amp; &#160; &#xA0; &#; & x"));
		assertEquals("", HtmlEscaper.escape(null));
	}

	@Test
	public void columnsOfTheSameNameShowTheirOwnValues() throws Exception
	{
		Connection c = SelectQueryTest.sample().getConnection();
		HtmlTable table = new HtmlTable();
		// Both columns are labelled ID. The row must show 5 and then 12 in adjacent cells, so each
		// column reads its own value even though the labels are the same.
		table.buildColumns(c.createStatement().executeQuery(
				"SELECT CUSTOMER.ID, ORDERS.ID FROM CUSTOMER, ORDERS WHERE CUSTOMER.ID = 5 AND ORDERS.ID = 12"));
		table.setMaxRows(10);
		table.build();
		c.close();
		// Runs of whitespace are collapsed so that the check does not depend on the line breaks
		// and indentation of the generated HTML.
		assertTrue(table.html.toString().replaceAll("\\s+", " ").contains("5 </td> <td class=\"bt\" align=right> 12 </td>"));
	}
}
