package com.dalnozo.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** General utility methods. */
public class JFAUtil {

  /**
   *  This class cannot be instantiated.
   *
   * @throws  InstantiationException
   */
  private JFAUtil() throws InstantiationException {
    // Reflection can still reach this constructor; throwing here stops even that from producing an
    // instance.
    throw new InstantiationException("THIS SHOULD NEVER EVER HAPPEN!!!");
  }

  /**
   * Centers the object within its parent.
   *
   * @param   window
   */
  static public void centerOnParent(Window window) {
    // The parent is the owner: a Frame, a Dialog or null.
    Window parent = (Window)window.getParent();
    if (parent == null) {
      centerOnScreen(window);
    } else {
      Dimension parentSize = parent.getSize();
      Dimension size = window.getSize();
      // Example: a 800x600 parent at (100,50) with a 200x100 window gives (100+400-100, 50+300-50)
      // = (400, 300).
      window.setLocation(parent.getLocation().x + (parentSize.width / 2) - (size.width / 2),
                         parent.getLocation().y + (parentSize.height / 2) - (size.height / 2));
    }
  }

  /**
   * Centers the object on the screen.
   *
   * @param   window
   */
  static public void centerOnScreen(Window window) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // The cast applies before the division, so an odd leftover width rounds toward zero; a window
    // larger than the screen gets a negative origin.
    window.setLocation((int)(screen.getWidth() - window.getSize().width) / 2,
                       (int)(screen.getHeight() - window.getSize().height) / 2);
  }

  /** Deletes the contents of a directory, recursively. */
  static public void deleteRecursively(File file) {
    // A plain file or a missing path is left untouched; only directory contents are removed, never
    // the directory itself.
    if (file.isDirectory() == false)
      return;

    // list() can return null on an I/O error, which would make the loop below throw.
    String[] files = file.list();

    for (int i = 0; i < files.length; i++) {
      File child = new File(file, files[i]);
      if (child.isDirectory()) {
        // Children must be emptied first, because delete() fails on a non-empty directory.
        deleteRecursively(child);
      }

      // The result of delete() is ignored, so a failed deletion leaves the entry in place
      // silently.
      child.delete();
    }
  }

  /** Defaulted to /resoures/ */
  public static String resourcePath = "/resoures/";

  /** Deletes the contents of the directory at the given path, recursively. */
  static public void deletePath(String path) {
    deleteRecursively(new File(path));
  }

  /**
   * Obtains a resource within the application's resource directory.
   */
  static public InputStream getResource(String name) {
    // The name is appended straight after resourcePath, so resourcePath must end with a slash for
    // the lookup to resolve.
    return JFAUtil.class.getResourceAsStream(resourcePath + name);
  }

  public static boolean enabled = false;

  /**
   * Returns whether the JFA utility methods are enabledd.
   *
   * @return   boolean
   */
  static public boolean isEnabled() {
    return enabled;
  }

  /**
   * Determines if a Class has a public static main method that is an <b>Application</b> entry point.
   *
   * @param   def
   * @return  boolean     True if the class has a main method.
   */
  static public boolean hasMainMethod(Class def) {
    // Application
    try {
      // getMethod only finds public methods, so a non-public main throws here and yields false.
      Method main = def.getMethod("main", new Class[] {String[].class});
      int modifiers = main.getModifiers();

      // all applications must be public static
      if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)) {
        return true;
      }
    } catch (Exception e) {
      // Any reflection failure, including a missing main, is reported as false rather than
      // propagated.
      return false;
    }

    return false;
  }

  /**
   * Determines if the Class with the specified name has a public stati main method.
   *
   * @param   name          The name of the class.
   * @return  boolean
   * @throws  ClassNotFoundException
   * if the class cannot be loaded.
   */
  static public boolean hasMainMethodByName(String name) throws ClassNotFoundException {
    return hasMainMethod(Class.forName(name));
  }

  /**
   * Wraps System.out as captured at class load; later System.setOut calls do not affect this
   * writer. It flushes on println, and print flushes it too.
   */
  public static PrintWriter out = new PrintWriter(System.out, true);

  /**
   * Prints the String to the current output stream if JFA utilities are enables, otherwise it does
   * nothing.
   *
   * @param   str
   * @see     #setOutput
   */
  static public void print(String str) {
    if (enabled) {
      out.print(str);
      out.flush();
    }
  }

  /**
   * Prints the String to the current output stream if JFA utilities are enables, otherwise it does
   * nothing.
   *
   * @param   str
   * @see     #setOutput
   */
  static public void println(String str) {
    if (enabled) {
      out.println(str);
    }
  }

  /**
   * Sets whether JFA utility methods are enabled or not. This determines if the <b>print</b> and
   * <b>println</b> methods are actually enabled.
   *
   * @param   state         True to enable, false to disable.
   */
  static public void setEnabled(boolean state) {
    enabled = state;
  }

  /**
   * Sets the current output stream for print and println.
   *
   * @param   stream        The print output stream.
   */
  static public void setOutput(OutputStream stream) {
    out = new PrintWriter(stream, true);
  }
}
