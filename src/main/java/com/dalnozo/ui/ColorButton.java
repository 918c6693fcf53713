package com.dalnozo.ui;

import com.dalnozo.util.Props;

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
			// The chooser opens on the stored html.page.background color, or on the button's
			// current color if none is stored. A null result means the chooser was cancelled, and
			// the color is kept.
			Color color = JColorChooser.showDialog(ColorButton.this, title, Props.getColorOrDefault("html.page.background", ColorButton.this.getBackground()));
			if (color != null)
			{
				ColorButton.this.setBackground(color);
			}
		}
	}
}
