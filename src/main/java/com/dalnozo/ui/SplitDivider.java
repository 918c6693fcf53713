/*
 * Divider that SplitPaneUI creates for its split panes; paint replaces the basic divider's drawing
 * and fills the divider's full current size with solid blue, whichever orientation the pane has.
 */
package com.dalnozo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitDivider
    extends BasicSplitPaneDivider {

  public SplitDivider(BasicSplitPaneUI split) {
    super(split);
  }

  /**
   * The whole divider is filled blue in both orientations.
   */
  public void paint(Graphics g) {
    java.awt.Dimension d = getSize();
    g.setColor(java.awt.Color.blue);
    if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
      g.fillRect(0, 0, d.width, d.height);

    }
    else {
      g.fillRect(0, 0, d.width, d.height);
    }
  }

}
