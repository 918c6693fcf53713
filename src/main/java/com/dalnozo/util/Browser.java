package com.dalnozo.util;

import java.io.IOException;

/**
 * <p>Opens an URL with the OS default browser</p>
 *
 */

public class Browser {
  private final static String OS_WINDOWS = "Windows";
  private final static String RUNDLL_COMMAND = "rundll32";
  private final static String FILE_PROTOCOL_HANDLER = "url.dll,FileProtocolHandler";

  private final static String NETSCAPE_COMMAND = "netscape";
  private final static String NETSCAPE_REMOTE_OPEN = "-remote openURL";

  /**
   * Displays an URL in a default browser.
   */
  public static void openUrl(String url) throws InterruptedException, IOException {
    if (isWindows()) { // it is windows
      // On Windows, the URL is opened without waiting for the command to finish.
      String cmd = RUNDLL_COMMAND + " " + FILE_PROTOCOL_HANDLER + " " + url;
      Runtime.getRuntime().exec(cmd);
    } else { // unix
      String cmd = NETSCAPE_COMMAND + " " + NETSCAPE_REMOTE_OPEN + "(" + url + ")";
      Process p = Runtime.getRuntime().exec(cmd);
      // Blocks until the remote command exits.
      int exitCode = p.waitFor();
      // A non-zero exit code means no running browser took the URL, so a new browser is started.
      if (exitCode != 0) { // remote call failed, start a new browser
        cmd = NETSCAPE_COMMAND + " " + url;
        Runtime.getRuntime().exec(cmd);
      }
    }
  }

  /**
   * Checks, if you're running windows.
   *
   * @return True if windows
   *         False if any other platform
   */
  public static boolean isWindows() {
    String osname = System.getProperty("os.name");
    // A null os.name is treated as not being Windows.
    return (osname != null && osname.startsWith(OS_WINDOWS));
  }

  public static void main(String[] args) {
  }
}
