/*
 * Checks three utilities: that SerializationUtil reads back what it wrote and lets go of the file,
 * that JFAUtil output goes to the stream it was given, and that centerOnParent centres a dialog on
 * its owner.
 */
package com.dalnozo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.JDialog;

import org.junit.Test;

public class UtilTest
{
	@Test
	public void readFileLetsGoOfTheFile() throws Exception
	{
		File file = new File("util.ser");
		SerializationUtil.writeFile("a value", file);
		assertEquals("a value", SerializationUtil.readFile(file));
		// /proc/self/fd lists the open descriptors of this process on Linux; none resolving to the
		// file shows readFile closed it.
		for (String fd : new File("/proc/self/fd").list())
			assertFalse(file.getCanonicalPath().equals(new File("/proc/self/fd", fd).getCanonicalPath()));
	}

	@Test
	public void printedMessagesAppearAtOnce()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JFAUtil.setOutput(bytes);
		JFAUtil.setEnabled(true);
		JFAUtil.print("a ");
		JFAUtil.println("message");
		JFAUtil.setEnabled(false);
		// print and println together must give one line ending in the platform separator.
		assertEquals("a message" + System.lineSeparator(), bytes.toString());
	}

	@Test
	public void aWindowOwnedByADialogIsCentredOnIt()
	{
		JDialog owner = new JDialog();
		owner.setBounds(100, 50, 800, 600);
		JDialog dialog = new JDialog(owner);
		dialog.setSize(200, 100);
		JFAUtil.centerOnParent(dialog);
		// The owner's centre is (100+400, 50+300) = (500, 350); subtracting half the 200x100 size
		// gives (400, 300).
		assertEquals(new Point(400, 300), dialog.getLocation());
		owner.dispose();
	}
}
