package com.dalnozo.ui;

/**
 * Property editor of a text field's expression: the expression builder in text mode, taking an
 * expression of any type.
 */
public class TextExpressionEditor extends ExpressionEditor
{
    public TextExpressionEditor()
    {
        // Setting condition to false puts the builder in text mode.
        condition = false;
    }
}
