/*
 * JUnit tests that drive the report designer through the running GUI. Each test opens a new report
 * with openReport, drops palette elements onto the third band from Gui.bands(), then moves,
 * resizes, copies, pastes, restacks or saves them and checks the components and the resulting
 * JasperReports design. The helpers build on one another: drop finds a new element by comparing
 * the band's children before and after Gui.drop, mouse turns band points into the target's own
 * coordinates and dispatches through Gui.edt, and menu right-clicks through mouse and then clicks
 * an item of the band's popupMenu field. The tests call openReport first, and the helpers then act
 * on the band that detail() looks up.
 */
package com.dalnozo.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dalnozo.ui.MenuActions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.junit.Test;

import unnamed.Gui;
import unnamed.InstantReport;

public class DesignerTest
{
	/** A report with the fields CITY and AMOUNT and a 200 point detail band, open in the designer. */
	public static ReportModel openReport(String name) throws Exception
	{
		Gui.start();
		ReportModel report = new ReportModel();
		report.setName(name);
		JasperDesign design = report.getDesign();
		design.setName(name);
		// The drops, expressions and conditions in both test classes refer to these two fields,
		// for example $F{CITY} and $F{AMOUNT}, and compiling the design later needs them declared.
		design.addField(field("CITY", String.class));
		design.addField(field("AMOUNT", BigDecimal.class));
		((JRDesignBand) design.getDetail()).setHeight(200);
		// The report is made current first and the actions are updated after it, each as a
		// separate Gui.edt call.
		Gui.edt(() -> InstantReport.instance.setCurrentReport(report));
		Gui.edt(() -> InstantReport.instance.updateActions());
		return report;
	}

	/**
	 * Builds a field that belongs to no design yet; the caller adds it. The value class sets the
	 * type of $F{name} in expressions, so AMOUNT as BigDecimal allows $F{AMOUNT}.toString().
	 */
	static JRDesignField field(String name, Class type)
	{
		JRDesignField field = new JRDesignField();
		field.setName(name);
		field.setValueClass(type);
		return field;
	}

	/**
	 * Every drop, click and child check in these tests goes to the third band from Gui.bands().
	 * The band is looked up again on each call, so it follows the report that is current at the
	 * time.
	 */
	static BandContentPane detail() throws Exception
	{
		return Gui.bands()[2];
	}

	/**
	 * x and y are band coordinates, and the tests assert that they become the new element's
	 * location.
	 */
	static DesignElement drop(ElementTransferData data, int x, int y) throws Exception
	{
		BandContentPane band = detail();
		// The band's children are captured before the drop so that the element the drop adds can
		// be told apart from those already there.
		Component[] before = band.getComponents();
		Gui.drop(band, data, x, y);
		for (Component c : band.getComponents())
			if (!java.util.Arrays.asList(before).contains(c)) return (DesignElement) c;
		// Reached only when Gui.drop added no component, which fails the calling test.
		throw new AssertionError();
	}

	/**
	 * The value class must match what the text yields, for example Boolean for the conditions
	 * built with new Boolean(...). The names must also differ, such as Condition-00 to
	 * Condition-05.
	 */
	static NegatedExpression expression(String name, String text, Class type)
	{
		NegatedExpression e = new NegatedExpression();
		e.setName(name);
		e.setText(text);
		e.setNotText(text);
		e.setValueClass(type);
		return e;
	}

	/** A mouse event on c at the point (x, y) of the band, as the mouse there gives it to c. */
	static void mouse(Component c, int id, int x, int y, int button) throws Exception
	{
		// Only button 3 gets its own modifier mask; every other button is sent with the
		// left-button mask.
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		BandContentPane band = detail();
		Gui.edt(() -> {
			// convertPoint lets callers pass band points whether c is the band, an element or an
			// element's child. For an element at (20, 20), the band point (50, 30) becomes (30,
			// 10) in the element's coordinates.
			java.awt.Point p = javax.swing.SwingUtilities.convertPoint(band, x, y, c);
			// The event goes straight to c with a click count of 1 and the popup-trigger flag
			// false, so no real mouse position is involved.
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y, 1, false, button));
		});
	}

	/** Right-clicks c at (x, y) and chooses the item of the band's menu. */
	static void menu(Component c, int x, int y, String item) throws Exception
	{
		// The menu is opened by a MOUSE_CLICKED with button 3. The menu read afterwards is always
		// the band's popupMenu field, even when c is an element or its child.
		mouse(c, MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON3);
		JPopupMenu popup = Gui.field(detail(), "popupMenu", JPopupMenu.class);
		Gui.waitFor(() -> popup.isVisible());
		// An item label that matches nothing clicks nothing, and the test goes on without failing
		// here.
		for (Component m : popup.getComponents())
			if (item.equals(((JMenuItem) m).getText())) Gui.edt(() -> ((JMenuItem) m).doClick(0));
		// Hiding the menu means the next call's wait for popup.isVisible() cannot pass on a menu
		// left open by this call.
		Gui.edt(() -> popup.setVisible(false));
	}

	@Test
	public void everyKindOfElementDropsWhereItIsLet() throws Exception
	{
		openReport("DropKinds");
		// Each row pairs the transfer data for one palette kind with the component class its drop
		// must create. Only the QUERY_FIELD and TEXT_FIELD kinds carry a name.
		Object[][] kinds = {
			{ new ElementTransferData(ElementNode.QUERY_FIELD, "CITY", null), TextFieldElement.class },
			{ new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), TextField.class },
			{ new ElementTransferData(ElementNode.PAGE_NUMBER), PageNumberElement.class },
			{ new ElementTransferData(ElementNode.LINE), LineElement.class },
			{ new ElementTransferData(ElementNode.RECTANGLE), RectangleElement.class },
			{ new ElementTransferData(ElementNode.IMAGE), ImageElement.class },
			{ new ElementTransferData(ElementNode.STATIC_TEXT), StaticTextElement.class } };
		for (int i = 0; i < kinds.length; i++)
		{
			// The i-th drop lands at (10 + 20i, 5 + 25i). For example, the image at i = 5 lands at
			// (110, 130). No two drops share a point, and the last one, at y 155, is still inside
			// the 200 point band.
			DesignElement element = drop((ElementTransferData) kinds[i][0], 10 + 20 * i, 5 + 25 * i);
			assertEquals(kinds[i][1], element.getClass());
			assertEquals(10 + 20 * i, element.getX());
			assertEquals(5 + 25 * i, element.getY());
		}
		// Every TextFieldElement on the band must have a JLabel child showing CITY, the field name
		// carried by the query-field transfer data.
		for (Component c : detail().getComponents())
			if (c instanceof TextFieldElement) assertEquals("CITY", ((javax.swing.JLabel) ((TextFieldElement) c).child).getText());
	}

	@Test
	public void dragMovesTheCornerResizesAndTheRulerFollows() throws Exception
	{
		openReport("MoveResize");
		// A dropped rectangle starts at the drop point with a size of 100 by 40.
		DesignElement rect = drop(new ElementTransferData(ElementNode.RECTANGLE), 20, 20);
		assertEquals(new Rectangle(20, 20, 100, 40), rect.getBounds());
		// Dragging on the child moves the element by the drag distance. From (50, 30) to (80, 60)
		// is 30 by 30, so (20, 20) becomes (50, 50) and the size is unchanged.
		mouse(rect.child, MouseEvent.MOUSE_PRESSED, 50, 30, MouseEvent.BUTTON1);
		mouse(rect.child, MouseEvent.MOUSE_DRAGGED, 80, 60, MouseEvent.BUTTON1);
		mouse(rect.child, MouseEvent.MOUSE_RELEASED, 80, 60, MouseEvent.BUTTON1);
		assertEquals(new Rectangle(50, 50, 100, 40), rect.getBounds());
		// The press on the element itself is at (148, 88), just inside its bottom-right corner at
		// (150, 90). This resizes instead of moving: a 20 by 20 drag grows the element to 120 by
		// 60 and keeps its location.
		mouse(rect, MouseEvent.MOUSE_PRESSED, 148, 88, MouseEvent.BUTTON1);
		mouse(rect, MouseEvent.MOUSE_DRAGGED, 168, 108, MouseEvent.BUTTON1);
		mouse(rect, MouseEvent.MOUSE_RELEASED, 168, 108, MouseEvent.BUTTON1);
		assertEquals(new Rectangle(50, 50, 120, 60), rect.getBounds());

		ReportDesigner designer = (ReportDesigner) InstantReport.instance.getCurrentPanel();
		RulerPanel ruler = Gui.field(designer, "verticalRuler", RulerPanel.class);
		// The ruler, read through its field verticalRuler, is painted into an image 16 pixels wide
		// and as tall as the ruler.
		BufferedImage image = new BufferedImage(16, ruler.getHeight(), BufferedImage.TYPE_INT_RGB);
		Gui.edt(() -> ruler.paintComponent(image.getGraphics()));
		// The element now spans band y 50 to 110, which contains 80 but not 40. Ruler row 80 must
		// be painted in (153, 153, 215) and row 40 must stay white.
		assertEquals(new Color(153, 153, 215).getRGB(), image.getRGB(1, 80));
		assertEquals(Color.white.getRGB(), image.getRGB(1, 40));
	}

	@Test
	public void copyPasteDeleteAndStacking() throws Exception
	{
		openReport("CopyPaste");
		StaticTextElement text = (StaticTextElement) drop(new ElementTransferData(ElementNode.STATIC_TEXT), 10, 10);
		text.setStaticText("Total");
		// Copy and Delete are both chosen from the menu opened on the text's child. After Delete
		// the band must be empty, so the copied element must outlive its source.
		menu(text.child, 15, 15, "Copy");
		menu(text.child, 15, 15, "Delete");
		assertEquals(0, detail().getComponentCount());
		// Paste is chosen on the empty band itself, and each paste lands at its click point with
		// the copied 100 by 22 size.
		menu(detail(), 200, 50, "Paste");
		menu(detail(), 300, 90, "Paste");
		// getComponentAt returns the band itself where no visible child covers the point, which
		// would break the casts below. The lookups therefore wait until both pastes exist and are
		// visible.
		Gui.waitFor(() -> detail().getComponentCount() == 2 && detail().getComponent(0).isVisible() && detail().getComponent(1).isVisible());
		StaticTextElement first = (StaticTextElement) detail().getComponentAt(210, 60);
		StaticTextElement second = (StaticTextElement) detail().getComponentAt(310, 100);
		assertEquals(new Rectangle(200, 50, 100, 22), first.getBounds());
		assertEquals(new Rectangle(300, 90, 100, 22), second.getBounds());
		// Two pastes of one copy must give two distinct elements, and the copied text must carry
		// over to them.
		assertNotSame(first, second);
		assertEquals("Total", second.getStaticText());

		// Position 0 is the front. With two children, Send To Back moves the second paste to
		// position 1 and Send To Front returns it to 0.
		menu(second.child, 310, 100, "Send To Back");
		assertEquals(1, detail().getPosition(second));
		menu(second.child, 310, 100, "Send To Front");
		assertEquals(0, detail().getPosition(second));
	}

	@Test
	public void everyKindSavesAndReopensWithItsPropertiesAndStillCompiles() throws Exception
	{
		ReportModel report = openReport("RoundTrip");
		// The image file name contains a space, a non-ASCII letter and double quotes, and the path
		// must come back unchanged after saving and reopening. The file is written as a 4 by 4 GIF
		// in the working directory.
		File picture = new File("pic tür \"1\".gif").getAbsoluteFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, 1), "gif", picture);
		Font font = new Font("Serif", Font.BOLD, 14);
		Color red = new Color(200, 0, 0);

		TextFieldElement city = (TextFieldElement) drop(new ElementTransferData(ElementNode.QUERY_FIELD, "CITY", null), 0, 0);
		TextField amount = (TextField) drop(new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 110, 0);
		amount.setExpression(expression("Text-Field-01", "$F{AMOUNT}.toString()", String.class));
		PageNumberElement page = (PageNumberElement) drop(new ElementTransferData(ElementNode.PAGE_NUMBER), 0, 30);
		LineElement line = (LineElement) drop(new ElementTransferData(ElementNode.LINE), 0, 60);
		RectangleElement rect = (RectangleElement) drop(new ElementTransferData(ElementNode.RECTANGLE), 0, 80);
		ImageElement image = (ImageElement) drop(new ElementTransferData(ElementNode.IMAGE), 150, 80);
		StaticTextElement label = (StaticTextElement) drop(new ElementTransferData(ElementNode.STATIC_TEXT), 300, 30);
		// This second page number gets an empty of-text and a different alignment. After reopening
		// it is told apart from the first only by its y of 170.
		PageNumberElement single = (PageNumberElement) drop(new ElementTransferData(ElementNode.PAGE_NUMBER), 0, 170);
		// The two page numbers are left out, so the colors and condition are set only on these six
		// elements.
		DesignElement[] all = { city, amount, line, rect, image, label };
		for (int i = 0; i < all.length; i++)
		{
			all[i].setForeColor(red);
			all[i].setC_expression(expression("Condition-0" + i, "new Boolean($F{CITY}.equals(\"Boston\"))", Boolean.class));
			all[i].setC_foreColor(Color.blue);
		}
		city.setTextFont(font);
		city.setC_textFont(font);
		label.setStaticText("Label");
		label.setC_staticText("Boston!");
		label.setTextAlignment(Selector.THIRD);
		page.setPageText("Seite");
		page.setOfText("von");
		page.setUnderLineFont(Boolean.TRUE);
		page.setStrikeThroughFont(Boolean.TRUE);
		single.setOfText("");
		single.setTextAlignment(Selector.SECOND);
		city.setLineSpacing(Marker.THIRD);
		line.setPenSize(Unit.INCH);
		rect.setOpaqueMode(Toggle.OFF);
		rect.setBackColor(Color.yellow);
		image.setFile(picture);

		// The wait ends once the project's report list contains the report, which happens after
		// perform returns.
		Gui.perform(MenuActions.saveReportAction);
		Gui.waitFor(() -> InstantReport.instance.getProject().getReports().contains(report));
		// The save must keep the detail band at the 200 points set in openReport, and every saved
		// image must use clip scaling.
		assertEquals(200, report.getDesign().getDetail().getHeight());
		for (JRElement saved : report.getDesign().getDetail().getElements())
			if (saved instanceof JRImage) assertEquals(JRImage.SCALE_IMAGE_CLIP, ((JRImage) saved).getScaleImage());
		// The report is made current again so that the checks below read the elements given back
		// by the saved design.
		Gui.edt(() -> InstantReport.instance.setCurrentReport(report));

		BandContentPane band = detail();
		// The band holds eight elements: the six in the array plus the two page numbers.
		assertEquals(8, band.getComponentCount());
		for (Component c : band.getComponents())
		{
			DesignElement e = (DesignElement) c;
			// This page number is checked first because the general page-number branch below would
			// also match it.
			if (e instanceof PageNumberElement && e.getY() == 170)
			{
				assertEquals("", ((PageNumberElement) e).ofText);
				assertEquals(Selector.SECOND, ((PageNumberElement) e).getTextAlignment());
				continue;
			}
			if (e instanceof PageNumberElement)
			{
				// The reopened sizes are 140 by 24 for the page number, 100 by 22 for the query
				// text field and 100 by 40 for the rectangle, each at its drop point.
				assertEquals(new Rectangle(0, 30, 140, 24), e.getBounds());
				assertEquals("Seite", ((PageNumberElement) e).pageText);
				assertEquals("von", ((PageNumberElement) e).ofText);
				assertEquals(Boolean.TRUE, e.getUnderLineFont());
				assertEquals(Boolean.TRUE, e.getStrikeThroughFont());
				continue;
			}
			// Every element other than a page number must keep the foreground, conditional color
			// and condition set in the loop above.
			assertEquals(red, e.getForeColor());
			assertEquals(Color.blue, e.getC_foreColor());
			assertEquals("new Boolean($F{CITY}.equals(\"Boston\"))", e.getC_expression().getText());
			if (e instanceof TextFieldElement)
			{
				assertEquals(new Rectangle(0, 0, 100, 22), e.getBounds());
				assertEquals(font, e.getTextFont());
				assertEquals(font, e.getC_textFont());
				assertEquals(Marker.THIRD, ((TextFieldElement) e).getLineSpacing());
			}
			if (e instanceof TextField) assertEquals("$F{AMOUNT}.toString()", ((TextField) e).getExpression().getText());
			if (e instanceof LineElement) assertEquals(Unit.INCH, e.getPenSize());
			if (e instanceof RectangleElement)
			{
				assertEquals(Toggle.OFF, e.getOpaqueMode());
				assertEquals(Color.yellow, e.getBackColor());
				assertEquals(new Rectangle(0, 80, 100, 40), e.getBounds());
			}
			if (e instanceof ImageElement) assertEquals(picture, ((ImageElement) e).getFile());
			if (e instanceof StaticTextElement)
			{
				assertEquals("Label", ((StaticTextElement) e).getStaticText());
				assertEquals("Boston!", ((StaticTextElement) e).getC_staticText());
				assertEquals(Selector.THIRD, ((StaticTextElement) e).getTextAlignment());
			}
		}

		// A ninth element, with no condition, is added after reopening and saved with the rest.
		TextField more = (TextField) drop(new ElementTransferData(ElementNode.TEXT_FIELD, "Text-Field", null), 300, 150);
		more.setExpression(expression("Text-Field-02", "$F{CITY}", String.class));
		Gui.perform(MenuActions.saveReportAction);
		// An empty Gui.edt call lets events queued by the save run before the design is checked.
		Gui.edt(() -> {});
		assertEquals(200, report.getDesign().getDetail().getHeight());
		// Nine design elements are stored as exactly 16 JasperReports elements, so a change in how
		// any kind is saved shows up here.
		assertEquals(16, report.getDesign().getDetail().getElements().length);
		// compileReport throws on an invalid design, so reaching the assertion shows that the
		// saved expressions, conditions and field types compile.
		assertTrue(JasperCompileManager.compileReport(report.getDesign()) != null);
	}
}
