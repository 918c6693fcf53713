/*
 * Keeps a fixed piece of text on a report band, edited in place in a Swing text field and saved as
 * JasperReports static text. A document listener copies the field's text into staticText on every
 * insert or removal, so staticText follows typing; setStaticText pushes a value the other way.
 * save maps position, colours, opacity, font, alignment and line spacing into the design element.
 * When a conditional expression is set, save adds a second static text with the conditional text,
 * colours and font. canSave and copy reach the designer through the parent BandContentPane, so
 * both need the element placed in a band.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRTextElement;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignStaticText;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Represents static text element. Used just to hold text which doesn't change
 */
public class StaticTextElement extends DesignElement
                               implements DocumentListener {

  /**
   * Text saved as the main element's content; the document listener keeps it equal to the text
   * field.
   */
  protected String staticText;
  /**
   * Text of the conditional element. save writes it as it stands, even when it is null.
   */
  protected String c_staticText;
  /**
   * Alignment choice: FIRST, SECOND, THIRD and FOURTH map to left, centre, right and justified on
   * save.
   */
  protected Selector textAlignment = Selector.FIRST;
  protected Marker lineSpacing = Marker.FIRST;

  public StaticTextElement(String staticText) {
    this.staticText = staticText;
    this.editable = true;

    // The listener is registered after the field gets its initial text, so construction itself
    // triggers no update.
    JTextComponent textField = new JTextField(staticText);
    textField.getDocument().addDocumentListener(this);

    child = textField;
    child.setBorder(null);
    child.addMouseListener(this);
    child.addFocusListener(this);

    add(BorderLayout.CENTER, child);
  }

  /**
   * Only the condition is checked; with no conditional expression the element can be saved. The
   * band name comes from the BandPanel three parents up.
   */
  public boolean canSave() {
    String bandName = ((BandPanel)getParent().
                       getParent().
                       getParent()).getName();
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

  /**
   * Attribute changes leave the text unchanged, so there is nothing to copy.
   */
  public void changedUpdate(DocumentEvent e) {}

  /**
   * Copies through the setters, so setTextAlignment also aligns the copy's field. The condition is
   * rebuilt as a separate NegatedExpression.
   */
  public DesignElement copy() {
    StaticTextElement el = new StaticTextElement(staticText);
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
      // A fresh name comes from the designer so the copied condition doesn't share its name
      // with the original one.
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

  public String getC_staticText() {
    return c_staticText;
  }

  public Marker getLineSpacing() {
    return lineSpacing;
  }

  public String getStaticText() {
    return staticText;
  }

  public Selector getTextAlignment() {
    return textAlignment;
  }

  /**
   * Reads the whole field text on every insert or removal instead of applying the event's change.
   */
  public void insertUpdate(DocumentEvent e) {
    staticText = ((JTextField)child).getText();
  }

  public void removeUpdate(DocumentEvent e) {
    staticText = ((JTextField)child).getText();
  }

  /**
   * Returns one element, or two when a condition is set; it has no path that returns null. Needs
   * textAlignment and lineSpacing values that the mappings below know, or the defaults stay.
   */
  public JRDesignElement[] save() {
    JRDesignStaticText element = new JRDesignStaticText();

    Rectangle bounds = getBounds();
    element.setX(bounds.x);
    element.setY(bounds.y);
    element.setWidth(bounds.width);
    element.setHeight(bounds.height);

    element.setForecolor(foreColor);
    element.setBackcolor(backColor);

    // With opaqueMode null the mode isn't set, and the conditional copy later takes the same mode
    // from getMode.
    if (opaqueMode != null) {
      if (opaqueMode.equals(Toggle.ON))
        element.setMode(JRElement.MODE_OPAQUE);
      else
        element.setMode(JRElement.MODE_TRANSPARENT);
    }

    // A font is set only when textFont is present. Underline and strike-through come from separate
    // flags, and the font is marked for PDF embedding.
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

    // A null or unknown alignment leaves the element's default. The line-spacing choice that
    // follows compares by reference: THIRD gives double, SECOND one and a half, and anything else,
    // null included, gives single.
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

    element.setText(staticText);

    if (c_expression == null)
      return new JRDesignElement[] { element };
    else {
      // The main text prints on the negated condition; the copy below prints on c_expression
      // itself.
      element.setPrintWhenExpression(NegatedExpression.negate(c_expression));

      JRDesignStaticText cElement = new JRDesignStaticText();
      cElement.setX(element.getX());
      cElement.setY(element.getY());
      cElement.setWidth(element.getWidth());
      cElement.setHeight(element.getHeight());
      // The conditional copy reuses the mode, bounds, alignment and spacing of the main element
      // and takes its own colours, font and text.
      cElement.setMode(element.getMode());

      // A null conditional font leaves the copy without an explicit font; it doesn't fall back to
      // the main element's font.
      if (c_textFont != null) {
        JRDesignFont font = new JRDesignFont();
        font.setFontName(c_textFont.getName());
        font.setBold(c_textFont.isBold());
        font.setItalic(c_textFont.isItalic());
        font.setSize(c_textFont.getSize());
        font.setUnderline(c_underLineFont);
        font.setStrikeThrough(c_strikeThroughFont);
        font.setPdfEmbedded(true);
        cElement.setFont(font);
      }

      cElement.setTextAlignment(element.getTextAlignment());
      cElement.setLineSpacing(element.getLineSpacing());
      cElement.setForecolor(c_foreColor);
      cElement.setBackcolor(c_backColor);

      // The copy shows c_staticText, not staticText.
      cElement.setText(c_staticText);
      cElement.setPrintWhenExpression(c_expression);

      return new JRDesignElement[] { element, cElement };
    }
  }

  /**
   * Only stores the value and fires a change; the field on screen keeps showing staticText.
   */
  public void setC_staticText(String c_staticText) {
    String old = this.c_staticText;
    this.c_staticText = c_staticText;
    changes.firePropertyChange("c_staticText", old, this.c_staticText);
  }

  public void setLineSpacing(Marker lineSpacing) {
    Marker old = this.lineSpacing;
    this.lineSpacing = lineSpacing;
    changes.firePropertyChange("lineSpacing", old, this.lineSpacing);
  }

  /**
   * Setting the field's text fires document events, which run insertUpdate or removeUpdate and
   * write the same value back to staticText.
   */
  public void setStaticText(String staticText) {
    String old = this.staticText;
    this.staticText = staticText;
    ((JTextField)child).setText(this.staticText);
    changes.firePropertyChange("staticText", old, this.staticText);
  }

  /**
   * Also mirrors the choice on the text field: FIRST is left, SECOND centre, THIRD right and
   * FOURTH leading. A null argument throws at the first equals call.
   */
  public void setTextAlignment(Selector textAlignment) {
    Selector old = this.textAlignment;
    this.textAlignment = textAlignment;

    if (this.textAlignment.equals(Selector.FIRST))
      ((JTextField)child).setHorizontalAlignment(SwingConstants.LEFT);
    else 
    if (this.textAlignment.equals(Selector.SECOND))
      ((JTextField)child).setHorizontalAlignment(SwingConstants.CENTER);
    else 
    if (this.textAlignment.equals(Selector.THIRD))
      ((JTextField)child).setHorizontalAlignment(SwingConstants.RIGHT);
    else
    if (this.textAlignment.equals(Selector.FOURTH))
      ((JTextField)child).setHorizontalAlignment(SwingConstants.LEADING);

    changes.firePropertyChange("textAlignment", old, this.textAlignment);
  }
}
