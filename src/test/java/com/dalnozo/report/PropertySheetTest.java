/*
 * JUnit tests of the property sheet shown for a selected designer element. They place elements
 * with DesignerTest.openReport and DesignerTest.drop, select one, and read or edit the rows of the
 * JTable that select returns. rows lists the property names from column 0 and row finds a
 * property's index. The tests then start the editor in column 1 of that row and drive it: combo
 * boxes and text fields directly, colors and expressions through the Edit Property window behind
 * the cell's ... button. The last two tests check what the report's JasperDesign gains, such as
 * SUM and AVERAGE variables, and that the built expressions compile.
 */
package com.dalnozo.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnozo.ui.MenuActions;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JRVariable;

import org.junit.Test;

import unnamed.Gui;

public class PropertySheetTest
{
	/** Selects the element as a click does and answers the property sheet's table. */
	static JTable select(DesignElement element) throws Exception
	{
		// The element's own focusGained handler is called directly with an event from its child,
		// and the first JTable under ElementToolBar.getPropertyPanel() is taken as the sheet.
		Gui.edt(() -> element.focusGained(new FocusEvent(element.child, FocusEvent.FOCUS_GAINED)));
		return Gui.find(ElementToolBar.getPropertyPanel(), JTable.class, 0);
	}

	static List rows(JTable table)
	{
		// Names are returned in table order. The expected lists in the tests are alphabetical, so
		// the sheet must sort its rows that way.
		List names = new ArrayList();
		for (int i = 0; i < table.getRowCount(); i++) names.add(table.getValueAt(i, 0));
		return names;
	}

	static int row(JTable table, String name)
	{
		// Returns -1 for a property the element does not have.
		return rows(table).indexOf(name);
	}

	@Test
	public void eachKindOfElementListsItsProperties() throws Exception
	{
		DesignerTest.openReport("SheetRows");
		// These are the query-field rows. A TEXT_FIELD differs only by an extra expression row
		// after c_underLineFont, which keeps the list alphabetical.
		String text = "[backColor, c_backColor, c_expression, c_foreColor, c_strikeThroughFont, c_textFont, c_underLineFont, "
				+ "foreColor, lineSpacing, opaqueMode, strikeThroughFont, textAlignment, textFont, underLineFont]";
		assertEquals(text, rows(select(DesignerTest.drop(new ElementTransferData(ElementNode.QUERY_FIELD, "CITY", null), 0, 0))).toString());
		assertEquals(text.replace("c_underLineFont, ", "c_underLineFont, expression, "),
				rows(select(DesignerTest.drop(new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 0, 30))).toString());
		assertEquals("[backColor, c_backColor, c_expression, c_foreColor, c_staticText, c_strikeThroughFont, c_textFont, "
				+ "c_underLineFont, foreColor, lineSpacing, opaqueMode, staticText, strikeThroughFont, textAlignment, textFont, underLineFont]",
				rows(select(DesignerTest.drop(new ElementTransferData(ElementNode.STATIC_TEXT), 0, 60))).toString());
		// Image and rectangle have no text rows but have penSize, and the image adds file.
		assertEquals("[backColor, c_backColor, c_expression, c_foreColor, file, foreColor, opaqueMode, penSize]",
				rows(select(DesignerTest.drop(new ElementTransferData(ElementNode.IMAGE), 120, 0))).toString());
		assertEquals("[backColor, c_backColor, c_expression, c_foreColor, foreColor, opaqueMode, penSize]",
				rows(select(DesignerTest.drop(new ElementTransferData(ElementNode.RECTANGLE), 240, 0))).toString());
		// The page number has no condition rows at all. The line is the only kind with orient, and
		// it has no backColor.
		assertEquals("[backColor, foreColor, ofText, opaqueMode, pageText, strikeThroughFont, textFont, underLineFont]",
				rows(select(DesignerTest.drop(new ElementTransferData(ElementNode.PAGE_NUMBER), 240, 60))).toString());
		assertEquals("[c_expression, c_foreColor, foreColor, opaqueMode, orient, penSize]",
				rows(select(DesignerTest.drop(new ElementTransferData(ElementNode.LINE), 240, 100))).toString());
	}

	@Test
	public void editorsChangeTheElement() throws Exception
	{
		DesignerTest.openReport("SheetEdit");
		LineElement line = (LineElement) DesignerTest.drop(new ElementTransferData(ElementNode.LINE), 10, 10);
		JTable table = select(line);
		// The assertions run without stopping the cell edit, so choosing Vertical must already
		// turn the line to Mode.LEADING and change its width to 11.
		int orient = row(table, "orient");
		Gui.edt(() -> table.editCellAt(orient, 1));
		JComboBox tags = (JComboBox) table.getEditorComponent();
		Gui.edt(() -> tags.setSelectedItem("Vertical"));
		assertEquals(Mode.LEADING, line.getOrient());
		assertEquals(11, line.getWidth());

		int color = row(table, "foreColor");
		Gui.edt(() -> table.editCellAt(color, 1));
		// The color is not typed into the cell. Its editor holds a ... button that opens the Edit
		// Property window, whose first AWT TextField takes r,g,b text committed by an Enter key
		// release.
		Gui.click((java.awt.Container) table.getEditorComponent(), "...");
		Window editor = Gui.window("Edit Property");
		Gui.edt(() -> {
			java.awt.TextField rgb = Gui.find(editor, java.awt.TextField.class, 0);
			rgb.setText("0,0,255");
			rgb.dispatchEvent(new java.awt.event.KeyEvent(rgb, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
					java.awt.event.KeyEvent.VK_ENTER, '\n'));
		});
		// After Close, both the element's stored color and its child's foreground must be 0,0,255.
		Gui.closeWith(editor, "Close");
		assertEquals(java.awt.Color.blue, line.getForeColor());
		assertEquals(java.awt.Color.blue, line.child.getForeground());

		StaticTextElement label = (StaticTextElement) DesignerTest.drop(new ElementTransferData(ElementNode.STATIC_TEXT), 100, 10);
		JTable sheet = select(label);
		int textRow = row(sheet, "staticText");
		// postActionEvent commits the text as Enter would, and the new text must reach both the
		// element and its child text field.
		Gui.edt(() -> sheet.editCellAt(textRow, 1));
		Gui.edt(() -> {
			JTextField field = (JTextField) sheet.getEditorComponent();
			field.setText("Grand Total");
			field.postActionEvent();
		});
		assertEquals("Grand Total", label.getStaticText());
		assertEquals("Grand Total", ((JTextField) label.child).getText());
	}

	/** Opens the expression builder of the row, builds fn over the parameters and applies it. */
	static void build(JTable table, String property, String fn, String[][] params) throws Exception
	{
		int r = row(table, property);
		Gui.edt(() -> table.editCellAt(r, 1));
		Gui.click((java.awt.Container) table.getEditorComponent(), "...");
		Window editor = Gui.window("Edit Property");
		Gui.click(editor, "Function:");
		Gui.pick(editor, fn);
		// Each parameter pair fills the slot named fn_Param_1, fn_Param_2 and so on. Kind F picks
		// a field name and adds it with F-Param. Any other kind is a constant: its text goes into
		// the editor's first text box, then its type, such as Number (integer & decimal), is
		// picked and added with C-Param.
		for (int i = 0; i < params.length; i++)
		{
			Gui.pick(editor, fn + "_Param_" + (i + 1));
			if (params[i][0].equals("F"))
			{
				Gui.pick(editor, params[i][1]);
				Gui.click(editor, "F-Param");
			}
			else
			{
				Gui.type(editor, 0, params[i][1]);
				Gui.pick(editor, params[i][0]);
				Gui.click(editor, "C-Param");
			}
			// An empty Gui.edt call between parameters lets queued events run before the next slot
			// is picked.
			Gui.edt(() -> {});
		}
		// Update comes before Apply, and the editor window must then close.
		Gui.click(editor, "Update");
		Gui.click(editor, "Apply");
		Gui.gone(editor);
	}

	@Test
	public void builtExpressionsOfEachFamilyCompile() throws Exception
	{
		ReportModel report = DesignerTest.openReport("Expressions");
		// These two fields are added after the report is open, and the expression builder must
		// still offer them.
		report.getDesign().addField(DesignerTest.field("ORDER_DATE", java.sql.Timestamp.class));
		report.getDesign().addField(DesignerTest.field("UNIT_PRICE", Double.class));
		TextField upper = (TextField) DesignerTest.drop(new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 0, 0);
		TextField add = (TextField) DesignerTest.drop(new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 0, 30);
		TextField date = (TextField) DesignerTest.drop(new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 0, 60);
		TextField sum = (TextField) DesignerTest.drop(new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 0, 90);

		build(select(upper), "expression", "Len", new String[][] { { "F", "CITY" } });
		build(select(add), "expression", "Add", new String[][] { { "F", "AMOUNT" }, { "Number (integer & decimal)", "10" } });
		build(select(date), "expression", "dd.MM.yy", new String[][] { { "F", "ORDER_DATE" } });
		// UNIT_PRICE_SUM_REPORT is not declared before this call. Picking it must create a SUM
		// variable of type Double, which is asserted below.
		build(select(sum), "expression", "ToString", new String[][] { { "F", "UNIT_PRICE_SUM_REPORT" } });
		// The condition is built on the element that already has an expression, so both
		// expressions must coexist. A GT comparison yields Boolean, and the condition's name
		// starts with DesignElement.c_prefix.
		build(select(upper), "c_expression", "GT", new String[][] { { "F", "AMOUNT" }, { "Number (integer & decimal)", "100" } });

		assertTrue(upper.getExpression().getText().contains("$F{CITY}"));
		// Len over the String field CITY yields Integer.
		assertEquals("java.lang.Integer", upper.getExpression().getValueClassName());
		assertEquals("java.lang.Boolean", upper.getC_expression().getValueClassName());
		assertTrue(upper.getC_expression().getName().startsWith(DesignElement.c_prefix));
		JRVariable total = (JRVariable) report.getDesign().getVariablesMap().get("UNIT_PRICE_SUM_REPORT");
		assertEquals(JRVariable.CALCULATION_SUM, total.getCalculation());
		assertEquals(Double.class, total.getValueClass());

		Gui.perform(MenuActions.saveReportAction);
		Gui.waitFor(() -> report.getDesign().getDetail().getElements().length == 5);
		// compileReport throws on an invalid design, so this shows that every built expression
		// compiles against the declared fields and the new variable.
		assertTrue(JasperCompileManager.compileReport(report.getDesign()) != null);
		// A Timestamp constant is written as a constructor call on its millisecond value as a long
		// literal, so 1500 becomes new java.sql.Timestamp(1500L).
		assertEquals("new java.sql.Timestamp(1500L)", new FunctionExpression(new java.sql.Timestamp(1500)).getText());
	}

	@Test
	public void aggregatePerGroupAddsItsVariableAndGoesWithTheGroup() throws Exception
	{
		ReportModel report = DesignerTest.openReport("Aggregates");
		ReportDesigner designer = (ReportDesigner) unnamed.InstantReport.instance.getCurrentPanel();
		// The group is added by sending the designer a new_group property change that carries
		// ReportDesigner.newGroup("ByCity"). ensureVariable gets only the name, so
		// AMOUNT_AVG_ByCity must supply the field, the average and the group that resets it.
		Gui.edt(() -> designer.propertyChange(new java.beans.PropertyChangeEvent(this, "new_group", null, ReportDesigner.newGroup("ByCity"))));
		ReportAggregates.ensureVariable(designer, "AMOUNT_AVG_ByCity");
		JRVariable average = (JRVariable) report.getDesign().getVariablesMap().get("AMOUNT_AVG_ByCity");
		assertEquals(JRVariable.CALCULATION_AVERAGE, average.getCalculation());
		assertEquals(JRVariable.RESET_TYPE_GROUP, average.getResetType());
		assertEquals("ByCity", average.getResetGroup().getName());
		// Removing the group must also remove its average and any AMOUNT_AVG_ByCity_COUNT
		// variable.
		Gui.edt(() -> designer.propertyChange(new java.beans.PropertyChangeEvent(this, "remove_group", null, "ByCity")));
		assertEquals(null, report.getDesign().getVariablesMap().get("AMOUNT_AVG_ByCity"));
		assertEquals(null, report.getDesign().getVariablesMap().get("AMOUNT_AVG_ByCity_COUNT"));
	}
}
