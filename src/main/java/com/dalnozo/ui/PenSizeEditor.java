/*
 * Bean property editor that presents five Unit constants as pen-size labels and maps them to
 * PenSize initialisation strings: MM is "None", CM "1 Point", INCH "2 Point", PIXEL "4 Point" and
 * POINT "Dotted". The same five labels serve as tags, so each tag parses back.
 */
package com.dalnozo.ui;

import com.dalnozo.report.Unit;

import java.beans.PropertyEditorSupport;

public class PenSizeEditor extends PropertyEditorSupport
{

    public PenSizeEditor()
    {
    }

    public String getAsText()
    {
        // Matching is by identity; any other value, null included, gives null text and a null
        // initialisation string.
        Object value=getValue();
        if (value == Unit.MM) return "None";
        if (value == Unit.CM) return "1 Point";
        if (value == Unit.INCH) return "2 Point";
        if (value == Unit.PIXEL) return "4 Point";
        if (value == Unit.POINT) return "Dotted";
        return null;
    }

    public String getJavaInitializationString()
    {
        Object value=getValue();
        if (value == Unit.MM) return "com.dalnozo.report.PenSize.NONE";
        if (value == Unit.CM) return "com.dalnozo.report.PenSize.POINT1";
        if (value == Unit.INCH) return "com.dalnozo.report.PenSize.POINT2";
        if (value == Unit.PIXEL) return "com.dalnozo.report.PenSize.POINT4";
        if (value == Unit.POINT) return "com.dalnozo.report.PenSize.DOTTED";
        return null;
    }

    public String[] getTags()
    {
        return new String[]{ "None", "1 Point", "2 Point", "4 Point", "Dotted"};
    }

    public void setAsText(String string)
    {
        // Unknown labels throw IllegalArgumentException carrying the label; a null string fails
        // first with NullPointerException from equals.
        if (string.equals("None")) setValue(Unit.MM);
        else if (string.equals("1 Point")) setValue(Unit.CM);
        else if (string.equals("2 Point")) setValue(Unit.INCH);
        else if (string.equals("4 Point")) setValue(Unit.PIXEL);
        else if (string.equals("Dotted")) setValue(Unit.POINT);
        else throw new IllegalArgumentException(string);
    }
}
