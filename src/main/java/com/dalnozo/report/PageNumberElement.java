package com.dalnozo.report;

import com.dalnozo.ui.StringEscaper;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRTextElement;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignTextField;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 *
 * <h2>Page Number Element</h2>
 * Design element that places a Label "Page n of N" on the panel.
 *
 */
public class PageNumberElement extends DesignElement {
    /**
     * <h2>Create A New Page Number Element</h2>
     * Create new <code>PageNumberElement</code> and place a Label "Page n of N" on the panel.
     */
    public PageNumberElement() {
        // The label shows the default "Page n of N" until a setter rebuilds it. The icon field is
        // initialised before this body runs, so it is already loaded here.
        child = new JLabel(pageText + " n " + ofText + " N ", icon,
                JLabel.LEFT);
        child.setBackground(this.backColor);
        child.setForeground(this.foreColor);
        child.setOpaque(true);
        child.setBorder(null);
        child.addMouseListener(this);
        child.addFocusListener(this);
        this.add(BorderLayout.CENTER, child);
    }

    /**
     * <h2>Can Save</h2>
     * Check if the expression is valid and can be saved.
     *
     * @return <code>true</code> if the expression is valid <code>false</code> otherwise.
     */
    public boolean canSave() {
        // This walks three parents up to reach the band panel. It assumes the element sits in a
        // BandContentPane nested inside a BandPanel, and the casts fail if it is placed anywhere else.
        String band = ((BandPanel) getParent().getParent().getParent())
                .getName();
        // With no condition set there is nothing to check, so the element can always be saved.
        if (c_expression != null) {
            return TextField.canSaveExp(c_expression,
                    ((BandContentPane) getParent()).getJasperDesign(),
                    ((BandContentPane) getParent()).getDesigner(), band, true);
        } else {
            return true;
        }
    }

    /**
     * <h2>Create A New Page Number Element</h2>
     * Create new <code>PageNumberElement</code> by using passed value parameters.
     *
     * @return A new <code>PageNumberElement</code>.
     */
    public DesignElement copy() {
        // The copy carries the style and both label texts. Passing them through the setters also
        // rebuilds the copy's label. The condition is not carried over.
        PageNumberElement element = new PageNumberElement();
        element.setBounds(getBounds());
        element.setForeColor(foreColor);
        element.setBackColor(backColor);
        element.setOpaqueMode(opaqueMode);
        element.setTextFont(textFont);
        element.setTextAlignment(textAlignment);
        element.setUnderLineFont(underLineFont);
        element.setStrikeThroughFont(strikeThroughFont);
        element.setPageText(pageText);
        element.setOfText(ofText);
        return element;
    }

    /**
     * Get text that is shown after number.
     *
     * @return The text that is shown after number.
     */
    public String getOfText() {
        return ofText;
    }

    /**
     * Get The text that is shown before number start.
     *
     * @return The text that is shown before number start.
     */
    public String getPageText() {
        return pageText;
    }

    /**
     * Get The text alignment (position) of the label.
     *
     * @return The text alignment (position) of the label.
     */
    public Selector getTextAlignment() {
        return textAlignment;
    }

    /**
     * <h2>Save As JRDesignElement</h2>
     * Save this object as <code>JRDesignElement</code>.
     *
     * @return The <code>JRDesignElement</code>.
     */
    public JRDesignElement[] save() {
        // This first field holds the text before the page number and, when "of" text exists, the
        // number after it.
        JRDesignTextField rawTextField = new JRDesignTextField();
        Rectangle bounds = getBounds();
        rawTextField.setX(bounds.x);
        rawTextField.setY(bounds.y);
        rawTextField.setHeight(bounds.height);
        rawTextField.setForecolor(foreColor);
        rawTextField.setBackcolor(backColor);
        // With no opacity chosen, the mode is left as the field's own default. ON and every other
        // value map to two distinct mode codes.
        if (opaqueMode != null) {
            if (opaqueMode.equals(Toggle.ON)) {
                rawTextField.setMode(JRElement.MODE_OPAQUE);
            } else {
                rawTextField.setMode(JRElement.MODE_TRANSPARENT);
            }
        }
        // The underline and strike-through flags are only written when a text font is set. Without
        // a font, the field keeps its default font.
        if (textFont != null) {
            JRDesignFont font = new JRDesignFont();
            font.setFontName(textFont.getName());
            font.setBold(textFont.isBold());
            font.setItalic(textFont.isItalic());
            font.setSize(textFont.getSize());
            font.setUnderline(underLineFont);
            font.setStrikeThrough(strikeThroughFont);
            rawTextField.setFont(font);
        }
        NegatedExpression raw_e = new NegatedExpression();
        // The unique name is shared by both fields. The first field adds "_n" so the two
        // expressions never collide.
        String v = ((BandContentPane) this.getParent()).getDesigner()
                .nextUniqueName("PageNumber-0");
        raw_e.setName(v + "_n");
        raw_e.setValueClass(String.class);
        // A null page text becomes empty, so the expression never contains the word "null". Both
        // texts are written as escapes, so quotes and backslashes stay inside the literals.
        String pageLabel = pageText == null ? "" : StringEscaper.charsToEscapes(pageText);
        // The first field holds the page number only when there is no "of" text. For example, with
        // "Page" it becomes "Page " + $V{PAGE_NUMBER}.toString().
        if (ofText == null || ofText.equals("")) {
            raw_e.setText("\"" + pageLabel + " " + "\"" + "+"
                    + "$V{PAGE_NUMBER}" + ".toString()");
        } else {
            // With page text "Page" and "of" text "of", this produces "Page " +
            // $V{PAGE_NUMBER}.toString() + " of ". The total page count then goes in the second
            // field.
            raw_e.setText("\"" + pageLabel + " " + "\"" + "+"
                    + "$V{PAGE_NUMBER}" + ".toString()" + "+" + "\"" + " "
                    + StringEscaper.charsToEscapes(ofText) + " \"");
        }
        // The raw page text is kept as the not-text, not the null-safe label.
        raw_e.setNotText(pageText);
        rawTextField.setExpression(raw_e);
        // The two fields use different evaluation-time codes. Both evaluate the same PAGE_NUMBER,
        // so the second field can show a different value, the total.
        rawTextField
                .setEvaluationTime(JRExpression.EVALUATION_TIME_NOW);
        // With no "of" text, one field takes the whole width and the chosen alignment: 1 = left,
        // 2 = center, 3 = right, 4 = justified.
        if (ofText == null || ofText.equals("")) {
            rawTextField.setWidth(bounds.width);
            byte align = 1;
            if (textAlignment.equals(Selector.SECOND)) align = 2;
            else if (textAlignment.equals(Selector.THIRD)) align = 3;
            else if (textAlignment.equals(Selector.FOURTH)) align = 4;
            rawTextField.setTextAlignment(align);
            return new JRDesignElement[] { rawTextField };
        } else {
            // The width is split 75/25. For a width of 200, the first field is 150 wide and the
            // second starts at x+150 with width 50. The intValue calls truncate, so odd widths can
            // leave up to a pixel uncovered.
            rawTextField.setTextAlignment(JRTextElement.TEXT_ALIGN_RIGHT);
            rawTextField.setWidth(new Double(bounds.width * .75)
                    .intValue());
            JRDesignTextField raw_n = new JRDesignTextField();
            raw_n.setX(bounds.x
                    + new Double(bounds.width * .75).intValue());
            raw_n.setY(bounds.y);
            raw_n.setWidth(new Double(bounds.width * .25).intValue());
            raw_n.setHeight(bounds.height);
            raw_n.setForecolor(foreColor);
            raw_n.setBackcolor(backColor);
            // The second field reuses the first field's mode and font, so both halves look alike.
            raw_n.setMode(rawTextField.getMode());
            raw_n.setFont(rawTextField.getFont());
            raw_n.setTextAlignment(JRTextElement.TEXT_ALIGN_LEFT);
            NegatedExpression e = new NegatedExpression();
            e.setName(v);
            e.setValueClass(String.class);
            e.setText("$V{PAGE_NUMBER}.toString()");
            e.setNotText(ofText);
            raw_n.setExpression(e);
            raw_n
                    .setEvaluationTime(JRExpression.EVALUATION_TIME_REPORT);
            return new JRDesignElement[] { rawTextField, raw_n };

        }
    }

    /**
     * Set The text that is shown after number.
     *
     * @param ofText The text that is shown after number.
     */
    public void setOfText(String ofText) {
        // A null or empty "of" text drops the " of N" part from the label, which matches the
        // single-field case in save. pageText is normalised to an empty string so the label never
        // shows "null".
        String temp = this.ofText;
        this.ofText = ofText;
        String labelText = null;
        if (pageText == null) {
            pageText = "";
        }
        if (this.ofText == null || this.ofText.equals("")) {
            labelText = pageText + " n ";
        } else {
            labelText = pageText + " n " + this.ofText + " N ";
        }
        ((JLabel) child).setText(labelText);
        changes.firePropertyChange("ofText", temp, this.ofText);
    }

    /**
     * Set The text that is shown before number start.
     *
     * @param pageText The text that is shown before number start.
     */
    public void setPageText(String pageText) {
        // A null page text is stored as an empty string. That is why the event's new value may
        // differ from the argument.
        String temp = this.pageText;
        this.pageText = pageText;
        String labelText = null;
        if (this.pageText == null) {
            this.pageText = "";
        }
        if (ofText == null || ofText.equals("")) {
            labelText = this.pageText + " n ";
        } else {
            labelText = this.pageText + " n " + ofText + " N ";
        }
        ((JLabel) child).setText(labelText);
        changes.firePropertyChange("pageText", temp, this.pageText);
    }

    /**
     * Set The text alignment (position) of the label.
     *
     * @param textAlignment The text alignment (position) of the label.
     */
    public void setTextAlignment(Selector textAlignment) {
        Selector temp = this.textAlignment;
        this.textAlignment = textAlignment;
        // A null alignment throws here before any event fires. Values outside the four selectors
        // keep the label's previous alignment but still fire the change.
        if (this.textAlignment.equals(Selector.FIRST)) {
            ((JLabel) child).setHorizontalAlignment(JLabel.LEFT);
        } else if (this.textAlignment.equals(Selector.SECOND)) {
            ((JLabel) child).setHorizontalAlignment(JLabel.CENTER);
        } else if (this.textAlignment.equals(Selector.THIRD)) {
            ((JLabel) child).setHorizontalAlignment(JLabel.RIGHT);
        } else if (this.textAlignment.equals(Selector.FOURTH)) {
            ((JLabel) child).setHorizontalAlignment(JLabel.LEADING);
        }
        changes.firePropertyChange("textAlignment", temp, this.textAlignment);
    }

    /**
     * Each instance loads the icon from the class path. The resource must exist, or the icon
     * constructor receives null.
     */
    protected Icon icon = new ImageIcon(getClass().getResource(
            "/com/dalnozo/c/b/exp.gif"));

    /**
     * <h3>The Text That is Shown After Number</h3>
     */
    protected String ofText = "of";

    /**
     * <h3>The Text That is Shown Before Number Starts</h3>
     */
    protected String pageText = "Page";
    /**
     * <h3>The Text Alignment</h3>
     */
    protected Selector textAlignment = Selector.FIRST;
}
