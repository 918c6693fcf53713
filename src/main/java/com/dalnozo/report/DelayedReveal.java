package com.dalnozo.report;

import java.awt.Component;

import javax.swing.SwingUtilities;

/** Moves a component to the given location and shows it after a short delay,
 *  waited for on its own thread; the move itself runs on the event dispatch thread.
 */
public class DelayedReveal extends Thread 
{
    protected Component target;
    protected int locationX;
    protected int locationY;
    
    /**
     * The thread starts from within the constructor, so every field must be set before start.
     */
    public DelayedReveal(Component target, int locationX, int locationY) 
    {
        this.target     = target;
        this.locationX  = locationX;
        this.locationY  = locationY;

        start();
    }
        
    public void run() 
    {
        try 
        {
            // The short pause lets pending work finish before the move; an interrupt just ends the
            // wait early.
            Thread.sleep(10);
        } 
        catch(InterruptedException ie) 
        {
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                target.setLocation(locationX,locationY);
                target.setVisible(true);
            }
        });
    }
}
