package com.dalnozo.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 *  Listcell renderer for functions list UI
 *
 */
public class FunctionListCellRenderer extends DefaultListCellRenderer {
  private Color selectedColor = new Color(204,204,255);
  private Color keywordColor = Color.red;
  /**
   *  Constructor for the FunctionListCellRenderer object
   */
  public FunctionListCellRenderer() {
  }
  /**
   *  Returns the rendered component for the Function List Cell
   *
   * @param  list          list UI whose cell is rendered
   * @param  value         value
   * @param  index         index
   * @param  isSelected    whether selected
   * @param  cellHasFocus  whether has focus
   * @return               rendered cell component
   */
  public Component getListCellRendererComponent(JList list,
      Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The superclass sets text and default colours first; the selection background is then
    // overridden.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    String str = value == null ? null:value.toString();

    // The foreground is captured after the super call, so non-keywords keep the default list
    // colour.
    Color fc = getForeground();
    setFont(UIManager.getFont("Menu.font"));
    if (isSelected)
      setBackground(selectedColor);
    else
      setBackground(Color.white);
    if(str != null){
      // Built-in function names and the page variables are shown in red; the match is exact and
      // case-sensitive.
      if (str.equals("Now") || str.equals("ToInt")||str.equals("ToString")
          ||str.equals("Concat")||str.equals("Add")||str.equals("Subtract")
          ||str.equals("Multiply")||str.equals("Divide")||str.equals("EQ")
          ||str.equals("LT")||str.equals("GT")||str.equals("LTE")||str.equals("GTE")
          ||str.equals("NEQ")||str.equals("StrEQ")||str.equals("PAGE_NUMBER")
          ||str.equals("PAGE_COUNT"))
        setForeground(this.keywordColor);
      else
        setForeground(fc);
      // Entries starting with "==" are shown in bold, which sets them apart from ordinary entries.
      if(str.startsWith("=="))
        setFont(new java.awt.Font(getFont().getName(), Font.BOLD,getFont().getSize()));
    }
    return this;
  }
}
