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
 * Bean metadata for com.dalnozo.report.StaticTextElement: sixteen properties, the TextFieldElementBeanInfo set plus staticText and
 * c_staticText.
 */
public class StaticTextElementBeanInfo extends SimpleBeanInfo {
  /**
   * staticText, entry 0 of properties, is the default property.
   */
  public int getDefaultPropertyIndex() { return 0; }

  /**
   * The static block assigns editors by index. With staticText at 0, every other entry sits one
   * place later than in TextFieldElementBeanInfo (textFont is 1 here, 0 there). Adding or moving an entry means
   * renumbering the calls below.
   */
  static PropertyDescriptor[] properties = {
    createDescriptor("staticText", "The text content of the text field"),
    createDescriptor("textFont", "Text Font"),
    createDescriptor("textAlignment", "Text alignment"),
    createDescriptor("lineSpacing", "Line Spacing"),
    createDescriptor("opaqueMode", "Opacity"),
    createDescriptor("foreColor", "Foreground color"),
    createDescriptor("backColor", "Background color"),
    createDescriptor("underLineFont", "Underline Font"),
    createDescriptor("strikeThroughFont", "Strikethrough Font"),
    createDescriptor("c_staticText", "Conditional text content"),
    createDescriptor("c_expression", "Conditional expression"),
    createDescriptor("c_foreColor", "Conditional foreground"),
    createDescriptor("c_backColor", "Conditional background"),
    createDescriptor("c_textFont", "Conditional font"),
    createDescriptor("c_underLineFont", "Conditional underline"),
    createDescriptor("c_strikeThroughFont", "Conditional strikethrough"),
  };


  static {
    // Every line here must stay in step with the array order; texts, fonts and colours use the
    // JDK's editors.
    properties[2].setPropertyEditorClass(AlignmentEditor.class);
    // Index 3 is lineSpacing and 4 is opaqueMode, one place later than in
    // TextFieldElementBeanInfo, where they are 2 and 3.
    properties[3].setPropertyEditorClass(LineSpacingEditor.class);
    properties[4].setPropertyEditorClass(ModeEditor.class);
    properties[7].setPropertyEditorClass(YesNoEditor.class);
    properties[8].setPropertyEditorClass(YesNoEditor.class);
    // c_expression sits at 10 here and at 8 in TextFieldElementBeanInfo, because staticText and
    // c_staticText come before it.
    properties[10].setPropertyEditorClass(ExpressionEditor.class);
    // 14 and 15 are c_underLineFont and c_strikeThroughFont. The text entries 0 and 9 keep the
    // JDK's editor.
    properties[14].setPropertyEditorClass(YesNoEditor.class);
    properties[15].setPropertyEditorClass(YesNoEditor.class);
  }

  /**
   * Callers get the shared static array itself.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    return properties;
  }

  /**
   * Builds a descriptor for name on com.dalnozo.report.StaticTextElement, or null if introspection throws.
   */
  static PropertyDescriptor createDescriptor(String name, String shortDescription) {
    try {
      // "staticText" needs getStaticText and setStaticText on StaticTextElement, or its slot is
      // null.
      PropertyDescriptor pd = new PropertyDescriptor(name, StaticTextElement.class);
      pd.setShortDescription(shortDescription);
      return pd;
    }
    catch (IntrospectionException e) {
      return null;
    }
  }
}
