/*
 * Supplies JavaBeans metadata for PageNumberElement, so a property sheet shows its eight editable
 * properties with short captions. Each entry is built by createDescriptor, and a static block then
 * gives the opacity and font style entries their own editors. The static block picks these entries
 * by array position.
 */
package com.dalnozo.report;

import com.dalnozo.ui.ModeEditor;
import com.dalnozo.ui.YesNoEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PageNumberElementBeanInfo extends SimpleBeanInfo {
    public int getDefaultPropertyIndex() {
        return 0;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return descriptors;
    }

    /**
     * Returns null instead of throwing when introspection rejects pname, which lets the array be
     * filled inside a static field initializer.
     */
    static PropertyDescriptor createDescriptor(String pname, String desc) {
        try {
            PropertyDescriptor pd = new PropertyDescriptor(pname,
                    PageNumberElement.class);
            pd.setShortDescription(desc);
            return pd;
        } catch (IntrospectionException x) {
            return null;
        }
    }

    /**
     * Order matters: default index 0 selects pageText, and the static block relies on opaqueMode
     * at 3 and the style flags at 6 and 7, so inserting an entry shifts them.
     */
    static PropertyDescriptor descriptors[] = new PropertyDescriptor[] {
            createDescriptor("pageText", "\"Page\" Text"),
            createDescriptor("ofText", "\"Of\" Text"),
            createDescriptor("textFont", "Text Font"),
            createDescriptor("opaqueMode", "Opacity"),
            createDescriptor("foreColor", "Foreground color"),
            createDescriptor("backColor", "Background color"),
            createDescriptor("underLineFont", "Underline Font"),
            createDescriptor("strikeThroughFont", "Strikethrough Font")
    };

    static {
        // Font style flags share one editor class; texts, fonts and colours use the JDK's editors.
        descriptors[3]
                .setPropertyEditorClass(ModeEditor.class);
        descriptors[6]
                .setPropertyEditorClass(YesNoEditor.class);
        descriptors[7]
                .setPropertyEditorClass(YesNoEditor.class);
    }
}
