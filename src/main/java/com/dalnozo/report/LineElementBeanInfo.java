/*
 * Describes LineElement's six properties for the bean property sheet, penSize first and default.
 * The static block assigns custom editors to four of them by array index, while the colour
 * properties are left to the standard editor lookup.
 */
package com.dalnozo.report;

import com.dalnozo.ui.ExpressionEditor;
import com.dalnozo.ui.ModeEditor;
import com.dalnozo.ui.OrientationEditor;
import com.dalnozo.ui.PenSizeEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LineElementBeanInfo extends SimpleBeanInfo {
    public int getDefaultPropertyIndex() {
        return 0;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return descriptors;
    }

    /**
     * Null on IntrospectionException, for instance when LineElement lacks the getter or setter; a
     * null at an index the static block uses makes class initialization throw
     * NullPointerException.
     */
    static PropertyDescriptor createDescriptor(String pname, String desc) {
        try {
            PropertyDescriptor pd = new PropertyDescriptor(pname,
                    LineElement.class);
            pd.setShortDescription(desc);
            return pd;
        } catch (IntrospectionException x) {
            return null;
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

    static {
        // Index 0 is penSize, 1 opaqueMode, 3 orient and 4 c_expression; inserting an entry
        // earlier in the array shifts these.
        descriptors[0]
                .setPropertyEditorClass(PenSizeEditor.class);
        descriptors[1]
                .setPropertyEditorClass(ModeEditor.class);
        descriptors[3]
                .setPropertyEditorClass(OrientationEditor.class);
        descriptors[4]
                .setPropertyEditorClass(ExpressionEditor.class);
    }
}
