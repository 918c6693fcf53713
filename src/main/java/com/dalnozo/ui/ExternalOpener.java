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
      // The command is passed as one array element, so "gedit --nosplash" is treated as a single
      // program name rather than being split into arguments.
      Runtime.getRuntime().exec(new String[]{command, file.getAbsolutePath()});      
    } catch (java.io.IOException ex) {
     // Launch failures are only logged, never reported to the caller.
     Log.log(9, null, ex.getLocalizedMessage());
    }
  }
}
