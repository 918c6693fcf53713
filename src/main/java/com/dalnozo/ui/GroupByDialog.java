/*
 * Modal dialog that lets the user reorder a caller-supplied Vector of group-by entries and reports
 * the result through property-change events. The list model reads that same Vector on every call,
 * and the list selection listener records the chosen row in selectedIndex. The Apply button calls
 * moveClause, which reinserts that row at the typed position. OK fires "groupVector" with the
 * Vector and closes, Clear fires "clearGroup" and closes, and Cancel only closes; moves already
 * applied stay in the caller's Vector whichever button ends the dialog. Callers add listeners
 * after the constructor returns, since that is where the support object is created.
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
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.dalnozo.query.DatabaseSchema;

import unnamed.InstantReport;

public class GroupByDialog extends BaseDialog implements ActionListener
{
	private JButton okButton;
	private JButton clearButton;
	private JButton cancelButton;
	private JButton helpButton;
	protected PropertyChangeSupport changeSupport;
	private JButton applyButton;
	private JTextField keyNumberField;
	private ListModel listModel;
	private JList groupList;
	/**
	 * Row last chosen in the group list, -1 until the user picks one; it is not reset when the
	 * selection later becomes empty.
	 */
	private int selectedIndex = -1;
	private DatabaseSchema schema;
	/**
	 * Replaced in the constructor by the caller's Vector, so the list model, moveClause and the
	 * fired event all work on that same object.
	 */
	Vector groupVector = new Vector();

	//-----------------------------------------------------------------------
	public GroupByDialog( Vector groupVector, DatabaseSchema schema )
	//-----------------------------------------------------------------------
	{
		// Modal, so showing it blocks the caller until it is disposed; the owner is the
		// application's main window.
		super( InstantReport.instance, "Group By Clauses", true );
		this.groupVector = groupVector;
		this.schema = schema;

		JPanel panel = new JPanel();
		panel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout( gbl );
		// pack() below sizes the dialog from this preferred size.
		panel.setPreferredSize( new Dimension( 540, 300 ) );
		setContentPane( panel );

		// The main panel spans the whole row, is two grid rows tall and takes all spare width and
		// height.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0;
		gbc.gridheight = 2;
		panel.add( createMainPanel(), gbc );

		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		// With zero weights the button strip keeps its preferred height and all extra space goes
		// to the main panel above it.
		gbc.gridheight = 1;
		panel.add( createButtonPanel(), gbc );

		// Built only after the panels, so addPropertyChangeListener works once the constructor has
		// returned.
		changeSupport = new PropertyChangeSupport( this );
		pack();
		setLocationRelativeTo( InstantReport.instance );
	}

	//-----------------------------------------------------------------------
	public void actionPerformed( ActionEvent e )
	//-----------------------------------------------------------------------
	{
		// Dispatches by comparing the source with the button fields assigned in createButtonPanel
		// and createKeyPanel.
		Object source = e.getSource();
		if ( source == okButton )
		{
			ok();
		}
		if ( source == clearButton )
		{
			// ask listeners to clear the group-by data
			changeSupport.firePropertyChange( "clearGroup", null, "clearGroup" );
			// Closes straight after the clear event, so no groupVector event follows it.
			dispose();
		}
		else if ( source == cancelButton )
		{
			cancel();
		}
		else if ( source == helpButton )
		{
			new HelpViewer( "users-guide/VQB-groupby.html" );
		}
		else if ( source == applyButton )
		{
			// Apply only reorders: moveClause inserts and then removes one entry, so the Vector's
			// size is unchanged.
			moveClause();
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
		// Closes without firing any event; reorderings already made by Apply remain in the shared
		// Vector.
		dispose();
	}

	//-----------------------------------------------------------------------
	private void moveClause()
	//-----------------------------------------------------------------------
	{
		// Moves the selected entry to the 0-based index typed in the key field by inserting it at
		// the target first and then removing the old copy, which shifted up one slot if it sat at
		// or after the target. With [a,b,c], choosing c (index 2) with key 0 gives [c,a,b,c], then
		// removes index 3, giving [c,a,b]. Choosing a (index 0) with key 2 gives [a,b,a,c], then
		// removes index 0, giving [b,a,c].
		int keyNumber = -1;

		// Without a chosen row Apply does nothing, and the key text is not even parsed.
		if ( selectedIndex == -1 )
			return;
		Object item = groupVector.elementAt( selectedIndex );

		try
		{
			// Blank text, non-digits and values outside int range all raise NumberFormatException.
			keyNumber = Integer.parseInt( keyNumberField.getText() );
		}
		catch ( NumberFormatException e )
		{
			QueryBuilderDialog.showMessage( "Number Format Error...", "\"" + keyNumberField.getText() + "\"" + " is not an integer!" );
			return;
		}

		// Math.abs(Integer.MIN_VALUE) stays negative; like any key past the end, it moves the item
		// to the end.
		keyNumber = Math.abs( keyNumber );
		// With three items, key 9 becomes index 3, the slot after the last entry, before the old
		// copy is removed.
		if ( keyNumber > groupVector.size() || keyNumber < 0 )
			keyNumber = groupVector.size();
		groupVector.insertElementAt( item, keyNumber );

		int tempIndex = selectedIndex;
		if ( selectedIndex >= keyNumber )
			tempIndex++;
		groupVector.removeElementAt( tempIndex );
		// The JList selection follows the moved item, which sits one before keyNumber when it moved
		// downward. The listener then updates selectedIndex to match.
		groupList.setSelectedIndex( selectedIndex >= keyNumber ? keyNumber : keyNumber - 1 );
		// The model fires no change events, so updateUI is what makes the list redraw from the
		// reordered Vector.
		groupList.updateUI();
	}

	//-----------------------------------------------------------------------
	private JPanel createKeyPanel()
	//-----------------------------------------------------------------------
	{
		// Builds the key text field and the Apply button on one row; both are kept in fields for
		// actionPerformed and moveClause.
		JPanel keyPanel = new JPanel();
		keyPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Group key number: " ) );
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		keyPanel.setLayout( gbl );

		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		keyNumberField = new JTextField();
		keyPanel.add( keyNumberField, gbc );
		Dimension d = new Dimension( 60, 26 );
		keyNumberField.setPreferredSize( d );

		// REMAINDER ends the row with the button, which keeps its own size at the top right.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		applyButton = new JButton( "Apply" );
		keyPanel.add( applyButton, gbc );
		applyButton.addActionListener( this );
		return keyPanel;
	}

	//-----------------------------------------------------------------------
	private JScrollPane createGroupListPanel()
	//-----------------------------------------------------------------------
	{
		// The model holds no copy: each call reads groupVector, so any change to the Vector
		// appears when the list repaints.
		listModel = new AbstractListModel()
			{
				//-----------------------------------------------------------------------
				public Object getElementAt( int i )
				//-----------------------------------------------------------------------
				{
					return groupVector.elementAt( i );
				}

				//-----------------------------------------------------------------------
				public int getSize()
				//-----------------------------------------------------------------------
				{
					return groupVector.size();
				}
			};
		groupList = new JList( listModel );
		// Single selection keeps selectedIndex naming exactly one entry to move.
		groupList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		groupList.setCellRenderer( QueryBuilderDialog.listRenderer );
		groupList.addListSelectionListener( new ListSelectionListener()
			{
				//-----------------------------------------------------------------------
				public void valueChanged( ListSelectionEvent e )
				//-----------------------------------------------------------------------
				{
					// Events sent while the selection is still changing are skipped, so
					// selectedIndex is set only once it settles.
					if ( e.getValueIsAdjusting() == true )
						return;
					JList list = ( JList ) e.getSource();
					// An empty selection leaves the previous index in place.
					if ( !list.isSelectionEmpty() )
						selectedIndex = list.getSelectedIndex();
				}
			}
		);
		JScrollPane fieldSP = new JScrollPane( groupList );
		return fieldSP;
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
		// Builds the bottom strip: OK, Clear and Help on the left, separated by 6-pixel struts,
		// and Cancel in its own panel on the east side.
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

		clearButton = new JButton( "Clear" );
		clearButton.setBackground( new Color( 204, 204, 255 ) );
		clearButton.setToolTipText( "Clear/Reset the GROUP BY & HAVING clauses and exit" );
		clearButton.addActionListener( this );
		panel.add( clearButton );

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
	private JPanel createMainPanel()
	//-----------------------------------------------------------------------
	{
		// Places the list (weight 0.7, two grid columns) and the key panel (weight 0.3, one
		// column) side by side in one row.
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		mainPanel.setLayout( gbl );

		gbc.weightx = 0.7;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 2;

		// create group-by panel
		JPanel tempPanel = new JPanel( new BorderLayout() );
		tempPanel.add( createGroupListPanel() );
		tempPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Group-By Fields: " ) );
		mainPanel.add( tempPanel, gbc );

		// create key panel
		gbc.weightx = 0.3;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		tempPanel = createKeyPanel();
		mainPanel.add( tempPanel, gbc );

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
		// With a null old value PropertyChangeSupport fires even when nothing changed, and
		// listeners receive the same Vector object the dialog edited.
		changeSupport.firePropertyChange( "groupVector", null, groupVector );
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
