package com.dalnozo.ui;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal theme of the main window: Metal's default lavender colours.
 */
public class AppTheme extends DefaultMetalTheme
{
	public String getName()
	{
		// Only the theme name differs from DefaultMetalTheme. Colours and fonts are all inherited.
		return "Instant Report";
	}
}
