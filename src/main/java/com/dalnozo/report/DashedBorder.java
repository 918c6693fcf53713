/*
 * Draws a dashed rectangle around a component in the given colour. The insets reserve thickness
 * pixels on each side, but the line itself is one pixel wide.
 */
package com.dalnozo.report;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

public class DashedBorder implements Border 
{
    protected Color color;
    protected int   thickness = 1;
    
    public DashedBorder() 
    {
        this(Color.black,1);
    }
    
    public DashedBorder(Color color) 
    {
        this(color,1);
    }
    
    public DashedBorder(Color color, int thickness) 
    {
        this.color      = color;
        this.thickness  = thickness;
    }

    public Insets getBorderInsets(Component component) 
    {
        return new Insets(this.thickness,this.thickness,this.thickness,this.thickness);
    }
    
    public boolean isBorderOpaque() 
    {
        return false;
    }

    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) 
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(this.color);
        // The dashes are 5 pixels drawn, then 3 skipped. The component shows through the gaps,
        // which is why isBorderOpaque returns false.
        g2.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0.0f,new float[] { 5.0f,3.0f },0.0f));
        // drawRect covers one pixel past its width and height, so subtracting 1 keeps the right
        // and bottom edges inside the area.
        g2.drawRect(x,y,width - 1,height - 1);
    }
}
