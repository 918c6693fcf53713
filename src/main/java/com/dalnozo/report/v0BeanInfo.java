package com.dalnozo.report;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for v0. Used for properties editing in 
 * properties window
 */
public class v0BeanInfo extends SimpleBeanInfo {

  /**
   * The descriptor order matters: the static block sets editors by index, so index 0 is the file,
   * 5 is the condition, and 3, 4, 6 and 7 are colours.
   */
  static PropertyDescriptor[] propertyDescriptors = {
    createDescriptor("file", "Image file in jpg, png, jpeg, gif formats"),
    createDescriptor("penSize", "Pen Size"),
    createDescriptor("opaqueMode", "Opacity"),
    createDescriptor("foreColor", "Foreground color"),
    createDescriptor("backColor", "Background color"),
    createDescriptor("c_expression", "Conditional expression"),
    createDescriptor("c_foreColor", "Conditional foreground"),
    createDescriptor("c_backColor", "Conditional background")
  };

  /**
   * These are cached lazily, so each editor class is loaded only once even when it serves several
   * descriptors.
   */
  static Class fileEditorClass, penSizeEditorClass, opacityEditorClass,
               colorEditorClass, expressionEditorClass, beanClass;

  static { 
    propertyDescriptors[0].
      setPropertyEditorClass(fileEditorClass != null ? fileEditorClass : (fileEditorClass = loadClass("com.dalnozo.ui.FileEditor")));
    propertyDescriptors[1].
      setPropertyEditorClass(penSizeEditorClass != null ? penSizeEditorClass : (penSizeEditorClass = loadClass("com.dalnozo.ui.PenSizeEditor")));
    propertyDescriptors[2].
      setPropertyEditorClass(opacityEditorClass != null ? opacityEditorClass : (opacityEditorClass = loadClass("com.dalnozo.ui.ModeEditor")));
    propertyDescriptors[5].
      setPropertyEditorClass(expressionEditorClass != null ? expressionEditorClass : (expressionEditorClass = loadClass("com.dalnozo.ui.ExpressionEditor")));
  };

  static Class loadClass(String clsName) {
    try {
      return Class.forName(clsName);
    } catch(ClassNotFoundException e) {
      // A missing editor class is rethrown as an error, so the failure surfaces when the class is
      // initialised rather than being ignored.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The file property, at index 0, is the one shown first.
   */
  public int getDefaultPropertyIndex() { return 0; }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return propertyDescriptors;
  }

  /**
   * Returns null when introspection fails; the static block would then throw when it sets an
   * editor on that slot.
   */
  static PropertyDescriptor createDescriptor(String propName, String description) {
    try {
      // The bean class is loaded by name and must expose a getter and setter for each property
      // listed.
      PropertyDescriptor pd = new PropertyDescriptor(propName, 
                                    beanClass != null ? beanClass : (beanClass = loadClass("com.dalnozo.report.v0")));  
      pd.setShortDescription(description);
      return pd;
    } catch(IntrospectionException e) {
      return null;
    }
  }
}
