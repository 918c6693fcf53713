package com.dalnozo.ui;

import com.dalnozo.util.Log;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;

/**
 * This class implements the SplashScreen.
 */
public class SplashScreen extends Canvas
{
	/**
	 * Splash window.
	 */
	private Window window;
	
	/**
	 * Image for splash screen.	
	 */
	private Image splashImage;
	
	/**
	 * Off screen image.
	 */
	private Image offscreenImage;
	
	/**
	 * Off screen graphics.
	 */
	private Graphics offscreenGraphics;
	
	/**
	 * Progress steps.
	 */
	private int progressSteps;

	/**
	 * Constructs a SplashScreen.
	 */
	public SplashScreen()
	{
		// Displays a wait cursor!		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Gets the splash.gif image.
		splashImage = getToolkit().getImage(this.getClass().getResource("/com/dalnozo/c/b/splash.gif"));

		// The constructor blocks until the image has loaded, so the width and height used below
		// are valid.
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(splashImage, 0);
		
		try
		{
			tracker.waitForAll();
		}
		catch (Exception ex)
		{
			Log.log(Log.LEVEL_ERROR, this, ex);
		}
		
		// Builds the window!
		window = new Window(new Frame());
		Dimension screenSize = this.getToolkit().getScreenSize();
		// Two pixels are added so the 1-pixel border drawn in paint fits on each side around the
		// image.
		Dimension imageSize = new Dimension(splashImage.getWidth(this) + 2, splashImage.getHeight(this) + 2);
		window.setSize(imageSize);
		window.setLayout(new BorderLayout());
		window.add("Center", this);
		// Centers the window on the screen. For example, a 400x300 window on a 1024x768 screen is
		// placed at (312, 234).
		window.setLocation((screenSize.width - imageSize.width) / 2, (screenSize.height - imageSize.height) / 2);

		window.validate();
		window.show();
	}

	/**
	 * Advance the progress bar!
	 */
	public synchronized void advance()
	{
		// The caller blocks in wait until paint calls notify. Each advance therefore returns only
		// after the new progress has been drawn.
		progressSteps++;
		repaint();
		try
		{
			wait();
		}
		catch (InterruptedException ex)
		{
			Log.log(Log.LEVEL_ERROR, this, ex);
		}
	}

	/**
	 * Closing this splash screen window.
	 */
	public void close()
	{
		window.dispose();
		// The hidden frame that owns the window goes with it.
		window.getOwner().dispose();
	}

	public synchronized void paint(Graphics graphics)
	{
		Dimension size = getSize();

		// The off-screen buffer is created once, at the size the canvas has on its first paint,
		// and is reused afterward.
		if (offscreenImage == null)
		{
			offscreenImage = createImage(size.width, size.height);
			offscreenGraphics = offscreenImage.getGraphics();
		}
		offscreenGraphics.setColor(Color.black);
		offscreenGraphics.drawRect(0, 0, size.width - 1, size.height - 1);
		offscreenGraphics.drawImage(splashImage, 1, 1, this);

		offscreenGraphics.setColor(new Color(153, 153, 215));

		
		// Seven steps fill the 384-pixel bar. Integer math gives 54 pixels at step 1 and 384 at
		// step 7.
		offscreenGraphics.fillRect(9, 199, 384 * progressSteps / 7, 14);
		graphics.drawImage(offscreenImage, 0, 0, this);
		// Wakes the thread blocked in advance.
		this.notify();
	}

	/**
	 * Overridden to paint directly without clearing first, so the double-buffered image does not
	 * flicker.
	 */
	public void update(Graphics graphics)
	{
		paint(graphics);
	}
}
