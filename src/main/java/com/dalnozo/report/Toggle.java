/*
 * On and off markers compared by identity; only this class creates instances.
 */
package com.dalnozo.report;

public class Toggle
{
    public static final Toggle ON = new Toggle();
    public static final Toggle OFF = new Toggle();

    private Toggle()
    {
    }
}
