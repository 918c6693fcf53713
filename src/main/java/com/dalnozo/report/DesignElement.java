/*
 * Base Swing panel for report elements, holding the shared style properties and their conditional
 * "c_" variants as bound properties. The constructor registers the element as listener on its own
 * PropertyChangeSupport, so each setter ends in propertyChange, which copies colours, opacity and
 * font onto the child component and repaints. Gaining focus shows a handle border and loads the
 * element into the property sheet. Dragging is a three-step sequence: mousePressed stores the
 * press point and bounds and picks move or resize, mouseDragged applies the offset to those stored
 * bounds, and mouseReleased clears the state.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.design.JRDesignElement;

import com.dalnozo.ui.PropertyTablePane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Base of every element placed on a band. It holds the properties the elements share, shows them
 * in the property sheet when the element takes the focus, moves the element when it is dragged
 * and resizes it when its right or bottom edge is dragged. A right click is handed to the band.
 */
public abstract class DesignElement extends JPanel
       implements MouseListener, MouseMotionListener, FocusListener, PropertyChangeListener
{
  public static final String c_prefix = "Condition-0";

  /** width of the edge that resizes the element */
  private static final int EDGE = 5;

  /**
   * Must be set by the subclass before any setter or mouse event, since propertyChange and
   * mousePressed dereference it.
   */
  protected JComponent child;
  protected Color foreColor = Color.black;
  protected Color backColor = Color.white;
  protected Toggle opaqueMode = Toggle.ON;
  protected Unit penSize = Unit.CM;
  protected Font textFont = new Font("SansSerif", Font.PLAIN, 10);
  protected Boolean underLineFont = Boolean.FALSE;
  protected Boolean strikeThroughFont = Boolean.FALSE;
  protected NegatedExpression c_expression;
  protected Color c_foreColor;
  protected Color c_backColor;
  protected Font c_textFont;
  protected Boolean c_underLineFont;
  protected Boolean c_strikeThroughFont;
  /**
   * Fires nothing when old and new values are equal and non-null, so setting an unchanged value
   * causes no repaint.
   */
  protected PropertyChangeSupport changes = new PropertyChangeSupport(this);
  protected Border focusBorder = new HandleBorder(Color.blue, EDGE, true, true);
  /**
   * When true, presses on the child neither start a drag nor move focus, and the move cursor is
   * not shown.
   */
  protected boolean editable = false;

  /**
   * pressPoint null means no drag in progress; it is kept in parent coordinates because the
   * element itself moves during the drag, which would shift its own coordinates.
   */
  private Point pressPoint;
  private Rectangle pressBounds;
  private boolean resizeWidth, resizeHeight, moving;

  public DesignElement()
  {
    // BorderLayout lets the child fill the whole panel.
    setLayout(new BorderLayout());
    changes.addPropertyChangeListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
  }

  /**
   * The inner component passes its drags on too, so the whole element can be moved.
   */
  protected void addImpl(Component comp, Object constraints, int index)
  {
    super.addImpl(comp, constraints, index);
    // Only motion events of the child are forwarded; its drags reach mouseDragged with the child
    // as source, and convertPoint maps them to parent coordinates.
    comp.addMouseMotionListener(this);
  }

  public abstract boolean canSave();

  public abstract DesignElement copy();

  public abstract JRDesignElement[] save();

  /**
   * Takes the element off its band.
   */
  public void remove()
  {
    Container parent = getParent();
    if (parent == null) return;
    // Removal alone does not repaint the vacated area, hence the parent repaint.
    parent.remove(this);
    parent.repaint();
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    child.setForeground(foreColor);
    child.setBackground(backColor);
    // Any mode but Toggle.OFF, null included, leaves the child opaque.
    child.setOpaque(!Toggle.OFF.equals(opaqueMode));
    if (textFont != null) child.setFont(textFont);
    validate();
    repaint();
  }

  public void focusGained(FocusEvent e)
  {
    setBorder(focusBorder);
    // The property panel may be absent, in which case only the border changes.
    PropertyTablePane sheet = ElementToolBar.getPropertyPanel();
    if (sheet != null) sheet.setData(this);
  }

  public void focusLost(FocusEvent e)
  {
    setBorder(null);
  }

  public void mouseClicked(MouseEvent e)
  {
    if (SwingUtilities.isRightMouseButton(e) && getParent() instanceof BandContentPane)
    {
      // The event is rebuilt with this element as source and the point in its own coordinates,
      // keeping button, modifiers and click count.
      Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), this);
      ((BandContentPane)getParent()).mouseClicked(new MouseEvent(this, e.getID(), e.getWhen(),
          e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
    }
  }

  public void mousePressed(MouseEvent e)
  {
    Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), this);
    boolean inChild = e.getSource() == child;
    // Focus is requested before the button check, so right and middle presses focus the element
    // too.
    if (!(editable && inChild)) child.requestFocus();
    pressPoint = null;
    // Clearing pressPoint first means a non-left press or a detached element cancels any leftover
    // drag.
    if (!SwingUtilities.isLeftMouseButton(e) || getParent() == null) return;
    // an editable text keeps presses inside it for itself
    if (editable && inChild) return;
    // Example: width 100 with EDGE 5 makes a press at x 95 to 99 resize the width; the bottom edge
    // works the same on height.
    resizeWidth = p.x >= getWidth() - EDGE;
    resizeHeight = p.y >= getHeight() - EDGE;
    moving = !resizeWidth && !resizeHeight;
    pressPoint = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), getParent());
    pressBounds = getBounds();
  }

  public void mouseDragged(MouseEvent e)
  {
    if (pressPoint == null) return;
    Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), getParent());
    int dx = p.x - pressPoint.x;
    int dy = p.y - pressPoint.y;
    // Moving clamps x and y at 0; resizing keeps at least 10 pixels. Example: bounds 40 wide at x
    // 20, dx -30: a move gives x 0, a width resize gives max(10, 10) = 10.
    if (moving)
      setBounds(Math.max(0, pressBounds.x + dx), Math.max(0, pressBounds.y + dy),
                pressBounds.width, pressBounds.height);
    else
      setBounds(pressBounds.x, pressBounds.y,
                resizeWidth ? Math.max(EDGE * 2, pressBounds.width + dx) : pressBounds.width,
                resizeHeight ? Math.max(EDGE * 2, pressBounds.height + dy) : pressBounds.height);
    // Repainting the parent clears the area the element covered before.
    getParent().repaint();
  }

  public void mouseReleased(MouseEvent e)
  {
    pressPoint = null;
  }

  /**
   * The cursor zones match those mousePressed uses, so the corner shows the diagonal resize cursor
   * and resizes both ways.
   */
  public void mouseMoved(MouseEvent e)
  {
    Point p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), this);
    boolean right = p.x >= getWidth() - EDGE;
    boolean bottom = p.y >= getHeight() - EDGE;
    int cursor = Cursor.DEFAULT_CURSOR;
    if (right && bottom) cursor = Cursor.SE_RESIZE_CURSOR;
    else if (right) cursor = Cursor.E_RESIZE_CURSOR;
    else if (bottom) cursor = Cursor.S_RESIZE_CURSOR;
    else if (!editable) cursor = Cursor.MOVE_CURSOR;
    setCursor(Cursor.getPredefinedCursor(cursor));
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public Color getForeColor() { return foreColor; }

  public void setForeColor(Color foreColor)
  {
    Color old = this.foreColor;
    this.foreColor = foreColor;
    // The field is set before firing, so propertyChange reads the new value.
    changes.firePropertyChange("foreColor", old, foreColor);
  }

  public Color getBackColor() { return backColor; }

  public void setBackColor(Color backColor)
  {
    Color old = this.backColor;
    this.backColor = backColor;
    changes.firePropertyChange("backColor", old, backColor);
  }

  public Toggle getOpaqueMode() { return opaqueMode; }

  public void setOpaqueMode(Toggle opaqueMode)
  {
    Toggle old = this.opaqueMode;
    this.opaqueMode = opaqueMode;
    changes.firePropertyChange("opaqueMode", old, opaqueMode);
  }

  public Unit getPenSize() { return penSize; }

  public void setPenSize(Unit penSize)
  {
    // propertyChange does not read penSize; the setter only triggers a revalidate and repaint.
    Unit old = this.penSize;
    this.penSize = penSize;
    changes.firePropertyChange("penSize", old, penSize);
  }

  public Font getTextFont() { return textFont; }

  public void setTextFont(Font textFont)
  {
    Font old = this.textFont;
    this.textFont = textFont;
    changes.firePropertyChange("textFont", old, textFont);
  }

  public Boolean getUnderLineFont() { return underLineFont; }

  public void setUnderLineFont(Boolean underLineFont)
  {
    Boolean old = this.underLineFont;
    this.underLineFont = underLineFont;
    changes.firePropertyChange("underLineFont", old, underLineFont);
  }

  public Boolean getStrikeThroughFont() { return strikeThroughFont; }

  public void setStrikeThroughFont(Boolean strikeThroughFont)
  {
    Boolean old = this.strikeThroughFont;
    this.strikeThroughFont = strikeThroughFont;
    changes.firePropertyChange("strikeThroughFont", old, strikeThroughFont);
  }

  public NegatedExpression getC_expression() { return c_expression; }

  /**
   * The conditional properties are stored and fired, but propertyChange does not apply them to the
   * child.
   */
  public void setC_expression(NegatedExpression c_expression)
  {
    NegatedExpression old = this.c_expression;
    this.c_expression = c_expression;
    changes.firePropertyChange("c_expression", old, c_expression);
  }

  public Color getC_foreColor() { return c_foreColor; }

  public void setC_foreColor(Color c_foreColor)
  {
    Color old = this.c_foreColor;
    this.c_foreColor = c_foreColor;
    changes.firePropertyChange("c_foreColor", old, c_foreColor);
  }

  public Color getC_backColor() { return c_backColor; }

  public void setC_backColor(Color c_backColor)
  {
    Color old = this.c_backColor;
    this.c_backColor = c_backColor;
    changes.firePropertyChange("c_backColor", old, c_backColor);
  }

  public Font getC_textFont() { return c_textFont; }

  public void setC_textFont(Font c_textFont)
  {
    Font old = this.c_textFont;
    this.c_textFont = c_textFont;
    changes.firePropertyChange("c_textFont", old, c_textFont);
  }

  public Boolean getC_underLineFont() { return c_underLineFont; }

  public void setC_underLineFont(Boolean c_underLineFont)
  {
    Boolean old = this.c_underLineFont;
    this.c_underLineFont = c_underLineFont;
    changes.firePropertyChange("c_underLineFont", old, c_underLineFont);
  }

  public Boolean getC_strikeThroughFont() { return c_strikeThroughFont; }

  public void setC_strikeThroughFont(Boolean c_strikeThroughFont)
  {
    Boolean old = this.c_strikeThroughFont;
    this.c_strikeThroughFont = c_strikeThroughFont;
    changes.firePropertyChange("c_strikeThroughFont", old, c_strikeThroughFont);
  }
}
