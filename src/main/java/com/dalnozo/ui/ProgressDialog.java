package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import unnamed.InstantReport;

/**
 * ProgressDialog displays a dialog box with an indefinite progress bar to display to the user
 * that some operation is in progress.
 */
public class ProgressDialog extends JDialog
{
	/**
	 * Interval between progress bar steps, in milliseconds.
	 */
	public static final int TIMER_DELAY = 900;
	
	/**
	 * Progress bar to display operation is in progress to the user.
	 */
	private JProgressBar progressBar;

	/**
	 * Cancel button to cancel operation.
	 */
	private JButton cancelButton;	
	private String newline = "\n";
	private Timer progressTimer;

	/**
	 * Constructs a new modal progress dialog with the given title.
	 */
	public ProgressDialog(String title)
	{
		// The dialog is modal and owned by the main frame, so it blocks input to the frame while
		// it is shown.
		super(InstantReport.instance, title, true);

		// Building cancel button!
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelListener());
		cancelButton.setEnabled(true);

		// Building progress bar!
		progressBar = new JProgressBar(0, 1000);
		progressBar.setValue(0);

		JPanel topPane = new JPanel();
		topPane.add(cancelButton);
		topPane.add(progressBar);

		//Timer to update status every TIMER_DELAY milliseconds
		progressTimer = new Timer(TIMER_DELAY, new ActionListener()
		{
			//Update the progress bar when the timer is fired
			public void actionPerformed(ActionEvent ev)
			{
				int value = progressBar.getValue();

				// When the bar reaches the maximum it wraps to 0 and jumps straight to 100, so the
				// bar is never drawn empty after the first sweep.
				if (value >= progressBar.getMaximum())
				{
					value = 0;
				}
				progressBar.setValue(value + 100);				
			}
		});
		
		// Start the timer
		progressTimer.start();
		
		// Building panel.
		JPanel mainPane = new JPanel();
		mainPane.setLayout(new BorderLayout());
		mainPane.add(topPane, BorderLayout.NORTH);
		mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		this.setContentPane(mainPane);
		pack();
		
		// Center the progress dialog relative to the owner frame!
		this.setLocationRelativeTo(InstantReport.instance);
		
	}
	
	public JButton getCancelButton()
	{
		return cancelButton;		
	}

	/**
	 * Stops the progress timer however the dialog goes, not only through Cancel.
	 */
	public void dispose()
	{
		progressTimer.stop();
		super.dispose();
	}

	//Listens to the cancel button.
	class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			// The timer is stopped before dispose so it no longer updates a disposed bar.
			ProgressDialog.this.progressTimer.stop();
			
			// Disposing this progress dialog!
			ProgressDialog.this.dispose();
		}
	}
}
