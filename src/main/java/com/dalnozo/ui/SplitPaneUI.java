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
   * Swing asks for the divider here when the UI is installed; each call returns a new one.
   */
  public BasicSplitPaneDivider createDefaultDivider() {
    return new SplitDivider(this);
  }
}
