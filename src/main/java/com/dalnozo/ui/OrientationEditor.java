package com.dalnozo.ui;

import com.dalnozo.report.Mode;

import java.beans.PropertyEditorSupport;

/**
 * Editor of a line's orientation: Mode.TRAILING draws it horizontal, Mode.LEADING vertical. The
 * constants are compared by identity.
 */
public class OrientationEditor extends PropertyEditorSupport
{
    public String getAsText()
    {
        Object value=getValue();
        if (value == Mode.TRAILING) return "Horizontal";
        if (value == Mode.LEADING) return "Vertical";
        // Any other value has no text, and the property sheet shows null as an empty cell.
        return null;
    }

    public String[] getTags()
    {
        return new String[]{ "Horizontal", "Vertical"};
    }

    public void setAsText(String string)
    {
        // Only the two tag strings are accepted, and case must match. Anything else throws, and
        // the table cell editor drops the exception.
        if (string.equals("Horizontal")) setValue(Mode.TRAILING);
        else if (string.equals("Vertical")) setValue(Mode.LEADING);
        else throw new IllegalArgumentException(string);
    }
}
