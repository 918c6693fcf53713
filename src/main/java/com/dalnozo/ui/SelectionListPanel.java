package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* Panel to display list component
*
*/
public class SelectionListPanel extends JPanel {
  /**
   * Store selected index
   */
  private int selectedIndex=-1;
  /**
   * selectedIndex starts at -1 and holds the last non-empty selection; clearing the list selection
   * does not reset it.
   */
  private JList list;

  public SelectionListPanel(Vector data) {
    this.setLayout(new BorderLayout());
    this.add(createList(data),BorderLayout.CENTER);
  }

  /**
   * Uses a JList to display the data in <code>Vector</code>
   * @param data Vector
   */
  private JScrollPane createList(Vector data) {
    list = new JList(data);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(QueryBuilderDialog.listRenderer);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
          // Ignores intermediate events while the user drags, so only the final selection is
          // stored.
          if (e.getValueIsAdjusting()) { return ; }
            JList lst = (JList)e.getSource();
            if (!lst.isSelectionEmpty()) {
                selectedIndex = lst.getSelectedIndex();
              }
          }
      });
    list.updateUI();
    return new JScrollPane(list);
  }

  /**
   * Get the selected index
   * @return int
   */
  public int getSelectedIndex() {
      return this.selectedIndex;
  }

  /**
   * Set the selected index
   * @param value int
   */
  public void setSelectedIndex(int value) {
      // Sets only the stored index, not the list's visible selection; use selectItem for that.
      this.selectedIndex = value;
  }

  /**
   * Selects item at index <code>value</code>
   * @param value int
   */
  public void selectItem(int value) {
      // Fires the selection listener, which also updates the stored index once the selection is
      // not empty.
      list.setSelectedIndex(value);
      list.updateUI();
  }
}//SelectionListPanel class
