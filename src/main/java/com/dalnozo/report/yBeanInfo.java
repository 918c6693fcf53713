package com.dalnozo.report;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This lists the properties editable on the line element. Index 0, the pen size, is the default
 * property.
 */
public class yBeanInfo extends SimpleBeanInfo {
    public int getDefaultPropertyIndex() {
        return 0;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return descriptors;
    }

    /**
     * If introspection fails, the descriptor is null, and the static block then fails on that
     * slot.
     */
    static PropertyDescriptor createDescriptor(String pname, String desc) {
        try {
            PropertyDescriptor pd = new PropertyDescriptor(pname,
                    (lineElementClass != null) ? lineElementClass
                            : (lineElementClass = classForName("com.dalnozo.report.y")));
            pd.setShortDescription(desc);
            return pd;
        } catch (IntrospectionException x) {
            return null;
        }
    }

    static Class lineElementClass;

    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    /**
     * The array positions are tied to the editor assignments below.
     */
    static PropertyDescriptor descriptors[] = new PropertyDescriptor[] {
            createDescriptor("penSize", "Pen Size"),
            createDescriptor("opaqueMode", "Opacity"),
            createDescriptor("foreColor", "Foreground color"),
            createDescriptor("orient", "Orientation"),
            createDescriptor("c_expression", "Conditional expression"),
            createDescriptor("c_foreColor", "Conditional foreground")
    };

    static Class penSizeEditorClass;
    static Class opacityEditorClass;
    static Class colorEditorClass;
    static Class orientationEditorClass;
    static Class conditionEditorClass;
    static {
        // Each editor class is resolved once and cached. A missing class raises
        // NoClassDefFoundError while this BeanInfo class is being initialised.
        descriptors[0]
                .setPropertyEditorClass((penSizeEditorClass != null) ? penSizeEditorClass
                        : (penSizeEditorClass = classForName("com.dalnozo.ui.PenSizeEditor")));
        descriptors[1]
                .setPropertyEditorClass((opacityEditorClass != null) ? opacityEditorClass
                        : (opacityEditorClass = classForName("com.dalnozo.ui.ModeEditor")));
        descriptors[3]
                .setPropertyEditorClass((orientationEditorClass != null) ? orientationEditorClass
                        : (orientationEditorClass = classForName("com.dalnozo.ui.OrientationEditor")));
        descriptors[4]
                .setPropertyEditorClass((conditionEditorClass != null) ? conditionEditorClass
                        : (conditionEditorClass = classForName("com.dalnozo.ui.ExpressionEditor")));
    }
}
