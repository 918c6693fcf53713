/*
 * Four fixed marker values compared by identity; the private constructor keeps other code from
 * making more.
 */
package com.dalnozo.report;

public class Selector
{
    public static final Selector FIRST = new Selector();
    public static final Selector SECOND = new Selector();
    public static final Selector THIRD = new Selector();
    public static final Selector FOURTH = new Selector();

    private Selector()
    {
    }
}
