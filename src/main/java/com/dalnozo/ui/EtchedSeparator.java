package com.dalnozo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 *  Draws an etched line, horizontal or vertical
 */
public class EtchedSeparator extends JComponent {
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  int orientation;

  /**
   *  Constructor for the EtchedSeparator object
   *
   * @param  orientation  HORIZONTAL or VERTICAL
   */
  public EtchedSeparator(int orientation) {
    setPreferredSize(new Dimension(16, 18));
    this.orientation = orientation;
  }

  /**
   *  Gets the orientation attribute of the EtchedSeparator object
   *
   * @return  The orientation value
   */
  public int getOrientation() {
    return orientation;
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // getBounds is used only for its width and height; its x and y are never read.
    Rectangle r = getBounds();
    Color c = getBackground();
    Color brighter = c.brighter();
    Color darker = c.darker();

    int x1;
    int y1;
    int x2;
    int y2;

    // A horizontal line is drawn at mid-height and a vertical one at mid-width. The darker pass
    // comes first, and a brighter line one pixel below or right follows it to give the etched
    // look.
    if (orientation == HORIZONTAL) {
      x1 = 0;
      x2 = r.width - 1;
      // With a height of 18 the dark line falls on row 8 and the bright one on row 9.
      y1 = y2 = r.height / 2 - 1;
    }
    else {
      // With a width of 16 the dark line falls on column 7 and the bright one on column 8.
      x1 = x2 = r.width / 2 - 1;
      y1 = 0;
      y2 = r.height - 1;
    }

    g.setColor(darker);
    g.drawLine(x1, y1, x2, y2);

    g.setColor(brighter);
    if (orientation == HORIZONTAL) {
      g.drawLine(x1, y1 + 1, x2, y2 + 1);
    }
    else {
      g.drawLine(x1 + 1, y1, x2 + 1, y2);
    }
  }
}
