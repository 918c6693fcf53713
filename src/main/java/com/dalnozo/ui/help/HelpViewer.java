package com.dalnozo.ui.help;

import java.awt.Dialog;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import unnamed.InstantReport;

/**
 * Window showing a page of the user's guide, which ships with the classes under users-guide/.
 * Modal dialogs do not block it, so their Help buttons can open it.
 */
public class HelpViewer extends JFrame implements HyperlinkListener
{
	private JEditorPane pagePane;

	/**
	 * Opens the contents page.
	 */
	public HelpViewer()
	{
		this("users-guide/index.html");
	}

	/**
	 * Opens a page given by its path under the class path, with an optional #anchor.
	 */
	public HelpViewer(String page)
	{
		super("Instant Report Help");
		pagePane = new JEditorPane();
		pagePane.setEditable(false);
		pagePane.addHyperlinkListener(this);
		getContentPane().add(new JScrollPane(pagePane));
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setSize(600, 500);
		setLocationRelativeTo(InstantReport.instance);

		int anchor = page.indexOf('#');
		// The leading "/" resolves the path from the class path root, not from this package. The
		// anchor is cut off first because getResource takes only a path.
		URL url = getClass().getResource("/" + (anchor < 0 ? page : page.substring(0, anchor)));
		try
		{
			// Resolving "#name" against the page URL keeps the page and adds the fragment. A
			// missing page gives a null URL, which setPage and the URL constructor both reject
			// with an IOException.
			showPage(anchor < 0 ? url : new URL(url, page.substring(anchor)));
		}
		catch (IOException ex)
		{
			pagePane.setText("Help page " + page + " not found.");
		}
		// Each instance opens its own window.
		setVisible(true);
	}

	private void showPage(URL url) throws IOException
	{
		pagePane.setPage(url);
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Only clicks follow a link; hover enter and exit events are ignored.
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
		try
		{
			showPage(e.getURL());
		}
		catch (IOException ex)
		{
			pagePane.setText("Help page " + e.getDescription() + " not found.");
		}
	}
}
