/*
 * Modal dialog for editing the joins between tables of a DatabaseSchema. Picking a table in the
 * left or right combo loads its column names into a column list, and listeners store the chosen
 * positions in index fields that are -1 while nothing is chosen. Apply turns the current choices
 * into a JoinClause and adds it to, or replaces it in, the joins vector shown below. Delete
 * removes the selected entry. OK fires a "joinVector" property change carrying that vector and
 * closes the dialog. The list models read the dialog's vectors directly, so each change is
 * followed by updateUI.
 */
package com.dalnozo.ui;

import com.dalnozo.query.DatabaseSchema;
import com.dalnozo.query.JoinClause;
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
import java.util.Vector;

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
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.InstantReport;

public class JoinDialog extends BaseDialog implements ActionListener
{

    private JButton okButton;

    private JButton cancelButton;

    private JButton helpButton;

    /**
     * Created at the end of the constructor, after the panels are built. Listeners added through
     * addPropertyChangeListener receive the event that commit fires.
     */
    protected PropertyChangeSupport changeSupport;

    JRadioButton innerJoinButton;

    JRadioButton leftOuterButton;

    JComboBox leftTableCombo;

    JComboBox rightTableCombo;

    
    private JList leftColumnList;
    
    private JList rightColumnList;
    
    private JButton applyButton;
    
    private JButton deleteButton;
    
    private ListModel joinListModel;

    private JList joinList;
    
    /**
     * Position in tableNames of the left combo's selection, -1 until a table is picked.
     */
    private int leftTableIndex = -1;

    /**
     * Same as leftTableIndex, for the right combo.
     */
    private int rightTableIndex = -1;

    /**
     * Position in leftColumns of the selected left column. It is reset to -1 each time a new left
     * table is loaded.
     */
    private int leftColumnIndex = -1;

    private int rightColumnIndex = -1;

    /**
     * Position of the selected entry in joins. It is not cleared after a delete or when the
     * selection is emptied.
     */
    private int joinIndex = -1;
    
    /**
     * loadLeftColumns replaces this vector as a whole. LeftColumnModel reads the field on every
     * call, so the list shows the new vector after a refresh.
     */
    Vector leftColumns = new Vector();

    Vector rightColumns = new Vector();
    
    private DatabaseSchema schema;
    
    /**
     * Both combos are filled from this array and indexed by their selected positions, so combo
     * index n names tableNames[n].
     */
    private String [] tableNames;  
    
    /**
     * Replaced in the constructor by the caller's vector. Apply and Delete edit it in place, so
     * Cancel keeps those edits and only skips the property change.
     */
    Vector joins = new Vector();
    
    public JoinDialog(Vector joins, DatabaseSchema schema)
    {
        super(InstantReport.instance, "Table Joins", true);

        this.joins = joins;
        this.schema = schema;
        // This must be read before the panels are built, because both combos are filled from this
        // array.
        this.tableNames = schema.getTableNames();
        JPanel contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        contentPane.setLayout(gridbag);
        contentPane.setPreferredSize(new Dimension(540, 385));
        
        setContentPane(contentPane);

        // The main and joins panels each take a full row with weight 1 and share extra space. The
        // button row below gets weight 0 and keeps its natural height.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.gridheight = 2;

        //**********************************************************************
        JComponent panel1 = buildMainPanel();
        contentPane.add(panel1, c);
        
        //**********************************************************************
        JComponent panelJoin = buildJoinsPanel();
        contentPane.add(panelJoin, c);
        
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        
        //***********************************************************
        JComponent panel2 = buildButtonPanel();
        contentPane.add(panel2, c);

        changeSupport = new PropertyChangeSupport(this);
        this.pack();

        setLocationRelativeTo(InstantReport.instance);
    }

    

    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();

        if (source == okButton)
        {
            confirm();
        }
        else if (source == cancelButton)
        {
            cancel();
        }
        else if (source == helpButton)
        {
            new HelpViewer("users-guide/VQB-joins.html");
        }
        else if (source == applyButton)
        {
            applyJoin();
        }
        else if (source == deleteButton)
        {
            deleteJoin();
        }        
    }
    
    /**
     * Builds a JoinClause with the flag true, the form applyJoin uses for a (Left) Outer join. It
     * is added only when indexOf, which relies on JoinClause.equals, finds no equal clause, so an
     * existing equal clause is left as it is.
     */
    public void addJoin(String leftTableName, String leftColumn,
            String rightTableName2,
            String rightColumn, String rightTableName)
    {
	    	JoinClause aJoin = new JoinClause(leftTableName,leftColumn,
                rightTableName, rightColumn, true);

    	if (joins.indexOf(aJoin) < 0)
    	    joins.add(aJoin);
    }

    public void setJoin(String leftTableName0, String leftColumn,
            String leftTableName, String rightTableName0,
            String rightColumn, String rightTableName)
    {
	    // Unlike addJoin, an equal clause already in joins is overwritten by this one. So
	    // re-applying a pair as Inner replaces an earlier entry whenever JoinClause.equals treats
	    // the two as equal.
	    JoinClause aJoin = new JoinClause(leftTableName,leftColumn,
                rightTableName, rightColumn, false);
	    //replace  match join in joins or add aJoin to joins
	    int index = joins.indexOf(aJoin);
	    if (index < 0)
		joins.add(aJoin);
       else
		joins.set(index,aJoin);
    }
    
    public void setJoinWithArrays(String leftTableName0, String [] leftColumn,
            String leftTableName1, String leftTableName2,
            String [] rightColumn, String rightTableName) 
                    throws CloneNotSupportedException
    {
		    // Same replace-or-add rule as setJoin, with arrays of column names on each side.
		    JoinClause aJoin = new JoinClause(leftTableName1,leftColumn,
	                rightTableName, rightColumn, false);
	    //replace  match join in joins or add aJoin to joins
	    int index = joins.indexOf(aJoin);
	    if (index < 0)
                    joins.add(aJoin);
	    else
                joins.set(index,aJoin);
    }

    public void addJoinWithArrays(String leftTableName0, String [] leftColumn,
            String leftTableName1,
            String [] rightColumn, String rightTableName)
                throws CloneNotSupportedException
    {
		    // Same add-if-absent rule as addJoin, with arrays of column names on each side.
		    JoinClause aJoin = new JoinClause(leftTableName0,leftColumn,
	                rightTableName, rightColumn, true);
    	    if (joins.indexOf(aJoin) < 0) joins.add(aJoin);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void cancel()
    {
        // Closes the dialog without firing the property change.
        dispose();
    }
    
    private void applyJoin()
    {
	//check for some badddddd data
	if (leftTableIndex == -1 || rightTableIndex == -1) {
	    return;
	}
	if (leftColumnIndex == -1 || rightColumnIndex == -1) {
            QueryBuilderDialog.showMessage("Warning...", "You must select a left & right field to do a JOIN!");
	    return;
	}
		
	//check for special case self-join and do not support
	if (leftTableIndex == rightTableIndex) {
            QueryBuilderDialog.showMessage("Warning...", "Doesn't support Self JOIN on same table!");
	    return;
	}

	String leftColumn = (String) leftColumns.elementAt(leftColumnIndex);
	String rightColumn = (String) rightColumns.elementAt(rightColumnIndex);

	//set or add join now based on radio button selected
	if (innerJoinButton.isSelected() ) {
	    setJoin(
		 tableNames[leftTableIndex],leftColumn,
		 tableNames[leftTableIndex],
		 tableNames[rightTableIndex],rightColumn,
		 tableNames[rightTableIndex]
	    );
	} else if (leftOuterButton.isSelected() ) {
	    addJoin(
		tableNames[leftTableIndex],leftColumn, 
		 tableNames[rightTableIndex],rightColumn,
		 tableNames[rightTableIndex]
	    );
	}

	//refresh JList with joins data
	joinList.updateUI();
    }

    private void deleteJoin()
    {
	// Out-of-range positions, including -1 before any selection, do nothing. After a removal the
	// same position refers to the entry that moved up into it.
	if (joinIndex < 0 || joinIndex >= joins.size()) { return;}
	if (joins.size() > 0) joins.remove(joinIndex);
        //refresh JList with joins data
        
	joinList.updateUI();
    }

    private JPanel buildJoinsPanel()
    {
	JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createTitledBorder(
	    BorderFactory.createEtchedBorder(),"All Joins: "));
        
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	panel.setLayout(gridbag);

	//Add the components.
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1.0;
	c.weighty = 1.0;
	// With RELATIVE, the join list takes the row's space up to the last cell, which the Delete
	// button fills at its natural size.
	c.gridwidth = GridBagConstraints.RELATIVE;

        joinListModel = new JoinListModel(this);
	joinList = new JList(joinListModel);

	joinList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	joinList.setCellRenderer(QueryBuilderDialog.listRenderer);
	joinList.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are skipped. An emptied selection keeps the previous
		// joinIndex.
		if (e.getValueIsAdjusting())
		    return;
		JList theList = (JList)e.getSource();
		if (!theList.isSelectionEmpty()) {
		    joinIndex = theList.getSelectedIndex();
		}
	    }
	});
	panel.add(new JScrollPane(joinList), c);

	c.gridwidth = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.NONE;
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.anchor = GridBagConstraints.NORTH;
	deleteButton = new JButton("Delete");
	panel.add(deleteButton, c);
	deleteButton.addActionListener(this);

	return panel;
    }

    private JPanel buildJoinTypePanel()
    {
	JPanel typePanel = new JPanel();
	GridBagConstraints c = new GridBagConstraints();

	typePanel.setLayout(new GridBagLayout());

	c.fill = GridBagConstraints.HORIZONTAL;
	c.gridwidth = 1;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        // Inner and Apply share the first row, and Apply ends it with REMAINDER. (Left) Outer sits
        // alone on the second row.
        innerJoinButton = new JRadioButton("Inner",true);
        typePanel.add(innerJoinButton, c);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHEAST;
        applyButton = new JButton("Apply");
        typePanel.add(applyButton, c);
        applyButton.addActionListener(this);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        leftOuterButton = new JRadioButton("(Left) Outer");
        typePanel.add(leftOuterButton, c);

	// The group makes the two join types exclusive, which applyJoin's if/else relies on.
	ButtonGroup bg = new ButtonGroup();
	bg.add(innerJoinButton);
	bg.add(leftOuterButton);

	return typePanel;
    }
  
    private JScrollPane buildLeftColumnsScroll()
    {
	LeftColumnModel leftColumnsModel = new LeftColumnModel(this);
	leftColumnList = new JList(leftColumnsModel);
	leftColumnList.setCellRenderer(QueryBuilderDialog.listRenderer);
	leftColumnList.setSelectionMode(ListSelectionModel.
    		SINGLE_SELECTION);
	leftColumnList.addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent evt) {
            	    // This follows the same pattern as the join list: only final events count, and
            	    // an empty selection leaves the stored index unchanged.
            	    if (evt.getValueIsAdjusting()) {
		    	return;
		    }
	    		JList theList = (JList)evt.getSource();
	    		if(!theList.isSelectionEmpty()) {
		    		leftColumnIndex = theList.getSelectedIndex();
            		}
		}
	});

	return new JScrollPane(leftColumnList);
    }

    private JPanel buildLeftPanel()
    {
	JPanel panel = new JPanel();

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	panel.setLayout(gridbag);
	// The combo keeps its natural size at the top, and the column list added below takes the
	// remaining height.
	c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.weighty = 0.0;
	c.gridheight = 1;
	c.anchor = GridBagConstraints.NORTH;
	
	leftTableCombo = new JComboBox(tableNames);
	leftTableCombo.setRenderer(QueryBuilderDialog.listRenderer);
	panel.add(leftTableCombo, c);
	leftTableCombo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
		// Index -1 means nothing is selected. Otherwise the index is stored first, because
		// loadLeftColumns reads it.
		if (leftTableCombo.getSelectedIndex() == -1) return;
		        leftTableIndex = leftTableCombo.getSelectedIndex();
	        loadLeftColumns();
            }
	});

	c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
	c.gridheight = GridBagConstraints.REMAINDER;
	c.anchor = GridBagConstraints.SOUTH;
	c.insets= new Insets(6, 0, 0, 0);

	panel.add(buildLeftColumnsScroll(), c);

	return panel;
    }
    
    JPanel buildButtonPanel()
    {
        JPanel p1New = new JPanel();
        p1New.setLayout(new BorderLayout());
        // Only the top edge gets a 1-pixel line, drawn in the look and feel's label colour, to
        // separate the buttons from the panels above.
        p1New.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Label.foreground")));
    
        JPanel p2 = new JPanel();
        p2.setBorder(new EmptyBorder(5, 0, 0, 0));
        
        JPanel p2New = new JPanel();
        p2New.setBorder(new EmptyBorder(5, 0, 0, 0));
        
        p2New.setLayout(new BoxLayout(p2New, BoxLayout.X_AXIS));
        
        okButton = new JButton("OK");
        okButton.setToolTipText("Click to update Joins");
        okButton.addActionListener(this);
        p2New.add(okButton);
        p2New.add(Box.createHorizontalStrut(6));
        
        helpButton = new JButton("Help");
        helpButton.addActionListener(this);
        p2New.add(helpButton);
        p2New.add(Box.createGlue());
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        p2.add(cancelButton);
        
        // Cancel sits on the right, while OK and Help sit on the left with glue filling the space
        // after Help.
        p1New.add(p2, BorderLayout.EAST);
        p1New.add(p2New, BorderLayout.CENTER);
        
        return p1New;
    }
    
    private JScrollPane buildRightColumnsScroll()
    {
	RightColumnModel rightColumnsModel = new RightColumnModel(this);
	rightColumnList = new JList(rightColumnsModel);
	rightColumnList.setCellRenderer(QueryBuilderDialog.listRenderer);
	rightColumnList.setSelectionMode(ListSelectionModel.
		SINGLE_SELECTION);
	// Mirrors the left column list, storing rightColumnIndex.
	rightColumnList.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent evt) {
                if (evt.getValueIsAdjusting()) {
		    	return;
		}
	    	JList theList = (JList)evt.getSource();
	    	if(!theList.isSelectionEmpty()) {
		    rightColumnIndex = theList.getSelectedIndex();
                }
	    }
	});

	return new JScrollPane(rightColumnList);
    }

    private JPanel buildRightPanel()
    {
	JPanel panel = new JPanel();

	GridBagLayout gridbag = new GridBagLayout();
    	GridBagConstraints c = new GridBagConstraints();
    	panel.setLayout(gridbag);
	
	c.fill = GridBagConstraints.VERTICAL;
    	c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0;
        c.weighty = 0.0;
	c.gridheight = 1;
	c.anchor = GridBagConstraints.NORTH;
    	rightTableCombo = new JComboBox(tableNames);
    	rightTableCombo.setRenderer(QueryBuilderDialog.listRenderer);
    	panel.add(rightTableCombo, c);
    	rightTableCombo.addActionListener(new ActionListener() {
    	    public void actionPerformed(ActionEvent ae) {
	    	// Same guard and ordering as the left combo: the index is stored before
	    	// loadRightColumns reads it.
	    	if (rightTableCombo.getSelectedIndex() == -1) return;
	    		rightTableIndex = rightTableCombo.getSelectedIndex();
		loadRightColumns();
            }
        });

	c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
	c.gridheight = GridBagConstraints.REMAINDER;
	c.anchor = GridBagConstraints.SOUTH;
	c.insets= new Insets(6, 0, 0, 0);

    	panel.add(buildRightColumnsScroll(), c);

    	return panel;
    }

    private JPanel buildMainPanel()
    {
	JPanel panel = new JPanel();

	GridBagLayout gridbag = new GridBagLayout();
    	GridBagConstraints c = new GridBagConstraints();
    	panel.setLayout(gridbag);

	// The left, right and join-type panels sit side by side in one row, each with weight 1.0, so
	// they share extra width.
	c.weightx = 1.0;
	c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
	c.gridwidth = 1;

        JComponent component = buildLeftPanel();
        component.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            "Left Table & Columns: "));
    	panel.add(component, c);

        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;
        JComponent component1 = buildRightPanel();
        component1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            "Right Table & Columns: "));
    	panel.add(component1, c);

        c.weightx = 1.0;
        c.gridwidth = 1;
        JComponent component2 = buildJoinTypePanel();
        component2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Join Type: "));
    	panel.add(component2, c);

    	return panel;
    }
    
    public void confirm()
    {
	commit(true);
    }

    public void commit(boolean close)
    {
        // With old value null the event is always delivered, because PropertyChangeSupport
        // suppresses only events whose old and new values are equal and non-null. Listeners
        // receive the vector the dialog edited.
        changeSupport.firePropertyChange("joinVector", null, joins);
	// confirm passes true. With false, the event fires and the dialog stays open.
	if (close) cancel();
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    private void loadLeftColumns()
    {
        if (leftTableIndex == -1) {
	    return;
	}
		
	// The reset comes first so Apply cannot use a position from the previous table's columns,
	// which would pick the wrong column or run past the end of the new list.
	leftColumnIndex = -1;
	// The table is looked up by the name at the combo's position.
	leftColumns = schema.getTable(tableNames[leftTableIndex]).getColumnNames();
		
	//refresh JList with tableColumns data
	leftColumnList.updateUI();
    }

    private void loadRightColumns()
    {
        if (rightTableIndex == -1) {
            return;
        }
		
	    // Same reset and reload as loadLeftColumns, for the right side.
	    rightColumnIndex = -1;
	    rightColumns = schema.getTable(tableNames[rightTableIndex]).getColumnNames();
		
	    //refresh JList with tableColumns data
	    rightColumnList.updateUI();
    }

    /**
     * Takes the same path as the OK button; onCancel below matches the Cancel button.
     */
    public void onConfirm() {
        confirm();
    }

    public void onCancel() {
        cancel();
    }
}
