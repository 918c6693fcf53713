/*
 * Property editor for three Marker constants, matched by identity: FIRST, SECOND and THIRD show as
 * "Single", "1_1_2" and "Double", and generate source naming LineSpacing.SINGLE, ONE_HALF and
 * DOUBLE. Any other value, including null, gives null text and null source.
 */
package com.dalnozo.ui;

import com.dalnozo.report.Marker;

import java.beans.PropertyEditorSupport;

public class LineSpacingEditor extends PropertyEditorSupport
{
    public String getAsText()
    {
        Object value = getValue();
        if (value == Marker.FIRST)
            return "Single";
        if (value == Marker.SECOND)
            return "1_1_2";
        if (value == Marker.THIRD)
            return "Double";
        else
            return null;
    }
    public String getJavaInitializationString()
    {
        Object value = getValue();
        if (value == Marker.FIRST)
            return "com.dalnozo.report.LineSpacing.SINGLE";
        if (value == Marker.SECOND)
            return "com.dalnozo.report.LineSpacing.ONE_HALF";
        if (value == Marker.THIRD)
            return "com.dalnozo.report.LineSpacing.DOUBLE";
        else
            return null;
    }

    /**
     * Returns a fresh array on each call, listing the only texts that setAsText accepts, in the
     * same order.
     */
    public String[] getTags()
    {
        String result[] = {"Single", "1_1_2", "Double"};
        return result;
    }
    /**
     * Matching is exact and case-sensitive; any other text throws with that text as the message.
     */
    public void setAsText(String text) throws IllegalArgumentException
    {
        if (text.equals("Single"))
            setValue(Marker.FIRST);
        else if (text.equals("1_1_2"))
            setValue(Marker.SECOND);
        else if (text.equals("Double"))
            setValue(Marker.THIRD);
        else
            throw new IllegalArgumentException(text);
    }
}
