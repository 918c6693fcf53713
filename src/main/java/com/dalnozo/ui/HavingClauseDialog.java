/*
 * Lets the user build a list of HAVING conditions for a query. The user picks a field in the left
 * list, picks a condition kind and value in the radio-button panel, and Apply turns them into a
 * Clause appended to the havingClauses vector shown in the clause list. Delete removes the
 * selected clause, and OK fires a havingVector property change carrying that same vector before
 * closing. The two list-selection listeners store the chosen field and clause indexes in fields
 * that addClause and deleteClause read later. The vector passed in is edited in place, so its
 * owner sees every change even if the dialog is cancelled.
 */
package com.dalnozo.ui;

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

/**
 * Add or edit query Having statement conditions.
 * <P>
 * It is a modal dialog.
 * <P>
 * It fires <TT>PropertyChangeEvent</TT>s for listeners of Vector havingVector
 * data.
 * <P>
 * The list model is <TT>com.dalnozo.query.Clause</TT> objects.
 */
public class HavingClauseDialog extends BaseDialog implements ActionListener {

	/**
	 * The OK button.
	 */
	private JButton okButton;

	/**
	 * The Cancel button
	 */
	private JButton cancelButton;

	/**
	 * The help button.
	 */
	private JButton helpButton;

	/**
	 * The PropertyChangeSupport
	 */
	protected PropertyChangeSupport changeSupport;

	/**
	 * Choices: Relation, Between, In, Is Null, Like
	 */
	JRadioButton relationRadio, betweenRadio, inRadio, isNullRadio, likeRadio;

	/**
	 * Choices: AND, OR, None
	 */
	JRadioButton andRadio, orRadio, noneRadio;

	/**
	 * Relation operator choice
	 */
	JComboBox operatorCombo;

	/**
	 * Relation value field
	 */
	JTextField relationValueField;

	/**
	 * Between low and high values
	 */
	JTextField betweenLowField, betweenHighField;

	/**
	 * In values list
	 */
	JTextField inValuesField;

	/**
	 * Like value
	 */
	JTextField likeValueField;

	/**
	 * Apply button. Commit to the list model
	 */
	private JButton applyButton;

	/**
	 * Delete button. Delete list model entry.
	 */
	private JButton deleteButton;

	/**
	 * The clause list model
	 */
	private ListModel listModel;

	/**
	 * List box component. The list box contains
	 * com.dalnozo.query.Clause objects
	 */
	private JList clauseList;

	/**
	 * The selected field index. Set by the user for field list
	 */
	private int selectedFieldIndex = -1;

	/**
	 * The selected clause index. Set when user clicks clause list.
	 */
	private int selectedClauseIndex = -1;

	/**
	 * The query model object of interest
	 */
	private com.dalnozo.query.DatabaseSchema schema;

	/**
	 * The field list. This is Vector of com.dalnozo.query.Condition
	 * objects. This is used as the list component model. Use
	 * <TT>field.toString()</TT> to display field name
	 */
	private Vector fieldNames = new Vector();

	/**
	 * The HAVING list. This is Vector of com.dalnozo.query.Clause
	 * objects. This is used as the list component model.
	 */
	Vector havingClauses = new Vector();

	/**
	 * Default constructor. Builds Swing components and pack.
	 * 
	 * @param fieldNames
	 *            com.dalnozo.query.Condition objects. Don't use
	 *            <TT>null</TT> or blank for <TT>.toString()</TT>.
	 * @param havingClauses
	 *            the having clause list
	 */
	public HavingClauseDialog(Vector fieldNames, Vector havingClauses, com.dalnozo.query.DatabaseSchema schema) {
		super(InstantReport.instance, "Having Clauses", true);
		// Both vectors are kept by reference and not copied: the field list shows fieldNames
		// directly, and havingClauses is the backing store of the clause list model.
		this.fieldNames = fieldNames;
		this.havingClauses = havingClauses;
		this.schema = schema;

		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		contentPanel.setLayout(gbl);
		contentPanel.setPreferredSize(new Dimension(540, 385));
		setContentPane(contentPanel);
		// The fields panel and the clauses panel each take a full row, span two grid rows and get
		// weight 1. They share all extra height, while the button row added below with zero
		// weights keeps its preferred size.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		JPanel topPanel = createFieldsPanel();
		contentPanel.add(topPanel, gbc);
		JPanel midPanel = createClausesPanel();
		contentPanel.add(midPanel, gbc);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		contentPanel.add(createButtonPanel(), gbc);
		// Created before the constructor returns, so listeners can be added as soon as the dialog
		// exists; commitHaving and both listener methods depend on it.
		changeSupport = new PropertyChangeSupport(this);
		// pack sizes the dialog from the content panel's preferred 540 by 385 size, and the dialog
		// is then centred over the main window.
		this.pack();
		setLocationRelativeTo(InstantReport.instance);
	}

	/**
	 * Action listener.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Dispatches on the event source by identity. All five buttons register this dialog as
		// their listener, and any other source is ignored.
		Object source = ae.getSource();

		if (source == okButton) {
			confirm();
		} else if (source == cancelButton) {
			cancel();
		} else if (source == helpButton) {
			// Opens the help page while the dialog stays open and unchanged.
			new HelpViewer("users-guide/VQB-having.html");
		} else if (source == applyButton) {
			addClause();
		} else if (source == deleteButton) {
			deleteClause();
		}
	}

	/**
	 * Add com.dalnozo.query.Clause object to the list model, refresh
	 * the list box.
	 * <P>
	 * 
	 * @see com.dalnozo.query.Condition
	 * @see com.dalnozo.query.Clause
	 */
	private void addClause() {
		com.dalnozo.query.Condition selectedField;
		Object fieldCondition;
		Object orValueCondition;
		com.dalnozo.query.Condition multipleCondition;
		Object nullCondition;
		com.dalnozo.query.Condition valueCondition;
		// Every condition part starts null; only the branch for the selected kind fills in what it
		// needs.
		fieldCondition = orValueCondition = multipleCondition = null;
		nullCondition = valueCondition = null;

		// Nothing is added until a field has been clicked in the field list.
		if (selectedFieldIndex == -1)
			return;
		// The index refers to fieldNames, the same vector the field list displays.
		selectedField = (com.dalnozo.query.Condition) fieldNames.elementAt(selectedFieldIndex);

		if (relationRadio.isSelected()) {
			// Each kind returns without adding anything when its text is empty, so Apply with a
			// blank value is silently ignored.
			if (relationValueField.getText() == null || relationValueField.getText().equals(""))
				return;
			// Typed text is wrapped as a VARCHAR value and used exactly as entered.
			// Nothing here checks or quotes it.
			valueCondition = new com.dalnozo.query.Condition(Types.VARCHAR, relationValueField.getText());
			int operatorIndex = operatorCombo.getSelectedIndex();
			// map the combo position to the expression operator type
			int operatorType = 21;
			// The index follows the order of WhereClauseDialog.OPERATORS. An index outside 0 to 5,
			// including -1 for no selection, keeps the first type.
			if (operatorIndex == 0)
				operatorType = 21;
			else if (operatorIndex == 1)
				operatorType = 24;
			else if (operatorIndex == 2)
				operatorType = 23;
			else if (operatorIndex == 3)
				operatorType = 25;
			else if (operatorIndex == 4)
				operatorType = 22;
			else if (operatorIndex == 5)
				operatorType = 26;
			// The relation condition holds the operator type, the field and the typed value as its
			// operands.
			multipleCondition = new com.dalnozo.query.Condition(operatorType, selectedField, valueCondition);
		} else if (betweenRadio.isSelected()) {
			if (betweenLowField.getText() == null || betweenLowField.getText().equals(""))
				return;
			if (betweenHighField.getText() == null || betweenHighField.getText().equals(""))
				return;
			// Both bounds are wrapped as VARCHAR text and passed to the BETWEEN condition ahead of
			// the field.
			com.dalnozo.query.Condition lowValue = new com.dalnozo.query.Condition(Types.VARCHAR, betweenLowField.getText());
			com.dalnozo.query.Condition highValue = new com.dalnozo.query.Condition(Types.VARCHAR, betweenHighField.getText());
			multipleCondition = new com.dalnozo.query.Condition(com.dalnozo.query.Condition.BETWEEN, lowValue, highValue, selectedField);
		} else if (inRadio.isSelected()) {
			if (inValuesField.getText() == null || inValuesField.getText().equals(""))
				return;
			// Values are split on commas only. StringTokenizer drops empty tokens and keeps
			// spaces, so "a, b,,c" yields "a", " b" and "c".
			StringTokenizer st = new StringTokenizer(inValuesField.getText(), ",");
			Vector values = new Vector();
			while (st.hasMoreTokens()) {
				values.addElement(st.nextToken());
			}
			// The whole token vector becomes one list-valued condition used as the right operand.
			valueCondition = new com.dalnozo.query.Condition(values);
			multipleCondition = new com.dalnozo.query.Condition(30, selectedField, valueCondition);
		} else if (isNullRadio.isSelected()) {
			// For isNull, first element is field condition, second is value
			multipleCondition = new com.dalnozo.query.Condition(32, selectedField, null);
		} else if (likeRadio.isSelected()) {
			if (likeValueField.getText() == null || likeValueField.getText().equals(""))
				return;
			valueCondition = new com.dalnozo.query.Condition(Types.VARCHAR, likeValueField.getText());
			// The pattern text is passed through unchanged, so any wildcard characters must be
			// typed by the user.
			multipleCondition = new com.dalnozo.query.Condition(27, selectedField, valueCondition);
		}

		// The first clause gets an empty connector. Later clauses get OR only when the OR radio is
		// selected; AND, None or no choice all give AND. For example, with two clauses listed and
		// None chosen, the third is joined by AND.
		String connector = "";
		if (havingClauses.size() > 0) {
			if (andRadio.isSelected())
				connector = "AND";
			else if (orRadio.isSelected())
				connector = "OR";
			else
				connector = "AND";
		}

		// Relation starts selected and the radio group keeps one kind selected after user clicks,
		// so one branch above has set the condition by this point.
		com.dalnozo.query.Clause clause = new com.dalnozo.query.Clause(multipleCondition, connector);
		havingClauses.add(clause);
		// The list model fires no change events, so updateUI is what makes the list re-read its
		// size and elements after the vector changes.
		clauseList.updateUI();
	}

	/**
	 * Add action listener.
	 * 
	 * @param l
	 *            PropertyChangeListener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	/**
	 * Only closes the dialog. No event is fired, but clauses already applied or deleted stay in
	 * the caller's vector.
	 */
	public void cancel() {
		dispose();
	}

	/**
	 * Delete selected clause from the list model, refresh the list box.
	 */
	private void deleteClause() {
		// Returns when no clause has been clicked or the stored index no longer fits the vector.
		if (selectedClauseIndex == -1 || selectedClauseIndex >= havingClauses.size())
			return;
		if (havingClauses.size() > 0)
			havingClauses.remove(selectedClauseIndex);
		// The new first clause loses its connector, so the list never starts with AND or OR.
		// Deleting the first of three clauses leaves the former second clause with no connector
		// and the third still joined by its own.
		if (havingClauses.size() > 0) {
			com.dalnozo.query.Clause first = (com.dalnozo.query.Clause) havingClauses.elementAt(0);
			first.setConnector("");
		}
		clauseList.updateUI();
	}

	/**
	 * Dialog panel components.
	 */
	private JPanel createClausesPanel() {
		JPanel midPanel = new JPanel();
		midPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Clauses: "));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		midPanel.setLayout(gbl);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// RELATIVE gives the list every column but the last, which the Delete button takes.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		// The model reads havingClauses on every call, so it reflects the current vector contents
		// without copying.
		listModel = new AbstractListModel() {
			public Object getElementAt(int index) {
				return havingClauses.elementAt(index);
			}

			public int getSize() {
				return havingClauses.size();
			}
		};
		clauseList = new JList(listModel);
		// Single selection keeps selectedClauseIndex pointing at exactly one row.
		clauseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		clauseList.setCellRenderer(QueryBuilderDialog.listRenderer);
		clauseList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final selection event is used; intermediate events while the selection
				// is still changing are skipped.
				if (e.getValueIsAdjusting()) {
					return;
				}
				JList theList = (JList) e.getSource();
				// An empty selection keeps the previous index, so Delete still targets the last
				// clicked row.
				if (!theList.isSelectionEmpty()) {
					selectedClauseIndex = theList.getSelectedIndex();
				}
			}
		});
		midPanel.add(new JScrollPane(clauseList), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		// The Delete button is not stretched and sits at the top of its cell beside the list.
		gbc.anchor = GridBagConstraints.NORTH;
		midPanel.add(deleteButton = new JButton("Delete"), gbc);
		deleteButton.addActionListener(this);
		return midPanel;
	}

	/**
	 * Dialog panel components.
	 */
	private JPanel createConditionPanel() {
		JPanel fieldPanel = new JPanel();
		fieldPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Condition: "));
		fieldPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The panel is a six-column grid. Column 0 holds the condition-kind radios, columns 1 to 4
		// their inputs, and column 5 the connector radios and Apply.
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		fieldPanel.add(relationRadio = new JRadioButton("Relation", true), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		// The operators come from the WHERE dialog, so their order must match the index-to-type
		// mapping in addClause.
		fieldPanel.add(operatorCombo = new JComboBox(WhereClauseDialog.OPERATORS), gbc);
		operatorCombo.setRenderer(QueryBuilderDialog.listRenderer);
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		fieldPanel.add(relationValueField = new JTextField(), gbc);
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		// The wider left inset separates the connector column from the value fields.
		gbc.insets = new Insets(1, 10, 1, 1);
		fieldPanel.add(andRadio = new JRadioButton("AND"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		fieldPanel.add(betweenRadio = new JRadioButton("Between"), gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		fieldPanel.add(betweenLowField = new JTextField(), gbc);
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		fieldPanel.add(betweenHighField = new JTextField(), gbc);
		// Each bound field asks for 50 by 22 pixels, so the low and high fields start with equal
		// widths.
		betweenLowField.setPreferredSize(new Dimension(50, 22));
		betweenHighField.setPreferredSize(new Dimension(50, 22));
		gbc.gridx = 5;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 10, 1, 1);
		fieldPanel.add(orRadio = new JRadioButton("OR"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		fieldPanel.add(inRadio = new JRadioButton("In"), gbc);
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		// Spanning four columns gives the comma-separated list the whole value area.
		fieldPanel.add(inValuesField = new JTextField(), gbc);
		gbc.gridx = 5;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 10, 1, 1);
		fieldPanel.add(noneRadio = new JRadioButton("None"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		// Is Null gets no input field, since addClause builds it from the field alone.
		fieldPanel.add(isNullRadio = new JRadioButton("Is Null"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		fieldPanel.add(likeRadio = new JRadioButton("Like"), gbc);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		fieldPanel.add(likeValueField = new JTextField(), gbc);
		gbc.gridx = 5;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(1, 10, 1, 1);
		fieldPanel.add(applyButton = new JButton("Apply"), gbc);
		applyButton.addActionListener(this);
		// Two independent groups: one picks the condition kind, the other the connector, so one of
		// each can be selected at once. No connector radio starts selected.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(relationRadio);
		radioGroup.add(betweenRadio);
		radioGroup.add(inRadio);
		radioGroup.add(isNullRadio);
		radioGroup.add(likeRadio);
		ButtonGroup clauseGroup = new ButtonGroup();
		clauseGroup.add(andRadio);
		clauseGroup.add(orRadio);
		clauseGroup.add(noneRadio);
		return fieldPanel;
	}

	/**
	 * Dialog panel components.
	 */
	private JScrollPane createFieldsList() {
		// The JList is built straight from the fieldNames vector and shows each element with the
		// shared renderer.
		JList clist = new JList(fieldNames);
		clist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		clist.setCellRenderer(QueryBuilderDialog.listRenderer);
		clist.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				JList theList = (JList) e.getSource();
				if (!theList.isSelectionEmpty()) {
					// addClause later uses this row index to fetch the Condition from fieldNames.
					selectedFieldIndex = theList.getSelectedIndex();
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(clist);
		return scrollPane;
	}

	/**
	 * Get OK button component.
	 */
	public JButton getOkButton() {
		return okButton;
	}

	/**
	 * Dialog panel components.
	 */
	JPanel createButtonPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		// A one-pixel top line in the label colour separates the buttons from the panels above.
		p.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Label.foreground")));

		JPanel right = new JPanel();
		right.setBorder(new EmptyBorder(5, 0, 0, 0));
		JPanel left = new JPanel();
		left.setBorder(new EmptyBorder(5, 0, 0, 0));
		// OK and Help sit on the left in a horizontal box, with glue taking the spare width.
		// Cancel goes in the east region.
		left.setLayout(new BoxLayout(left, BoxLayout.X_AXIS));

		okButton = new JButton("OK");
		okButton.setToolTipText("Click to add/update SQL query");
		okButton.addActionListener(this);
		left.add(okButton);
		left.add(Box.createHorizontalStrut(6));
		helpButton = new JButton("Help");
		helpButton.addActionListener(this);
		left.add(helpButton);
		left.add(Box.createGlue());
		// As the root pane's default button, OK is triggered by Enter.
		getRootPane().setDefaultButton(getOkButton());
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		right.add(cancelButton);
		p.add(right, BorderLayout.EAST);
		p.add(left, BorderLayout.CENTER);
		return p;
	}

	/**
	 * Dialog panel components.
	 */
	private JPanel createFieldsPanel() {
		JPanel topPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		topPanel.setLayout(gbl);
		gbc.gridx = 0;
		// The field list gets one column and the condition panel three. Both have weight 0.5 and
		// fill their cells.
		gbc.weightx = .5;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		JComponent left = createFieldsList();
		left.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fields: "));
		topPanel.add(left, gbc);
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		JComponent right = createConditionPanel();
		right.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Conditions & Operators: "));
		topPanel.add(right, gbc);
		return topPanel;
	}

	/**
	 * Calls <TT>commitHaving</TT> with auto close input parameter equals true.
	 */
	public void confirm() {
		commitHaving(true);
	}

	/**
	 * Fires <TT>PropertyChangeEvent</TT>s for listeners of havingVector data.
	 * Auto close depends on the input parameter.
	 * 
	 * @see #addPropertyChangeListener
	 */
	public void commitHaving(boolean autoClose) {
		// The old value is null, so PropertyChangeSupport always delivers the event. The new value
		// is the same vector object the dialog was given.
		changeSupport.firePropertyChange("havingVector", null, havingClauses);
		// With autoClose false the dialog stays open, so the vector can be committed and then
		// edited further.
		if (autoClose)
			dispose();
	}

	/**
	 * Unregisters a listener added through addPropertyChangeListener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Follows the same path as OK: fires the event and closes.
	 */
	public void onConfirm() {
		confirm();
	}

	/**
	 * Follows the same path as Cancel.
	 */
	public void onCancel() {
		cancel();
	}
}
