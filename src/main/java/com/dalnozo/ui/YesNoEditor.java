/*
 * Property editor showing Boolean values as "Yes" and "No", with getTags listing those two choices
 * and setAsText mapping them back to Boolean.TRUE and Boolean.FALSE.
 */
package com.dalnozo.ui;

import java.beans.PropertyEditorSupport;

public class YesNoEditor extends PropertyEditorSupport
{
    public String getAsText()
    {
        Object value = getValue();
        // Compares by identity with the two shared Boolean constants, so any other object,
        // including null, yields null text.
        if (value == Boolean.TRUE)
            return "Yes";
        if (value == Boolean.FALSE)
            return "No";
        else
            return null;
    }
    public String getJavaInitializationString()
    {
        Object value = getValue();
        if (value == Boolean.TRUE)
            return "java.lang.Boolean.TRUE";
        if (value == Boolean.FALSE)
            return "java.lang.Boolean.FALSE ";
        else
            return null;
    }

    public String[] getTags()
    {
        String result[] = {"Yes", "No"};
        return result;
    }
    public void setAsText(String text) throws IllegalArgumentException
    {
        if (text.equals("Yes"))
            setValue(Boolean.TRUE);
        else if (text.equals("No"))
            setValue(Boolean.FALSE);
        else
            throw new IllegalArgumentException(text);
    }
}
