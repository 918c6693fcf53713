/*
 * Keeps an image on a report band: a Swing label shows the chosen file as an icon, and save turns
 * the element into one or two JasperReports image elements. Property setters store a value and
 * fire a change through changes. propertyChange rebuilds the label's colours, border and icon from
 * the current fields. When a conditional expression is set, save emits a main image printed on the
 * negated condition and a second image with the conditional colours printed on the condition
 * itself. canSave, copy and save all reach the designer through the parent, so the element must
 * sit in a BandContentPane with a BandPanel two levels above it.
 */
package com.dalnozo.report;

import com.dalnozo.ui.StringEscaper;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRGraphicElement;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Represents image which will be loaded from specified by user file
 */
public class ImageElement extends DesignElement {

  /**
   * Image file chosen by the user; while it is null, save builds nothing and returns null.
   */
  protected File file;

  /**
   * Creates new image element and initializes it with default properties
   */
  public ImageElement() {
    // The label fills the centre of the element and reports mouse and focus events to this
    // element, so clicks on the image reach the element's own handlers.
    child = new JLabel();
    child.setBackground(backColor);
    child.setForeground(foreColor);
    child.setOpaque(true);

    if (!hasFocus())
      setBorder(BorderFactory.createLineBorder(foreColor, 1));
    else
      setBorder(focusBorder);

    child.addMouseListener(this);
    child.addFocusListener(this);

    add(BorderLayout.CENTER, child);
  }

  /**
   * Only the condition is checked here; without a conditional expression the method returns true.
   * The band name passed on is read from the BandPanel three parents up.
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
   * Builds the duplicate through the public setters, so each property change is fired on the new
   * element. The file becomes a new File on the same absolute path.
   */
  public DesignElement copy() {
    ImageElement el = new ImageElement();
    el.setBounds(getBounds());
    el.setForeColor(foreColor);
    el.setBackColor(backColor);
    el.setOpaqueMode(opaqueMode);
    el.setPenSize(penSize);

    if (file != null)
      el.setFile(new File(file.getAbsolutePath()));

    // copy condition
    if (c_expression != null) {
      NegatedExpression condition = new NegatedExpression();
      // The copied condition gets a new name from the designer, so two elements never share a
      // condition name.
      condition.setName(((BandContentPane)getParent()).
                         getDesigner().
                          nextUniqueName("Condition-" + 0));
      // Text, negated text and value class are copied one by one into a separate NegatedExpression
      // object, so the copy doesn't hold the original's condition object.
      condition.setText(c_expression.getText());
      condition.setNotText(c_expression.getNotText());
      condition.setValueClass(c_expression.getValueClass());
      el.setC_expression(condition);
    }

    // copy conditional properties
    el.setC_foreColor(c_foreColor);
    el.setC_backColor(c_backColor);

    return el;
  }

  /**
   * The border is dropped before the base class handles the event; focusLost runs the base class
   * first and then restores the pen-based border.
   */
  public void focusGained(FocusEvent e) {
    // remove border from image
    setBorder(null);
    validate();
    repaint();

    super.focusGained(e);
  }

  public void focusLost(FocusEvent e) {
    super.focusLost(e);

    // restore the normal border
    setBorder(getBorder(foreColor, penSize));
    validate();
    repaint();
  }

  /**
   * Unit.POINT gives a DashedBorder of width 1; any other unit gives a line border whose thickness
   * comes from RectangleElement.getBorderThickness. penSize must be non-null, or the equals call
   * throws.
   */
  public Border getBorder(Color background, Unit penSize) {
    Border border = null;

    if (penSize.equals(Unit.POINT))
      border = new DashedBorder(background, 1);
    else
    border = BorderFactory.
                     createLineBorder(background, 
                                      RectangleElement.getBorderThickness(this.penSize));

    return border;
  }

  public File getFile() {
    return file;
  }

  /**
   * Runs the same refresh for every property name: colours, border (focusBorder while focused)
   * and, when a file is set, a new ImageIcon loaded from the file's absolute path.
   */
  public void propertyChange(PropertyChangeEvent e) {
    ((JLabel)child).removeAll();
    child.setBackground(backColor);  
    child.setForeground(foreColor);

    if (!hasFocus())
      setBorder(getBorder(foreColor, penSize));
    else
      setBorder(focusBorder);

    if (file != null) {
      ImageIcon image = new ImageIcon(file.getAbsolutePath().toString());
      ((JLabel)child).setIcon(image);
    }

    validate();
    repaint();
  }

  /**
   * Returns null when no file is set; otherwise one element, or two when a condition exists. The
   * image is always saved with clip scaling.
   */
  public JRDesignElement[] save() {
    JRDesignImage element = new JRDesignImage();

    Rectangle bounds = getBounds();
    element.setX(bounds.x);
    element.setY(bounds.y);
    element.setWidth(bounds.width);
    element.setHeight(bounds.height);

    element.setForecolor(foreColor);
    element.setBackcolor(backColor);

    element.setScaleImage(JRImage.SCALE_IMAGE_CLIP);

    if (opaqueMode != null) {
      if (opaqueMode.equals(Toggle.ON))
        element.setMode(JRElement.MODE_OPAQUE);
      else
        element.setMode(JRElement.MODE_TRANSPARENT);
    }

    // Pen mapping: MM gives no pen, CM a 1-point pen, INCH 2 points, PIXEL 4 points and POINT a
    // dotted pen; any other value leaves the pen unset.
    if (penSize != null) {
      if (penSize.equals(Unit.MM))
        element.setPen(JRGraphicElement.PEN_NONE);
      else
      if (penSize.equals(Unit.CM))
        element.setPen(JRGraphicElement.PEN_1_POINT);
      else
      if (penSize.equals(Unit.INCH))
        element.setPen(JRGraphicElement.PEN_2_POINT);
      else
      if (penSize.equals(Unit.PIXEL))
        element.setPen(JRGraphicElement.PEN_4_POINT);
      else
      if (penSize.equals(Unit.POINT))
        element.setPen(JRGraphicElement.PEN_DOTTED);
    }

    if (file != null) {
      JRDesignExpression exp = new JRDesignExpression();
      exp.setValueClass(String.class);

      exp.setName(((BandContentPane)getParent()).getDesigner().nextUniqueName("Image-0"));

      // The path becomes a string literal in the report: the file name goes through
      // StringEscaper.charsToEscapes, is wrapped in double quotes and added as a text chunk whose
      // value class is String.
      StringBuffer buffer = new StringBuffer();
      buffer.append("\"").
             append(StringEscaper.
                      charsToEscapes(file.toString())).
             append("\"");

      exp.addTextChunk(buffer.toString());
      element.setExpression(exp);

      if (c_expression == null)
        return new JRDesignElement[] { element };
      else {
        // The main image gets the negated condition as its print-when expression, and the copy
        // below gets c_expression itself.
        element.setPrintWhenExpression(NegatedExpression.negate(c_expression));

        // The copy takes bounds, mode, pen, scaling and the very same expression object from the
        // main element; only its colours and print condition differ.
        JRDesignImage cElement = new JRDesignImage();
        cElement.setX(element.getX());
        cElement.setY(element.getY());
        cElement.setWidth(element.getWidth());
        cElement.setHeight(element.getHeight());
        cElement.setMode(element.getMode());
        cElement.setPen(element.getPen());
        cElement.setScaleImage(element.getScaleImage());
        cElement.setExpression(element.getExpression());
        cElement.setForecolor(c_foreColor);
        cElement.setBackcolor(c_backColor);
        cElement.setPrintWhenExpression(c_expression);

        return new JRDesignElement[] { element, cElement };
      }
    } else
      return null;
  }

  /**
   * Stores the new file and fires a "file" change carrying the old and new values through changes.
   */
  public void setFile(File file) {
    File old = this.file;
    this.file = file;
    changes.firePropertyChange("file", old, this.file);
  }
}
