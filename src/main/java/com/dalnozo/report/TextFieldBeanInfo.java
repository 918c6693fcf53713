/*
 * Describes TextField's editable properties to bean introspection. It builds one fixed array of
 * fifteen descriptors, each with a display description, and returns the array as is. A static
 * block then attaches custom editors by array position, and the entries it skips fall back to the
 * standard editor lookup by property type.
 */
package com.dalnozo.report;

import com.dalnozo.ui.AlignmentEditor;
import com.dalnozo.ui.ExpressionEditor;
import com.dalnozo.ui.LineSpacingEditor;
import com.dalnozo.ui.ModeEditor;
import com.dalnozo.ui.TextExpressionEditor;
import com.dalnozo.ui.YesNoEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TextFieldBeanInfo extends SimpleBeanInfo {
	/**
	 * The indices in the static block depend on this order, so inserting or moving an entry
	 * changes which property gets which editor.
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


	static {
		// Positions 0, 4, 5, 10, 11 and 12 (the fonts and colours) get no explicit editor;
		// positions 7, 8, 13 and 14 are the boolean-style underline and strikethrough flags.
		propertyDescriptors[1].setPropertyEditorClass(AlignmentEditor.class); 
		propertyDescriptors[2].setPropertyEditorClass(LineSpacingEditor.class); 
		propertyDescriptors[3].setPropertyEditorClass(ModeEditor.class); 
		propertyDescriptors[6].setPropertyEditorClass(TextExpressionEditor.class); 
		propertyDescriptors[7].setPropertyEditorClass(YesNoEditor.class); 
		propertyDescriptors[8].setPropertyEditorClass(YesNoEditor.class); 
		propertyDescriptors[9].setPropertyEditorClass(ExpressionEditor.class);
		propertyDescriptors[13].setPropertyEditorClass(YesNoEditor.class); 
		propertyDescriptors[14].setPropertyEditorClass(YesNoEditor.class); 
	}

	/**
	 * Index 0 is textFont, the first entry in the array.
	 */
	public int getDefaultPropertyIndex() { return 0; }
	public PropertyDescriptor[] getPropertyDescriptors() { return propertyDescriptors; }

	/**
	 * Introspection looks for accessor methods matching the capitalised property name on
	 * TextField; if they are missing, this returns null and that array slot holds null.
	 */
	static PropertyDescriptor createDescriptor(String propertyName, String shortDescription) {
		PropertyDescriptor result = null;
		try {
			result = new PropertyDescriptor(propertyName, TextField.class);
		} catch(IntrospectionException e) {
			return null;
		}
		result.setShortDescription(shortDescription); 
		return result;
	}

}
