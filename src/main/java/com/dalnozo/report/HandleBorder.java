/*
 * Paints a Swing border as nested dashed rectangles thickness pixels deep, optionally overlaying
 * square handles at the corners and edge midpoints. The insets equal the thickness on each side,
 * so layout leaves room for the band.
 */
package com.dalnozo.report;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class HandleBorder implements Border {
	
	protected Color color;
	protected int thickness = 1;
	protected boolean drawCorners = true;
	protected boolean drawMidpoints = true;


	/**
	 * Every constructor ends in the four-argument one, so the true field initializers are always
	 * overwritten; the shorter constructors pass false for both handle flags.
	 */
	public HandleBorder() {
		this( Color.black, 1, false, false );
	}
	
	
	public HandleBorder(Color color) {
		this( color, 1, false, false );
	}


	public HandleBorder(Color color, int thickness) {
    	this( color, thickness, false, false );
	}


	public HandleBorder(Color color, int thickness, boolean drawCorners, boolean drawMidpoints) {
		this.color = color;
		this.thickness = thickness;
		this.drawCorners = drawCorners;
		this.drawMidpoints = drawMidpoints;
	}


	/**
	 * Draws a white square outlined in black at (x, y); drawRect covers one pixel beyond its size,
	 * so with thickness 5 the fill is 4 by 4 and the outline spans 5 by 5.
	 */
	private void paintHandle(Graphics g, int x, int y) {
		int t = thickness-1;
		g.setColor(Color.white);
		g.fillRect(x, y, t, t);
		g.setColor(Color.black);
		g.drawRect(x, y, t, t);
	}

	
	public Insets getBorderInsets(Component c) {
		return new Insets(thickness,thickness,thickness,thickness);
	}


	public boolean isBorderOpaque() {
    	return false;
	}

	
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(color);
		for( int i = 0; i < thickness; i++ ) {
			BasicGraphicsUtils.drawDashedRect( g, x+i, y+i, width-i-i, height-i-i );
		}

		// A handle that starts thickness pixels before the far edge ends on it: x 0, width 100,
		// thickness 5 gives right 95.
		int right = x+width-thickness;
		int bottom = y+height-thickness;

		if( drawCorners ) {
			paintHandle( g, x, y );
			paintHandle( g, right, y );
			paintHandle( g, x, bottom );
			paintHandle( g, right, bottom );
		}

		int midx = x+(width-thickness)/2;
		int midy = y+(height-thickness)/2;

		if( drawMidpoints ) {
		    paintHandle( g, x, midy );
	 	   	paintHandle( g, right, midy );
			paintHandle( g, midx, y );
		   	paintHandle( g, midx, bottom );
		}
	}

}
