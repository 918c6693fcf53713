/*
 * GUI tests of the new database connection dialog. openDialog fills in the user name, URL and H2
 * driver class and picks the jar from Gui.h2Jar() in the driver file chooser. It returns the
 * dialog still open, so each test presses Test! and OK itself. A working URL must add one source
 * to the project and enable the query builder action. A bad URL must report TEST FAILED and leave
 * the dialog open with its URL kept.
 */
package com.dalnozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnozo.db.ConnectionInfo;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import unnamed.Gui;
import unnamed.InstantReport;

public class DataSourceTest
{
	private Window openDialog(String url) throws Exception
	{
		Gui.perform(MenuActions.sourceAction);
		Window dialog = Gui.window("Instant Report - New Database Connection");
		Gui.edt(() -> {
			// The fields are found by index: 0 gets sa, 2 the URL and 3 the driver class, while
			// field 1 is left as it is.
			Gui.find(dialog, JTextField.class, 0).setText("sa");
			Gui.find(dialog, JTextField.class, 2).setText(url);
			Gui.find(dialog, JTextField.class, 3).setText("org.h2.Driver");
		});
		Gui.click(dialog, "Browse");
		Window files = Gui.window("Instant Report - JDBC Driver (*.jar,*.zip,*.class)");
		JFileChooser chooser = Gui.find(files, JFileChooser.class, 0);
		File jar = new File(Gui.h2Jar());
		Gui.edt(() -> {
			// approveSelection acts as if the chooser's approve button were pressed, which closes
			// the chooser with the jar selected.
			chooser.setSelectedFiles(new File[] { jar });
			chooser.approveSelection();
		});
		return dialog;
	}

	@Test
	public void testAndOkAddTheSourceAndEnableTheQueryBuilder() throws Exception
	{
		InstantReport frame = Gui.start();
		int sources = frame.getProject().getSources().size();
		Window dialog = openDialog(Gui.sampleUrl());
		Gui.click(dialog, "Test!");
		Gui.waitFor(() -> Gui.find(dialog, JTextArea.class, 2).getText().equals("TEST SUCCESSFUL!"));
		Gui.click(dialog, "OK");
		Gui.gone(dialog);
		assertEquals(sources + 1, frame.getProject().getSources().size());
		// The new source is appended, so it sits at the index equal to the old count.
		ConnectionInfo source = (ConnectionInfo) frame.getProject().getSources().get(sources);
		assertTrue(source.getName().startsWith("H2 "));
		assertTrue(MenuActions.queryBuilderAction.isEnabled());
	}

	@Test
	public void testFailsForAWrongUrl() throws Exception
	{
		Gui.start();
		Window dialog = openDialog("jdbc:nosuchdb:x");
		Gui.click(dialog, "Test!");
		Gui.waitFor(() -> Gui.find(dialog, JTextArea.class, 2).getText().startsWith("TEST FAILED"));
		Gui.click(dialog, "OK");
		// After a failed test, OK raises an Error... window. Answering No must leave the
		// connection dialog showing.
		Gui.closeWith(Gui.window("Error..."), "No");
		assertTrue(dialog.isShowing());
		assertEquals("jdbc:nosuchdb:x", Gui.find(dialog, JTextField.class, 2).getText());
		Gui.click(dialog, "Cancel");
		Gui.gone(dialog);
	}
}
