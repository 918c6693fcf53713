package com.dalnozo.ui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitPaneUI
    extends BasicSplitPaneUI {

  public SplitPaneUI() {
  }

  public static ComponentUI createUI(JComponent c) {
    return new SplitPaneUI();
  }

  /**
   * Each call returns a new divider instance and prints a line to standard output.
   */
  public BasicSplitPaneDivider getDivider() {
    System.out.println("DIVIDER SET: ");
    return new SplitDivider(this);
  }
}
