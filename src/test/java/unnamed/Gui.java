package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.h2.tools.RunScript;

import com.dalnozo.report.BandContentPane;
import com.dalnozo.report.ElementTransferData;

/**
 * Drives the running program as a user does: it starts it through main, waits for its windows
 * and presses their buttons on the event thread.
 */
public class Gui
{
	/** Starts the program once per test run, as main does, and closes the trial notice. */
	public static synchronized InstantReport start() throws Exception
	{
		// A non-null instance means the program is already running. Synchronized so that two
		// callers never start it twice.
		if (InstantReport.instance == null)
		{
			// main runs on its own thread because it shows the trial notice, which this thread
			// must press OK on.
			Thread main = new Thread(() -> {
				try { InstantReport.main(new String[0]); } catch (Exception ex) { ex.printStackTrace(); }
			});
			main.start();
			// Limited to Dialog because the main frame's title also ends in " - Trial Version".
			click(window("Instant Report 1.4 - Trial Version", Dialog.class), "OK");
			main.join(20000);
		}
		return InstantReport.instance;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Gives up after 30 seconds, polling every 50 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
		// Lets events already queued finish before the caller goes on.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** The showing window with this title, waited for. */
	public static Window window(String title) throws Exception
	{
		return window(title, Window.class);
	}

	/** The showing window of this kind and title, waited for. */
	public static Window window(String title, Class kind) throws Exception
	{
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
			{
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				// If several windows match, the last one in getWindows order wins.
				if (w.isShowing() && kind.isInstance(w) && title.equals(t)) found[0] = w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static void gone(Window w) throws Exception
	{
		waitFor(() -> !w.isShowing());
	}

	/** Performs the action as its menu item does, without waiting for the dialogs it opens. */
	public static void perform(Action action)
	{
		// invokeLater keeps the test thread free while a modal dialog opened by the action is
		// showing. Callers find that dialog with window().
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(InstantReport.instance, 0, "")));
	}

	/** Presses the button with this text, without waiting for the dialogs it opens. */
	public static void click(Container c, String text)
	{
		AbstractButton b = button(c, text);
		if (b == null) throw new AssertionError("no button " + text);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	public static AbstractButton button(Container c, String text)
	{
		for (Component comp : all(c, AbstractButton.class))
			if (text.equals(((AbstractButton) comp).getText())) return (AbstractButton) comp;
		return null;
	}

	/** The n-th component of the type inside c, depth first. */
	public static <T> T find(Container c, Class<T> type, int n)
	{
		// Throws IndexOutOfBoundsException when c holds fewer than n + 1 such components.
		return type.cast(all(c, type).get(n));
	}

	public static List<Component> all(Container c, Class type)
	{
		List<Component> list = new ArrayList<Component>();
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp)) list.add(comp);
			// A matching container is listed before anything inside it.
			if (comp instanceof Container) list.addAll(all((Container) comp, type));
		}
		return list;
	}

	public static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static String sampleUrl;

	/** The URL of the sample database of the README, made once per test run from sample.sql. */
	public static synchronized String sampleUrl() throws Exception
	{
		if (sampleUrl == null)
		{
			// AUTO_SERVER lets the program's own connection open the same file database alongside
			// this one.
			sampleUrl = "jdbc:h2:" + new File("sample").getAbsolutePath() + ";AUTO_SERVER=TRUE";
			Connection c = DriverManager.getConnection(sampleUrl, "sa", "");
			// Runs once per JVM against a database file that stays from earlier runs.
			RunScript.execute(c, new InputStreamReader(Gui.class.getResourceAsStream("/sample.sql")));
			c.close();
		}
		return sampleUrl;
	}

	/** The H2 driver jar, as a user picks it in the Data Source dialog. */
	public static String h2Jar() throws Exception
	{
		// The path of the jar or folder the H2 Driver class was loaded from.
		return new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	/** Selects the item with this text in the first list or combo box of c that holds it. */
	public static void pick(Container c, String item) throws Exception
	{
		edt(() -> {
			for (Component comp : all(c, JList.class))
			{
				ListModel model = ((JList) comp).getModel();
				for (int i = 0; i < model.getSize(); i++)
					if (item.equals(String.valueOf(model.getElementAt(i)))) { ((JList) comp).setSelectedIndex(i); return; }
			}
			for (Component comp : all(c, JComboBox.class))
			{
				ComboBoxModel model = ((JComboBox) comp).getModel();
				for (int i = 0; i < model.getSize(); i++)
					if (item.equals(String.valueOf(model.getElementAt(i)))) { ((JComboBox) comp).setSelectedIndex(i); return; }
			}
			throw new AssertionError("no item " + item);
		});
	}

	/** Types the text into the n-th text field of c. */
	public static void type(Container c, int n, String text) throws Exception
	{
		edt(() -> find(c, JTextField.class, n).setText(text));
	}

	/** Presses the button and waits until its modal dialog with this title has closed. */
	public static void closeWith(Window w, String button) throws Exception
	{
		click(w, button);
		gone(w);
	}

	/** The component held in the named field of the window, as the user sees it there. */
	public static <T> T field(Object owner, String name, Class<T> type) throws Exception
	{
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return type.cast(f.get(owner));
	}

	/** The bands of the designer now in the main window, in the order shown. */
	public static BandContentPane[] bands() throws Exception
	{
		List<Component> list = all(InstantReport.instance.getCurrentPanel(), BandContentPane.class);
		return list.toArray(new BandContentPane[list.size()]);
	}

	/** Drops a palette entry on the band at (x, y) through the band's own drop code. */
	public static void drop(BandContentPane band, ElementTransferData data, int x, int y) throws Exception
	{
		int before = band.getComponentCount();
		// The event is built without a real drag. acceptDrop does nothing, and a failed drop is
		// raised as an AssertionError.
		edt(() -> band.drop(new DropTargetDropEvent(band.getDropTarget().getDropTargetContext(),
				new Point(x, y), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
		{
			public boolean isDataFlavorSupported(DataFlavor flavor) { return data.isDataFlavorSupported(flavor); }
			public Transferable getTransferable() { return data; }
			public void acceptDrop(int action) {}
			public void dropComplete(boolean success) { if (!success) throw new AssertionError("drop failed"); }
		}));
		waitFor(() -> {
			// Waits until the count has grown and every element in the band is visible.
			for (Component c : band.getComponents()) if (!c.isVisible()) return false;
			return band.getComponentCount() > before;
		});
	}
}
