/*
 * Two fixed marker values, compared by identity; no outside code creates more.
 */
package com.dalnozo.report;

public class Mode 
{
    public static final Mode LEADING = new Mode();
    public static final Mode TRAILING = new Mode();

    private Mode() 
    {
    }
}
