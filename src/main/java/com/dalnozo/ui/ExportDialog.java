package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import unnamed.InstantReport;

/**
 *   refered panel: DataTablePanel
 *
 */
public class ExportDialog extends JDialog implements ActionListener {

  private JButton cancelButton;
  private JButton exportButton;
  private DataTablePanel tablePanel;

  boolean includeHeaders = true;
  //this integer is used a flag for determining the format of output file
  int separatorMode = 1;

  File outputFile;

  /**
   *  constructor which has a default value for modality
   */
  public ExportDialog(String title, DataTablePanel dataTablePanel) {
    this(title, dataTablePanel, true);
  }

  /**
   * Constructs a dialog with the specified title and modality,
   * owned by the main frame.
   */
  public ExportDialog(String title, DataTablePanel dataTablePanel, boolean modal) {
    super(InstantReport.instance, title, modal);

    tablePanel = dataTablePanel;

    // Create an outer panel.
    JPanel outerPanel = new JPanel();
    outerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    GridBagLayout gbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    outerPanel.setLayout(gbag);
    outerPanel.setPreferredSize(new Dimension(530, 460));
    setContentPane(outerPanel);

    c.fill = GridBagConstraints.BOTH; //React to resizing.
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //End row.
    c.weighty = 1.0;
    // The table spans four rows with full weight, so it takes all extra space. The button row
    // below has zero weight.
    c.gridheight = 4;

    // put the panel in here when we load it
    outerPanel.add(tablePanel, c);

    // Button section
    GridBagConstraints bc = new GridBagConstraints();
    bc.fill = GridBagConstraints.BOTH; //React to resizing.
    bc.gridwidth = GridBagConstraints.REMAINDER; //End row.
    bc.weightx = 0.0;
    bc.weighty = 0.0;
    bc.gridheight = 1;

    outerPanel.add(createButtonPanel(), bc);
    addWindowListener(new WindowCloser(this));
    // Closing goes through WindowCloser, so close() always runs instead of the default hide.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    pack();
    setLocationRelativeTo(InstantReport.instance);
  }

  /**
   *  Handles the Cancel and Export buttons
   *
   * @param  e  action event
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == cancelButton) {
      close();
    }
    // Export only opens the options dialog; the file is written later by ExportFileListener when
    // OK is pressed.
    if (source == exportButton) {
      ExportOptionsDialog expOptions = new ExportOptionsDialog("Export Options");
      expOptions.getOkButton().addActionListener(new ExportFileListener( expOptions, this));
      expOptions.show();
    }
  }

  /**
   *  Writes the table model to the output file
   */
  final void exportFile() {
    DefaultTableModel model = tablePanel.getModel();
    FileWriter fWriter;
    String seperator = null;
    BufferedWriter fs = null;
    // separatorMode and includeHeaders are set by ExportFileListener before this runs.
    if (separatorMode == 1) {
      seperator = ",";
    }
    else if (separatorMode == 2) {
      seperator = "\t";
    }
    try {
      // createNewFile has no effect on an existing file. The FileWriter then truncates it.
      outputFile.createNewFile();
      fWriter = new FileWriter(outputFile);
      fs = new BufferedWriter(fWriter);
      // write the column header if needed
      if (includeHeaders) {
        // A header row also ends with a trailing separator, for example "a,b,".
        for (int index = 0; index < model.getColumnCount(); index++) {
          fs.write(quoteField(model.getColumnName(index), seperator));
          fs.write(seperator);
        }
        fs.newLine();
      }
      // iterate over the table row by row, writing
      for (int row = 0; row < model.getRowCount(); row++) {
        for (int col = 0; col < model.getColumnCount(); col++) {
          // null cells are written as empty values
          if (model.getValueAt(row, col) == null) {
            fs.write("");
          }
          else {
            fs.write(quoteField(model.getValueAt(row, col).toString(), seperator));
          }
          // the separator follows every column, the last one included
          fs.write(seperator);
        }
        fs.newLine();
      }

      fs.close();
    }
    catch (IOException ex) {
      QueryBuilderDialog.showMessage("Export Error...", "Error: " + ex.getMessage());
    }
    finally {
      // Closing again after a successful close does nothing.
      try { if (fs != null) fs.close(); } catch (IOException ex) {}
    }
  }

  /**
   *  The value as one field of the file: a value holding the separator, a quote or a line break
   *  is quoted, its quotes doubled, so it stays one field.
   */
  static String quoteField(String value, String separator) {
    if (value.indexOf(separator) < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0
        && value.indexOf('\r') < 0)
      return value;
    StringBuffer quoted = new StringBuffer("\"");
    for (int i = 0; i < value.length(); i++) {
      if (value.charAt(i) == '"') quoted.append('"');
      quoted.append(value.charAt(i));
    }
    return quoted.append('"').toString();
  }

  /**
   *  Creates the panel holding the Export and Cancel buttons
   */
  JPanel createButtonPanel() {

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout());
    JPanel horizPanel = new JPanel();

    horizPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
    horizPanel.setLayout(new BoxLayout(horizPanel, BoxLayout.X_AXIS));
    //Create and initialize the buttons.
    exportButton = new JButton("Export");
    exportButton.addActionListener(this);
    horizPanel.add(exportButton);

    // The fixed 390 pixel strut pushes Cancel to the right, sized for the 530 pixel preferred
    // width.
    horizPanel.add(Box.createHorizontalStrut(390));
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    horizPanel.add(cancelButton);
    //set the cancel button as default button for the panel
    this.getRootPane().setDefaultButton(cancelButton);
    //add main button panel
    buttonPanel.add(horizPanel, BorderLayout.CENTER);
    return buttonPanel;
  }

  /**
   *  Cancel current dialog operation
   */
  public void close() {
    // Dropping the panel reference means exportFile would fail after close.
    if (tablePanel != null)
      tablePanel = null;
    dispose();
  }

  /**
   *  Closes the dialog when its window is closed
   */
  static class WindowCloser extends WindowAdapter {
    private final ExportDialog dialog;

    WindowCloser(ExportDialog dialog) {
      this.dialog = dialog;
    }

    /**
     * @param  e   window event
     */
    public void windowClosing(WindowEvent e) {
      this.dialog.close();
    }
  }
}
