/*
 * Describes RectangleElement's properties for the property sheet. The static block sets custom
 * editors by array position for pen size, opacity and the conditional expression, while both
 * colours and both conditional colours fall to the standard editor lookup. createDescriptor feeds
 * the array.
 */
package com.dalnozo.report;

import com.dalnozo.ui.ExpressionEditor;
import com.dalnozo.ui.ModeEditor;
import com.dalnozo.ui.PenSizeEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean metadata for com.dalnozo.report.RectangleElement: seven properties, with penSize first and therefore the
 * default.
 */
public class RectangleElementBeanInfo extends SimpleBeanInfo {

  static PropertyDescriptor[] properties = {
    createDescriptor("penSize", "Pen Size"),
    createDescriptor("opaqueMode", "Opacity"),
    createDescriptor("foreColor", "Foreground color"),
    createDescriptor("backColor", "Background color"),
    createDescriptor("c_expression", "Conditional expression"),
    createDescriptor("c_foreColor", "Conditional foreground"),
    createDescriptor("c_backColor", "Conditional background"),
  };



  static {
    // Indexes 0, 1 and 4 are penSize, opaqueMode and c_expression; a new entry before index 4
    // shifts them.
    properties[0].setPropertyEditorClass(PenSizeEditor.class);
    properties[1].setPropertyEditorClass(ModeEditor.class);
    properties[4].setPropertyEditorClass(ExpressionEditor.class);
  }

  public int getDefaultPropertyIndex() {
    return 0;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return properties;
  }

  /**
   * Builds a descriptor for name on com.dalnozo.report.RectangleElement, or null if introspection throws.
   */
  static PropertyDescriptor createDescriptor(String name, String shortDescription) {
    try {
      // Introspection needs a matching getter and setter for name on RectangleElement; without
      // them this throws and the entry becomes null.
      PropertyDescriptor pd = new PropertyDescriptor(name, RectangleElement.class);
      pd.setShortDescription(shortDescription);
      return pd;
    }
    catch (IntrospectionException e) {
      return null;
    }
  }

}
