package com.dalnozo.ui;

import com.dalnozo.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * <p>ExternalOpener is used for opening any file with a custom command line</p>
 * <p>relies on command line commands for editors non triggerable internally, like
 * open Office (!), PDFReader, etc. ...</p>
 */
public class ExternalOpener {
  private java.io.File file;
  private String command;

  /**
   * Constructor for this obj
   * @param aFile The file to be opened
   * @param anApp The Command line command, to be executed, like "gedit --nosplash" or
   * "OpenOffice -n"
   * @throws IllegalArgumentException do to not existing file aFile as a file-obj
   */
  public ExternalOpener(java.io.File aFile, String anApp) {
    // Fails fast when the path is not an existing regular file, including a directory.
    if(! aFile.isFile())
      throw new IllegalArgumentException("Error with opening the file:"+aFile);
    file = aFile;
    command = anApp;
  }
  
  public void launch(){
    try {
      // A command that names a program file is run as it is, spaces and all; any other command is
      // split at its spaces into the program and its arguments, so "gedit --nosplash" gives gedit
      // the argument --nosplash. The file always comes last.
      String[] words = new File(command).isFile() ? new String[]{command} : command.trim().split("\\s+");
      String[] args = new String[words.length + 1];
      System.arraycopy(words, 0, args, 0, words.length);
      args[words.length] = file.getAbsolutePath();
      Runtime.getRuntime().exec(args);
    } catch (java.io.IOException ex) {
     // Launch failures are only logged, never reported to the caller.
     Log.log(Log.LEVEL_ERROR, null, ex.getLocalizedMessage());
    }
  }
}
