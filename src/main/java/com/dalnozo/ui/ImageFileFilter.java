package com.dalnozo.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ImageFileFilter filters image files based on the file name extension.
 */
public class ImageFileFilter extends FileFilter
{
	public boolean accept(File file)
	{
		// Directories are accepted so the user can browse into them.
		if (file.isDirectory())
		{
			return true;
		}
		// Matching is exact, so only lowercase extensions are accepted.
		String ext = FileExtensionFilter.getExtension(file);

		if (ext != null)
		{
			if (ext.equals("tiff") || ext.equals("tif") || ext.equals("gif") || ext.equals("jpeg") || ext.equals("jpg") || ext.equals("png"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	/**
	* Returns description of acceptable files
	*/
	public String getDescription()
	{
		return "*.gif,*.jpg,*.png,*.tiff";
	}
}
