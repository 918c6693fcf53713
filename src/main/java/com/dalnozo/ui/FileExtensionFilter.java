package com.dalnozo.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for the export files: kind 1 shows PDF files, kind 2 HTML files, and both show
 * folders.
 */
public class FileExtensionFilter extends FileFilter
{
	private int kind;

	public FileExtensionFilter(int kind)
	{
		this.kind = kind;
	}

	/**
	 * The text after the last '.' of the file name, as it is written, or null when there is none.
	 */
	public static String getExtension(File file)
	{
		String name = file.getName();
		int i = name.lastIndexOf('.');
		// The check i > 0 gives null for a name that only starts with a dot, such as ".pdf". A
		// name ending in a dot also gives null.
		if (i > 0 && i < name.length() - 1)
		{
			return name.substring(i + 1);
		}
		return null;
	}

	public boolean accept(File file)
	{
		if (file.isDirectory()) return true;
		String ext = getExtension(file);
		if (ext == null) return false;
		// Any kind other than 1 gets the HTML test. Both tests ignore case, so "REPORT.PDF" passes
		// for kind 1.
		if (kind == 1) return ext.equalsIgnoreCase("pdf");
		return ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("shtml");
	}

	public String getDescription()
	{
		return kind == 1 ? "PDF files (*.pdf)" : "HTML files (*.html, *.htm, *.shtml)";
	}
}
