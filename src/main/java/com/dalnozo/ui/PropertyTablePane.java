package com.dalnozo.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 *  PropertyTablePane is a JScrollPane that holds a table version of a bean's
 *  properties. You set the Object from which to build the table with
 *  setData(Object o).
 */
public final class PropertyTablePane extends JScrollPane {

  JTable table;
  BeanPropertyTableModel model;
  private CellRenderer nameRenderer = new CellRenderer();

  /**
   *  Builds the property table for the given bean
   */
  public void setData(Object bean) {
    model = new BeanPropertyTableModel(bean);
    table = new JTable(model);
    
    // our Custom Renderer
    final PropertyCellEditor cellEditor = new PropertyCellEditor();
    // The same PropertyCellEditor instance serves as both renderer and editor of the value column.
    table.getColumnModel().getColumn(1).setCellRenderer(cellEditor);
    // our Custom Editor
    table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
    // and finally set the name column renderer
    table.getColumnModel().getColumn(0).setCellRenderer(nameRenderer);
    table.getTableHeader().setReorderingAllowed(false);
    model.addTableModelListener(new TableModelListener(){
      public void tableChanged(TableModelEvent e) {
        // On any model change, editing is cancelled unless a valid cell is being edited and the
        // model returns this same editor object for it.
        int row = table.getEditingRow();
        int col = table.getEditingColumn();
        if (row < 0 || col < 0 || row >= model.getRowCount() ||
            col >= model.getColumnCount() ||
            cellEditor != model.getValueAt(row, col)) {
          cellEditor.cancelCellEditing();
        }
      }
    });
    // make this JTable the ViewPort

    JViewport viewport = new JViewport();
    viewport.add(table);
    setViewport(viewport);

    // and make it all GUI all over again.
    this.validate();
    this.updateUI();
  }


  /**
   *  Renderer for the property name column; highlights expression properties
   */
  class CellRenderer implements TableCellRenderer {
    private Color highlightColor = Color.red;

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
      // Value is cast to String, so name column values must be strings, and a null value fails at
      // toString.
      JLabel label = new JLabel( (String) value);
      label.setOpaque(true);
      label.setFont(table.getFont());
      label.setBackground(table.getBackground());
      String str = value.toString();
      label.setText(str);
      Color fc = PropertyTablePane.this.getForeground();
      // The property names "expression" and "c_expression" are shown in red. Every other name uses
      // the pane's foreground.
      if (str.equals("expression") || str.equals("c_expression"))
        label.setForeground(highlightColor);
      else
        label.setForeground(fc);
      if(str.equals("c_textFont"))
        label.setToolTipText("Font to use if the condition in \"c_expression\" is true");
      return label;
    }
  }
}
