package com.dalnozo.report;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for com.dalnozo.report.TextFieldElement: fourteen properties, each with a short description and a
 * property editor.
 */
public class TextFieldElementBeanInfo extends SimpleBeanInfo {
  /**
   * Entry 0 of properties, so textFont is the default property.
   */
  public int getDefaultPropertyIndex() { return 0; }

  /**
   * The static block below assigns editors by position, so inserting or reordering an entry means
   * renumbering every setPropertyEditorClass call. This initializer comes first in the source, so
   * it runs before that block.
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
   * Each editor class is loaded once and reused by every property sharing it, e.g.
   * colorEditorClass for indexes 4, 5, 9 and 10.
   */
  static Class fontEditorClass;
  static Class alignmentEditorClass;
  static Class lineSpacingEditorClass;
  static Class modeEditorClass;
  static Class colorEditorClass;
  static Class yesNoEditorClass;
  static Class expressionEditorClass;

  static
  {
    properties[1].setPropertyEditorClass(alignmentEditorClass != null ? alignmentEditorClass : (alignmentEditorClass = loadClass("com.dalnozo.ui.AlignmentEditor")));
    properties[2].setPropertyEditorClass(lineSpacingEditorClass != null ? lineSpacingEditorClass : (lineSpacingEditorClass = loadClass("com.dalnozo.ui.LineSpacingEditor")));
    properties[3].setPropertyEditorClass(modeEditorClass != null ? modeEditorClass : (modeEditorClass = loadClass("com.dalnozo.ui.ModeEditor")));
    properties[6].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
    properties[7].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
    properties[8].setPropertyEditorClass(expressionEditorClass != null ? expressionEditorClass : (expressionEditorClass = loadClass("com.dalnozo.ui.ExpressionEditor")));
    properties[12].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
    properties[13].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
  }

  /**
   * Turns the checked ClassNotFoundException into an Error. Thrown during static initialization,
   * it leaves this class unusable.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Set by the first createDescriptor call while properties is being built, which happens before
   * this declaration in initialization order. Because it has no initializer, that value is kept.
   */
  static Class textFieldElementClass;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return properties;
  }

  /**
   * Builds a descriptor for name on com.dalnozo.report.TextFieldElement. Returns null when introspection throws
   * for that name.
   */
  static PropertyDescriptor createDescriptor(String name, String shortDescription)
  {
    try {
      PropertyDescriptor pd = new PropertyDescriptor(name, textFieldElementClass != null ? textFieldElementClass : (textFieldElementClass = loadClass ("com.dalnozo.report.TextFieldElement")) );
      pd.setShortDescription( shortDescription );
      return pd;
    }
    catch (IntrospectionException e) {
      return null;
    }
  }
}
