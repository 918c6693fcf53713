/*
 * Property editor showing Toggle.ON as "Opaque" and Toggle.OFF as "Transparent", with Java source
 * naming Mode.OPAQUE or Mode.TRANSPARENT. Values are matched by identity, and anything else yields
 * null.
 */
package com.dalnozo.ui;

import com.dalnozo.report.Toggle;

import java.beans.PropertyEditorSupport;

public class ModeEditor extends PropertyEditorSupport
{
    public String getAsText()
    {
        Object value = getValue();
        if (value == Toggle.ON)
            return "Opaque";
        if (value == Toggle.OFF)
            return "Transparent";
        else
            return null;
    }
    public String getJavaInitializationString()
    {
        Object value = getValue();
        if (value == Toggle.ON)
            return "com.dalnozo.report.Mode.OPAQUE";
        if (value == Toggle.OFF)
            return "com.dalnozo.report.Mode.TRANSPARENT";
        else
            return null;
    }

    public String[] getTags()
    {
        String result[] = {"Opaque", "Transparent"};
        return result;
    }
    /**
     * Accepts exactly the two tags from getTags; any other text, including a variant in case,
     * throws with the text as the message.
     */
    public void setAsText(String text) throws IllegalArgumentException
    {
        if (text.equals("Opaque"))
            setValue(Toggle.ON);
        else if (text.equals("Transparent"))
            setValue(Toggle.OFF);
        else
            throw new IllegalArgumentException(text);
    }
}
