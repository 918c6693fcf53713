/*
 * Places a query field on a report band. A Swing label shows the field's name beside an icon, and
 * the element is saved as a JasperReports text field whose expression reads that field. The name
 * in value must be a key of the design's fields map. If it isn't, canSave sends a warning to the
 * designer and returns false, and save returns null. save maps position, colours, opacity, font,
 * alignment and line spacing. With a conditional expression, save adds a second text field with
 * its own colours and font that prints when the condition holds. canSave and save reach the
 * JasperDesign and the designer through the parent BandContentPane.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRTextElement;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Represents text value element whose content
 * is taken from resultset
 */
public class TextFieldElement extends DesignElement {

  /**
   * Name of the query field; it is used both as the label text and as the field chunk on save.
   */
  protected String value;
  protected Selector textAlignment = Selector.FIRST;
  protected Marker lineSpacing = Marker.FIRST;
  /**
   * Icon shown to the left of the field name, loaded from the classpath when the element is built.
   */
  protected Icon icon;

  public TextFieldElement(String value) {
    this.value = value;
    icon = new ImageIcon(getClass().getResource("/com/dalnozo/c/b/ValueIcon.gif"));
    child = new JLabel(value, icon, SwingConstants.LEFT);
    child.setBackground(backColor);
    child.setForeground(foreColor);
    child.setOpaque(true);
    child.setBorder(null);

    child.addMouseListener(this);
    child.addFocusListener(this);

    add(BorderLayout.CENTER, child);
  }

  /**
   * The field is checked first: an unknown field returns false before the condition is looked at.
   */
  public boolean canSave() {
    String bandName = ((BandPanel)getParent().
                       getParent().
                       getParent()).getName();

    // check expression
    if (!((BandContentPane)getParent()).getJasperDesign().
                            getFieldsMap().containsKey(value)) {
      // For band Detail and value total the warning reads, after a newline, "Detail : total :
      // unknown query field, total. Right-click and delete this element."
      String msg = "\n" + bandName + " : " + 
                   value + " : " + " unknown query field, " + value;
      msg = msg + ". Right-click and delete this element.";
      ((BandContentPane)getParent()).
        getDesigner().
        appendWarning(msg);
      return false;
    } else {
      // check condition
      if (c_expression != null)
        return TextField.canSaveExp(c_expression, 
                             ((BandContentPane)getParent()).
                              getJasperDesign(),
                             ((BandContentPane)getParent()).
                              getDesigner(),
                             bandName, 
                             true);
      else
        return true;
     }
  }

  /**
   * Copies through the setters with the same field name. The condition is rebuilt as a separate
   * NegatedExpression that gets a newly generated name.
   */
  public DesignElement copy() {
    TextFieldElement el = new TextFieldElement(value);
    el.setBounds(getBounds());
    el.setForeColor(foreColor);
    el.setBackColor(backColor);
    el.setOpaqueMode(opaqueMode);
    el.setTextFont(textFont);
    el.setTextAlignment(textAlignment);
    el.setLineSpacing(lineSpacing);
    el.setUnderLineFont(underLineFont);
    el.setStrikeThroughFont(strikeThroughFont);

    // copy condition
    if (c_expression != null) {
      NegatedExpression condition = new NegatedExpression();
      condition.setName(((BandContentPane)getParent()).
                         getDesigner().
                          nextUniqueName("Condition-" + 0));
      condition.setText(c_expression.getText());
      condition.setNotText(c_expression.getNotText());
      condition.setValueClass(c_expression.getValueClass());
      el.setC_expression(condition);
    }

    // copy conditional properties
    el.setC_foreColor(c_foreColor);
    el.setC_backColor(c_backColor);
    el.setC_textFont(c_textFont);
    el.setC_underLineFont(c_underLineFont);
    el.setC_strikeThroughFont(c_strikeThroughFont);

    return el;
  }

  public Marker getLineSpacing() {
    return lineSpacing;
  }

  public Selector getTextAlignment() {
    return textAlignment;
  }

  /**
   * Returns null when the band pane has no JasperDesign or the field name isn't in its fields map.
   * Otherwise it returns one element, or two when a condition is set.
   */
  public JRDesignElement[] save() {
    JRDesignTextField element = new JRDesignTextField();

    Rectangle bounds = getBounds();
    element.setX(bounds.x);
    element.setY(bounds.y);
    element.setWidth(bounds.width);
    element.setHeight(bounds.height);

    element.setForecolor(foreColor);
    element.setBackcolor(backColor);

    if (opaqueMode != null) {
      if (opaqueMode.equals(Toggle.ON))
        element.setMode(JRElement.MODE_OPAQUE);
      else
        element.setMode(JRElement.MODE_TRANSPARENT);
    }

    if (textFont != null) {
      JRDesignFont font = new JRDesignFont();
      font.setFontName(textFont.getName());
      font.setBold(textFont.isBold());
      font.setItalic(textFont.isItalic());
      font.setSize(textFont.getSize());
      font.setUnderline(underLineFont);
      font.setStrikeThrough(strikeThroughFont);
      font.setPdfEmbedded(true);
      element.setFont(font);
    }

    // A null or unknown alignment leaves the default. Line spacing then maps THIRD to double,
    // SECOND to one and a half, and anything else, null included, to single.
    if (textAlignment != null) {
      if (textAlignment.equals(Selector.FIRST))
        element.setTextAlignment(JRTextElement.TEXT_ALIGN_LEFT);
      else
      if (textAlignment.equals(Selector.SECOND))
        element.setTextAlignment(JRTextElement.TEXT_ALIGN_CENTER);
      else
      if (textAlignment.equals(Selector.THIRD))
        element.setTextAlignment(JRTextElement.TEXT_ALIGN_RIGHT);
      else
      if (textAlignment.equals(Selector.FOURTH))
        element.setTextAlignment(JRTextElement.TEXT_ALIGN_JUSTIFIED);
    }
    // 0 = single, 1 = one and a half, 2 = double
    element.setLineSpacing(lineSpacing == Marker.THIRD ? JRTextElement.LINE_SPACING_DOUBLE : lineSpacing == Marker.SECOND ? JRTextElement.LINE_SPACING_1_1_2 : JRTextElement.LINE_SPACING_SINGLE);

    // The design is looked up only after the visual properties are set, so a missing design or
    // field discards that work and returns null.
    JasperDesign jasperDesign = ((BandContentPane)getParent()).
                                 getJasperDesign();
    if (jasperDesign == null)
      return null;
    Map fieldMap = jasperDesign.getFieldsMap();

    if (!fieldMap.containsKey(value))
      return null;

    // The field's value class becomes the expression's value class, so the text field has the same
    // type as the field it reads.
    JRField field = (JRField)fieldMap.get(value);

    JRDesignExpression exp = new JRDesignExpression();
    // Example: if the designer returns Field-3 for the base name Field-0, the conditional
    // expression below is named Field-3_n.
    exp.setName(((BandContentPane)getParent()).getDesigner().nextUniqueName("Field-" + 0));
    exp.setValueClass(field.getValueClass());
    exp.addFieldChunk(value);
    element.setExpression(exp);

    if (c_expression == null)
      return new JRDesignElement[] { element };
    else {
      // The main field prints on the negated condition, and the copy prints on c_expression
      // itself.
      element.setPrintWhenExpression(NegatedExpression.negate(c_expression));

      JRDesignTextField cElement = new JRDesignTextField();
      cElement.setX(element.getX());
      cElement.setY(element.getY());
      cElement.setWidth(element.getWidth());
      cElement.setHeight(element.getHeight());
      cElement.setMode(element.getMode());

      // The conditional font copies name, bold, italic, size, underline and strike-through from
      // the conditional settings. If c_textFont is null, no font is set on the copy.
      if (c_textFont != null) {
        JRDesignFont font = new JRDesignFont();
        font.setFontName(c_textFont.getName());
        font.setBold(c_textFont.isBold());
        font.setItalic(c_textFont.isItalic());
        font.setSize(c_textFont.getSize());
        font.setUnderline(c_underLineFont);
        font.setStrikeThrough(c_strikeThroughFont);
        cElement.setFont(font);
      }

      cElement.setTextAlignment(element.getTextAlignment());
      cElement.setLineSpacing(element.getLineSpacing());

      // the conditional expression is named after the main one with an "_n" suffix
      JRDesignExpression cExpression = new JRDesignExpression();
      cExpression.setName(exp.getName() + "_n");
      // The copy gets its own expression object with the same value class and field chunk; it
      // doesn't share the main element's expression.
      cExpression.setValueClass(field.getValueClass());
      cExpression.addFieldChunk(value);
      cElement.setExpression(cExpression);

      cElement.setForecolor(c_foreColor);
      cElement.setBackcolor(c_backColor);

      cElement.setPrintWhenExpression(c_expression);

      return new JRDesignElement[] { element, cElement };
    }
  }

  /**
   * Stores the spacing choice and fires a "lineSpacing" change with the old and new values.
   */
  public void setLineSpacing(Marker lineSpacing) {
    Marker old = this.lineSpacing;
    this.lineSpacing = lineSpacing;
    changes.firePropertyChange("lineSpacing", old, this.lineSpacing);
  }

  /**
   * Only stores the value and fires a change; the label's own alignment is left as it is.
   */
  public void setTextAlignment(Selector textAlignment) {
    Selector old = this.textAlignment;
    this.textAlignment = textAlignment;
    changes.firePropertyChange("textAlignment", old, this.textAlignment);
  }
}
