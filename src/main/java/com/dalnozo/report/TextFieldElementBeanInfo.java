/*
 * Describes a text field element's editable properties for a JavaBeans property sheet. The
 * descriptors are built once at class load, and some receive custom editors by array position. The
 * same array is returned on every request, with text font as the default property.
 */
package com.dalnozo.report;

import com.dalnozo.ui.AlignmentEditor;
import com.dalnozo.ui.ExpressionEditor;
import com.dalnozo.ui.LineSpacingEditor;
import com.dalnozo.ui.ModeEditor;
import com.dalnozo.ui.YesNoEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for com.dalnozo.report.TextFieldElement: fourteen properties, each with a short description and a
 * property editor.
 */
public class TextFieldElementBeanInfo extends SimpleBeanInfo {
  public int getDefaultPropertyIndex() { return 0; }

  /**
   * Order matters: the static block and getDefaultPropertyIndex refer to entries by position, so
   * inserting or moving a property shifts which entry gets which editor.
   */
  static PropertyDescriptor[] properties = {
    createDescriptor("textFont", "Text Font"),
    createDescriptor("textAlignment", "Text alignment"),
    createDescriptor("lineSpacing", "Line Spacing"),
    createDescriptor("opaqueMode", "Opacity"),
    createDescriptor("foreColor", "Foreground color"),
    createDescriptor("backColor", "Background color"),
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
   * Runs after the array initializer above. A null entry at one of these indexes would throw here
   * and fail class loading. Entries not listed, such as colours and fonts, get no explicit editor
   * class.
   */
  static
  {
    properties[1].setPropertyEditorClass(AlignmentEditor.class);
    properties[2].setPropertyEditorClass(LineSpacingEditor.class);
    properties[3].setPropertyEditorClass(ModeEditor.class);
    properties[6].setPropertyEditorClass(YesNoEditor.class);
    properties[7].setPropertyEditorClass(YesNoEditor.class);
    properties[8].setPropertyEditorClass(ExpressionEditor.class);
    properties[12].setPropertyEditorClass(YesNoEditor.class);
    properties[13].setPropertyEditorClass(YesNoEditor.class);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    // The shared static array is returned, so a caller that changes it changes what every later
    // call sees.
    return properties;
  }

  /**
   * Builds a descriptor for name on com.dalnozo.report.TextFieldElement. Returns null when introspection throws
   * for that name.
   */
  static PropertyDescriptor createDescriptor(String name, String shortDescription)
  {
    try {
      // Looks up accessors from the capitalised name; for example, c_expression needs
      // getC_expression and setC_expression on TextFieldElement, and a missing one throws
      // IntrospectionException.
      PropertyDescriptor pd = new PropertyDescriptor(name, TextFieldElement.class );
      pd.setShortDescription( shortDescription );
      return pd;
    }
    catch (IntrospectionException e) {
      return null;
    }
  }
}
