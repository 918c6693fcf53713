/*
 * Builds a modal dialog in which the user picks a field, chooses a condition kind with its
 * operands, and presses Apply to append a Clause to a Vector; Delete removes the selected clause.
 * The constructor stacks the content panel (field list beside the condition panel), the clause
 * panel and the button panel. Two list listeners record selected indexes in fields that addClause
 * and deleteClause read. The Vector passed in is edited in place and also backs the clause list,
 * so Apply and Delete change the caller's Vector at once. OK fires a "whereVector" property change
 * and disposes; Cancel only disposes.
 */
package com.dalnozo.ui;

import com.dalnozo.query.Clause;
import com.dalnozo.query.Condition;
import com.dalnozo.query.DatabaseSchema;
import com.dalnozo.ui.help.HelpViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.InstantReport;

/***********************************************************************************************************************************/
/*
/* Class Description:
/*
/*  This class represents the modal dialog that allows the user to create a set of constraints on the SELECT command of the database.
/*
/***********************************************************************************************************************************/

public class WhereClauseDialog extends BaseDialog
   implements ActionListener
{
   /**
    * Each button is created in a panel builder and registers this dialog as its listener;
    * actionPerformed tells them apart by comparing the event source to these references.
    */
   private JButton okButton;
   private JButton cancelButton;
   private JButton helpButton;

   /****************************************************************************************************************************************************************************************************/
   /*                                                                                                    Private & Protected Variables
   /****************************************************************************************************************************************************************************************************/

   protected PropertyChangeSupport changeSupport; // message handling variable
   /**
    * The first five buttons choose the condition kind and form one ButtonGroup; AND, OR and None
    * form a second group that sets the connector of a new clause.
    */
   JRadioButton relationButton, betweenButton, inButton, isNullButton, likeButton, andButton, orButton, noneButton;
   /**
    * Its selected index follows the order of OPERATORS, which addClause turns into an operator
    * code.
    */
   JComboBox operatorBox;
   /**
    * valueField is read for Relation, lowField and highField for Between, inField for In and
    * likeField for Like.
    */
   JTextField valueField, lowField, highField, inField, likeField;
   private JButton applyButton;
   private JButton deleteButton;
   /**
    * A live view over clauses that copies nothing, so the list always reflects the Vector's
    * current contents.
    */
   private ListModel clauseModel;
   private JList clauseList;

   /**
    * Stays -1 until the user first picks a field; the listener ignores empty selections, so once
    * set it is never reset to -1.
    */
   private int selectedFieldIndex = -1;
   /**
    * Same rule as the field index; after a delete it may point at a different clause or past the
    * end, which deleteClause checks.
    */
   private int selectedClauseIndex = -1;

   private DatabaseSchema schema;
   /**
    * The empty list is replaced in the constructor before anything reads it.
    */
   private  List allFields = new ArrayList();
   /**
    * Replaced in the constructor by the caller's Vector, which is then shared rather than copied.
    */
   Vector clauses = new Vector();

   /**
    * The order of these entries matters: addClause maps each index to a fixed operator code.
    */
   public static String[] OPERATORS = new String[] { "=", "<", ">", "<=", ">=", "<>"	};



/******************************************************************************************************************************************************************************************************/
/******************************************************************************************************************************************************************************************************/
   /*
       Constructor: WhereClauseDialog
       Purpose:
           This class represents the modal dialog that allows the user to create
           a set of constraints on the SELECT command of the database.  The user may
           select a field
           from a list and an operator from another list, apply AND or OR clauses
           by selecting the appropriate buttons and entering the correct arguments.

       Parameter:
           allFields - all fields in database, used for comparison operations.
           clauses - existing criterion clauses.
   */
   public WhereClauseDialog(List allFields, Vector clauses, DatabaseSchema schema)
   {
      super(InstantReport.instance, "WHERE Clauses", true);

	  // These three must be set before the panels are built, because createFieldList reads
	  // allFields and the clause model reads clauses.
	  this.allFields = allFields;
      this.clauses = clauses;
      this.schema = schema;

      JPanel panel = new JPanel();
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      GridBagLayout layouts= new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      panel.setLayout(layouts);
      // pack sizes the dialog from this preferred size, 540 by 385 pixels plus the borders.
      panel.setPreferredSize(new Dimension(540, 385));
      this.setContentPane(panel);
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 1.0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weighty = 1.0;
      // With the width set to REMAINDER each component gets its own row; weighty 1.0 lets the
      // content and clause panels share any extra height.
      constraints.gridheight = 2;
      // Rows follow the order of the add calls, so this puts conditions above the clause list.
      panel.add(createContentPanel(), constraints);
      panel.add(createClausePanel(), constraints);
      // The button row gets no weight, so it keeps its natural height when the dialog grows.
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridheight = 1;
      panel.add(createButtonPanel(), constraints);

      // commit fires through this object, and listeners added through this class register on it.
      changeSupport = new PropertyChangeSupport(this);
      pack();
      // Centers the dialog over the main application window.
      this.setLocationRelativeTo(InstantReport.instance);
   }

   /**
    * Each button registered this dialog as its listener, so one handler dispatches on the event
    * source.
    */
   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();
      if (source == okButton)
      {
         ok();
      }
      else if (source == cancelButton)
      {
         // Cancel only disposes, so clauses already applied or deleted stay changed in the
         // caller's Vector, but no "whereVector" event is fired.
         close();
      }
      else if (source == helpButton)
      {
         // Opens the help viewer on the page for the WHERE clause builder.
         new HelpViewer("users-guide/VQB-where.html");
      }
      else if (source == applyButton)
      {
         addClause();
      }
      else if (source == deleteButton)
      {
         deleteClause();
      }
   }

   /**
    * Listeners go to this dialog's own PropertyChangeSupport, which commit uses to deliver the
    * clause Vector.
    */
   public void addPropertyChangeListener(PropertyChangeListener listener)
   {
      changeSupport.addPropertyChangeListener(listener);
   }

   /*******************************************************************
    * Method:    close
    *
    * Purpose:   This method closes the dialog.
    ******************************************************************/

   public void close()
   {
      dispose(); // close dialog
   }

   /*******************************************************************
    * Method:    addClause
    *
    * Purpose:   When the user has made all the necessary selections and
                 entered the information, the Apply button is
    *            selected and the clause is added to a clause list
    *
    ******************************************************************/

   private void addClause()
   {
      // condition stays null if none of the kind branches below runs.
      Condition leftSide = null;
      Condition rightSide = null;
      Condition condition = null;

      // Without a chosen field Apply does nothing; there is no message.
      if (selectedFieldIndex == -1)
      {
         return;
      }
      // The field's display text is split by the schema. Element 0 and element 1 become the two
      // parts of the left-hand expression.
      String[] fa = DatabaseSchema.splitName(allFields.get(selectedFieldIndex).toString(), schema);
      leftSide = new Condition(fa[0], fa[1]);

      /* relation condition selected */
      if (relationButton.isSelected())
      {
         // An empty operand quietly cancels the Apply; the same rule holds for Between, In and
         // Like.
         if (valueField.getText() == null || valueField.getText().equals(""))
            return;
         // Each value is passed on as the raw text typed, as VARCHAR like the Between and Like
         // operands.
         rightSide = new Condition(Types.VARCHAR, valueField.getText());
         // The selected index picks the operator code below; if the index matches no branch the
         // default code stays.
         int opn = operatorBox.getSelectedIndex();
         // operator codes for the entries of OPERATORS
         int operator = 21;
         // Worked example: "<" sits at index 1 and yields 24, ">=" at index 4 yields 22, and "="
         // at index 0 keeps 21.
         if (opn == 0)
         {
            operator = 21;
         }
         else if (opn == 1)
         {
            operator = 24;
         }
         else if (opn == 2)
         {
            operator = 23;
         }
         else if (opn == 3)
         {
            operator = 25;
         }
         else if (opn == 4)
         {
            operator = 22;
         }
         else if (opn == 5)
         {
            operator = 26;
         }
         // The relation condition takes the operator code, the field as its left side and the
         // typed value as its right side.
         condition = new Condition(operator, leftSide, rightSide);
      }
      else if (betweenButton.isSelected())
      {
         // Both bounds are required; if either is empty nothing is added.
         if (lowField.getText() == null || lowField.getText().equals(""))
            return;
         if (highField.getText() == null || highField.getText().equals(""))
            return;
         Condition rightSide1 = new Condition(Types.VARCHAR, lowField.getText());
         Condition rightSide2 = new Condition(Types.VARCHAR, highField.getText());
         // The argument order here differs from the other kinds: low bound, high bound, then the
         // field.
         condition = new Condition(Condition.BETWEEN, rightSide1, rightSide2, leftSide);
      }
      else if (inButton.isSelected())
      {
         if (inField.getText() == null || inField.getText().equals(""))
            return;
         // Splits on commas only and keeps spaces, and runs of commas yield no empty tokens; for
         // example "a, b,,c" gives "a", " b" and "c".
         StringTokenizer tokens = new StringTokenizer(inField.getText(), ",");
         Vector v = new Vector();
         while (tokens.hasMoreTokens())
            v.addElement(tokens.nextToken());
         rightSide = new Condition(v);
         // The list of tokens becomes one Condition that serves as the right side, under code 30.
         condition = new Condition(30, leftSide, rightSide);
      }
      else if (isNullButton.isSelected())
      {
         // Is Null needs no operand, so null is passed as the right side.
         condition = new Condition(32, leftSide, null);
      }
      else if (likeButton.isSelected())
      {
         if (likeField.getText() == null || likeField.getText().equals(""))
            return;
         // The pattern is passed through as typed, including any wildcard characters the user
         // entered.
         rightSide = new Condition(Types.VARCHAR, likeField.getText());
         condition = new Condition(27, leftSide, rightSide);
      }
      String connector;
      // Only clauses after the first get a connector; the first is always stored with "" so the
      // list never begins with AND or OR.
      if (clauses.size() > 0)
      {
         if (andButton.isSelected())
         {
            connector = "AND";
         }
         else if (orButton.isSelected())
         {
            connector = "OR";
         }
         else
         {
            // None, or no selection in the connector group (none of its buttons starts selected),
            // falls back to AND.
            connector = "AND";
         }
      }
      else
      {
         connector = "";
      }
      // The new clause is appended, so clauses keep the order in which they were applied.
      Clause clause = new Clause(condition, connector);
      clauses.add(clause);
      // The list model fires no change events, so the list is refreshed by hand after each edit.
      clauseList.updateUI();
   }

   /*******************************************************************
    * Method:    deleteClause
    *
    * Purpose:   When the user selects Delete, the selected clause is
    *            removed from the clause list and deleted
    *
    ******************************************************************/

   private void deleteClause()
   {
      // Rejects both "nothing selected yet" and an index left past the end by an earlier delete.
      if (selectedClauseIndex == -1 || selectedClauseIndex >= clauses.size())
         return;
      clauses.remove(selectedClauseIndex);
      // Once the first clause is removed, the next one moves to the front, so its connector is
      // cleared to keep the rule that the first clause has none.
      if (clauses.size() > 0)
      {
         ((Clause) clauses.elementAt(0)).setConnector("");
      }
      // As in addClause, the model raises no events, so the list is refreshed explicitly.
      clauseList.updateUI();
   }

   /*******************************************************************
    * Method:    createClausePanel
    *
    * Purpose:   This method initializes the display panel for the user
    *            This panel will have clause list and delete button
    *
    ******************************************************************/

   private JPanel createClausePanel()
   {
      JPanel clausePanel = new JPanel();
      // The clause list fills the panel, and the Delete button sits at its top right.
      clausePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Clauses: "));
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      clausePanel.setLayout(gridbag);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      // RELATIVE gives the list every column but the last; Delete then ends the row with
      // REMAINDER.
      gbc.gridwidth = GridBagConstraints.RELATIVE;
      // Reads clauses on each call, so rows added or removed through the Vector appear after a
      // refresh.
      clauseModel = new AbstractListModel()
      {
         public Object getElementAt(int index)
         {
            return clauses.elementAt(index);
         }

         public int getSize()
         {
            return clauses.size();
         }
      };
      clauseList = new JList(clauseModel);
      // Single selection keeps selectedClauseIndex a single position that deleteClause can remove.
      clauseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      clauseList.setCellRenderer(QueryBuilderDialog.listRenderer);
      clauseList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Events during a drag are skipped; only the final selection is recorded.
            if (e.getValueIsAdjusting())
               return;
            JList jlist = (JList) e.getSource();
            // An empty selection keeps the previous index rather than clearing it.
            if (!jlist.isSelectionEmpty())
               selectedClauseIndex = jlist.getSelectedIndex();
         }
      });
      clausePanel.add(new JScrollPane(clauseList), gbc);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTH;
      clausePanel.add(deleteButton = new JButton("Delete"), gbc);
      deleteButton.addActionListener(this);
      return clausePanel;
   }

   /*******************************************************************
    * Method:    createConditionPanel
    *
    * Purpose:   This method creates the condition panel where the
    *            conditions for constraints are selected and entered.
    *
    ******************************************************************/

   private JPanel createConditionPanel()
   {
      // Lays out a grid: column 0 holds the five condition kinds in rows 0 to 4, columns 1 to 4
      // hold their operands, and column 5 holds the connector buttons and Apply.
      JPanel operatorPanel = new JPanel();
      GridBagConstraints gbc;
      operatorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Condition: "));
      operatorPanel.setLayout(new GridBagLayout());

      // Initialize condition buttons

      gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridx = 0;
      gbc.weightx = 1.0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(1, 1, 1, 1);
      // Relation starts selected, so a new clause defaults to a comparison.
      operatorPanel.add(relationButton = new JRadioButton("Relation", true), gbc);
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      // The combo box starts on index 0, "=".
      operatorPanel.add(operatorBox = new JComboBox(OPERATORS), gbc);
      operatorBox.setRenderer(QueryBuilderDialog.listRenderer);
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      operatorPanel.add(valueField = new JTextField(), gbc);
      gbc.gridx = 5;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      // The wider left inset separates the connector column from the operand fields.
      gbc.insets = new Insets(1, 10, 1, 1);
      operatorPanel.add(andButton = new JRadioButton("AND"), gbc);
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(1, 1, 1, 1);
      operatorPanel.add(betweenButton = new JRadioButton("Between"), gbc);
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth = 2;
      operatorPanel.add(lowField = new JTextField(), gbc);
      gbc.gridx = 3;
      gbc.gridy = 1;
      gbc.gridwidth = 2;
      operatorPanel.add(highField = new JTextField(), gbc);
      // Between's two fields get the same preferred size of 50 by 22 so they split the row evenly.
      Dimension d = new Dimension(50, 22);
      lowField.setPreferredSize(d);
      highField.setPreferredSize(d);
      gbc.gridx = 5;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(1, 10, 1, 1);
      operatorPanel.add(orButton = new JRadioButton("OR"), gbc);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(1, 1, 1, 1);
      operatorPanel.add(inButton = new JRadioButton("In"), gbc);
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth = 4;
      // The In field spans four columns because its comma list tends to be longer than one value.
      operatorPanel.add(inField = new JTextField(), gbc);
      gbc.gridx = 5;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(1, 10, 1, 1);
      operatorPanel.add(noneButton = new JRadioButton("None"), gbc);
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(1, 1, 1, 1);
      // Is Null has no operand field, so its row holds the button alone.
      operatorPanel.add(isNullButton = new JRadioButton("Is Null"), gbc);
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.gridwidth = 1;
      operatorPanel.add(likeButton = new JRadioButton("Like"), gbc);
      gbc.gridx = 1;
      gbc.gridy = 4;
      gbc.gridwidth = 2;
      operatorPanel.add(likeField = new JTextField(), gbc);
      gbc.gridx = 5;
      gbc.gridy = 4;
      gbc.gridwidth = 1;
      gbc.insets = new Insets(1, 10, 1, 1);
      // Apply sits on the Like row in the connector column and drives addClause.
      operatorPanel.add(applyButton = new JButton("Apply"), gbc);
      applyButton.addActionListener(this);
      // Grouping makes the five kinds mutually exclusive, so exactly one branch of addClause
      // applies.
      ButtonGroup bg1 = new ButtonGroup();
      bg1.add(relationButton);
      bg1.add(betweenButton);
      bg1.add(inButton);
      bg1.add(isNullButton);
      bg1.add(likeButton);
      // No connector button is preselected, so until the user picks one addClause uses AND.
      ButtonGroup bg2 = new ButtonGroup();
      bg2.add(andButton);
      bg2.add(orButton);
      bg2.add(noneButton);
      return operatorPanel;
   }

   /*******************************************************************
    * Method:    createFieldList
    *
    * Purpose:   This method creates a list of all of the fields from the
    *            database, enforces the rules for selection, and applies
    *            the view to the output
    *
    ******************************************************************/

   private JScrollPane createFieldList()
   {
      // The list shows a snapshot array of allFields, and the selected position is used to index
      // back into allFields, so both must keep the same order.
      JList fieldsList = new JList(allFields.toArray());
      fieldsList.setBorder(BorderFactory.createEtchedBorder());
      fieldsList.setCellRenderer(QueryBuilderDialog.listRenderer);
      fieldsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      fieldsList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            if (e.getValueIsAdjusting())
               return;
            JList jlist = (JList) e.getSource();
            // Records the position, not the field; addClause turns it back into a field name.
            if (!jlist.isSelectionEmpty())
               selectedFieldIndex = jlist.getSelectedIndex();
         }
      });
      return new JScrollPane(fieldsList);
   }

   /**
    * Exposes the OK button so outside code can reach it, for example to trigger or inspect it.
    */
   public JButton getOkButton()
   {
      return okButton;
   }

   /*******************************************************************
    * Method:    createButtonPanel
    *
    * Purpose:   This method creates the panel that houses the buttons
    *            required by the user to set the WHERE clauses:
    *            OK, Cancel, and Help.
    ******************************************************************/

   JPanel createButtonPanel()
   {
      // OK and Help sit in a horizontal box in the centre and Cancel sits at the east edge,
      // beneath a one-pixel line in the label colour.
      JPanel buttons = new JPanel();
      buttons.setLayout(new BorderLayout());
      buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
         UIManager.getColor("Label.foreground")));
      JPanel buttons2 = new JPanel();
      buttons2.setBorder(new EmptyBorder(5, 0, 0, 0));
      JPanel buttons1 = new JPanel();
      buttons1.setBorder(new EmptyBorder(5, 0, 0, 0));
      buttons1.setLayout(new BoxLayout(buttons1, BoxLayout.X_AXIS));

      // OK button
      okButton = new JButton("OK");
      okButton.setToolTipText("Click to update WHERE clause");
      okButton.addActionListener(this);
      buttons1.add(okButton);
      // A 6-pixel gap separates OK from Help.
      buttons1.add(Box.createHorizontalStrut(6));

      helpButton = new JButton("Help");
      helpButton.addActionListener(this);
      buttons1.add(helpButton);
      // Glue takes the remaining width so OK and Help stay at the left.
      buttons1.add(Box.createGlue());

      // Enter in the dialog presses OK, which commits and closes.
      getRootPane().setDefaultButton(okButton);

      // Cancel button
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(this);
      buttons2.add(cancelButton);

      buttons.add(buttons2, BorderLayout.EAST);
      buttons.add(buttons1, BorderLayout.CENTER);

      return buttons;
   }

   /**
    * The field list sits on the left and the condition panel on the right; equal weights of 0.5
    * split any extra width between them.
    */
   private JPanel createContentPanel()
   {
      JPanel tablePanel = new JPanel();
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      tablePanel.setLayout(gridbag);
      gbc.gridx = 0;
      gbc.weightx = .5;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.BOTH;
      JComponent compt = createFieldList();
      compt.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
         "All Fields: "));
      tablePanel.add(compt, gbc);
      gbc.gridx = 1;
      gbc.weightx = .5;
      gbc.gridy = 0;
      // The condition panel spans three grid columns beside the single column of the field list.
      gbc.gridwidth = 3;
      gbc.fill = GridBagConstraints.BOTH;
      compt = createConditionPanel();
      compt.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
         "Conditions & Operators: "));
      tablePanel.add(compt, gbc);

      return tablePanel;
   }

   /*******************************************************************
    * Method:    getClauses
    *
    * Purpose:   This method gets the vector of clauses
    *
    *******************************************************************
    */

   public Vector getClauses()
   {
      // Returns the same Vector the dialog edits, not a copy.
      return this.clauses;
   }

   /*******************************************************************
    * Method:    ok
    *
    * Purpose:   This method handles the OK button. It commits the changes
    *            and closes the WhereClause Dialog.
    *
    *******************************************************************
    */

   public void ok()
   {
      // OK always commits and closes.
      commit(true);
   }

   /**
    * Firing with a null old value means the event is always delivered, because
    * PropertyChangeSupport skips an event only when old and new values are equal and non-null.
    */
   public void commit(boolean close)
   {
      changeSupport.firePropertyChange("whereVector", null, clauses);
      // Passing false fires the event but keeps the dialog open.
      if (close)
         dispose();
   }

   public void removePropertyChangeListener(PropertyChangeListener
                                            listener)
   {
      changeSupport.removePropertyChangeListener(listener);
   }

   /**
    * Confirm does the same as the OK button.
    */
   public void onConfirm() {
      ok();
   }

   /**
    * Cancel does the same as the Cancel button: it disposes without firing any event.
    */
   public void onCancel() {
      close();
   }
}
