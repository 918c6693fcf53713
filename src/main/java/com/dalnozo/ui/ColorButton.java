package com.dalnozo.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * ColorButton that displays a color chooser.
 */
public class ColorButton extends JButton
{
	public ColorButton(Color color)
	{
		this.setBackground(color);
		// Clicking the button does not take keyboard focus away from other fields.
		this.setRequestFocusEnabled(false);
		addActionListener(new ColorChooserListener());
	}
	/**
	 * Color chooser listener that displays a color chooser on action performed.
	 */
	class ColorChooserListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			String title = "HTML Color Properties";
			// The chooser opens on the button's current color. A null result means the chooser was
			// cancelled, and the color is kept.
			Color color = JColorChooser.showDialog(ColorButton.this, title, ColorButton.this.getBackground());
			if (color != null)
			{
				ColorButton.this.setBackground(color);
			}
		}
	}
}
