/*
 * Builds a SELECT statement in a modal dialog: picking a data source loads its schema into a
 * table/field tree, and per-clause sub-dialogs (select, joins, where, group by, having, order by)
 * send their edited lists back as property change events. Each event replaces one of the dialog's
 * Vector fields, recomputes the referenced tables and rebuilds a fresh SelectQuery, whose SQL is
 * shown read-only. Custom mode stores hand-written SQL in the query instead. OK fires
 * NEW_SELECTQUERY_PROPERTY with the current query and then releases every data source. Execute and
 * HTML Table run the current query over a connection taken from the selected data source.
 */
package com.dalnozo.ui;

import com.dalnozo.query.Clause;
import com.dalnozo.query.ColumnInfo;
import com.dalnozo.query.Condition;
import com.dalnozo.query.DatabaseSchema;
import com.dalnozo.db.ConnectionInfo;
import com.dalnozo.query.JoinClause;
import com.dalnozo.query.SelectItem;
import com.dalnozo.query.SelectQuery;
import com.dalnozo.query.TableInfo;
import com.dalnozo.ui.help.HelpViewer;
import com.dalnozo.util.JFAUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.InstantReport;

public class QueryBuilderDialog extends BaseDialog
        implements ActionListener, PropertyChangeListener {

	/**
	 * One shared renderer, used by both the data source list and the quoted identifier combo.
	 */
	public static FunctionListCellRenderer listRenderer = new
	                                                 FunctionListCellRenderer();
	//----- Action Buttons
	private JButton okButton;
	private JButton clearButton;
	private JButton htmlButton;
	private JButton helpButton;
	private JButton cancelButton;
	/**
	 * Created at the end of buildLayout, so it exists before any caller can register a listener;
	 * acceptQuery fires the finished query through it.
	 */
	protected PropertyChangeSupport changeSupport;
	/**
	 * Backs the data source list one to one, so a list index is also an index into this array;
	 * releaseResources calls release on every entry.
	 */
	private ConnectionInfo[] dataSources;
	/**
	 * The selected source, set from the list or from the query given to the constructor;
	 * updateQuery and the My Query handler copy its connection settings into a new ConnectionInfo
	 * rather than sharing it.
	 */
	ConnectionInfo dataSource;
	//----- data source tree components
	private JTree fieldTree;
	DefaultTreeModel treeModel;
	/**
	 * Children are tables and grandchildren are columns; getTableFieldNames and the icon renderer
	 * rely on exactly this two-level shape.
	 */
	DefaultMutableTreeNode rootNode;
	// ----- other SQL components
	private JList dataSourceList;
	JRadioButton allRadio;
	JRadioButton distinctRadio;
	// ----- join syntax list
	JRadioButton sql92Radio;
	JRadioButton starEqualRadio;
	JRadioButton plusEqualRadio;
	//----- Query Clause Buttons
	private JButton selectButton;
	private JButton joinsButton;
	private JButton whereButton;
	private JButton groupByButton;
	private JButton havingButton;
	private JButton orderByButton;
	//----- Other Buttons
	private JButton executeButton;
	private JButton myQueryButton;
	private JComboBox quoteCombo;
	/**
	 * Selected index of the quote combo, in item order: 0 none, 1 double quotes, 2 brackets;
	 * copied into SelectQuery.quoteType on each rebuild.
	 */
	private int quoteIndex;
	JTextArea sqlArea;
	private DatabaseSchema schema;
	public boolean changed = false;
	/**
	 * Working lists for each clause; sub-dialog events replace them wholesale, and updateQuery
	 * hands the query shallow clones, so later list edits do not change an already built query.
	 */
	private Vector selectList = new Vector();
	/**
	 * Derived rather than edited: rebuildTableNames fills it from the select, join and where
	 * lists, and updateQuery builds nothing while it is empty.
	 */
	private Vector tableNames = new Vector();
	private Vector joinList = new Vector();
	private Vector whereList = new Vector();
	private Vector groupList = new Vector();
	private Vector havingList = new Vector();
	private Vector orderList = new Vector();
	/**
	 * Last built query; null until updateQuery succeeds or custom SQL is entered, and set back to
	 * null by clearQuery.
	 */
	SelectQuery query;
	String customQuery;
	/**
	 * True while the SQL area holds hand-written SQL; it skips the Cartesian product prompt, and
	 * any updateQuery that builds a query turns it off.
	 */
	boolean customMode = false;

	/**
	 * Starts with an empty query.
	 */
	public QueryBuilderDialog(String title, ConnectionInfo[] dataSources)
	{
		this(title, dataSources, null);
	}

	public QueryBuilderDialog(String title, ConnectionInfo[] dataSources,
	                          SelectQuery query)
	{
		// Modal, and owned by the application's shared main window.
		super(InstantReport.instance, title, true);
		this.dataSources = dataSources;

		// The layout must exist first, because restoring the query below sets the list selection,
		// radio buttons and combo.
		buildLayout();

		if(query != null)
		{
			dataSource = query.getDataSource();

			if(dataSource != null)
			{
				for(int i = 0; i < dataSources.length; ++i)
				{
					if(dataSource.equals(dataSources[i]))
					{
						// This fires the list's selection listener, which reloads the schema,
						// refreshes the tree and calls clearQuery; that runs before the query's
						// lists are copied in below, so nothing restored is wiped.
						dataSourceList.setSelectedIndex(i);
						dataSourceList.updateUI();
						break;
					}
				}
				// Fetched again here so the tree is also filled when the saved source matches no
				// entry and no selection event fired.
				schema = dataSource.getSchema();

				if(schema != null)
				{
					refreshTree();
				}
			}

			// In custom mode the passed query object itself is kept and its SQL shown unchanged,
			// so OK hands back the same object.
			if(query.custom)
			{
				// custom mode
				customMode = true;
				customQuery = query.customSql;
				this.query = query;
				sqlArea.setText(customQuery);
			}
			else
			{
				if(query.distinct)
				{
					distinctRadio.setSelected(true);
				}
				else
				{
					allRadio.setSelected(true);
				}

				// Restored before updateQuery at the end reads quoteIndex.
				quoteIndex = query.quoteType;
				quoteCombo.setSelectedIndex(quoteIndex);

				// Cloned so that edits in this dialog never touch the caller's query lists;
				// tableNames is taken as saved rather than recomputed.
				selectList = (Vector) query.selectItems.clone();
				tableNames = (Vector) query.tableNames.clone();
				joinList = (Vector) query.joins.clone();
				whereList = (Vector) query.whereClauses.clone();
				groupList = (Vector) query.groupBy.clone();
				havingList = (Vector) query.having.clone();
				orderList = (Vector) query.orderBy.clone();
				// No branch is needed for ANSI syntax because sql92Radio starts selected.
				if(query.joinSyntax == JoinClause.STYLE_STAR_EQUAL)
				{
					starEqualRadio.setSelected(true);
				} else if(query.joinSyntax == JoinClause.STYLE_PLUS)
				{
					plusEqualRadio.setSelected(true);
				}

				// update query string
				updateQuery();
			}
		}
	}

	/**
	 * Stacks five full-width rows in one GridBagLayout column: sources and tree, query options,
	 * join syntax, SQL text and buttons. Only the tree row and the SQL row have weighty 2, so any
	 * extra height goes to them. The dialog is packed around a 560 by 490 preferred size.
	 */
	private void buildLayout()
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gridBaglayout = new GridBagLayout();
		GridBagConstraints gbconstraints = new GridBagConstraints();
		mainPanel.setLayout(gridBaglayout);
		mainPanel.setPreferredSize(new Dimension(560, 490));
		setContentPane(mainPanel);

		//----- Data Source & Tables Panel -----

		gbconstraints.fill = GridBagConstraints.BOTH;
		gbconstraints.weightx = 1;
		gbconstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbconstraints.weighty = 2;
		gbconstraints.gridheight = 2;
		mainPanel.add(createSourcePanel(), gbconstraints);

		//----- Query Options Panel -----

		gbconstraints.gridheight = 1;
		gbconstraints.weighty = 0;
		mainPanel.add(createOptionsPanel(), gbconstraints);

		//----- Join Syntax Panel -----

		gbconstraints.gridheight = 1;
		gbconstraints.weighty = 0;
		JPanel joinSyntaxPanel = createJoinSyntaxPanel();
		joinSyntaxPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                           "Join Syntax & Quoted Identifier: "));
		mainPanel.add(joinSyntaxPanel, gbconstraints);

		//----- SQL Panel -----

		gbconstraints.gridheight = 2;
		gbconstraints.weighty = 2;
		mainPanel.add(createSqlPanel(), gbconstraints);

		//----- Button Panel -----

		gbconstraints.weightx = 0;
		gbconstraints.weighty = 0;
		gbconstraints.gridheight = 1;
		mainPanel.add(createButtonPanel(), gbconstraints);

		// Created after every child panel, before pack and positioning.
		changeSupport = new PropertyChangeSupport(this);
		pack();
		setLocationRelativeTo(InstantReport.instance);
	}

	//----- Action-specific behavior

	/**
	 * Invoked when an action occurs
	 **/
	public void actionPerformed(ActionEvent event)
	{
		// Dispatches on the button that fired. Each clause button opens a modal sub-dialog with
		// this dialog registered as its listener, so edits come back through propertyChange before
		// show returns.
		Object source = event.getSource();

		if(source == okButton)
		{
			// The Cartesian product prompt covers only built queries with at least one select
			// item, two or more tables and no joins; answering no cancels OK and leaves the dialog
			// open.
			if(!customMode)
			{
				if(selectList.size() > 0)
				{
					if(tableNames.size() > 1)
					{
						if(joinList.size() <= 0)
						{
							if(JOptionPane.showConfirmDialog(this, "Querying 2 or more tables wihout a JOIN might produce\n" + "lots of output. Do you want to continue?", "Cartesian Product", JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
							{
								return;
							}
						}
					}
				}
			}
			// Fires with whatever query holds, which is null if nothing has been built or Clear
			// All was used.
			acceptQuery();
		} // HTML Table button
		else if(source == htmlButton)
		{
			// Without a built or custom query there is nothing to export.
			if(query == null)
			{
				return;
			}

			// The connection is opened before the properties dialog so that it can be handed to
			// the exporter.
			Connection connection = dataSource.getConnection();
			String queryString = query.toString();
			Dialog dialog = new HtmlTableDialog("HTML Table Properties");
			JFAUtil.centerOnScreen(dialog);
			dialog.show();

			// On the result code 101 the exporter receives the open connection; on any other
			// result the connection is closed here and close errors are ignored.
			if(HtmlTableDialog.result == 101)
			{
				new HtmlExporter().exportTable(connection, queryString);
			}
			else
			{
				try
				{
					if(connection != null)
					{
						connection.close();
					}
				}
				catch(Exception e)
				{}
			}
		} // Help button
		else if(source == helpButton)
		{
			// construct and show HelpViewer
			new HelpViewer("users-guide/VQB.html");
		} // Cancel button
		else if(source == cancelButton)
		{
			close();
		} else if(source == clearButton)
		{
			// Confirmed against the main window rather than this dialog.
			if(JOptionPane.showConfirmDialog(InstantReport.instance,
			                                 "Clear the current select list and all declared clauses?",
			                                 "Confirmation...",
			                                 JOptionPane.YES_NO_OPTION,
			                                 JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				clearQuery();
			}
		} // Select button
		else if(source == selectButton)
		{
			// The candidate fields come from the tree as "table.column" strings; null means the
			// tree has no tables.
			Vector fieldVector = getTableFieldNames();

			if(fieldVector == null || fieldVector.isEmpty())
			{
				showMessage("Warning...",
				            "No tables/fields in database OR no data source selected!");

				return;
			}
			// SelectFieldsDialog gets the live selectList and reports its result as a
			// "selectVector" event.
			Dialog dialog = new SelectFieldsDialog(fieldVector, selectList, schema);
			((SelectFieldsDialog) dialog).addPropertyChangeListener(this);
			JFAUtil.centerOnScreen(dialog);
			dialog.show();
		} // Joins button
		else if(source == joinsButton)
		{
			// Joins, Where and Having all need some select items, because table names are derived
			// from them.
			if(selectList.isEmpty())
			{
				showMessage("Warning...", "No tables/fields selected!");

				return;
			}
			Dialog dialog = new JoinDialog(joinList, schema);
			((JoinDialog) dialog).addPropertyChangeListener(this);
			JFAUtil.centerOnScreen(dialog);
			dialog.show();
		} // Where button
		else if(source == whereButton)
		{
			if(selectList.isEmpty())
			{
				showMessage("Warning...", "No tables/fields selected!");

				return;
			}
			Vector svector = getTableFieldNames();
			Dialog dialog = new WhereClauseDialog(svector, whereList, schema);
			((WhereClauseDialog) dialog).addPropertyChangeListener(this);
			JFAUtil.centerOnScreen(dialog);
			dialog.show();
		} // Group By button
		else if(source == groupByButton)
		{
			// Pre-seeds groupList with every plain column in the select list, skipping expression
			// parts, before the dialog opens. For example, select items a.x and b.y add Conditions
			// (a, x) and (b, y) unless equal ones are already there.
			List selectNames = getSelectNames();

			if(selectNames.isEmpty())
			{
				showMessage("Warning...",
				            "No tables/fields selected OR No fields to group by");

				return;
			}
			for(int i = 0; i < selectNames.size(); ++i)
			{
				String groupName = selectNames.get(i).toString();
				// As used here, index 0 holds the table part and index 1 the field part of the
				// qualified name.
				String[] tf = DatabaseSchema.splitName(groupName, schema);
				Condition condition = new Condition(tf[0], tf[1]);

				if(!groupList.contains(condition))
				{
					groupList.add(condition);
				}
			}
			Dialog dialog = new GroupByDialog(groupList, schema);
			((GroupByDialog) dialog).addPropertyChangeListener(this);
			JFAUtil.centerOnScreen(dialog);
			dialog.show();
		} // Having button
		else if(source == havingButton)
		{
			// HAVING needs a GROUP BY list and at least one field reference from the select list;
			// both failures show the same message.
			if(groupList.isEmpty())
			{
				showMessage("Warning...",
				            "Query contains no GROUP BY clause!");

				return;
			}
			Vector vector = getFieldRefs();

			if(vector.isEmpty())
			{
				showMessage("Warning...",
				            "Query contains no GROUP BY clause!");

				return;
			}
			Dialog dialog = new HavingClauseDialog(vector, havingList, schema);
			((HavingClauseDialog) dialog).addPropertyChangeListener(this);
			JFAUtil.centerOnScreen(dialog);
			dialog.show();
		} // Order By button
		else if(source == orderByButton)
		{
			// Copied into an ArrayList because OrderByDialog takes a List.
			List fieldList = new ArrayList(getFieldRefs());

			if(fieldList.isEmpty())
			{
				showMessage("Warning...",
				            "No tables/fields selected OR No fields to order by!");

				return;
			}
			Dialog dialog = new OrderByDialog(fieldList, orderList, schema);
			((OrderByDialog) dialog).addPropertyChangeListener(this);
			JFAUtil.centerOnScreen(dialog);
			dialog.show();
		} // My Query button
		else if(source == myQueryButton)
		{
			// A loaded schema also means a data source was selected, which the OK listener below
			// dereferences.
			if(schema == null)
			{
				showMessage("Warning...", "No data source selected!");

				return;
			}
			CustomQueryDialog customQueryDialog =
			        new CustomQueryDialog("Custom Query Dialog", customQuery);
			// When the custom dialog's OK is pressed, this replaces the query with a new custom
			// SelectQuery that carries a copy of the current connection settings.
			customQueryDialog.getOkButton().addActionListener(

			        new ActionListener()
			        {
			            public void actionPerformed(ActionEvent e)
			            {
			                // Get custom query
			                String queryText = customQueryDialog.getQueryText();
			                // The raw text is shown first and then overwritten with the query's
			                // own rendering further down.
			                sqlArea.setText(queryText);
			                sqlArea.revalidate();
			                query = new SelectQuery();
			                // A detached copy, so the query does not share the live
			                // ConnectionInfo, whose resources releaseResources frees.
			                ConnectionInfo ds = new ConnectionInfo();
			                ds.setName(dataSource.getName());
			                ds.setDriverClass(dataSource.getDriverClass());
			                ds.setUrl(dataSource.getUrl());
			                ds.setUser(dataSource.getUser());
			                ds.setPassword(dataSource.getPassword());
			                ds.setDriverPaths(dataSource.getDriverPaths());
			                query.setDataSource(ds);
			                customMode = true;
			                customQuery =
			                        customQueryDialog.getQueryText();
			                query.custom = true;
			                query.customSql = customQuery;
			                sqlArea.setText(query.toString());
			                sqlArea.revalidate();
			            }
			        }

			);
			JFAUtil.centerOnScreen(customQueryDialog);
			customQueryDialog.show();
		} // Execute button
		else if(source == executeButton)
		{
			// Execute needs both a selected source and a built or custom query; the same Cartesian
			// product prompt follows for built queries.
			if(dataSource == null || query == null)
			{
				return;
			}

			if(!customMode)
			{
				if(selectList.size() > 0)
				{
					if(tableNames.size() > 1)
					{
						if(joinList.size() <= 0)
						{
							if(JOptionPane.showConfirmDialog(this, "Querying 2 or more tables wihout a JOIN might produce\n" + "lots of output. Do you want to continue?", "Cartesian Product", JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
							{
								return;
							}
						}
					}
				}
			}
			// getConnection returns null on failure here, and the message points the user to the
			// error logs.
			Connection connection = dataSource.getConnection();
			if(connection == null)
			{
				showMessage("Connection Error...", "Cannot connect to the data source; see Help > Error Logs.");
				return;
			}
			// make new query panel
			DataTablePanel queryPanel = new DataTablePanel();
			// The result dialog is modal, so detachWorker runs only after it closes; the error
			// check is repeated afterwards to report a failure that stopped the dialog from
			// opening.
			queryPanel.runQuery(connection, query.toString());

			if(!queryPanel.hasError())
			{
				Dialog dialog = new ExportDialog("SQL Query Results", queryPanel, true);
				dialog.show();
			}
			queryPanel.detachWorker();

			if(queryPanel.hasError())
			{
				showMessage("SQL Error...", queryPanel.getErrorMessage());
			}
			queryPanel = null;

			// The connection is closed on both the success and error paths, and close errors are
			// ignored.
			try
			{
				if(connection != null)
				{
					connection.close();
				}
				connection = null;
			}
			catch(Exception e)
			{}
		}
	}

	/**
	 * Listeners receive NEW_SELECTQUERY_PROPERTY from acceptQuery.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 *
	 * 	PUBLIC METHODS
	 *
	 **/

	public void close()
	{
		// After this the clause lists are null, so no handler that reads them may run afterwards.
		releaseResources();
		dispose();
	}

	/**
	 * Calls setSelected, which fires no ActionEvent, so updateQuery is not triggered; the quote
	 * setting is left as it is.
	 */
	private void clearQuery()
	{
		allRadio.setSelected(true);
		// reset join syntax settings
		sql92Radio.setSelected(true);
		customMode = false;
		tableNames.clear();
		joinList.clear();
		selectList.clear();
		whereList.clear();
		groupList.clear();
		havingList.clear();
		orderList.clear();
		query = null;
		sqlArea.setText("");
		sqlArea.revalidate();
	}

	/**
	 * Rebuilds the tree from the schema, listing only tables with at least one column; columns are
	 * leaves.
	 */
	private void refreshTree()
	{
		Object tableName = null;
		Object fieldName = null;

		// rootNode is null only if the tree panel has not been created yet.
		if(rootNode != null)
		{
			rootNode.removeAllChildren();
		}

		if(schema != null)
		{
			// show only tables that have columns
			TableInfo[] tables = schema.getTables();
			int i, j;

			for(i = 0; i < tables.length; ++i)
			{
				if(tables[i].getColumnCount() > 0)
				{
					DefaultMutableTreeNode treeTable =
					        new DefaultMutableTreeNode(tables[i].getName(), true);
					rootNode.add(treeTable);
					ColumnInfo[] columns = tables[i].getColumns();

					for(j = 0; j < columns.length; ++j)
					{
						DefaultMutableTreeNode treeField = new DefaultMutableTreeNode(columns[j].getName(),
						                                                              false);
						treeTable.add(treeField);
					}
				}
			}
		}

		if(rootNode != null)
		{
			if(rootNode.getChildCount() > 0)
			{
				fieldTree.expandPath(new TreePath(new Object[]{fieldTree.getModel().getRoot(), rootNode}));
			}
		}
		// Row 0 is the root node, so one node is always selected after a refresh.
		fieldTree.setSelectionRow(0);
		fieldTree.updateUI();
	}

	/** 	RELOAD DATA SOURCE **/

	private void reloadDataSource()
	{
		// Shows a wait cursor while the schema loads, then clears the query because clauses built
		// for the previous source no longer apply.
		Cursor saveCursor = getCursor();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		schema = dataSource.getSchema();
		refreshTree();
		clearQuery();
		setCursor(saveCursor);
	}

	/**
	 * Walks tables and then their columns in tree order, returning names such as "ORDERS.ID" and
	 * "ORDERS.TOTAL" for a table ORDERS with columns ID and TOTAL. Returns null when the root has
	 * no children, because getFirstChild throws NoSuchElementException; a table with no columns
	 * adds nothing.
	 */
	private Vector getTableFieldNames()
	{
		//------ construct fieldlist table/field
		Vector fieldNames = new Vector();
		Object object = null;
		DefaultMutableTreeNode rootTable = null;

		try
		{
			rootTable = (DefaultMutableTreeNode) rootNode.getFirstChild();
		}
		catch(NoSuchElementException e)
		{
			return null;
		}

		while(rootTable != null)
		{
			DefaultMutableTreeNode rootField = null;

			try
			{
				rootField = (DefaultMutableTreeNode) rootTable.getFirstChild();
			}
			catch(NoSuchElementException e)
			{}

			while(rootField != null)
			{
				fieldNames.add(rootTable.toString() + "." + rootField.toString());
				rootField = rootField.getNextSibling();
			}
			rootTable = rootTable.getNextSibling();
		}

		return fieldNames;
	}

	/**
	 * Data source list on the left with 0.4 of the width, and the tree panel on the right with
	 * 0.6.
	 */
	private JPanel createSourcePanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbconstraints = new GridBagConstraints();
		panel.setLayout(layout);
		gbconstraints.weightx = 0.4;
		gbconstraints.fill = GridBagConstraints.BOTH;
		gbconstraints.gridwidth = 1;
		gbconstraints.weighty = 1;
		gbconstraints.gridheight = 2;
		JScrollPane jscroll = createDataSourceList();
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                       "Data Sources: ");
		jscroll.setBorder(border);
		panel.add(jscroll, gbconstraints);

		gbconstraints.weightx = 0.6;
		gbconstraints.gridwidth = 2;
		JPanel bottomPanel = createTablesPanel();
		border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                          "Tables & Fields: ");
		bottomPanel.setBorder(border);
		panel.add(bottomPanel, gbconstraints);

		return panel;
	}

	public DatabaseSchema getSchema()
	{
		return schema;
	}

	/**
	 * Collects each select item's qualified names without duplicates, in first-seen order. Items
	 * whose expression is one of the operator or punctuation types are skipped, so GROUP BY is
	 * seeded only with real columns.
	 */
	private List getSelectNames()
	{
		ArrayList nameList = new ArrayList();

		for(int i = 0; i < selectList.size(); ++i)
		{
			SelectItem item = (SelectItem) selectList.elementAt(i);
			Condition condition = item.getExpression();

			if(condition != null)
			{
				int type = condition.getType();

				// The type codes are characters compared as ints.
				if(type == '+')
				{
					continue;
				}

				if(type == '*')
				{
					continue;
				}

				if(type == ')')
				{
					continue;
				}

				if(type == ',')
				{
					continue;
				}

				if(type == '(')
				{
					continue;
				}
			}
			// Items with no expression fall through to here as well.
			String[] array = item.getQualifiedNames();

			if(array != null)
			{
				for(int j = 0; j < array.length; ++j)
				{
					String name = array[j];

					if(!nameList.contains(name))
					{
						nameList.add(name);
					}
				}
			}
		}

		return nameList;
	}

	/**
	 * Returns the distinct field Conditions of the select items, as judged by contains, in
	 * first-seen order; items without a field are skipped.
	 */
	private Vector getFieldRefs()
	{
		Vector vector = new Vector();

		for(int i = 0; i < selectList.size(); ++i)
		{
			SelectItem item = (SelectItem) selectList.elementAt(i);
			Condition condition = item.getField();

			if(condition == null)
			{
				continue;
			}

			if(!vector.contains(condition))
			{
				vector.add(condition);
			}
		}

		return vector;
	}

	/**
	 *
	 * 	PRIVATE METHODS
	 *
	 **/

	private JPanel createJoinSyntaxPanel()
	{
		// The three syntax radios share a ButtonGroup with SQL 92 selected at start, so exactly
		// one is selected and each click rebuilds the query.
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbconstraints = new GridBagConstraints();
		panel.setLayout(layout);
		gbconstraints.fill = GridBagConstraints.BOTH;
		gbconstraints.weightx = 1;
		ButtonGroup buttonGroup = new ButtonGroup();
		sql92Radio = new JRadioButton("SQL 92", true);

		panel.add(sql92Radio, gbconstraints);

		starEqualRadio = new JRadioButton("Star Equal (*=)");
		panel.add(starEqualRadio, gbconstraints);

		plusEqualRadio = new JRadioButton("Plus Equal (+)=");
		panel.add(plusEqualRadio, gbconstraints);
		panel.add(new JLabel(), gbconstraints);

		// add quoted identifier behavior
		panel.add(new JLabel("Quoted Identifier:"), gbconstraints);
		// Item order sets the index that becomes quoteIndex, so it must stay None, double quotes,
		// brackets.
		quoteCombo =
		        new JComboBox(new String[]{"None", "\"...\"", "[...]"});
		panel.add(quoteCombo, gbconstraints);
		quoteCombo.setRenderer(listRenderer);
		quoteCombo.setToolTipText("Especially for table, field names with spaces");
		quoteCombo.addActionListener(
		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                // quoted identifier changed
		                quoteIndex = quoteCombo.getSelectedIndex();
		                // The quote style changes the SQL text, so the query is rebuilt right
		                // away.
		                updateQuery();
		            }
		        }

		);

		//----- listen for changes in selection

		buttonGroup.add(sql92Radio);
		buttonGroup.add(starEqualRadio);
		buttonGroup.add(plusEqualRadio);
		sql92Radio.addActionListener(

		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                updateQuery();
		            }
		        }

		);
		starEqualRadio.addActionListener(

		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                updateQuery();
		            }
		        }

		);
		plusEqualRadio.addActionListener(

		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                updateQuery();
		            }
		        }

		);

		return panel;
	}

	JPanel createTitlePanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JLabel titleLabel = new JLabel("VQB", JLabel.CENTER);
		titleLabel.setForeground(new Color(153, 153, 255));
		// A large decorative heading that fills the space beside the tree.
		titleLabel.setFont(new Font("Monotype Corsiva", Font.BOLD, 96));
		panel.add(titleLabel, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * OK, HTML Table, Clear All and Help sit in a left-to-right box with glue after them; Cancel
	 * sits at the east edge.
	 */
	JPanel createButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
		                                                UIManager.getColor("Label.foreground")));
		// ----- control button panel
		JPanel cancelPanel = new JPanel();
		cancelPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		// ----- query button panel
		JPanel queryPanel = new JPanel();
		queryPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		queryPanel.setLayout(new BoxLayout(queryPanel, BoxLayout.X_AXIS));
		okButton = new JButton("OK");
		okButton.setToolTipText("Click to add/update SQL query");
		queryPanel.add(okButton);
		okButton.addActionListener(this);
		queryPanel.add(Box.createHorizontalStrut(6));

		htmlButton = new JButton("HTML Table");
		htmlButton.setToolTipText("Click to export SQL query to HTML/CSS table");
		htmlButton.setIcon(InstantReport.instance.htmlIcon);
		queryPanel.add(htmlButton);
		htmlButton.addActionListener(this);
		queryPanel.add(Box.createHorizontalStrut(6));

		clearButton = new JButton("Clear All");
		queryPanel.add(clearButton);
		clearButton.addActionListener(this);
		clearButton.setToolTipText("Clears Select list and all clauses!");
		clearButton.setBackground(new Color(204, 204, 255));
		queryPanel.add(Box.createHorizontalStrut(6));

		helpButton = new JButton("Help");
		helpButton.addActionListener(this);
		queryPanel.add(helpButton);
		queryPanel.add(Box.createGlue());
		// Makes Enter anywhere in the dialog press OK.
		getRootPane().setDefaultButton(okButton);
		// ----- cancel button panel
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelPanel.add(cancelButton);
		// ----- add sub-panels

		panel.add(cancelPanel, BorderLayout.EAST);
		panel.add(queryPanel, BorderLayout.CENTER);

		return panel;
	}

	private JPanel createOptionsPanel()
	{
		JPanel panel = new JPanel();
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                       "Query Options: ");
		panel.setBorder(border);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbconstraints = new GridBagConstraints();
		panel.setLayout(layout);
		gbconstraints.fill = GridBagConstraints.BOTH;
		gbconstraints.weightx = 1;
		ButtonGroup buttonGroup = new ButtonGroup();
		// ALL and DISTINCT share a ButtonGroup; each click rebuilds the query so the DISTINCT flag
		// follows the radios.
		allRadio = new JRadioButton("ALL", true);
		panel.add(allRadio, gbconstraints);
		distinctRadio = new JRadioButton("DISTINCT");
		panel.add(distinctRadio, gbconstraints);
		panel.add(new JLabel(), gbconstraints);
		selectButton = new JButton("Select");
		panel.add(selectButton, gbconstraints);
		joinsButton = new JButton("Joins");
		panel.add(joinsButton, gbconstraints);
		joinsButton.setToolTipText("Always use Joins if 2 or more tables in query!");
		whereButton = new JButton("Where");
		panel.add(whereButton, gbconstraints);
		groupByButton = new JButton("Group By");
		panel.add(groupByButton, gbconstraints);
		havingButton = new JButton("Having");
		panel.add(havingButton, gbconstraints);
		gbconstraints.gridwidth = GridBagConstraints.REMAINDER;
		orderByButton = new JButton("Order By");
		panel.add(orderByButton, gbconstraints);
		//----- listen for changes in selection
		buttonGroup.add(allRadio);
		buttonGroup.add(distinctRadio);
		allRadio.addActionListener(

		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                updateQuery();
		            }
		        }

		);
		distinctRadio.addActionListener(

		        new ActionListener()
		        {
		            public void actionPerformed(ActionEvent e)
		            {
		                updateQuery();
		            }
		        }

		);
		// ----- add action listener on buttons
		selectButton.addActionListener(this);
		joinsButton.addActionListener(this);
		whereButton.addActionListener(this);
		groupByButton.addActionListener(this);
		havingButton.addActionListener(this);
		orderByButton.addActionListener(this);

		return panel;
	}

	public SelectQuery getQuery()
	{
		return query;
	}

	private JScrollPane createDataSourceList()
	{
		// The list shows the ConnectionInfo objects themselves, so a selected index maps straight
		// into dataSources.
		dataSourceList = new JList(dataSources);
		dataSourceList.setBorder(BorderFactory.createEtchedBorder());
		dataSourceList.setCellRenderer(listRenderer);
		dataSourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataSourceList.setToolTipText("Click to select/change query data source");
		dataSourceList.addListSelectionListener(

		        new ListSelectionListener()
		        {
		            public void valueChanged(ListSelectionEvent event)
		            {
		                // Ignores intermediate events and empty selections, so only a finished
		                // selection reloads the schema.
		                if(event.getValueIsAdjusting())
		                {
		                    return;
		                }
		                JList list = (JList) event.getSource();

		                if(list.isSelectionEmpty())
		                {
		                    return;
		                }

		                // get index of selected data source
		                int index = list.getSelectedIndex();

		                if(index == -1)
		                {
		                    return;
		                }
		                dataSource = dataSources[index];
		                // Changing the source always wipes the current query and clauses.
		                reloadDataSource();
		            }
		        }

		);

		return new JScrollPane(dataSourceList);
	}

	/**
	 * The SQL area fills a 4 by 3 cell block and is read-only without line wrap; My Query and
	 * Execute are stacked in column 4.
	 */
	private JPanel createSqlPanel()
	{
		JPanel panel = new JPanel();
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                       "SQL Statement: ");
		panel.setBorder(border);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gridbagConstraints = new GridBagConstraints();
		panel.setLayout(layout);
		gridbagConstraints.fill = GridBagConstraints.BOTH;
		gridbagConstraints.gridx = 0;
		gridbagConstraints.gridy = 0;
		gridbagConstraints.weightx = 1;
		gridbagConstraints.weighty = 1;
		gridbagConstraints.gridwidth = 4;
		gridbagConstraints.gridheight = 3;
		sqlArea = new JTextArea();
		sqlArea.setOpaque(false);
		sqlArea.setLineWrap(false);
		sqlArea.setWrapStyleWord(true);
		sqlArea.setEditable(false);
		JScrollPane areaScroll = new JScrollPane(sqlArea);
		panel.add(areaScroll, gridbagConstraints);

		// ----- My Query button

		gridbagConstraints.gridx = 4;
		gridbagConstraints.gridy = 0;
		gridbagConstraints.weightx = 0;
		gridbagConstraints.weighty = 0;
		gridbagConstraints.gridwidth = 1;
		gridbagConstraints.gridheight = 1;
		myQueryButton = new JButton("My Query...");
		panel.add(myQueryButton, gridbagConstraints);
		myQueryButton.addActionListener(this);

		// ----- Execute button

		gridbagConstraints.gridx = 4;
		gridbagConstraints.gridy = 1;
		gridbagConstraints.weightx = 0;
		gridbagConstraints.weighty = 0;
		gridbagConstraints.gridwidth = 1;
		gridbagConstraints.gridheight = 1;
		executeButton = new JButton("Execute");

		if(query != null)
		{
			executeButton.setEnabled(true);
		}
		panel.add(executeButton, gridbagConstraints);
		executeButton.addActionListener(this);

		return panel;
	}

	/**
	 * Puts the tree at 0.9 of the width, and the title panel beside it at 0.1.
	 */
	private JPanel createTablesPanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gridbagConstraints = new GridBagConstraints();
		panel.setLayout(layout);
		// ----- Tree Explorer Panel
		gridbagConstraints.weightx = 0.9;
		gridbagConstraints.fill = GridBagConstraints.BOTH;
		gridbagConstraints.gridwidth = 3;
		gridbagConstraints.weighty = 1;
		gridbagConstraints.gridheight = 3;
		panel.add(createTreePanel(), gridbagConstraints);
		// ----- Title Panel
		gridbagConstraints.weightx = 0.1;
		gridbagConstraints.fill = GridBagConstraints.BOTH;
		gridbagConstraints.gridwidth = 3;

		panel.add(createTitlePanel(), gridbagConstraints);

		return panel;
	}

	JScrollPane createTreePanel()
	{
		rootNode = new DefaultMutableTreeNode("Tables & Fields");
		treeModel = new DefaultTreeModel(rootNode);
		// Single selection only; the tree is only browsed, not used to pick fields.
		fieldTree = new JTree(rootNode);
		fieldTree.setCellRenderer(new TreeIconRenderer(this));
		fieldTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		fieldTree.putClientProperty("JTree.lineStyle", "Angled");

		return new JScrollPane(fieldTree);
	}

	/**
	 *
	 * 	Accept New Select Query
	 *
	 **/

	public void acceptQuery()
	{
		// The old value is null, so PropertyChangeSupport delivers the event whatever query holds;
		// resources are released only after listeners have seen it.
		changeSupport.firePropertyChange("NEW_SELECTQUERY_PROPERTY", null, query);
		releaseResources();
		dispose();
	}

	/**
	 *
	 * Handles changes reported by the clause dialogs.
	 **/
	public void propertyChange(PropertyChangeEvent event)
	{
		// "toClear" drops the join, group, having and order lists but keeps select and where, then
		// falls through the later checks to updateQuery; "clearGroup" drops group and having only
		// and returns after its own rebuild. Select, join and where events can bring in new
		// tables, so only they call rebuildTableNames, and every path ends with the query rebuilt.
		if(event.getPropertyName().equals("toClear"))
		{
			joinList.clear();
			groupList.clear();
			havingList.clear();
			orderList.clear();
			rebuildTableNames();
		}

		if(event.getPropertyName().equals("clearGroup"))
		{
			groupList.clear();
			havingList.clear();
			updateQuery();

			return;
		}

		if(event.getPropertyName().equals("selectVector"))
		{
			// The event's Vector becomes the working list itself, not a copy.
			selectList = (Vector) event.getNewValue();
			rebuildTableNames();
		} else if(event.getPropertyName().equals("joinVector"))
		{
			joinList = (Vector) event.getNewValue();
			rebuildTableNames();
		} else if(event.getPropertyName().equals("whereVector"))
		{
			whereList = (Vector) event.getNewValue();
			rebuildTableNames();
		} else if(event.getPropertyName().equals("groupVector"))
		{
			groupList = (Vector) event.getNewValue();
		} else if(event.getPropertyName().equals("havingVector"))
		{
			havingList = (Vector) event.getNewValue();
		} else if(event.getPropertyName().equals("orderVector"))
		{
			orderList = (Vector) event.getNewValue();
		}
		updateQuery();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Nulls the schema and every clause list and calls release on every data source; after this
	 * only dispose should follow.
	 */
	private void releaseResources()
	{
		schema = null;

		for(int i = 0; i < dataSources.length; ++i)
		{
			dataSources[i].release();
		}
		selectList = null;
		tableNames = null;
		joinList = null;
		whereList = null;
		groupList = null;
		havingList = null;
		orderList = null;
	}

	/**
	 *
	 * 	STATIC UTILITY METHODS
	 *
	 **/

	public static void showMessage(String title, String message)
	{
		// Static, so callers need no dialog instance; the message dialog is shown centred on
		// screen.
		Dialog dialog = new MessageDialog(title, message);
		JFAUtil.centerOnScreen(dialog);
		dialog.show();
	}

	/**
	 * Rebuilds the distinct table set in first-seen order from the table parts of the select
	 * names, both sides of each join and each where clause's column. For example, select a.x, join
	 * a to b and where c.z > 1 give [a, b, c].
	 */
	private void rebuildTableNames()
	{
		tableNames.clear();

		// scan select vector for table.field references
		for(int i = 0; i < selectList.size(); ++i)
		{
			SelectItem item = (SelectItem) selectList.elementAt(i);
			String[] array = item.getQualifiedNames();

			if(array == null)
			{
				continue;
			}

			for(int j = 0; j < array.length; ++j)
			{
				String[] tf = DatabaseSchema.splitName(array[j], schema);

				if(!tableNames.contains(tf[0]))
				{
					tableNames.add(tf[0]);
				}
			}
		}

		// scan join clauses for table names
		for(int i = 0; i < joinList.size(); ++i)
		{
			JoinClause clause = (JoinClause) joinList.elementAt(i);

			if(!tableNames.contains(clause.leftTable))
			{
				tableNames.add(clause.leftTable);
			}

			if(!tableNames.contains(clause.rightTable))
			{
				tableNames.add(clause.rightTable);
			}
		}

		// scan where clauses for table names
		for(int i = 0; i < whereList.size(); ++i)
		{
			Clause clause = (Clause) whereList.elementAt(i);
			Condition highCondition = clause.getCondition();
			Condition condition = highCondition.getLeft();

			// For a condition of type 'j' the table is read from the right operand instead of the
			// left.
			if(highCondition.getType() == 'j')
			{
				condition = highCondition.getRight();	// right side
			}
			String name = condition.getTableName();

			if(!tableNames.contains(name))
			{
				tableNames.add(name);
			}
		}
	}

	private void updateQuery()
	{
		// Without tables or select items the query field keeps its previous value; only Execute
		// and the text are reset.
		if(tableNames.isEmpty() || selectList.isEmpty())
		{
			executeButton.setEnabled(false);
			sqlArea.setText("");
			sqlArea.revalidate();
			return;
		}
		// A fresh SelectQuery on every rebuild, so a query already handed out is never changed
		// afterwards.
		query = new SelectQuery();
		// set data source here
		ConnectionInfo ds = new ConnectionInfo();
		ds.setName(dataSource.getName());
		ds.setDriverClass(dataSource.getDriverClass());
		ds.setUrl(dataSource.getUrl());
		ds.setUser(dataSource.getUser());
		ds.setPassword(dataSource.getPassword());
		ds.setDriverPaths(dataSource.getDriverPaths());
		query.setDataSource(ds);

		// save select options here
		if(distinctRadio.isSelected())
		{
			query.distinct = true;
		} else
		{
			query.distinct = false;
		}
		query.quoteType = quoteIndex;

		// save join syntax here
		if(sql92Radio.isSelected())
		{
			// If no radio is selected the SelectQuery default stays.
			query.joinSyntax = JoinClause.STYLE_ANSI;
		} else if(starEqualRadio.isSelected())
		{
			query.joinSyntax = JoinClause.STYLE_STAR_EQUAL;
		} else if(plusEqualRadio.isSelected())
		{
			query.joinSyntax = JoinClause.STYLE_PLUS;
		}
		// Shallow clones: the Vectors are new, but the clause objects in them are shared with the
		// working lists.
		query.tableNames = (Vector) tableNames.clone();
		query.selectItems = (Vector) selectList.clone();
		query.joins = (Vector) joinList.clone();
		query.whereClauses = (Vector) whereList.clone();
		query.groupBy = (Vector) groupList.clone();
		query.orderBy = (Vector) orderList.clone();
		query.having = (Vector) havingList.clone();
		executeButton.setEnabled(true);
		// Any successful rebuild leaves custom mode, replacing hand-written SQL.
		customMode = false;	// turn off custom mode
		query.custom = false;	// turn off custom query
		sqlArea.setText(query.toString());
		sqlArea.revalidate();
	}

	/**
	 * Keeps the default renderer's look but gives column leaves a value icon; depth 2 means root,
	 * then table, then column.
	 */
	private static class TreeIconRenderer extends DefaultTreeCellRenderer
	{
		private final QueryBuilderDialog owner;
		ImageIcon leafIcon;
		ImageIcon folderIcon;
		ImageIcon rootIcon;
		ImageIcon valueIcon;
		ImageIcon openIcon;
		ImageIcon closedIcon;

		public TreeIconRenderer(QueryBuilderDialog owner)
		{
			super();
			this.owner = owner;
		}

		public Component getTreeCellRendererComponent(JTree tree, Object o,
		                                              boolean selected, boolean expanded, boolean isleaf, int row,
		                                              boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, o, selected, expanded, isleaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
			int depth = node.getLevel();

			if(isleaf)
			{
				if(depth == 2)
				{
					// The icon is loaded as a class-path resource on every call for each column
					// row.
					setIcon(new ImageIcon(getClass().getResource("/com/dalnozo/c/b/ValueIcon.gif")));
				}
			}

			return this;
		}
	}

	public void onConfirm()
	{
		// Goes through the OK button so the Cartesian product prompt still applies.
		okButton.doClick();
	}

	public void onCancel()
	{
		// Same path as the Cancel button: resources are released, then the dialog is disposed.
		close();
	}
}
