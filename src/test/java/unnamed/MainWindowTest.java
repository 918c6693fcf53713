/*
 * Checks the main window as started: its trial title, four menus, toolbar size and menu shortcuts
 * that are never repeated, then the log viewer showing a logged line and Help opened from a dialog
 * on the right page. The tests share the one program started by Gui.start and wait for each window
 * or text, since menu actions and clicks are only queued on the event thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnozo.ui.MenuActions;
import com.dalnozo.util.Log;

import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JTextArea;

import org.junit.Test;

public class MainWindowTest
{
	@Test
	public void startShowsTheMainWindowWithItsMenus() throws Exception
	{
		InstantReport frame = Gui.start();
		assertTrue(frame.isShowing());
		assertTrue(frame.getTitle().endsWith(" - Trial Version"));
		assertEquals(4, frame.getJMenuBar().getMenuCount());
		assertEquals("Report", frame.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", frame.getJMenuBar().getMenu(3).getText());
		assertEquals(17 + 4, frame.toolBar.getComponentCount());
		java.util.Set<Object> shortcuts = new java.util.HashSet<Object>();
		for (java.util.Enumeration<String> keys = InstantReport.menuResources.getKeys(); keys.hasMoreElements();)
		{
			String key = keys.nextElement();
			// Set.add returns false for a value it already holds, so any two _Shortcut keys with
			// the same value fail, and the message names the key.
			if (key.endsWith("_Shortcut")) assertTrue(key, shortcuts.add(InstantReport.menuResources.getObject(key)));
		}
	}

	@Test
	public void errorLogsListTheLoggedLines() throws Exception
	{
		Gui.start();
		// Level 5 is expected to appear as [notice], followed by the logging class's simple name.
		Log.log(5, this, "a line for the log viewer");
		Gui.perform(MenuActions.showLogsAction);
		Window logs = Gui.window("Activity and Message Logs");
		assertTrue(Gui.find(logs, JTextArea.class, 0).getText().contains("[notice] MainWindowTest: a line for the log viewer"));
		logs.dispose();
	}

	@Test
	public void helpShowsThePageAskedFor() throws Exception
	{
		Gui.start();
		Gui.perform(MenuActions.sourceAction);
		Window source = Gui.window("Instant Report - New Database Connection");
		Gui.click(source, "Help");
		Window help = Gui.window("Instant Report Help");
		// The help page loads after the window shows, so its text is polled rather than read once.
		Gui.waitFor(() -> Gui.find(help, JEditorPane.class, 0).getText().contains("Connecting to a Database"));
		help.dispose();
		Gui.click(source, "Cancel");
		Gui.gone(source);
	}
}
