/*
 * Represents a report text field on the design surface as a JLabel that shows an icon and the name
 * of the current text expression. It holds style and conditional-style properties and reports each
 * change through property-change events. canSave checks the expressions against the JasperDesign's
 * fields and variables and posts warnings to the ReportDesigner. save turns the element into one
 * JRDesignTextField, or into two overlapping ones when a conditional expression is set. canSave
 * and copy reach the design and designer through the parent BandContentPane, so the element must
 * already sit in a band.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.JRTextElement;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.awt.Rectangle;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TextField extends DesignElement {
	/**
	 * The first label text, and the text a copy passes to its constructor; setExpression later
	 * replaces the label text with the expression name or "Text-Field".
	 */
	protected String value;
	/**
	 * Starts at FIRST, which save writes as left alignment.
	 */
	protected Selector textAlignment = Selector.FIRST;
	/**
	 * Starts at FIRST; save writes single spacing for any value other than SECOND or THIRD.
	 */
	protected Marker lineSpacing = Marker.FIRST;
	/**
	 * Stays null until a property editor sets it; while it is null, canSave returns false and save
	 * returns null.
	 */
	protected NegatedExpression expression = null;
	protected Icon icon;

	public TextField(String value) {
		this.value = value;
		// The label always shows this icon from the class path beside its text.
		icon = new ImageIcon(this.getClass().getResource("/com/dalnozo/c/b/exp.gif"));
		child = new JLabel(value, icon, SwingConstants.LEFT);
		child.setBackground(backColor);
		child.setForeground(foreColor);
		child.setOpaque(true);
		child.setBorder(null);
		// The element listens to its own label, so mouse and focus events on the label reach the
		// element's handlers.
		child.addMouseListener(this);
		child.addFocusListener(this);
		this.add("Center", child);
	}

	/**
	 * Assumes a fixed container chain: the immediate parent is a BandContentPane, and three levels up
	 * is the BandPanel whose name labels the warnings.
	 */
	public boolean canSave() {
// Band name, used in warnings
		String bdName = ((BandPanel) this.getParent().getParent().getParent()).getName();
// Validate Expression
		String warn = "";
		// Only a missing main expression makes canSave return false; canSaveExp results are not
		// checked, so unknown field or variable references add warnings but still end in true.
		if ( expression == null ) {
			warn="\n" +bdName + " : " + "Text-Field : " + "\"expression\" property not defined (null)!";
			warn+=". Reset the "+"\"expression\""+" property or right-click and delete the Text-Field.";
			((BandContentPane) this.getParent()).getDesigner().appendWarning(warn);
			return false;
		}
		else
			TextField.canSaveExp(expression,((BandContentPane) this.getParent()).getJasperDesign(),((BandContentPane) this.getParent()).getDesigner(),bdName,false);
// Validate c_expression
		if ( c_expression != null )
			TextField.canSaveExp(c_expression,((BandContentPane) this.getParent()).getJasperDesign(),((BandContentPane) this.getParent()).getDesigner(),bdName,true);
		return true;
	}

	/**
	 * Walks the chunks in order and stops at the first field or variable chunk whose text is not a
	 * key in the design's maps, appending one warning and returning false. Other chunk types are
	 * not checked, and an expression with no chunks returns true. For example, the chunks of
	 * $F{amount} with no "amount" field give the warning "Query field amount is unknown" and
	 * false. exp is cast to JRDesignExpression.
	 */
	public static boolean canSaveExp(JRExpression exp, JasperDesign design, ReportDesigner designer, String bandName, boolean isConditional) {
		JRExpressionChunk[] chunks = ((JRDesignExpression)exp).getChunks();
		if ( chunks != null && chunks.length > 0 ) {
			Map fields= design.getFieldsMap();
			Map vars= design.getVariablesMap();
			// Used only in the warning text, to name which property the user should reset.
			String propertyName = isConditional ? "\"c_expression\"" : "\"expression\"";
			String warn = "";
			for ( int j=0; j<chunks.length; j++ ) {
				JRExpressionChunk chunk = chunks[j];
				switch ( chunk.getType() ) {
					// A field chunk's text is the field name looked up in the design's fields map.
					case JRExpressionChunk.TYPE_FIELD : {
                                                if (!fields.containsKey(chunk.getText())) {
							warn="\n" +bandName + " : " + exp.getName() + " : " + "Query field " + chunk.getText() + " is unknown.";
							warn+=". Clear and reset the " +propertyName+" property.";
							designer.appendWarning(warn);
							return false;
                                                }
						break;
					}
					// A variable chunk is checked against the variables map.
					case JRExpressionChunk.TYPE_VARIABLE : {
                                                if (!vars.containsKey(chunk.getText())) {
							warn="\n" +bandName + " : " + exp.getName() + " : " + "Variable " + chunk.getText() + " uses an unknown query field!";
							warn+=". Clear and reset the " +propertyName+" property.";
							designer.appendWarning(warn);
							return false;
                                                }
						break;
					}
				}
			}			
		}
		return true;
	}	

	/**
	 * Needs a BandContentPane parent, because the designer hands out fresh expression names. A copy
	 * never shares an expression object or name with its source.
	 */
	public DesignElement copy() {
		// Every property is applied through its setter, so the new element fires its own property
		// changes and its label alignment matches.
		TextField tf = new TextField(value);
		tf.setBounds(this.getBounds());
		tf.setForeColor(this.foreColor);
		tf.setBackColor(this.backColor);
		tf.setOpaqueMode(this.opaqueMode);
		tf.setTextFont(this.textFont);
		tf.setTextAlignment(this.textAlignment);
		tf.setLineSpacing(this.lineSpacing);
		tf.setUnderLineFont(this.underLineFont);
		tf.setStrikeThroughFont(this.strikeThroughFont);
		// The expression is rebuilt, not shared: text, negated text and value class carry over,
		// and the designer supplies a new name from the "Text-Field-0" base, so the copy's label
		// shows a different name.
		if ( this.expression != null ) {
			NegatedExpression tmpExp=new NegatedExpression();
			tmpExp.setName(((BandContentPane)this.getParent()).getDesigner().nextUniqueName("Text-Field-0"));
			tmpExp.setText(this.expression.getText());
			tmpExp.setNotText(this.expression.getNotText());
			tmpExp.setValueClass(this.expression.getValueClass());
			tf.setExpression(tmpExp);
		}
		if ( this.c_expression != null ) {
			NegatedExpression tmpExp=new NegatedExpression();
			// Same rebuild for the condition, with "Condition-0" as the naming base.
			tmpExp.setName(((BandContentPane)this.getParent()).getDesigner().nextUniqueName("Condition-0"));
			tmpExp.setText(this.c_expression.getText());
			tmpExp.setNotText(this.c_expression.getNotText());
			tmpExp.setValueClass(this.c_expression.getValueClass());
			tf.setC_expression(tmpExp);
		}
		// Conditional colours and fonts are copied even when no conditional expression is set.
		tf.setC_foreColor(this.c_foreColor);
		tf.setC_backColor(this.c_backColor);
		tf.setC_textFont(this.c_textFont);
		tf.setC_underLineFont(this.c_underLineFont);
		tf.setC_strikeThroughFont(this.c_strikeThroughFont);
		return tf;
	}

	public NegatedExpression getExpression() {
		return this.expression;
	}

	public Marker getLineSpacing() {
		return this.lineSpacing;
	}

	public Selector getTextAlignment() {
		return this.textAlignment;
	}

	/**
	 * Returns null when there is no expression. Without a condition it returns one element. With a
	 * condition it returns two elements that share position, size and text: the first uses the
	 * normal style and the second uses the conditional style.
	 */
	public JRDesignElement[] save() {
		JRDesignTextField jrTF = new JRDesignTextField();

		Rectangle r = this.getBounds();
		jrTF.setX(r.x);
		jrTF.setY(r.y);
		jrTF.setWidth(r.width);
		jrTF.setHeight(r.height);
		jrTF.setForecolor(this.foreColor);
		jrTF.setBackcolor(this.backColor);
		// A null mode leaves the element's mode unset; any value other than ON gives transparent.
		if ( this.opaqueMode != null ) {
			if ( this.opaqueMode.equals(Toggle.ON) ) 
				jrTF.setMode(JRElement.MODE_OPAQUE);
			else
				jrTF.setMode(JRElement.MODE_TRANSPARENT);
		}
		// With no text font, no font is written, so the underline and strikethrough flags are
		// dropped too.
		if ( this.textFont != null ) {
			JRDesignFont jDesignFont = new JRDesignFont();
			jDesignFont.setFontName(this.textFont.getName());
			jDesignFont.setBold(this.textFont.isBold());
			jDesignFont.setItalic(this.textFont.isItalic());
			jDesignFont.setSize(this.textFont.getSize());
			jDesignFont.setUnderline(this.underLineFont);
			jDesignFont.setStrikeThrough(this.strikeThroughFont);
			jDesignFont.setPdfEmbedded(true);
			jrTF.setFont(jDesignFont);
		}
		// 1 = left, 2 = center, 3 = right, 4 = justified
		if ( this.textAlignment != null ) {
			if ( this.textAlignment.equals(Selector.FIRST) )
				jrTF.setTextAlignment(JRTextElement.TEXT_ALIGN_LEFT);
			else if ( this.textAlignment.equals(Selector.SECOND) )
				jrTF.setTextAlignment(JRTextElement.TEXT_ALIGN_CENTER);
			else if ( this.textAlignment.equals(Selector.THIRD) )
				jrTF.setTextAlignment(JRTextElement.TEXT_ALIGN_RIGHT);
			else if ( this.textAlignment.equals(Selector.FOURTH) )
				jrTF.setTextAlignment(JRTextElement.TEXT_ALIGN_JUSTIFIED);
		}
		// 0 = single, 1 = one and a half, 2 = double
		jrTF.setLineSpacing(this.lineSpacing == Marker.THIRD ? JRTextElement.LINE_SPACING_DOUBLE : this.lineSpacing == Marker.SECOND ? JRTextElement.LINE_SPACING_1_1_2 : JRTextElement.LINE_SPACING_SINGLE);
		// All properties above are applied before this check, and the built field is discarded
		// when the expression is missing.
		if ( this.expression == null ) // Not Valid
			return null;
		jrTF.setExpression(this.expression);
		if ( this.c_expression == null ) 
			return new JRDesignElement[]{jrTF};

		// The first field gets the negated condition and the second gets the condition itself, so
		// the fill chooses the normal or conditional styling for the same box.
		jrTF.setPrintWhenExpression(NegatedExpression.negate(this.c_expression));
		JRDesignTextField jrTF2 = new JRDesignTextField();
		jrTF2.setX(jrTF.getX());
		jrTF2.setY(jrTF.getY());
		jrTF2.setWidth(jrTF.getWidth());
		jrTF2.setHeight(jrTF.getHeight());
		// Geometry, mode, alignment and spacing are taken from the first field so the two overlap
		// exactly. Only font and colours differ.
		jrTF2.setMode(jrTF.getMode());
		// With no conditional font, the second field gets no font of its own.
		if ( this.c_textFont != null ) {
			JRDesignFont jDesignFont = new JRDesignFont();
			jDesignFont.setFontName(this.c_textFont.getName());
			jDesignFont.setBold(this.c_textFont.isBold());
			jDesignFont.setItalic(this.c_textFont.isItalic());
			jDesignFont.setSize(this.c_textFont.getSize());
			jDesignFont.setUnderline(this.c_underLineFont);
			jDesignFont.setStrikeThrough(this.c_strikeThroughFont);
			jrTF2.setFont(jDesignFont);
		}
		jrTF2.setTextAlignment(jrTF.getTextAlignment());
		jrTF2.setLineSpacing(jrTF.getLineSpacing());
		// Both fields print the same expression object; only the print condition, colours and font
		// differ.
		jrTF2.setExpression(this.expression);
		jrTF2.setForecolor(this.c_foreColor);
		jrTF2.setBackcolor(this.c_backColor);
		jrTF2.setPrintWhenExpression(this.c_expression);
		return new JRDesignElement[]{jrTF,jrTF2};
	}

	/**
	 * Besides storing the value, this relabels the design label with the expression name, so the
	 * user can tell text fields apart on the band.
	 */
	public void setExpression(NegatedExpression newExpression) {
		NegatedExpression oldExpression = this.expression;
		this.expression = newExpression;
		if ( this.expression != null )
			((JLabel)child).setText(this.expression.getName());
		else
			((JLabel)child).setText("Text-Field");
		this.changes.firePropertyChange("expression",oldExpression, this.expression);
	}

	/**
	 * Changes only the saved spacing; the design label does not show line spacing.
	 */
	public void setLineSpacing(Marker newLineSpacing) {
		Marker oldLineSpacing = this.lineSpacing;
		this.lineSpacing = newLineSpacing;
		this.changes.firePropertyChange("lineSpacing",oldLineSpacing, this.lineSpacing);
	}

	/**
	 * JLabel has no justified setting, so FOURTH is shown as LEADING. A value that matches none of
	 * the four leaves the label's alignment as it was.
	 */
	public void setTextAlignment(Selector newTextAlignment) {
		Selector oldTextAlignment = this.textAlignment;
		this.textAlignment = newTextAlignment;
		if ( this.textAlignment.equals(Selector.FIRST) )
			((JLabel)child).setHorizontalAlignment(SwingConstants.LEFT);
		else if ( this.textAlignment.equals(Selector.SECOND) )
			((JLabel)child).setHorizontalAlignment(SwingConstants.CENTER);
		else if ( this.textAlignment.equals(Selector.THIRD) )
			((JLabel)child).setHorizontalAlignment(SwingConstants.RIGHT);
		else if ( this.textAlignment.equals(Selector.FOURTH) )
			((JLabel)child).setHorizontalAlignment(SwingConstants.LEADING);
		this.changes.firePropertyChange("textAlignment",oldTextAlignment, this.textAlignment);
	}

}
