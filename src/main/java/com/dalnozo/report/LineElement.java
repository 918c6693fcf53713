package com.dalnozo.report;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRGraphicElement;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignLine;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 *
 * <h2>Line Element</h2>
 * This element is used to create a new Drawing line on the design panel.
 *
 */
public class LineElement extends DesignElement {
    /**
     *
     * <h2>Create a New Line Element</h2>
     * Create a new <code>LineElement</code> with direction <code>orient</code>.
     *
     * @param orient The direction of the line.
     */
    public LineElement(Mode orient) {
        // The orientation must be set before any setBounds call, because setBounds reads it to
        // force the line thickness.
        this.orient = orient;
        // LinePanel reads this element's pen size and orientation each time it paints, so it needs
        // no updates of its own.
        this.child = new LinePanel(this);
        this.child.setBackground(this.backColor);
        this.child.setForeground(this.foreColor);
        this.child.setOpaque(true);
        this.child.setBorder(null);
        // This element listens to the child's mouse and focus events, since the child fills the
        // centre.
        this.child.addMouseListener(this);
        this.child.addFocusListener(this);
        this.add(BorderLayout.CENTER, child);
    }

    /**
     *
     * <h2>Can Save</h2>
     * Check if the  expression is valid and can be saved.
     *
     * @return <code>true</code> if the conditional expression is valid <code>false</code> otherwise.
     */
    public boolean canSave() {
        // Walks three parents up to the band panel; the element must sit in a BandContentPane
        // inside a BandPanel.
        String band = ((BandPanel) getParent().getParent().getParent())
                .getName();
        if (c_expression != null) {
            return TextField.canSaveExp(c_expression,
                    ((BandContentPane) getParent()).getJasperDesign(),
                    ((BandContentPane) getParent()).getDesigner(), band, true);
        } else {
            return true;
        }
    }

    /**
     * <h2>Create a New Line Element</h2>
     * Create a new <code>LineElement</code> by using passed value parameters.
     *
     * @return A new <code>LineElement</code>.
     */
    public DesignElement copy() {
        // The copy receives a new uniquely named condition rather than sharing the original's.
        // Editing one line's condition therefore leaves the other's untouched.
        LineElement element = new LineElement(orient);
        // setBounds forces the thickness from the copy's pen at this point; setPenSize below
        // re-applies the bounds, so the thickness ends up matching the copied pen.
        element.setBounds(getBounds());
        element.setForeColor(foreColor);
        element.setBackColor(backColor);
        element.setOpaqueMode(opaqueMode);
        element.setPenSize(penSize);
        if (c_expression != null) {
            NegatedExpression e = new NegatedExpression();
            // The name comes from this element's designer, so this element must be inside a
            // BandContentPane.
            e.setName(((BandContentPane) this.getParent()).getDesigner().nextUniqueName(
                    "Condition-0"));
            e.setText(c_expression.getText());
            e.setNotText(c_expression.getNotText());
            e.setValueClass(c_expression.getValueClass());
            element.setC_expression(e);
        }
        element.setC_foreColor(c_foreColor);
        return element;
    }

    /**
     * This gives the on-screen thickness in pixels for each pen choice. For example, CM gives 11,
     * so a horizontal line's height is forced to 11. A null pen or MM gives 0, which collapses the
     * element.
     */
    private int penWidth() {
        if (penSize == null) {
            return 0;
        } else if (penSize.equals(Unit.MM)) {
            return 0;
        } else if (penSize.equals(Unit.CM)) {
            return 11;
        } else if (penSize.equals(Unit.INCH)) {
            return 12;
        } else if (penSize.equals(Unit.PIXEL)) {
            return 14;
        } else if (penSize.equals(Unit.POINT)) {
            return 11;
        } else {
            return 0;
        }
    }

    /**
     *
     * Get The direction of the line.
     *
     * @return The direction of the line.
     */
    public Mode getOrient() {
        return orient;
    }

    /**
     * <h2>Save As JRDesignElement</h2>
     * Save this object as <code>JRDesignElement</code>.
     *
     * @return The <code>JRDesignElement</code>.
     */
    public JRDesignElement[] save() {
        JRDesignLine raw_line = new JRDesignLine();
        Rectangle bounds = getBounds();
        // The saved line has zero thickness across its orientation. The displayed thickness comes
        // only from penWidth. Any other orientation leaves the position and size unset.
        if (orient.equals(Mode.TRAILING)) {
            raw_line.setX(bounds.x);
            raw_line.setY(bounds.y);
            raw_line.setWidth(bounds.width);
            // For example, a 200x11 horizontal line is saved as 200 wide and 0 high.
            raw_line.setHeight(0);
        } else if (orient.equals(Mode.LEADING)) {
            raw_line.setX(bounds.x);
            raw_line.setY(bounds.y);
            raw_line.setWidth(0);
            raw_line.setHeight(bounds.height);
        }
        raw_line.setForecolor(foreColor);
        raw_line.setBackcolor(backColor);
        // With no opacity chosen, the line keeps its default mode.
        if (opaqueMode != null) {
            if (opaqueMode.equals(Toggle.ON)) {
                raw_line.setMode(JRElement.MODE_OPAQUE);
            } else {
                raw_line.setMode(JRElement.MODE_TRANSPARENT);
            }
        }
        // Each pen unit maps to its own pen code in order. A null pen keeps the line's default.
        if (penSize != null) {
            if (penSize.equals(Unit.MM)) {
                raw_line.setPen(JRGraphicElement.PEN_NONE);
            } else if (penSize.equals(Unit.CM)) {
                raw_line.setPen(JRGraphicElement.PEN_1_POINT);
            } else if (penSize.equals(Unit.INCH)) {
                raw_line.setPen(JRGraphicElement.PEN_2_POINT);
            } else if (penSize.equals(Unit.PIXEL)) {
                raw_line.setPen(JRGraphicElement.PEN_4_POINT);
            } else if (penSize.equals(Unit.POINT)) {
                raw_line.setPen(JRGraphicElement.PEN_DOTTED);
            }
        }
        // A condition produces two overlapping lines. The original prints when the condition is
        // false and the copy prints, in the conditional colour, when it is true.
        if (c_expression == null) {
            return new JRDesignElement[] { raw_line };
        } else {
            raw_line.setPrintWhenExpression(NegatedExpression
                    .negate(c_expression));
            JRDesignLine c_line = new JRDesignLine();
            c_line.setX(raw_line.getX());
            c_line.setY(raw_line.getY());
            c_line.setWidth(raw_line.getWidth());
            c_line.setHeight(raw_line.getHeight());
            // Unlike the image copy, this one keeps the original background; only the foreground
            // takes the conditional colour.
            c_line.setBackcolor(raw_line.getBackcolor());
            c_line.setMode(raw_line.getMode());
            c_line.setPen(raw_line.getPen());
            c_line.setForecolor(c_foreColor);
            c_line.setPrintWhenExpression(c_expression);
            return new JRDesignElement[] { raw_line, c_line };
        }
    }

    /**
     * <h2>Set Bound</h2>
     * Set Element's Bound directions, x y the position and within the with and height.
     * The thickness of the line is always taken from the pen size.
     *
     *
     * @param x The x position.
     * @param y The y position.
     * @param width The width of the bounding rectangle.
     * @param height The height of the bounding rectangle.
     */
    public void setBounds(int x, int y, int width, int height) {
        // Whatever size is requested, the thickness axis is overwritten by the pen width. The
        // orientation is null while the superclass constructor runs, so this guard prevents an
        // exception then.
        if (orient != null) {
            if (orient.equals(Mode.TRAILING)) {
                // For example, with an INCH pen a requested 200x40 horizontal line becomes 200x12.
                height = penWidth();
            } else if (orient.equals(Mode.LEADING)) {
                // A vertical line's width becomes the pen width, so a 40x200 request with a PIXEL
                // pen becomes 14x200.
                width = penWidth();
            }
        }
        super.setBounds(x, y, width, height);
    }

    /**
     *
     * Set The direction of the line.
     *
     * @param orient The direction of the line.
     */
    public void setOrient(Mode orient) {
        Mode temp = this.orient;
        this.orient = orient;
        // Swapping width and height turns the line. setBounds then replaces the new thickness axis
        // with the pen width, so, for example, a 200x11 line becomes 11x200. A null previous
        // orientation throws here.
        if (!temp.equals(this.orient)) {
            Rectangle bounds = getBounds();
            setBounds(bounds.x, bounds.y, bounds.height, bounds.width);
        }
        // The event carries the old and new orientation; no event fires when they are equal.
        changes.firePropertyChange("orient", temp, this.orient);
    }

    /**
     *
     * Set The pen size of the line.
     *
     * @param penSize The pen size of the line.
     */
    public void setPenSize(Unit penSize) {
        // Re-applying the current bounds makes setBounds recompute the thickness for the new pen
        // size.
        Unit temp = this.penSize;
        this.penSize = penSize;
        Rectangle bounds = getBounds();
        // The bounds are re-applied even when the pen is unchanged; the event fires only when the
        // value differs.
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        changes.firePropertyChange("penSize", temp, this.penSize);
    }

    /**
     *
     * <h2>A Painter Panel for the Line</h2>
     * A painter panel that is used draw the line on the panel.
     *
     */
    static class LinePanel extends JPanel {
        LinePanel(LineElement parent) {
            // The element is kept and its live values are read on every paint.
            line = parent;
        }

        /**
         *
         * <h2>Paint the Internal Graphic</h2>
         * Paint the line graphic on the panel.
         *
         * @param g The <code>Graphics</code> holder.
         */
        public void paint(Graphics g) {
            // The stroke width here is drawn independently of penWidth, so the line is centred
            // inside a thicker element. MM and null pens draw nothing. A null pen throws on
            // equals.
            Graphics2D g2 = (Graphics2D) g;
            Color old = g2.getColor();
            g2.setColor(this.getForeground());
            BasicStroke stroke = null;
            // The pen is read from the element on each paint, so a pen change shows on the next
            // repaint.
            Unit penSize = line.getPenSize();
            if (penSize.equals(Unit.CM)) {
                // Widths 1, 2 and 4 match PEN_1_POINT, PEN_2_POINT and PEN_4_POINT, which save
                // writes for the same units.
                stroke = new BasicStroke(1.0f);
            } else if (penSize.equals(Unit.INCH)) {
                stroke = new BasicStroke(2.0f);
            } else if (penSize.equals(Unit.PIXEL)) {
                stroke = new BasicStroke(4.0f);
            } else if (penSize.equals(Unit.POINT)) {
                // POINT draws a dashed 1-pixel line of 5 on and 3 off.
                stroke = new BasicStroke(1, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_BEVEL, 0.0f, new float[] { 5.0f,
                        3.0f }, 0.0f);
            }
            if (stroke != null) {
                g2.setStroke(stroke);
                if (line.orient.equals(Mode.TRAILING)) {
                    // A horizontal line runs through the vertical middle; in an 11-pixel high
                    // panel it is drawn at y = 5.
                    g2.drawLine(0,
                            this.getBounds().height / 2,
                            this.getBounds().width,
                            this.getBounds().height / 2);
                } else if (line.orient.equals(Mode.LEADING)) {
                    // A vertical line runs through the horizontal middle, at x = 6 for a 12-pixel
                    // wide panel.
                    g2.drawLine(this.getBounds().width / 2,
                            0,
                            this.getBounds().width / 2,
                            this.getBounds().height);
                }
            }
            // The original colour is restored so other painting is not affected. The stroke is
            // left changed.
            g2.setColor(old);
        }

        private final LineElement line;
    }

    /**
     *
     * <h3>The Direction of the Line</h3>
     */
    protected Mode orient = Mode.TRAILING;
}
