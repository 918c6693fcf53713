/*
 * Modal dialog for building the SELECT column list of a query. The user picks a field in All
 * Fields, an aggregate function and an alias, and Apply appends a SelectItem to the selectColumns
 * Vector, which the SELECT List shows through SelectListModel; Delete removes the highlighted
 * item. Selection listeners record the picked indexes that Apply and Delete read. OK fires
 * property changes carrying the Vector, plus a clearing signal if anything was deleted, then
 * closes.
 */
package com.dalnozo.ui;

import com.dalnozo.ui.help.HelpViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.InstantReport;

public class SelectFieldsDialog extends BaseDialog implements ActionListener {
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    protected PropertyChangeSupport changeSupport;
    JRadioButton noneButton;
    JRadioButton countRadio;
    JRadioButton maxRadio;
    JRadioButton minRadio;
    JRadioButton sumRadio;
    JRadioButton avgRadio;
    JRadioButton spareRadio;
    JComboBox aggregateCombo;
    JTextField searchField;
    JTextField aliasField;
    private JButton applyButton;
    private JButton deleteButton;
    private ListModel listModel;
    private JList selectList;
    /**
     * Index into allFields of the last field picked in All Fields; it is -1 until one is picked,
     * and an empty selection leaves the previous value.
     */
    private int allFieldsIndex = -1;
    /**
     * Index into selectColumns of the last item picked in the SELECT List, and -1 until an item is
     * picked.
     */
    private int selectedIndex = -1;
    private com.dalnozo.query.DatabaseSchema schema;
    private List allFields = new ArrayList();
    /**
     * The constructor replaces this with the caller's Vector, so items added or removed here
     * change that same object, even before OK is pressed.
     */
    Vector selectColumns = new Vector();
    /**
     * Becomes true after the first delete; from then on it suppresses the delete confirmation and
     * makes commit fire toClear.
     */
    private boolean alert = false;

    /**
     * Routes each button click by comparing the event source with the stored button references;
     * any other source is ignored.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == okButton) {
            onConfirm();
        } else if (source == cancelButton) {
            onCancel();
        } else if (source == helpButton) {
            new HelpViewer("users-guide/VQB-select.html");
        } else if (source == applyButton) {
            addSelectItem();
        } else if (source == deleteButton) {
            deleteSelected();
        }
    }

    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Closes without firing any event, and items already added or deleted stay in the caller's
     * Vector.
     */
    public void onCancel() {
        dispose();
    }

    private void addSelectItem() {
        String tableName = null;
        String columnName = null;
        // It stays -1 only if no radio is selected, which cannot happen because None starts
        // selected in the six-button group.
        int functionType = -1;
        // Nothing is added until a field has been picked in All Fields.
        if (allFieldsIndex == -1) return;
        String allFieldsSelection = allFields.get(allFieldsIndex).toString();
        // splitName separates the chosen entry into table and column using the schema; element 0
        // is taken as the table and element 1 as the column.
        String[] fields = com.dalnozo.query.DatabaseSchema.splitName(allFieldsSelection, schema);
        tableName = fields[0];
        columnName = fields[1];
        com.dalnozo.query.Condition expression = new com.dalnozo.query.Condition(tableName, columnName);
        // function type codes understood by Condition; 2 means no function
        if (noneButton.isSelected()) {
            functionType = 2;
        } else if (countRadio.isSelected()) {
            functionType = 40;
        } else if (maxRadio.isSelected()) {
            functionType = 43;
        } else if (minRadio.isSelected()) {
            functionType = 42;
        } else if (avgRadio.isSelected()) {
            functionType = 44;
        } else if (sumRadio.isSelected()) {
            functionType = 41;
        }
        com.dalnozo.query.Condition expressionWithFunction = null;
        // Example: with SUM chosen, functionType is 41 and the column Condition is wrapped in new
        // Condition(41, expression, null); with None, functionType is 2 and the SelectItem gets a
        // null expression.
        if (functionType == 2) {
            expressionWithFunction = null;
        } else {
            expressionWithFunction = new com.dalnozo.query.Condition(functionType, expression, null);
        }
        String[] tables = {tableName};
        String[] columnNames = {columnName};
        // The alias text is passed as typed, so an empty field gives an empty alias, and the same
        // field can be added any number of times.
        com.dalnozo.query.SelectItem selectItem =
                new com.dalnozo.query.SelectItem(tables, columnNames, expressionWithFunction, aliasField.getText());
        selectColumns.add(selectItem);
        // SelectListModel fires no change events, so this updateUI call is what makes the list
        // redraw from the changed Vector.
        selectList.updateUI();
    }

    private void deleteSelected() {
        if (selectedIndex == -1) return;
        // The warning appears only until the first delete has gone through; later deletes happen
        // without asking.
        if (!alert) {
            int selected = JOptionPane.showConfirmDialog(this,
                    "Deleting this field will clear/reset any Joins, GROUP BY,\n" +
                    "HAVING and ORDER BY clauses that have been previously set.\n"
                    + " Do you want to continue?",
                    "Clear/Reset Clauses?...", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // Only an explicit No cancels. Closing the prompt returns CLOSED_OPTION, and the
            // delete goes ahead.
            if (selected == JOptionPane.NO_OPTION) return;
        }

        // The guard keeps a stale index from throwing. For example, after the item at index 2 of
        // three is removed, the Vector has size 2 while selectedIndex is still 2, so a second
        // Delete removes nothing.
        if (selectedIndex < selectColumns.size()) {
            selectColumns.remove(selectedIndex);
        }
        selectList.updateUI();
        alert = true;
    }

    private JPanel buildAliasPanel() {
        JPanel aliasPanel = new JPanel();
        aliasPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The alias field takes the spare width through weightx 1.0, while the Apply button below
        // ends the row with REMAINDER and keeps its natural size.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        aliasPanel.add(aliasField = new JTextField(), gbc);
        aliasField.setToolTipText("Use quotes \"... ...\" for alias names with spaces");
        Dimension d = new Dimension(80, 26);
        aliasField.setPreferredSize(d);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        aliasPanel.add(applyButton = new JButton("Apply"), gbc);
        applyButton.addActionListener(this);
        return aliasPanel;
    }

    private JPanel buildSelectListPanel() {
        JPanel selectFieldPanel = new JPanel();
        String labelText = "SELECT List: ";
        TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), labelText);
        selectFieldPanel.setBorder(titledBorder);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        selectFieldPanel.setLayout(layout);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // RELATIVE places the scrolling list next to last in its row, so the Delete button, with
        // REMAINDER, sits to its right at natural size.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        listModel = new SelectListModel(this);
        selectList = new JList(listModel);
        selectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectList.setCellRenderer(QueryBuilderDialog.listRenderer);
        selectList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // Events fired during a drag are skipped, and an empty selection keeps the last
                // index instead of resetting it to -1.
                if (event.getValueIsAdjusting()) {
                    return;
                }
                JList list = (JList) event.getSource();
                if (!list.isSelectionEmpty()) {
                    selectedIndex = list.getSelectedIndex();
                }
            }
        });
        selectFieldPanel.add(new JScrollPane(selectList), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTH;
        selectFieldPanel.add(deleteButton = new JButton("Delete"), gbc);
        deleteButton.addActionListener(this);
        return selectFieldPanel;
    }

    private JScrollPane buildAllFieldsPane() {
        // The JList is built from an array copy of allFields, so allFieldsIndex lines up with
        // allFields only while that list is not changed after the dialog opens.
        JList fieldsList = new JList(allFields.toArray());
        fieldsList.setBorder(BorderFactory.createEtchedBorder());
        fieldsList.setCellRenderer(QueryBuilderDialog.listRenderer);
        fieldsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fieldsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                if (event.getValueIsAdjusting()) {
                    return;
                }
                JList list = (JList) event.getSource();
                if (!list.isSelectionEmpty()) {
                    allFieldsIndex = list.getSelectedIndex();
                }
            }
        });
        return new JScrollPane(fieldsList);
    }

    private JPanel buildFunctionPanel() {
        JPanel functionPanel = new JPanel();
        functionPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        // Each radio goes in column 0 of its own row, rows 0 through 5, which stacks them
        // vertically; None starts selected.
        functionPanel.add(noneButton = new JRadioButton("None", true), gbc);
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        functionPanel.add(countRadio = new JRadioButton("COUNT"), gbc);
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        functionPanel.add(maxRadio = new JRadioButton("MAX"), gbc);
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        functionPanel.add(minRadio = new JRadioButton("MIN"), gbc);
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        functionPanel.add(sumRadio = new JRadioButton("SUM"), gbc);
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        functionPanel.add(avgRadio = new JRadioButton("AVG"), gbc);

        // The group allows only one function to be selected at a time, so exactly one branch in
        // addSelectItem matches.
        ButtonGroup group = new ButtonGroup();
        group.add(noneButton);
        group.add(countRadio);
        group.add(maxRadio);
        group.add(minRadio);
        group.add(sumRadio);
        group.add(avgRadio);
        return functionPanel;
    }

    JPanel buildButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        Color color = UIManager.getColor("Label.foreground");
        Border topline = BorderFactory.createMatteBorder(1, 0, 0, 0, color);
        panel.setBorder(topline);
        JPanel panelEast = new JPanel();
        panelEast.setBorder(new EmptyBorder(5, 0, 0, 0));
        JPanel panelWest = new JPanel();
        panelWest.setBorder(new EmptyBorder(5, 0, 0, 0));
        panelWest.setLayout(new BoxLayout(panelWest, BoxLayout.X_AXIS));
        okButton = new JButton("OK");
        okButton.setToolTipText("Click to update SELECT List");
        okButton.addActionListener(this);
        panelWest.add(okButton);
        panelWest.add(Box.createHorizontalStrut(6));
        helpButton = new JButton("Help");
        helpButton.addActionListener(this);
        panelWest.add(helpButton);
        panelWest.add(Box.createGlue());
        getRootPane().setDefaultButton(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        panelEast.add(cancelButton);
        panel.add(panelEast, BorderLayout.EAST);
        panel.add(panelWest, BorderLayout.CENTER);
        return panel;
    }

    private JPanel buildMainPanel() {
        JPanel topPanel = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbConstraint = new GridBagConstraints();
        topPanel.setLayout(gbLayout);
        // All three sections share one row because none of them uses REMAINDER. The weights 0.5,
        // 0.1 and 0.4 divide the extra width, and the grid widths 2, 1 and 2 span five columns.
        gbConstraint.weightx = 0.5;
        gbConstraint.fill = GridBagConstraints.BOTH;
        gbConstraint.gridwidth = 2;
        JComponent tmpComponent = buildAllFieldsPane();
        tmpComponent.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "All Fields: "));
        topPanel.add(tmpComponent, gbConstraint);
        gbConstraint.weightx = 0.1;
        gbConstraint.gridwidth = 1;
        tmpComponent = buildFunctionPanel();
        tmpComponent.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Function: "));
        topPanel.add(tmpComponent, gbConstraint);
        gbConstraint.weightx = 0.4;
        gbConstraint.gridwidth = 2;
        tmpComponent = buildAliasPanel();
        tmpComponent.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alias Name: "));
        topPanel.add(tmpComponent, gbConstraint);
        return topPanel;
    }

    public SelectFieldsDialog(java.util.List allFields, Vector selectColumns, com.dalnozo.query.DatabaseSchema schema) {
        super(InstantReport.instance, "SELECT List", true);
        this.allFields = allFields;
        this.selectColumns = selectColumns;
        this.schema = schema;
        JPanel container = new JPanel();
        container.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraint = new GridBagConstraints();
        container.setLayout(layout);
        container.setPreferredSize(new Dimension(540, 385));
        this.setContentPane(container);
        constraint.fill = GridBagConstraints.BOTH;
        constraint.weightx = 1.0;
        // With REMAINDER each section gets its own row: the main panel, then the SELECT List, then
        // the buttons, which get zero weight so they keep their height.
        constraint.gridwidth = GridBagConstraints.REMAINDER;
        constraint.weighty = 1.0;
        constraint.gridheight = 2;
        JComponent tmpComponent = buildMainPanel();
        container.add(tmpComponent, constraint);
        tmpComponent = buildSelectListPanel();
        container.add(tmpComponent, constraint);
        constraint.weightx = 0.0;
        constraint.weighty = 0.0;
        constraint.gridheight = 1;
        tmpComponent = buildButtonPanel();
        container.add(tmpComponent, constraint);
        // changeSupport exists only from this point on, so listeners can be registered only after
        // construction.
        changeSupport = new java.beans.PropertyChangeSupport(this);
        pack();
        setLocationRelativeTo(InstantReport.instance);
    }

    public void onConfirm() {
        commit(true);
    }

    public void commit(boolean status) {
        // The old value is null, so PropertyChangeSupport fires this event every time, even when
        // the Vector is unchanged.
        changeSupport.firePropertyChange("selectVector", null, selectColumns);
        // toClear is sent only after at least one delete, matching the joins and clauses that the
        // delete warning says will be reset.
        if (alert) changeSupport.firePropertyChange("toClear", null, "toClear");
        // Passing false publishes the changes but leaves the dialog open.
        if (status) dispose();
    }

    public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
