package com.dalnozo.report;

import java.awt.Component;

/** Moves a component to the given location and shows it after a short delay,
 *  on its own thread.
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
        // This runs off the event dispatch thread.
        target.setLocation(locationX,locationY);
        target.setVisible(true);
    }
}
