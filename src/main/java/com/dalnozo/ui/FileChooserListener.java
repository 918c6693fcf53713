/*
 * Bridges a JFileChooser to a FileEditor: when the chooser reports an approved selection, the
 * selected file becomes the editor's value, and any other chooser command is ignored.
 */
package com.dalnozo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class FileChooserListener implements ActionListener
{
    private final FileEditor fileEditor;   //the editor receiving the selected file
    private final JFileChooser chooser;

    FileChooserListener( JFileChooser chooser, FileEditor fileEditor)
    {
        this.chooser = chooser;
        this.fileEditor = fileEditor;
    }

    /**
     * Cancel and other commands return early, so the editor's value changes only when a selection
     * is approved.
     */
    public void actionPerformed(ActionEvent event)
    {
        //approve button selected
        if (!event.getActionCommand().equals("ApproveSelection"))
            return;

        File selectedFile = chooser.getSelectedFile();

        fileEditor.setValue( selectedFile);
    }
}
