/*
 * Supplies the menu action that opens the help viewer, labelled "Contents..." with an optional
 * icon.
 */
package com.dalnozo.ui;

import com.dalnozo.ui.help.HelpViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/******************************************************************************************************************************************************************************************************/
/******************************************************************************************************************************************************************************************************/
/*
		Class Description:
			This action launches the help system.
*/

class HelpAction extends AbstractAction
{
	/**
	 * A null icon leaves the action with a name only, so callers may pass null when no image
	 * exists.
	 */
	public HelpAction(Icon icon)
	{
		putValue(Action.NAME, "Contents...");
		if (icon != null)
		{
			putValue(Action.SMALL_ICON, icon);
		}
	}

	// This method is required by the Action interface.
	public void actionPerformed(ActionEvent e)
	{
		// Each invocation constructs a fresh HelpViewer with no page argument.
		new HelpViewer();
	}
}
