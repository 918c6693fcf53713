/*
 * Bean property editor that shows four Selector constants as alignment labels in a property sheet
 * and turns a chosen label back into its constant. getAsText, getTags and setAsText use the same
 * four strings, so any tag picked from the list parses back.
 */
package com.dalnozo.ui;

import com.dalnozo.report.Selector;

import java.beans.PropertyEditorSupport;

public class AlignmentEditor extends PropertyEditorSupport
{

    public AlignmentEditor()
    {
    }

    public String getAsText()
    {
        // Values are matched by identity, so any other value, null included, yields null here and
        // in getJavaInitializationString.
        Object value=getValue();
        if (value == Selector.FIRST) return "Left";
        if (value == Selector.SECOND) return "Center";
        if (value == Selector.THIRD) return "Right";
        if (value == Selector.FOURTH) return "Justified";
        return null;
    }

    public String getJavaInitializationString()
    {
        Object value=getValue();
        if (value == Selector.FIRST) return "com.dalnozo.report.Alignment.LEFT";
        if (value == Selector.SECOND) return "com.dalnozo.report.Alignment.CENTER";
        if (value == Selector.THIRD) return "com.dalnozo.report.Alignment.RIGHT";
        if (value == Selector.FOURTH) return "com.dalnozo.report.Alignment.JUSTIFIED";
        return null;
    }

    public String[] getTags()
    {
        return new String[]{ "Left", "Center", "Right", "Justified"};
    }

    public void setAsText(String string)
    {
        // Unknown text throws IllegalArgumentException carrying that text; a null string fails
        // first with NullPointerException from equals.
        if (string.equals("Left")) setValue(Selector.FIRST);
        else if (string.equals("Center")) setValue(Selector.SECOND);
        else if (string.equals("Right")) setValue(Selector.THIRD);
        else if (string.equals("Justified")) setValue(Selector.FOURTH);
        else throw new IllegalArgumentException(string);
    }
}
