package com.dalnozo.report;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata that drives the property sheet for TextField. Each descriptor's index in the array
 * is what the static block uses to attach its editor.
 */
public class TextFieldBeanInfo extends SimpleBeanInfo {
	/**
	 * Each name must match a getter/setter pair on TextField, or createDescriptor yields null.
	 * Reordering entries requires renumbering the static block.
	 */
	static PropertyDescriptor[] propertyDescriptors = 
		{ createDescriptor("textFont", "Text Font"),
		  createDescriptor("textAlignment", "Text alignment"),
		  createDescriptor("lineSpacing", "Line Spacing"),
		  createDescriptor("opaqueMode", "Opacity"),
		  createDescriptor("foreColor", "Foreground color"),
		  createDescriptor("backColor", "Background color"),
		  createDescriptor("expression", "Text Expression"),
		  createDescriptor("underLineFont", "Underline Font"),
		  createDescriptor("strikeThroughFont", "Strikethrough Font"),
		  createDescriptor("c_expression", "Conditional expression"),
		  createDescriptor("c_foreColor", "Conditional foreground"),
		  createDescriptor("c_backColor", "Conditional background"),
		  createDescriptor("c_textFont", "Conditional font"),
		  createDescriptor("c_underLineFont", "Conditional underline"),
		  createDescriptor("c_strikeThroughFont", "Conditional strikethrough"),
		};

	/**
	 * The editor classes are cached once loaded, so an editor shared by several properties is
	 * loaded only once.
	 */
	static Class fontEditorClass;
	static Class alignmentEditorClass;
	static Class spacingEditorClass;
	static Class opacityEditorClass;
	static Class colorEditorClass;
	static Class expressionEditorClass;
	static Class decorationEditorClass;
	static Class conditionEditorClass;
	static Class textFieldClass;

	static {
		propertyDescriptors[1].setPropertyEditorClass((alignmentEditorClass != null) ? alignmentEditorClass : (alignmentEditorClass = classForName("com.dalnozo.ui.AlignmentEditor"))); 
		propertyDescriptors[2].setPropertyEditorClass((spacingEditorClass != null) ? spacingEditorClass : (spacingEditorClass = classForName("com.dalnozo.ui.LineSpacingEditor"))); 
		propertyDescriptors[3].setPropertyEditorClass((opacityEditorClass != null) ? opacityEditorClass : (opacityEditorClass = classForName("com.dalnozo.ui.ModeEditor"))); 
		propertyDescriptors[6].setPropertyEditorClass((expressionEditorClass != null) ? expressionEditorClass : (expressionEditorClass = classForName("com.dalnozo.ui.TextExpressionEditor"))); 
		// The same decoration editor serves the underline and strikethrough properties at indices
		// 7, 8, 13 and 14.
		propertyDescriptors[7].setPropertyEditorClass((decorationEditorClass != null) ? decorationEditorClass : (decorationEditorClass = classForName("com.dalnozo.ui.YesNoEditor"))); 
		propertyDescriptors[8].setPropertyEditorClass((decorationEditorClass != null) ? decorationEditorClass : (decorationEditorClass = classForName("com.dalnozo.ui.YesNoEditor"))); 
		propertyDescriptors[9].setPropertyEditorClass((conditionEditorClass != null) ? conditionEditorClass : (conditionEditorClass = classForName("com.dalnozo.ui.ExpressionEditor")));
		propertyDescriptors[13].setPropertyEditorClass((decorationEditorClass != null) ? decorationEditorClass : (decorationEditorClass = classForName("com.dalnozo.ui.YesNoEditor"))); 
		propertyDescriptors[14].setPropertyEditorClass((decorationEditorClass != null) ? decorationEditorClass : (decorationEditorClass = classForName("com.dalnozo.ui.YesNoEditor"))); 
	}

	/**
	 * A missing editor class becomes an Error, so it fails class initialisation and the whole
	 * property sheet, not a single property.
	 */
	static Class classForName(String fieldName) {
		try {
			return Class.forName(fieldName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Index 0 is the text font, the first property shown by default.
	 */
	public int getDefaultPropertyIndex() { return 0; }
	public PropertyDescriptor[] getPropertyDescriptors() { return propertyDescriptors; }

	static PropertyDescriptor createDescriptor(String propertyName, String shortDescription) {
		PropertyDescriptor result = null;
		try {
			// The TextField class is cached on first use, while the descriptor array is being
			// initialised.
			result = new PropertyDescriptor(propertyName, (textFieldClass != null ? textFieldClass : (textFieldClass = TextField.class)));
		} catch(IntrospectionException e) {
			return null;
		}
		result.setShortDescription(shortDescription); 
		return result;
	}

}
