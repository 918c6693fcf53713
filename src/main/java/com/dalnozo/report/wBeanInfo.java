package com.dalnozo.report;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for com.dalnozo.report.w: seven properties, with penSize first and therefore the
 * default.
 */
public class wBeanInfo extends SimpleBeanInfo {

  /**
   * The static block sets editors by index, so its numbering must follow this order.
   */
  static PropertyDescriptor[] properties = {
    createDescriptor("penSize", "Pen Size"),
    createDescriptor("opaqueMode", "Opacity"),
    createDescriptor("foreColor", "Foreground color"),
    createDescriptor("backColor", "Background color"),
    createDescriptor("c_expression", "Conditional expression"),
    createDescriptor("c_foreColor", "Conditional foreground"),
    createDescriptor("c_backColor", "Conditional background"),
  };

  static Class penSizeEditorClass;
  static Class modeEditorClass;
  static Class colorEditorClass;
  static Class expressionEditorClass;


  static {
    properties[0].setPropertyEditorClass(penSizeEditorClass != null ? penSizeEditorClass : (penSizeEditorClass = loadClass("com.dalnozo.ui.PenSizeEditor")));
    properties[1].setPropertyEditorClass(modeEditorClass != null ? modeEditorClass : (modeEditorClass = loadClass("com.dalnozo.ui.ModeEditor")));
    properties[4].setPropertyEditorClass(expressionEditorClass != null ? expressionEditorClass : (expressionEditorClass = loadClass("com.dalnozo.ui.ExpressionEditor")));
  }

  public int getDefaultPropertyIndex() {
    return 0;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return properties;
  }

  /**
   * Builds a descriptor for name on com.dalnozo.report.w, or null if introspection throws.
   */
  static PropertyDescriptor createDescriptor(String name, String shortDescription) {
    try {
      PropertyDescriptor pd = new PropertyDescriptor(name, borderUtilClass != null ? borderUtilClass : (borderUtilClass = loadClass("com.dalnozo.report.w")));
      pd.setShortDescription(shortDescription);
      return pd;
    }
    catch (IntrospectionException e) {
      return null;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so a missing class stops this class
   * from initializing.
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
   * Set by the first createDescriptor call during the properties initializer. Because it has no
   * initializer, that value is kept.
   */
  static Class borderUtilClass;

}
