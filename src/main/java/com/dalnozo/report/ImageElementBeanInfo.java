/*
 * Tells a bean-based property sheet which ImageElement properties to show, gives each a short
 * description, and attaches custom editors to the file, pen size, opacity and condition entries.
 */
package com.dalnozo.report;

import com.dalnozo.ui.ExpressionEditor;
import com.dalnozo.ui.FileEditor;
import com.dalnozo.ui.ModeEditor;
import com.dalnozo.ui.PenSizeEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for ImageElement. Used for properties editing in 
 * properties window
 */
public class ImageElementBeanInfo extends SimpleBeanInfo {

  /**
   * Order matters: the static block attaches editors by index, so 0 must stay file, 1 penSize, 2
   * opaqueMode and 5 c_expression. Inserting or moving an entry shifts those slots.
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

  static { 
    propertyDescriptors[0].
      setPropertyEditorClass(FileEditor.class);
    propertyDescriptors[1].
      setPropertyEditorClass(PenSizeEditor.class);
    propertyDescriptors[2].
      setPropertyEditorClass(ModeEditor.class);
    propertyDescriptors[5].
      setPropertyEditorClass(ExpressionEditor.class);
  };

  /**
   * The file property at index 0 is the default one.
   */
  public int getDefaultPropertyIndex() { return 0; }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return propertyDescriptors;
  }

  /**
   * PropertyDescriptor looks on ImageElement for a getter and a setter named after the property.
   * If the lookup fails the entry becomes null, and a null at index 0, 1, 2 or 5 makes the static
   * block throw.
   */
  static PropertyDescriptor createDescriptor(String propName, String description) {
    try {
      PropertyDescriptor pd = new PropertyDescriptor(propName, 
                                    ImageElement.class);  
      pd.setShortDescription(description);
      return pd;
    } catch(IntrospectionException e) {
      return null;
    }
  }
}
