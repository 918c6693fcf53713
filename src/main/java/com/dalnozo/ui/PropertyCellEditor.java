/*
 * One instance serves as both renderer and editor of the property sheet's value cells, and each
 * cell holds a PropertyEditor. Rendering builds a new component per call and keeps nothing.
 * Editing stores the cell's editor and the component built for it in fields that actionPerformed,
 * stopCellEditing and getCellEditorValue share. Text from the component goes back through
 * setAsText into that same PropertyEditor; then editing stops and the table reads the editor
 * itself as the new value.
 */
package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows and edits the value column of the property sheet, whose cells are PropertyEditors: an
 * editor with tags gets a combo box, one with a custom editor a "..." button that opens it, any
 * other a text field.
 */
public class PropertyCellEditor extends AbstractCellEditor
       implements TableCellEditor, TableCellRenderer, ActionListener
{
    private PropertyEditor editor;
    /**
     * Its class tells actionPerformed and stopCellEditing which of the three kinds is being
     * edited.
     */
    private Component component;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
                                                   boolean focus, int row, int column)
    {
        final PropertyEditor cell = (PropertyEditor) value;
        if (cell.isPaintable())
        {
            return new JPanel()
            {
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    // Insets the painted value by 2 pixels on the sides and 1 on top and bottom: a
                    // 100 by 18 cell paints into (2, 1, 96, 16).
                    cell.paintValue(g, new Rectangle(2, 1, getWidth() - 4, getHeight() - 2));
                }
            };
        }
        String text = cell.getAsText();
        return new JLabel(text == null ? "" : text);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
                                                 int row, int column)
    {
        editor = (PropertyEditor) value;
        // Tags win over a custom editor, so an editor offering both gets the combo box.
        if (editor.getTags() != null)
        {
            JComboBox box = new JComboBox(editor.getTags());
            // The item is selected before the listener is added, so opening the editor does not
            // commit a value.
            box.setSelectedItem(editor.getAsText());
            box.addActionListener(this);
            component = box;
        }
        else if (editor.supportsCustomEditor())
        {
            JPanel panel = new JPanel(new BorderLayout());
            JButton button = new JButton("...");
            button.addActionListener(this);
            String text = editor.getAsText();
            panel.add(new JLabel(text == null ? "" : text), BorderLayout.CENTER);
            panel.add(button, BorderLayout.EAST);
            component = panel;
        }
        else
        {
            String text = editor.getAsText();
            JTextField field = new JTextField(text == null ? "" : text);
            field.addActionListener(this);
            component = field;
        }
        return component;
    }

    public Object getCellEditorValue()
    {
        // This is the same PropertyEditor that came in, already changed in place by setAsText.
        return editor;
    }

    public boolean stopCellEditing()
    {
        // A text field commits only on Enter, so text still in the field when the table ends
        // editing, as on a click elsewhere, is committed here.
        if (component instanceof JTextField) commitText(((JTextField) component).getText());
        return super.stopCellEditing();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (component instanceof JComboBox)
        {
            commitText((String) ((JComboBox) component).getSelectedItem());
            fireEditingStopped();
        }
        else if (component instanceof JTextField)
        {
            stopCellEditing();
        }
        else
        {
            // The dialog is modal, so this returns only after it has closed.
            showCustomEditor();
            fireEditingStopped();
        }
    }

    private void commitText(String text)
    {
        try
        {
            // Text that the editor rejects with IllegalArgumentException leaves its value as it
            // was; OrientationEditor, for one, rejects anything but Horizontal or Vertical.
            editor.setAsText(text);
        }
        catch (IllegalArgumentException ex)
        {
        }
    }

    /**
     * Opens the editor's own component in a modal window with a Close button. A component built
     * apart from the editor (a builder, a file chooser) commits once, so the window also closes
     * on the change of value or on the chooser's approve or cancel; an editor that is its own
     * component edits as the user types, and stays until Close.
     */
    private void showCustomEditor()
    {
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(component), "Edit Property",
                                           JDialog.DEFAULT_MODALITY_TYPE);
        Component custom = editor.getCustomEditor();
        ActionListener close = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        };
        PropertyChangeListener closer = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                dialog.dispose();
            }
        };
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(close);
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        dialog.getContentPane().add(custom, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        if (custom instanceof JFileChooser) ((JFileChooser) custom).addActionListener(close);
        // Without this test, an editor that is its own component would close the window on its
        // first change.
        if (custom != editor) editor.addPropertyChangeListener(closer);
        dialog.pack();
        dialog.setLocationRelativeTo(component);
        dialog.setVisible(true);
        // The listener is removed once the modal window has closed, so listeners do not pile up on
        // an editor that is edited again.
        editor.removePropertyChangeListener(closer);
    }
}
