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
        // The label takes the element's colours and is opaque, so its background fills the
        // element.
        child.setBackground(this.backColor);
        child.setForeground(this.foreColor);
        child.setOpaque(true);
        child.setBorder(null);
        // This element listens to the label's mouse and focus events, since the label fills the
        // centre.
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
        // setTextAlignment on the copy also sets its label's alignment.
        element.setTextAlignment(textAlignment);
        element.setUnderLineFont(underLineFont);
        element.setStrikeThroughFont(strikeThroughFont);
        // Each text setter rebuilds the label from both texts, so after these two calls the copy's
        // label matches the original's.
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
        JRDesignTextField pageField = new JRDesignTextField();
        Rectangle bounds = getBounds();
        pageField.setX(bounds.x);
        pageField.setY(bounds.y);
        // The width is set below, because it depends on whether a second field is needed.
        pageField.setHeight(bounds.height);
        pageField.setForecolor(foreColor);
        pageField.setBackcolor(backColor);
        // With no opacity chosen, the mode is left as the field's own default. ON and every other
        // value map to two distinct mode codes.
        if (opaqueMode != null) {
            if (opaqueMode.equals(Toggle.ON)) {
                pageField.setMode(JRElement.MODE_OPAQUE);
            } else {
                pageField.setMode(JRElement.MODE_TRANSPARENT);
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
            pageField.setFont(font);
        }
        NegatedExpression pageExpression = new NegatedExpression();
        // The unique name is shared by both fields. The first field adds "_n" so the two
        // expressions never collide.
        String baseName = ((BandContentPane) this.getParent()).getDesigner()
                .nextUniqueName("PageNumber-0");
        pageExpression.setName(baseName + "_n");
        pageExpression.setValueClass(String.class);
        // A null page text becomes empty, so the expression never contains the word "null". Both
        // texts are written as escapes, so quotes and backslashes stay inside the literals.
        String pageLabel = pageText == null ? "" : StringEscaper.charsToEscapes(pageText);
        // The first field holds the page number only when there is no "of" text. For example, with
        // "Page" it becomes "Page " + $V{PAGE_NUMBER}.toString().
        if (ofText == null || ofText.equals("")) {
            // With an empty page text this gives " "+$V{PAGE_NUMBER}.toString(), a space then the
            // number.
            pageExpression.setText("\"" + pageLabel + " " + "\"" + "+"
                    + "$V{PAGE_NUMBER}" + ".toString()");
        } else {
            // With page text "Page" and "of" text "of", this produces "Page " +
            // $V{PAGE_NUMBER}.toString() + " of ". The total page count then goes in the second
            // field.
            pageExpression.setText("\"" + pageLabel + " " + "\"" + "+"
                    + "$V{PAGE_NUMBER}" + ".toString()" + "+" + "\"" + " "
                    + StringEscaper.charsToEscapes(ofText) + " \"");
        }
        // The raw page text is kept as the not-text, not the null-safe label.
        pageExpression.setNotText(pageText);
        pageField.setExpression(pageExpression);
        // The two fields use different evaluation-time codes. Both evaluate the same PAGE_NUMBER,
        // so the second field can show a different value, the total.
        pageField
                .setEvaluationTime(JRExpression.EVALUATION_TIME_NOW);
        // With no "of" text, one field takes the whole width and the chosen alignment.
        if (ofText == null || ofText.equals("")) {
            pageField.setWidth(bounds.width);
            // FIRST and any selector not matched below stay left aligned.
            byte align = JRTextElement.TEXT_ALIGN_LEFT;
            if (textAlignment.equals(Selector.SECOND)) align = JRTextElement.TEXT_ALIGN_CENTER;
            else if (textAlignment.equals(Selector.THIRD)) align = JRTextElement.TEXT_ALIGN_RIGHT;
            else if (textAlignment.equals(Selector.FOURTH)) align = JRTextElement.TEXT_ALIGN_JUSTIFIED;
            pageField.setTextAlignment(align);
            return new JRDesignElement[] { pageField };
        } else {
            // The width is split 75/25. For a width of 200, the first field is 150 wide and the
            // second starts at x+150 with width 50. The intValue calls truncate, so odd widths can
            // leave up to a pixel uncovered.
            pageField.setTextAlignment(JRTextElement.TEXT_ALIGN_RIGHT);
            pageField.setWidth(new Double(bounds.width * .75)
                    .intValue());
            // The second field shows the total page count just right of the split.
            JRDesignTextField totalField = new JRDesignTextField();
            totalField.setX(bounds.x
                    + new Double(bounds.width * .75).intValue());
            totalField.setY(bounds.y);
            totalField.setWidth(new Double(bounds.width * .25).intValue());
            totalField.setHeight(bounds.height);
            totalField.setForecolor(foreColor);
            totalField.setBackcolor(backColor);
            // The second field reuses the first field's mode and font, so both halves look alike.
            totalField.setMode(pageField.getMode());
            totalField.setFont(pageField.getFont());
            // The total is left aligned and the first field right aligned, so the two texts meet
            // at the split.
            totalField.setTextAlignment(JRTextElement.TEXT_ALIGN_LEFT);
            NegatedExpression e = new NegatedExpression();
            // The second field takes the bare base name, while the first took the base name plus
            // "_n".
            e.setName(baseName);
            e.setValueClass(String.class);
            e.setText("$V{PAGE_NUMBER}.toString()");
            // The raw "of" text is kept as not-text, as the first field keeps the page text.
            e.setNotText(ofText);
            totalField.setExpression(e);
            // REPORT delays evaluation until the report is finished, so PAGE_NUMBER then holds the
            // last page number, the total page count.
            totalField
                    .setEvaluationTime(JRExpression.EVALUATION_TIME_REPORT);
            return new JRDesignElement[] { pageField, totalField };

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
            // When the "of" text is empty, page text "Page" gives the label "Page n ".
            labelText = pageText + " n ";
        } else {
            labelText = pageText + " n " + this.ofText + " N ";
        }
        ((JLabel) child).setText(labelText);
        // The event fires after the label is rebuilt, so listeners see the new text already shown.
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
            // The label is built from the stored, normalised page text, so a null argument gives a
            // label starting with " n ".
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
