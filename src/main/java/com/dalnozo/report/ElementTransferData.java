/*
 * A Swing label that doubles as a drag-and-drop payload. It declares one custom DataFlavor and
 * returns itself when asked for that flavor. One constructor records only a type. The other shows
 * a title and icon, sizes itself, and records a category instead, leaving type at 0.
 */
package com.dalnozo.report;

import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ElementTransferData extends JLabel implements Transferable {
  public static DataFlavor dataFlavor = new DataFlavor( ElementTransferData.class ,"ElementTransferData");

  public ElementTransferData(int type)
  {
    // Field initializers run before this body, so the default 0 declared below does not overwrite
    // the value set here.
    this.type = type;
  }

  public ElementTransferData(int category, String title, Icon icon)
  {
    super(title, icon, JLabel.LEFT);
    JPanel p = new JPanel();
    p.add(this);
    p.validate();
    Dimension dimension = this.getPreferredSize();
    this.setSize(dimension.width, dimension.height);
    this.category = category;
  }

  private DataFlavor[] flavors = { dataFlavor };
  private int category;

  public int getType() { return type; }
  private int type = 0;
  private String name;

  public Object getTransferData(DataFlavor flavor)
  {
    if(flavor.equals(dataFlavor))
    {
      return this;
    }
    return null;
  }

  public int getCategory()
  {
    return this.category;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(dataFlavor);
  }

}
