/*
 * Property editor for a File value whose text form round-trips through getAsText and setAsText. A
 * null value maps to empty text, and an empty path maps to ".". getCustomEditor returns an
 * image-filtered chooser with a preview, which passes approved selections back to this editor
 * through FileChooserListener.
 */
package com.dalnozo.ui;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.io.File;

import javax.swing.JFileChooser;

public class FileEditor extends PropertyEditorSupport
{

    public String getAsText()
    {
        File file = (File) getValue();

        if (file == null)
            return "";

        String path = file.getPath();

        //empty path shown as current dir
        if ( path.equals(""))
            path = ".";
        return path;
    }

    public Component getCustomEditor()
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText("Select");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle("Image File Chooser");

        ImageFileFilter filter = new ImageFileFilter();
        fileChooser.setFileFilter( filter);
        ImagePreview preview = new ImagePreview(fileChooser);
        fileChooser.setAccessory(preview);

        // The listener holds this editor, so approving a file in the chooser calls setValue on it.
        fileChooser.addActionListener( new FileChooserListener( fileChooser, this));
        return fileChooser;
    }

	public void setAsText(String text) throws IllegalArgumentException
    {
        if (text == null)
            throw new IllegalArgumentException("null");

        if (text.equals(""))
        {
            setValue(null);
            return;
        }
        // Reverses getAsText: "." becomes new File(""), so a File with an empty path survives a
        // text round trip.
        if (text.equals("."))   //current dir
            text = "";
        setValue(new File(text));
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }
}
