/*
 * Runs a modal dialog in which the user either adds a report group, from a name and an optional
 * grouping field, or picks an existing group to remove. The dialog never changes the report
 * itself. When OK passes the checks, it fires a "new_group" property change carrying a new
 * JRDesignGroup, or a "remove_group" change carrying the group's name, and then disposes.
 * Listeners attached through addPropertyChangeListener apply these changes. Cancel and the
 * window's close box dispose the dialog without firing anything.
 */
package com.dalnozo.ui;

import com.dalnozo.report.ReportDesigner;
import com.dalnozo.ui.help.HelpViewer;

import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignGroup;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import unnamed.InstantReport;

    @SuppressWarnings({"ALL"})
    public class GroupDialog extends JDialog implements ActionListener {

    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JRadioButton addRadio;
    private JRadioButton removeRadio;


    private JTextField groupNameField;
    private JComboBox    fieldBox;
    private JComboBox    existingGroupsBox;

    // Created near the end of the constructor, with this dialog as the event source, so listeners
    // can only be added once construction has finished.
    private PropertyChangeSupport changeSupport;
    private ReportDesigner report;

    /**
     * Creates the modal dialog for adding or removing report groups.
     *
     * @param title  the dialog title
     * @param report the report whose groups are edited
     */
    public GroupDialog(String title, ReportDesigner report) {
        // Being modal, setVisible(true) blocks until the dialog is disposed, so callers must
        // register their listeners before showing it.
        super(InstantReport.instance, title, true);

        this.report = report;
        JPanel layoutPanel = new JPanel();

        layoutPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagLayout gridbag = new GridBagLayout();

        GridBagConstraints gridConstraints = new GridBagConstraints();

        layoutPanel.setLayout(gridbag);

        layoutPanel.setPreferredSize(new java.awt.Dimension(350, 300));
        setContentPane(layoutPanel);

        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.weightx = 1.0d;

        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

        gridConstraints.weighty = 1.0d;
        // The group panel takes weighty 1 and spans four rows, so it absorbs all extra height; the
        // button panel below it is reset to weighty 0 and keeps its natural height.
        gridConstraints.gridheight = 4;
        layoutPanel.add(buildGroupPanel(), gridConstraints);

        gridConstraints.weightx = 0.0d;
        gridConstraints.weighty = 0.0d;
        gridConstraints.gridheight = 1;
        layoutPanel.add(buildButtonPanel(), gridConstraints);

        // With no fields there is nothing to group on, so the add controls are disabled; the
        // remove choice, and OK with it, stay usable if groups exist.
        if ( report.getFieldNames().size() <= 0) {
            // With no fields but some groups, OK stays enabled. Add is still the selected choice,
            // though, so pressing OK straight away stops at the empty-name message.
            okButton.setEnabled(report.getGroupNames().size() > 0);
            groupNameField.setEnabled(false);
            fieldBox.setEnabled(false);
        }

        // Setup the changeSupport to handle property changes.
        changeSupport = new PropertyChangeSupport(this);

        // DO_NOTHING_ON_CLOSE hands window closing to WindowCloseAdapter, which disposes the
        // dialog the same way Cancel does, firing no event.
        addWindowListener(new WindowCloseAdapter(this));
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Each source matches at most one of these checks, so a single click triggers one action.
        if (source == okButton) {
            applySelection();
        }

        if (source == helpButton) {
            // Help opens the viewer on the groups page and leaves this dialog open.
            new HelpViewer("users-guide/report-design-groups.html");
        }
        if (source == cancelButton) {
            dispose();
        }

    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    JPanel buildGroupPanel() {
        JPanel groupPanel = new JPanel();
        groupPanel.setLayout(new BorderLayout());
        groupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Add/Remove Group: "));
        groupPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagConstraints = new GridBagConstraints();

        gridbagConstraints.weightx = 1;
        gridbagConstraints.anchor = GridBagConstraints.EAST;
        gridbagConstraints.fill = GridBagConstraints.BOTH;
        // These label constraints do not end the row, so the component added next with
        // constraintsFull sits beside the label and closes the row. The left inset of 20 indents
        // the labels under the radio buttons.
        gridbagConstraints.insets = new Insets(1, 20, 1, 1);

        GridBagConstraints constraintsFull = new GridBagConstraints();
        constraintsFull.gridwidth = GridBagConstraints.REMAINDER;
        constraintsFull.weightx = 1;
        constraintsFull.weighty = 1;
        constraintsFull.fill = GridBagConstraints.HORIZONTAL;
        constraintsFull.insets = new Insets(1, 1, 1, 1);


        groupPanel.add(addRadio = new JRadioButton("Add New Group: ", true), constraintsFull);
        // Empty labels added with REMAINDER fill whole rows and act as vertical spacers between
        // sections.
        groupPanel.add(new JLabel(""), constraintsFull);

        groupPanel.add(new JLabel("Group Name: "), gridbagConstraints);
        groupPanel.add(groupNameField = new JTextField(), constraintsFull);

        groupPanel.add(new JLabel("Group Field: "), gridbagConstraints);
        // The choices are the report's field names. If there are none, the box has no selection
        // and applySelection builds a group without an expression.
        groupPanel.add(fieldBox = new JComboBox(report.getFieldNames().toArray()), constraintsFull);

        groupPanel.add(new JLabel(""), constraintsFull);
        groupPanel.add(removeRadio = new JRadioButton("Remove Existing Group: "), constraintsFull);
        groupPanel.add(new JLabel(""), constraintsFull);

        JLabel existingGroupLabel = null;
        groupPanel.add(existingGroupLabel = new JLabel("Existing Groups: "), gridbagConstraints);
        groupPanel.add(existingGroupsBox = new JComboBox(report.getGroupNames().toArray()), constraintsFull);
        existingGroupsBox.setRenderer(QueryBuilderDialog.listRenderer);
        // The ButtonGroup makes Add and Remove mutually exclusive; Add starts selected.
        ButtonGroup radios = new ButtonGroup();
        radios.add(addRadio);
        radios.add(removeRadio);

        // Without existing groups, the whole remove section is disabled, so the selection cannot
        // leave Add.
        if ( report.getGroupNames().size() <= 0) {
            removeRadio.setEnabled(false);
            existingGroupsBox.setEnabled(false);
            existingGroupLabel.setEnabled(false);
        }

        return groupPanel;
    }

    /**
     * Builds the button panel.
     */
    JPanel buildButtonPanel() {

        JPanel bpanel = new JPanel();

        bpanel.setLayout(new BorderLayout());

        JPanel p = new JPanel();
        p.setBorder(new EmptyBorder(5, 0, 0, 0));
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        okButton = new JButton("OK");
        okButton.addActionListener(this);
        p.add(okButton);

        p.add(javax.swing.Box.createHorizontalStrut(6));

        // Pressing Enter anywhere in the dialog acts as a click on OK.
        getRootPane().setDefaultButton(okButton);

        helpButton = new JButton("Help");
        helpButton.addActionListener(this);
        p.add(helpButton);
        p.add(javax.swing.Box.createGlue());
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        p.add(cancelButton);

        bpanel.add(p, java.awt.BorderLayout.CENTER);

        return bpanel;
    }

    private void applySelection() {

       // The name is checked in order, first for emptiness and then for syntax, and a message is
       // shown for each failure. The group is created only after both checks pass, and on a
       // failure the dialog stays open.
       if (addRadio.isSelected()) {
           String fieldName = null;
           Object selected = fieldBox.getSelectedItem();
           if (selected != null ) fieldName = (String) selected;

           String groupName = groupNameField.getText();
           if (groupName == null || groupName.equals("")) {
               QueryBuilderDialog.showMessage("Empty Group Name", "The group name field is empty!");
               return;
           }
           // The name becomes part of Java names in the compiled report.
           if (!ReportPropertiesDialog.isValidFieldName(groupName)) {
               QueryBuilderDialog.showMessage("Invalid Group Name",
                   "The group name must start with a letter, '_' or '$' and hold only letters, digits, '_' or '$'.");
               return;
           }
           // The grouping expression is set only when a field is selected. For the field CITY, the
           // expression is named "CITY Expression", takes CITY's value class and holds a single
           // field chunk, which reads as $F{CITY}.
           JRDesignGroup groupBand = ReportDesigner.newGroup(groupName);
           if ( fieldName != null ) {
               // The field is looked up by the same name in the design's fields map to get its
               // value class.
               JRField field = (JRField) report.getDesign().getFieldsMap().get(fieldName);
               JRDesignExpression designExpression = new JRDesignExpression();
               designExpression.setName(fieldName + " Expression");
               designExpression.setValueClass(field.getValueClass());
               designExpression.addFieldChunk(fieldName);

                groupBand.setExpression(designExpression);
           }

           // The old value is null and the new value is the group band, so the change always
           // fires. The listener is responsible for adding the band to the report.
           changeSupport.firePropertyChange("new_group", null, groupBand);
           dispose();
       } else if (removeRadio.isSelected()) {
           Object selected = existingGroupsBox.getSelectedItem();
           // If the list is empty, nothing is selected, so OK does nothing and the dialog stays
           // open.
           if ( selected == null ) return;
           String groupName = selected.toString();
           // The event carries only the group's name, taken from the selected item's toString(),
           // not the group object.
           changeSupport.firePropertyChange("remove_group", null, groupName);
           dispose();
       }

    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    // A static nested class that holds the dialog explicitly; its only action is disposing that
    // dialog when the window is closing.
    static class WindowCloseAdapter extends WindowAdapter {
        private final GroupDialog dialog;

        WindowCloseAdapter(GroupDialog dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent e) {
            dialog.dispose();
        }
    }
}
