/*
 * Pairs a palette element kind, one of the int constants below, with its display text.
 */
package com.dalnozo.report;

public class ElementNode 
{
    public static final int TEXT_FIELD = 1;
    public static final int QUERY_FIELD = 2;
    public static final int RECTANGLE = 3;
    public static final int IMAGE = 4;
    public static final int LINE = 5;
    public static final int STATIC_TEXT = 6;
    public static final int PAGE_NUMBER = 7;

    private int type;
    private String text;
    
    public ElementNode(final int type, final String text) 
    {
        this.type = type;
        this.text = text;
    }

    public int getType() 
    {
        return this.type;
    }
    public String getText() 
    {
        return this.text;
    }
    /**
     * JTree labels a node by its user object's toString, so this text is what the palette shows.
     */
    public String toString() 
    {
        return this.text;
    }
}
