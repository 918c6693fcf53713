package com.dalnozo.report;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This lists the properties the editor exposes for the page number element. Index 0, the page
 * text, is the default property.
 */
public class xBeanInfo extends SimpleBeanInfo {
    public int getDefaultPropertyIndex() {
        return 0;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return descriptors;
    }

    /**
     * Introspection failures give a null descriptor. Any later setPropertyEditorClass call on that
     * slot then throws while the class is being initialised.
     */
    static PropertyDescriptor createDescriptor(String pname, String desc) {
        try {
            PropertyDescriptor pd = new PropertyDescriptor(pname,
                    (pageNumberElementClass != null) ? pageNumberElementClass
                            : (pageNumberElementClass = classForName("com.dalnozo.report.x")));
            pd.setShortDescription(desc);
            return pd;
        } catch (IntrospectionException x) {
            return null;
        }
    }

    /**
     * The bean class is resolved once and cached for all descriptors.
     */
    static Class pageNumberElementClass;

    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    /**
     * The order here fixes the indices used by the static block below. Reordering these entries
     * will attach editors to the wrong properties.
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

    static Class stringEscaperClass;
    static Class fontEditorClass;
    static Class opacityEditorClass;
    static Class colorEditorClass;
    static Class fontStyleEditorClass;
    static {
        // Font style flags share one editor class; texts, fonts and colours use the JDK's editors.
        descriptors[3]
                .setPropertyEditorClass((opacityEditorClass != null) ? opacityEditorClass
                        : (opacityEditorClass = classForName("com.dalnozo.ui.ModeEditor")));
        descriptors[6]
                .setPropertyEditorClass((fontStyleEditorClass != null) ? fontStyleEditorClass
                        : (fontStyleEditorClass = classForName("com.dalnozo.ui.YesNoEditor")));
        descriptors[7]
                .setPropertyEditorClass((fontStyleEditorClass != null) ? fontStyleEditorClass
                        : (fontStyleEditorClass = classForName("com.dalnozo.ui.YesNoEditor")));
    }
}
