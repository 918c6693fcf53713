/*
 * A rectangle on a report design band, drawn as a bordered Swing panel and turned into
 * JasperReports rectangles by save. Its pen unit sets both the on-screen border width and the
 * saved pen style. An optional condition is carried as a NegatedExpression through copy and save,
 * and canSave checks it against the enclosing band.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRGraphicElement;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignRectangle;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class RectangleElement extends DesignElement {
  /**
   * Needs a BandPanel three containers up and a BandContentPane as direct parent, or the casts throw.
   * Without a condition there is nothing to check.
   */
  public boolean canSave() {
    String name = ((BandPanel)getParent().getParent().getParent()).getName();

    if(c_expression != null)
      return TextField.canSaveExp(c_expression, ((BandContentPane)getParent()).getJasperDesign(), ((BandContentPane)getParent()).getDesigner(), name, true);
    return true;
  }

  /**
   * The copy has the same bounds and lands on the original. Its condition gets a fresh unique name
   * from the designer, so the two elements never share an expression name.
   */
  public DesignElement copy() {
    RectangleElement rect = new RectangleElement();
    rect.setBounds(this.getBounds());
    rect.setForeColor(this.foreColor);
    rect.setBackColor(this.backColor);
    rect.setOpaqueMode(this.opaqueMode);
    rect.setPenSize(this.penSize);

    if(this.c_expression != null)
    {
      NegatedExpression expression = new NegatedExpression();
      // Like canSave, this needs a BandContentPane as the direct parent; with no condition the
      // parent is never read.
      expression.setName(((BandContentPane)getParent()).getDesigner().nextUniqueName("Condition-0"));
      expression.setText(this.c_expression.getText());
      expression.setNotText(this.c_expression.getNotText());
      expression.setValueClass(this.c_expression.getValueClass());
      rect.setC_expression(expression);
    }
    // Conditional colours are copied whether or not a condition exists.
    rect.setC_foreColor(this.c_foreColor);
    rect.setC_backColor(this.c_backColor);
    return rect;
  }

  public void focusGained(FocusEvent e) {
    // While focused the element shows no border; focusLost rebuilds it from the current colour and
    // pen.
    this.setBorder(null);
    this.validate();
    this.repaint();
    super.focusGained(e);
  }

  public void focusLost(FocusEvent e) {
    super.focusLost(e);
    this.setBorder(getBorder(foreColor, penSize));
    this.validate();
    this.repaint();
  }

  public Border getBorder(Color color, Unit penSize) {
    // A POINT pen is drawn dashed at 1 pixel; every other unit becomes a solid line whose
    // thickness comes from getBorderThickness.
    if (penSize.equals(Unit.POINT))
      return new DashedBorder(color, 1);
    else
      return BorderFactory.createLineBorder(color, getBorderThickness(this.penSize));
  }

  /**
   * Gives the on-screen border width in pixels for each pen unit: CM 1, INCH 2, PIXEL 4, POINT 1,
   * and 0 for null or any other unit such as MM. It mirrors the pen chosen in save, so a PIXEL pen
   * shows 4 pixels here and saves as PEN_4_POINT.
   */
  public static int getBorderThickness(Unit penSize) {
    if (penSize == null) {
      return 0;
    }
    if (penSize.equals(Unit.CM)) {
      return 1;
    }
    if (penSize.equals(Unit.INCH)) {
      return 2;
    }
    if (penSize.equals(Unit.PIXEL)) {
      return 4;
    }
    if (penSize.equals(Unit.POINT)) {
      return 1;
    }

    return 0;
  }

  public RectangleElement()
  {
    child = new JPanel();
    child.setBackground(backColor);
    child.setForeground(foreColor);
    if(!this.hasFocus())
    {
      this.setBorder(BorderFactory.createLineBorder(foreColor, 1));
    }
    else
    {
      this.setBorder(focusBorder);
    }
    // The child panel fills the centre, so mouse and focus events on it are routed to this
    // element's own handlers.
    child.addMouseListener(this);
    child.addFocusListener(this);
    add("Center", child);
  }

  public void propertyChange(PropertyChangeEvent e) {
    super.propertyChange(e);
    // Skipped while focused, so a property edit does not bring back the border that focusGained
    // removed.
    if(!this.hasFocus())
    {
      this.setBorder(getBorder(foreColor, penSize));
    }
    this.validate();
    this.repaint();
  }

  public JRDesignElement[] save()
  {
    JRDesignRectangle result = new JRDesignRectangle();
    Rectangle b = this.getBounds();
    result.setX(b.x);
    result.setY(b.y);
    result.setWidth(b.width);
    result.setHeight(b.height);
    result.setForecolor(foreColor);
    result.setBackcolor(backColor);
    // A null mode leaves the rectangle's mode untouched; any value other than Toggle.ON saves as
    // transparent.
    if(opaqueMode != null)
    {
      if(this.opaqueMode.equals(Toggle.ON))
        result.setMode(JRElement.MODE_OPAQUE);
      else
        result.setMode(JRElement.MODE_TRANSPARENT);
    }
    // With a null pen, or a unit none of the branches names, the pen stays at the rectangle's
    // default.
    if(this.penSize != null)
    {
      if(penSize.equals(Unit.MM))
        result.setPen(JRGraphicElement.PEN_NONE);
      else if(penSize.equals(Unit.CM))
        result.setPen(JRGraphicElement.PEN_1_POINT);
      else if(penSize.equals(Unit.INCH))
        result.setPen(JRGraphicElement.PEN_2_POINT);
      else if(penSize.equals(Unit.PIXEL))
        result.setPen(JRGraphicElement.PEN_4_POINT);
      else if(penSize.equals(Unit.POINT))
        result.setPen(JRGraphicElement.PEN_DOTTED);
    }

    if(this.c_expression == null)
      return new JRDesignElement[]{result};

    // with a condition, the plain rectangle prints when it does not hold and a copy with the conditional colours when it does
    result.setPrintWhenExpression(NegatedExpression.negate(c_expression));
    // The conditional twin copies position, size, mode and pen from result, so the two overlap
    // exactly and differ only in colours and print-when expression.
    JRDesignRectangle cResult = new JRDesignRectangle();

    cResult.setX(result.getX());
    cResult.setY(result.getY());
    cResult.setWidth(result.getWidth());
    cResult.setHeight(result.getHeight());
    cResult.setMode(result.getMode());
    cResult.setPen(result.getPen());

    cResult.setForecolor(c_foreColor);
    cResult.setBackcolor(c_backColor);
    cResult.setPrintWhenExpression(c_expression);

    return new JRDesignElement[]{result, cResult};
  }
}
