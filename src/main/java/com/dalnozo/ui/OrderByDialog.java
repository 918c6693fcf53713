/*
 * Modal dialog that builds ORDER BY entries. The user picks a field, types a sort key number,
 * chooses ascending or descending and presses Apply, which inserts a new OrderByItem into the
 * caller's Vector. Two list-selection listeners and the key text field feed addClause and
 * deleteClause through selectedFieldIndex, selectedClauseIndex and keyNumberField. The clause list
 * model reads the Vector on every call, and updateUI redraws it after each change. OK fires
 * "orderVector" with the Vector and closes, while Cancel only closes; edits already made stay in
 * the caller's Vector in both cases.
 */
package com.dalnozo.ui;

import com.dalnozo.ui.help.HelpViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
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

import com.dalnozo.query.Condition;
import com.dalnozo.query.DatabaseSchema;
import com.dalnozo.query.OrderByItem;

import unnamed.InstantReport;

public class OrderByDialog extends BaseDialog implements ActionListener
{
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	protected PropertyChangeSupport changeSupport;
	private JButton applyButton;
	private JButton deleteButton;
	private JTextField keyNumberField;
	private JRadioButton ascendingButton;
	private JRadioButton descendingButton;
	private ListModel listModel;
	private JList clauseList;
	/**
	 * Index into fieldList chosen in the field list, -1 until a pick; it is not reset when the
	 * selection empties.
	 */
	private int selectedFieldIndex = -1;
	/**
	 * Row chosen in the clause list; deleteClause does not change it after removing an entry.
	 */
	private int selectedClauseIndex = -1;
	private DatabaseSchema schema;
	/**
	 * Replaced by the caller's list in the constructor; addClause indexes back into it with
	 * selectedFieldIndex.
	 */
	private List fieldList = new ArrayList();
	/**
	 * Replaced in the constructor by the caller's Vector, which the clause model, addClause,
	 * deleteClause and the fired event all share.
	 */
	Vector orderVector = new Vector();

	//-----------------------------------------------------------------------
	public OrderByDialog( List fList, Vector orderVector, DatabaseSchema schema )
	//-----------------------------------------------------------------------
	{
		// Modal, so showing it blocks the caller until it is disposed; the owner is the
		// application's main window.
		super( InstantReport.instance, "Order By Clauses", true );
		fieldList = fList;
		this.orderVector = orderVector;
		this.schema = schema;

		JPanel panel = new JPanel();
		panel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout( gbl );
		panel.setPreferredSize( new Dimension( 540, 385 ) );
		setContentPane( panel );

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0;
		gbc.gridheight = 2;
		// The field row and the clause panel are stacked, each full width and two grid rows tall
		// with vertical weight 1, so they share extra height.
		panel.add( createMainPanel(), gbc );

		panel.add( createClausePanel(), gbc );

		// Zero weights keep the button strip at its preferred height below both panels.
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridheight = 1;
		panel.add( createButtonPanel(), gbc );

		// Created after the panels, so listeners can be added only once the constructor has
		// returned.
		changeSupport = new PropertyChangeSupport( this );
		pack();
		setLocationRelativeTo( InstantReport.instance );
	}

	//-----------------------------------------------------------------------
	public void actionPerformed( ActionEvent e )
	//-----------------------------------------------------------------------
	{
		// Dispatches by comparing the source with the button fields set in the panel builders.
		Object source = e.getSource();
		if ( source == okButton )
		{
			ok();
		}
		else if ( source == cancelButton )
		{
			cancel();
		}
		else if ( source == helpButton )
		{
			new HelpViewer( "users-guide/VQB-orderby.html" );
		}
		else if ( source == applyButton )
		{
			// Apply always adds a new entry, even for a field already in the list, so the same
			// field can appear twice.
			addClause();
		}
		else if ( source == deleteButton )
		{
			deleteClause();
		}
	}

	//-----------------------------------------------------------------------
	public void addPropertyChangeListener( PropertyChangeListener l )
	//-----------------------------------------------------------------------
	{
		changeSupport.addPropertyChangeListener( l );
	}

	//-----------------------------------------------------------------------
	public void cancel()
	//-----------------------------------------------------------------------
	{
		// Closes without firing any event; clauses already added or deleted remain in the shared
		// Vector.
		dispose();
	}

	//-----------------------------------------------------------------------
	private void addClause()
	//-----------------------------------------------------------------------
	{
		// Builds a clause from the chosen field and sort order and inserts it at the typed key
		// position. Nothing is added when no field is chosen or the key text is not an integer;
		// the field name is split before the key is parsed.
		String tableName = null;
		String fieldName = null;
		OrderByItem item = null;
		int keyNumber = -1;

		// No field chosen yet: the key text is ignored and nothing is added.
		if ( selectedFieldIndex == -1 )
			return;
		// The field's toString() is split into table and field by the schema. Index 0 is the table
		// name and index 1 is the field name.
		String[] temp = DatabaseSchema.splitName( fieldList.get( selectedFieldIndex ).toString(), schema );
		tableName = temp[ 0 ];
		fieldName = temp[ 1 ];
		// Holds only the table and field names; the sort direction is recorded on it below.
		Condition cond = new Condition( tableName, fieldName );

		try
		{
			// Blank text, non-digits and values outside int range all raise NumberFormatException,
			// which shows a message and adds nothing.
			keyNumber = Integer.parseInt( keyNumberField.getText() );
		}
		catch ( NumberFormatException exception )
		{
			QueryBuilderDialog.showMessage( "Number Format Error...", "\"" + keyNumberField.getText() + "\"" + " is not an integer!" );
			return;
		}

		// The two radio buttons are exclusive, so not ascending means descending; that branch both
		// marks the Condition and passes "DESC" to the item.
		if ( ascendingButton.isSelected() )
			item = new OrderByItem( cond );
		else
		{
			cond.markDescending();
			item = new OrderByItem( cond, "DESC" );
		}

		// A negative key is treated as its magnitude. Integer.MIN_VALUE stays negative after
		// Math.abs, and is taken as a key past the end.
		keyNumber = Math.abs( keyNumber );
		// Clamped keys become size+1 so that the index keyNumber-1 below appends: with three
		// items, key 9 becomes 4 and lands at index 3. A key equal to the size goes before the
		// last item instead (key 3 gives index 2). On an empty Vector, any key ends up at index 0.
		if ( keyNumber > orderVector.size() || keyNumber < 0 )
			keyNumber = orderVector.size() + 1;
		// Keys 0 and 1 both put the item first; key k puts it at position k, index k-1, so with
		// items [a,b,c] key 2 gives [a,x,b,c].
		if ( keyNumber == 0 )
			orderVector.insertElementAt( item, 0 );
		else
			orderVector.insertElementAt( item, keyNumber - 1 );
		// The model fires no change events, so updateUI is what makes the clause list show the new
		// entry.
		clauseList.updateUI();
	}

	//-----------------------------------------------------------------------
	private void deleteClause()
	//-----------------------------------------------------------------------
	{
		// Removes the clause at selectedClauseIndex, which is kept afterwards: with [a,b] and row
		// 1 chosen, the first Delete leaves [a], and a second Delete returns here because 1 >= 1.
		// If the index is still in range, a second Delete removes the entry that moved into that
		// row.
		if ( selectedClauseIndex == -1 || selectedClauseIndex >= orderVector.size() )
			return;
		if ( orderVector.size() > 0 )
		{
			orderVector.remove( selectedClauseIndex );
			clauseList.updateUI();
		}
	}

	//-----------------------------------------------------------------------
	private JPanel createClausePanel()
	//-----------------------------------------------------------------------
	{
		// Puts the clause list and a Delete button in one row; RELATIVE makes the list the
		// next-to-last cell, so the REMAINDER button closes the row.
		JPanel clausePanel = new JPanel();
		clausePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Clauses: " ) );
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		clausePanel.setLayout( gbl );

		// clause listbox
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		// The model holds no copy: each call reads orderVector, so additions and deletions appear
		// when the list repaints.
		listModel = new AbstractListModel()
			{
				//-----------------------------------------------------------------------
				public Object getElementAt( int i )
				//-----------------------------------------------------------------------
				{
					return orderVector.elementAt( i );
				}

				//-----------------------------------------------------------------------
				public int getSize()
				//-----------------------------------------------------------------------
				{
					return orderVector.size();
				}
			};
		clauseList = new JList( listModel );
		clauseList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		clauseList.setCellRenderer( QueryBuilderDialog.listRenderer );
		clauseList.addListSelectionListener( new ListSelectionListener()
			{
				//-----------------------------------------------------------------------
				public void valueChanged( ListSelectionEvent e )
				//-----------------------------------------------------------------------
				{
					// Events sent while the selection is still changing are skipped; an empty
					// selection leaves the previous row in place.
					if ( e.getValueIsAdjusting() == true )
						return;
					JList list = ( JList ) e.getSource();
					if ( !list.isSelectionEmpty() )
						selectedClauseIndex = list.getSelectedIndex();
				}
			}
		);
		JScrollPane clauseSP = new JScrollPane( clauseList );
		clausePanel.add( clauseSP, gbc );

		// creates delete button
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		deleteButton = new JButton( "Delete" );
		clausePanel.add( deleteButton, gbc );
		deleteButton.addActionListener( this );
		return clausePanel;
	}

	//-----------------------------------------------------------------------
	private JScrollPane createFieldPanel()
	//-----------------------------------------------------------------------
	{
		// The list shows an array copy of fieldList made while the dialog is built, so its row
		// numbers match fieldList only as long as that list keeps its order.
		JList list = new JList( fieldList.toArray() );
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		list.setCellRenderer( QueryBuilderDialog.listRenderer );
		list.addListSelectionListener( new ListSelectionListener()
			{
				//-----------------------------------------------------------------------
				public void valueChanged( ListSelectionEvent e )
				//-----------------------------------------------------------------------
				{
					// Skips in-progress events and keeps the old index when the selection empties,
					// so selectedFieldIndex always names a real row once set.
					if ( e.getValueIsAdjusting() == true )
						return;
					JList list = ( JList ) e.getSource();
					if ( !list.isSelectionEmpty() )
						selectedFieldIndex = list.getSelectedIndex();
				}
			}
		);
		JScrollPane sp = new JScrollPane( list );
		return sp;
	}

	//-----------------------------------------------------------------------
	public JButton getOkButton()
	//-----------------------------------------------------------------------
	{
		return okButton;
	}

	//-----------------------------------------------------------------------
	JPanel createButtonPanel()
	//-----------------------------------------------------------------------
	{
		// Builds the bottom strip: OK and Help on the left, separated by a 6-pixel strut, and
		// Cancel in its own panel on the east side.
		final int horizontalStrutWidth = 6;

		JPanel southButtonPanel = new JPanel();
		southButtonPanel.setLayout( new BorderLayout() );

		// add a line above the southPanel
		southButtonPanel.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, UIManager.getColor( "Label.foreground" ) ) );

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder( new EmptyBorder( 5, 0, 0, 0 ) );

		JPanel panel = new JPanel();
		panel.setBorder( new EmptyBorder( 5, 0, 0, 0 ) );
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		okButton = new JButton( "OK" );
		okButton.setToolTipText( "Click to add/update SQL query" );
		okButton.addActionListener( this );
		panel.add( okButton );

		panel.add( Box.createHorizontalStrut( horizontalStrutWidth ) );

		helpButton = new JButton( "Help" );
		helpButton.addActionListener( this );
		panel.add( helpButton );

		panel.add( Box.createGlue() );
		// Pressing Enter in the dialog triggers OK.
		this.getRootPane().setDefaultButton( okButton );

		cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener( this );
		buttonPanel.add( cancelButton );

		southButtonPanel.add( buttonPanel, BorderLayout.EAST );

		southButtonPanel.add( panel, BorderLayout.CENTER );
		return southButtonPanel;
	}

	//-----------------------------------------------------------------------
	private JPanel createConditionPanel()
	//-----------------------------------------------------------------------
	{
		// Holds only the sort key text field, stretched across the panel with a 50-pixel right
		// inset.
		JPanel keyPanel = new JPanel();
		keyPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Condition: " ) );
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		keyPanel.setLayout( gbl );

		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets( 1, 1, 1, 50 );
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		keyNumberField = new JTextField();
		keyPanel.add( keyNumberField, gbc );
		return keyPanel;
	}

	//-----------------------------------------------------------------------
	private JPanel createOperatorPanel()
	//-----------------------------------------------------------------------
	{
		// Lays the radio buttons out in two rows: Apply has REMAINDER width, so it ends the first
		// row after Ascending and Descending starts the second.
		JPanel operatorPanel = new JPanel();
		operatorPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Operator: " ) );
		operatorPanel.setLayout( new GridBagLayout() );

		GridBagConstraints radioConstraints = new GridBagConstraints();
		radioConstraints.weightx = 0.0;
		radioConstraints.weighty = 1.0;
		radioConstraints.anchor = GridBagConstraints.NORTHWEST;

		GridBagConstraints applyConstraints = new GridBagConstraints();
		applyConstraints.gridwidth = GridBagConstraints.REMAINDER;
		applyConstraints.weightx = 1.0;
		applyConstraints.anchor = GridBagConstraints.NORTHEAST;
		applyConstraints.fill = GridBagConstraints.HORIZONTAL;

		ascendingButton = new JRadioButton( "Ascending", true );
		operatorPanel.add( ascendingButton, radioConstraints );

		applyButton = new JButton( "Apply" );
		operatorPanel.add( applyButton, applyConstraints );
		applyButton.addActionListener( this );

		descendingButton = new JRadioButton( "Descending" );
		operatorPanel.add( descendingButton, radioConstraints );

		// The group makes the buttons exclusive, and Ascending starts selected, so one direction
		// is always chosen.
		ButtonGroup group = new ButtonGroup();
		group.add( ascendingButton );
		group.add( descendingButton );
		return operatorPanel;
	}

	//-----------------------------------------------------------------------
	private JPanel createMainPanel()
	//-----------------------------------------------------------------------
	{
		// Three equal columns, left to right: fields, sort key and sort order.
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout( new GridLayout( 1, 3, 0, 0 ) );

		// create field panel
		JPanel tempPanel = new JPanel( new BorderLayout() );
		tempPanel.add( createFieldPanel() );
		tempPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Fields: " ) );
		mainPanel.add( tempPanel );

		// create sort key panel
		tempPanel = createConditionPanel();
		// This border replaces the "Condition: " title set inside createConditionPanel.
		tempPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Sort key number: " ) );
		mainPanel.add( tempPanel );

		// create operator panel
		tempPanel = createOperatorPanel();
		tempPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Sort order: " ) );
		mainPanel.add( tempPanel );
		return mainPanel;
	}

	//-----------------------------------------------------------------------
	public void ok()
	//-----------------------------------------------------------------------
	{
		// ok goes through commit(true), so the event is fired before the dialog closes.
		commit( true );
	}

	//-----------------------------------------------------------------------
	public void commit( boolean okPressed )
	//-----------------------------------------------------------------------
	{
		// With a null old value the event fires even when nothing changed, and it carries the
		// Vector the dialog edited.
		changeSupport.firePropertyChange( "orderVector", null, orderVector );
		// commit(false) fires the event but leaves the dialog open.
		if ( okPressed )
			dispose();
	}

	//-----------------------------------------------------------------------
	public void removePropertyChangeListener( PropertyChangeListener l )
	//-----------------------------------------------------------------------
	{
		changeSupport.removePropertyChangeListener( l );
	}

	public void onConfirm()
	{
		// onConfirm and onCancel take the same paths as the OK and Cancel buttons.
		ok();
	}

	public void onCancel()
	{
		cancel();
	}
}
