package com.dalnozo.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the chooser show folders and the programs that can be run.
 */
public class ExecutableFileFilter extends FileFilter
{
	public boolean accept(File file)
	{
		// Folders always pass, so the user can browse into them.
		return file.isDirectory() || file.canExecute();
	}

	public String getDescription()
	{
		return "Programs";
	}
}
