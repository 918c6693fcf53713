/*
 * Property editor for a NegatedExpression value, painted in a property sheet as the expression's
 * name and edited only through a custom ExpressionBuilder panel. The value lives in the expression
 * field, which setValue, getValue and getAsText all read or write. When condition is true, the
 * panel's apply button accepts only expressions whose value class is java.lang.Boolean; any other
 * result shows a message and leaves the value unchanged.
 */
package com.dalnozo.ui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JPanel;

import unnamed.InstantReport;

import com.dalnozo.report.NegatedExpression;
import com.dalnozo.report.ReportDesigner;

public class ExpressionEditor extends PropertyEditorSupport
{
    private NegatedExpression expression;
    /**
     * A condition must give a Boolean; the text expression editor clears this.
     */
    protected boolean condition = true;

    public ExpressionEditor()
    {
    }

    public String getAsText()
    {
        // A missing expression and an unnamed one both paint as the literal text "null".
        if (expression==null)
        {
            return "null";
        }
        String name=expression.getName();
        if (name==null)
        {
            return "null";
        }
        return name;
    }

    public Component getCustomEditor()
    {
        Object o=this.getValue();
        NegatedExpression exp=null;
        if (o!=null)
        {
            exp=(NegatedExpression)o;
        }

        JPanel panel=InstantReport.instance.getCurrentPanel();
        ReportDesigner designer=null;
        if (panel instanceof ReportDesigner) designer=(ReportDesigner)panel;

        // designer is null unless the application's current panel is a ReportDesigner; the
        // listener below reads condition again at the moment apply is pressed.
        final ExpressionBuilder editor=new ExpressionBuilder( exp, designer, condition);

        ActionListener listener=new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                NegatedExpression exp=editor.getParameter();
                // A null result skips the Boolean check and clears the value.
                if (condition && exp!=null)
                {
                    if (!exp.getValueClass().getName().equals("java.lang.Boolean"))
                    {
                        QueryBuilderDialog.showMessage("Invalid Conditional Expression:",
                            "The expression \""+exp.getNotText()+"\"" +
                            " does not return a true or false.");
                        return;
                    }
                }
                setValue(exp);
                firePropertyChange();
            }
        };
        editor.getApplyButton().addActionListener(listener);
        return editor;
    }

    public String getJavaInitializationString()
    {
        return "";
    }

    public String[] getTags()
    {
        return null;
    }

    public Object getValue()
    {
        if (expression instanceof NegatedExpression)
        {
            return expression;
        }
        else
        {
            return null;
        }
    }

    public boolean isPaintable()
    {
        return true;
    }

    public void paintValue(Graphics g, Rectangle box)
    {
        int pc=0;
        FontMetrics fm=g.getFontMetrics();
        // Centres the text vertically: with box.y 10, height 20, font height 14 and ascent 11, the
        // baseline lands at 10+3+11 = 24.
        g.drawString(this.getAsText(),box.x+pc,box.y + (box.height - fm.getHeight()) / 2 + fm.getAscent());
    }

    /**
     * Typed text is ignored, so the value changes only through setValue or the custom editor.
     */
    public void setAsText(String string)
    {
    }

    public void setValue(Object object)
    {
        if (object!=null)
        {
            // A non-null object of another type leaves the current expression in place, yet
            // listeners are still notified below.
            if (object instanceof NegatedExpression)
            {
                expression=(NegatedExpression)object;
            }
        }
        else
        {
            expression=null;
        }
        firePropertyChange();
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }
}
