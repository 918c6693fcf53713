package com.dalnozo.report;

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

  static Class stringEscaperClass;
  static Class fontEditorClass;
  static Class alignmentEditorClass;
  static Class lineSpacingEditorClass;
  static Class modeEditorClass;
  static Class colorEditorClass;
  static Class yesNoEditorClass;
  static Class expressionEditorClass;

  static {
    // Every line here must stay in step with the array order; texts, fonts and colours use the
    // JDK's editors.
    properties[2].setPropertyEditorClass(alignmentEditorClass != null ? alignmentEditorClass : (alignmentEditorClass = loadClass("com.dalnozo.ui.AlignmentEditor")));
    properties[3].setPropertyEditorClass(lineSpacingEditorClass != null ? lineSpacingEditorClass : (lineSpacingEditorClass = loadClass("com.dalnozo.ui.LineSpacingEditor")));
    properties[4].setPropertyEditorClass(modeEditorClass != null ? modeEditorClass : (modeEditorClass = loadClass("com.dalnozo.ui.ModeEditor")));
    properties[7].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
    properties[8].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
    properties[10].setPropertyEditorClass(expressionEditorClass != null ? expressionEditorClass : (expressionEditorClass = loadClass("com.dalnozo.ui.ExpressionEditor")));
    properties[14].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
    properties[15].setPropertyEditorClass(yesNoEditorClass != null ? yesNoEditorClass : (yesNoEditorClass = loadClass("com.dalnozo.ui.YesNoEditor")));
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so a missing class leaves this class
   * uninitialized.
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
   * Filled by the first createDescriptor call during the properties initializer. Because it has no
   * initializer, that value survives.
   */
  static Class staticTextElementClass;

  public PropertyDescriptor[] getPropertyDescriptors() {
    return properties;
  }

  /**
   * Builds a descriptor for name on com.dalnozo.report.StaticTextElement, or null if introspection throws.
   */
  static PropertyDescriptor createDescriptor(String name, String shortDescription) {
    try {
      PropertyDescriptor pd = new PropertyDescriptor(name, staticTextElementClass != null ? staticTextElementClass : (staticTextElementClass = loadClass("com.dalnozo.report.StaticTextElement")));
      pd.setShortDescription(shortDescription);
      return pd;
    }
    catch (IntrospectionException e) {
      return null;
    }
  }
}
