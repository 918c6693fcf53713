/*
 * Covers the report lifecycle in the main window: creating a report with a name and page size,
 * rejecting names that aren't Java identifiers, saving and reopening with its elements, deleting a
 * saved report, renaming through Properties, and adding and removing a group. All tests share the
 * one program started by Gui.start, so they find reports by name and wait for the current report
 * to change rather than assume an empty project. Menu actions and button presses are queued on the
 * event thread, so each check follows a wait on the window, band count or report state it expects.
 */
package com.dalnozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnozo.report.BandContentPane;
import com.dalnozo.report.ElementNode;
import com.dalnozo.report.ElementTransferData;
import com.dalnozo.report.ReportDesigner;
import com.dalnozo.report.ReportModel;
import com.dalnozo.report.StaticTextElement;

import java.awt.Window;

import javax.swing.JList;

import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.Test;

import unnamed.Gui;
import unnamed.InstantReport;

public class ReportsTest
{
	/**
	 * Null until some report has been opened or created.
	 */
	static ReportModel current()
	{
		return InstantReport.instance.getCurrentReport();
	}

	static void openReport(String name) throws Exception
	{
		// Picks the name in the chooser's list and waits until the chooser has closed.
		Gui.perform(MenuActions.openReportAction);
		Window chooser = Gui.window("Report Chooser Dialog");
		Gui.pick(chooser, name);
		Gui.closeWith(chooser, "Open");
	}

	@Test
	public void newOpensTheDesignerWithTheNameAndPageSize() throws Exception
	{
		Gui.start();
		Gui.perform(MenuActions.newReportAction);
		Window dialog = Gui.window("New Report Properties");
		Gui.type(dialog, 0, "A4Report");
		Gui.pick(dialog, "ISO A4");
		Gui.closeWith(dialog, "OK");
		Gui.waitFor(() -> current() != null && "A4Report".equals(current().getName()));
		assertTrue(InstantReport.instance.getCurrentPanel() instanceof ReportDesigner);
		assertEquals("A4Report", current().getDesign().getName());
		assertEquals(595, current().getDesign().getPageWidth());
		// An ISO A4 page is 595 points wide; the 523-point column leaves 72 points for the left
		// and right margins together.
		assertEquals(523, current().getDesign().getColumnWidth());
		// A new report without groups shows five bands.
		assertEquals(5, Gui.bands().length);
		assertTrue(MenuActions.saveReportAction.isEnabled());
	}

	@Test
	public void reportNamesMustBeJavaIdentifiers() throws Exception
	{
		// Java identifier rules: a letter, _ or $ may start the name and digits may follow, while
		// a leading digit, a space or an empty string fail.
		assertTrue(ReportPropertiesDialog.isValidFieldName("_Sales$2"));
		assertFalse(ReportPropertiesDialog.isValidFieldName("1st"));
		assertFalse(ReportPropertiesDialog.isValidFieldName("My Report"));
		assertFalse(ReportPropertiesDialog.isValidFieldName(""));
		Gui.start();
		Gui.perform(MenuActions.newReportAction);
		Window dialog = Gui.window("New Report Properties");
		Gui.type(dialog, 0, "My Report");
		Gui.click(dialog, "OK");
		// Closing the notice leaves the properties dialog open so the name can be corrected, and
		// Cancel then leaves result at 0.
		Gui.closeWith(Gui.window("Invalid Report Name"), "OK");
		assertTrue(dialog.isShowing());
		Gui.closeWith(dialog, "Cancel");
		assertEquals(0, ReportPropertiesDialog.result);
	}

	@Test
	public void savedReportOpensAgainWithItsElements() throws Exception
	{
		ReportModel first = QueryBuilderTest.newReport("SavedFirst");
		Gui.drop(Gui.bands()[2], new ElementTransferData(ElementNode.STATIC_TEXT), 30, 4);
		Gui.perform(MenuActions.saveReportAction);
		// Saving adds the report to the project's list; perform doesn't block, so the test waits
		// for it.
		Gui.waitFor(() -> InstantReport.instance.getProject().getReports().contains(first));
		assertEquals(1, first.getDesign().getDetail().getElements().length);

		QueryBuilderTest.newReport("SavedSecond");
		assertTrue(MenuActions.openReportAction.isEnabled());
		openReport("SavedFirst");
		// Reopening must give back the same ReportModel object, compared with ==, not a copy.
		Gui.waitFor(() -> current() == first);
		BandContentPane detail = Gui.bands()[2];
		assertEquals(1, detail.getComponentCount());
		assertEquals("Static Text", ((StaticTextElement) detail.getComponent(0)).getStaticText());
		// The saved element keeps its text and its drop position of x 30.
		assertEquals(30, detail.getComponent(0).getX());
	}

	@Test
	public void removeDeletesTheChosenReport() throws Exception
	{
		ReportModel gone = QueryBuilderTest.newReport("RemoveMe");
		Gui.perform(MenuActions.saveReportAction);
		ReportModel kept = QueryBuilderTest.newReport("KeepMe");
		Gui.perform(MenuActions.saveReportAction);
		Gui.waitFor(() -> InstantReport.instance.getProject().getReports().contains(kept));
		Gui.perform(MenuActions.removeReportAction);
		Window dialog = Gui.window("Delete Saved Report");
		Gui.pick(dialog, "RemoveMe");
		Gui.closeWith(dialog, "Delete");
		assertFalse(InstantReport.instance.getProject().getReports().contains(gone));
		assertTrue(InstantReport.instance.getProject().getReports().contains(kept));
		Gui.perform(MenuActions.openReportAction);
		Window chooser = Gui.window("Report Chooser Dialog");
		JList list = Gui.find(chooser, JList.class, 0);
		// After the delete, the chooser lists exactly as many reports as the project holds.
		assertEquals(InstantReport.instance.getProject().getReports().size(), list.getModel().getSize());
		Gui.closeWith(chooser, "Cancel");
	}

	@Test
	public void propertiesRenameTheReportAndKeepUnsavedElements() throws Exception
	{
		ReportModel report = QueryBuilderTest.newReport("BeforeRename");
		// The rectangle is dropped and never saved, so it must survive the rename only through the
		// open report.
		Gui.drop(Gui.bands()[0], new ElementTransferData(ElementNode.RECTANGLE), 10, 2);
		Gui.perform(MenuActions.propertiesAction);
		Window dialog = Gui.window("Instant Report - Report Properties");
		Gui.type(dialog, 0, "AfterRename");
		Gui.closeWith(dialog, "OK");
		Gui.waitFor(() -> "AfterRename".equals(report.getName()));
		// The renamed report stays the current one, as the same object.
		assertSame(report, current());
		assertEquals("AfterRename", report.getDesign().getName());
		Gui.waitFor(() -> Gui.bands()[0].getComponentCount() == 1);
	}

	@Test
	public void groupAddsAndRemovesItsBands() throws Exception
	{
		Gui.start();
		// Built directly, without dialogs, so that CITY is the only field the group dialog offers.
		ReportModel report = new ReportModel();
		report.setName("Grouped");
		report.getDesign().setName("Grouped");
		JRDesignField city = new JRDesignField();
		city.setName("CITY");
		city.setValueClass(String.class);
		report.getDesign().addField(city);
		Gui.edt(() -> InstantReport.instance.setCurrentReport(report));
		Gui.edt(() -> InstantReport.instance.updateActions());

		Gui.perform(MenuActions.groupAction);
		Window add = Gui.window("Add/Remove Report Group");
		Gui.type(add, 0, "ByCity");
		Gui.pick(add, "CITY");
		Gui.closeWith(add, "OK");
		// Adding a group adds its header and footer bands, which takes the count from 5 to 7;
		// removing it takes the count back to 5.
		Gui.waitFor(() -> Gui.bands().length == 7);
		assertEquals(1, report.getDesign().getGroups().length);
		assertEquals("ByCity", report.getDesign().getGroups()[0].getName());
		assertEquals("$F{CITY}", report.getDesign().getGroups()[0].getExpression().getText());

		Gui.perform(MenuActions.groupAction);
		Window remove = Gui.window("Add/Remove Report Group");
		// This button switches the dialog from adding a group to removing one.
		Gui.click(remove, "Remove Existing Group: ");
		Gui.pick(remove, "ByCity");
		Gui.closeWith(remove, "OK");
		Gui.waitFor(() -> Gui.bands().length == 5);
		assertEquals(0, report.getDesign().getGroups().length);
	}
}
