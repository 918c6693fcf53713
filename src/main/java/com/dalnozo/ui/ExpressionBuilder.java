/*
 * Provides a Swing panel for building one report expression, either a condition or a text value,
 * from sub-expressions, report fields, typed constants or functions. Radio buttons pick the
 * source. The widgets feed getSelectedExpression, and Update copies its result into the shared
 * NegatedExpression held in parameter. Each applied result is also kept as a numbered
 * sub-expression so later expressions can reuse it. Function arguments are gathered one at a time
 * into parameterValues through the E-, F- and C-Param buttons. Construction must set context and
 * the mode before the layout is built, because the field and function lists are read from them
 * then.
 */
package com.dalnozo.ui;

import com.dalnozo.report.DesignElement;
import com.dalnozo.report.FunctionExpression;
import com.dalnozo.report.NegatedExpression;
import com.dalnozo.report.ReportAggregates;
import com.dalnozo.report.ReportDesigner;
import com.dalnozo.ui.help.HelpViewer;

import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExpressionBuilder extends JPanel implements ActionListener {

	private JTextArea expressionArea;

	private ListModel listModel;

	private JList parameterList;

	private JTextArea selectedTextArea;

	private JTextArea detailArea;

	private JComboBox subExpressionBox;

	private JComboBox fieldBox;

	private JTextField constantField;

	private JComboBox constantTypeBox;

	private JComboBox functionBox;

	private JComboBox functionParamBox;

	private JRadioButton subExpressionRadio;

	private JRadioButton fieldRadio;

	private JRadioButton constantRadio;

	private JRadioButton functionRadio;

	private JLabel parametersLabel;

	private JLabel constantTypeLabel;

	private JButton subExpressionParamButton;

	private JButton fieldParamButton;

	private JButton constantParamButton;

	/**
	 * Holds function arguments already chosen, keyed by the generated names from
	 * getFunctionParameterNames, such as "F_Param_2". Entries are never removed, so they stay in
	 * place when the user switches functions.
	 */
	private Hashtable parameterValues = new Hashtable();

	/**
	 * The function last picked in functionBox. It stays null until a selectable function is
	 * chosen, and the function branch and the Param buttons read it.
	 */
	private String functionName;

	private JButton applyButton;

	private JButton clearButton;

	private JButton helpButton;

	private JButton updateButton;

	/**
	 * The expression being edited. Update and Clear write into it, and getParameter hands it back
	 * to the caller.
	 */
	private NegatedExpression parameter;

	private ReportDesigner context;

	private JComboBox typeBox;

	/**
	 * Maps generated names such as "Sub-Exp001" to each expression applied so far. expressionNames
	 * keeps the same keys in creation order for the combo box.
	 */
	private Hashtable expressionsByName = new Hashtable();

	private Vector expressionNames = new Vector();

	private Vector fieldNames = new Vector();

	private int expressionCounter = 0;

	/**
	 * True when building a condition. In that mode, comparison functions are offered, the default
	 * name uses the condition prefix, and Help opens the condition section.
	 */
	private boolean conditionMode;

	/**
	 * One listener instance handles every builder widget. This keeps widget events apart from the
	 * Update, Clear and Help buttons, which go to this class's own actionPerformed.
	 */
	private ExpressionListener listener = new ExpressionListener();

	public ExpressionBuilder(NegatedExpression parameterArg, ReportDesigner contextArg,
			boolean showComparisonFunctionsArg) {
		context = contextArg;
		parameter = parameterArg;
		// Set first: the default parameter is named after the mode.
		conditionMode = showComparisonFunctionsArg;
		if (parameter == null) {
			parameter = createDefaultParameter();
		}
		// The layout is built after parameter is set because the expression panel shows the
		// parameter's existing text. The builder panel also reads context's design and
		// conditionMode.
		initLayout();
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setPreferredSize(new Dimension(540, 410));
	}

	/**
	 * Routes the Update, Clear and Help buttons. The Apply button is registered here too but has
	 * no branch, so clicking it does nothing in this class.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == updateButton) {
			// Update builds an expression from the current selection and writes it into parameter.
			applyExpression();
		} else if (source == clearButton) {
			clearExpression();
		} else if (source == helpButton) {
			// The help page anchor follows the builder's mode, condition or text.
			if (conditionMode) {
				new HelpViewer("users-guide/report-design-exp.html#condition");
			} else {
				new HelpViewer("users-guide/report-design-exp.html#text");
			}
		}
	}

	/**
	 * Writes the current selection into the shared parameter, shows it, and saves it as a new
	 * sub-expression. If nothing valid can be built, the method returns with no change. In that
	 * case the helpers have already shown any parse or parameter error to the user.
	 */
	private void applyExpression() {
		FunctionExpression expression = getSelectedExpression();
		if (expression == null) {
			return;
		}
		parameter.setText(expression.getText());
		parameter.setNotText(expression.getValue());
		try {
			// The value class is loaded from the expression's reported class name. If it cannot be
			// loaded, the previous value class is left in place.
			parameter.setValueClass(Class.forName(expression.getValueClassName()));
		} catch (ClassNotFoundException e) {
			;
		}
		showExpressionText(expression);
		// Every successful Update adds a new sub-expression entry, even if the same expression was
		// applied before.
		storeSubExpression(expression);
	}

	/**
	 * Resets the parameter to an empty String expression and blanks all three text areas. Stored
	 * sub-expressions and function arguments are kept.
	 */
	private void clearExpression() {
		parameter.setText("");
		parameter.setValueClass(String.class);
		selectedTextArea.setText("");
		detailArea.setText("");
		expressionArea.setText("");
		expressionArea.validate();
		// doClick fires every action listener on Apply. This class takes no action for Apply
		// itself, so only listeners added elsewhere through getApplyButton react to the cleared
		// state.
		applyButton.doClick();
	}

	private JPanel createExpressionPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Expression: "));
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 4;
		c.gridheight = 4;
		c.insets = new Insets(1, 1, 1, 1);
		// A read-only display of the applied expression. It starts with the parameter's
		// negated-text form if that is non-empty, and applyExpression later replaces it with
		// getValue().
		expressionArea = new JTextArea();
		expressionArea.setOpaque(false);
		expressionArea.setLineWrap(true);
		expressionArea.setWrapStyleWord(true);
		expressionArea.setEditable(false);
		if (parameter != null) {
			String existingText = parameter.getNotText();
			if (existingText != null && (!existingText.equals(""))) {
				expressionArea.setText(existingText);
			}
		}
		panel.add(new JScrollPane(expressionArea), c);
		c.gridx = 4;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		applyButton = new JButton("Apply");
		panel.add(applyButton, c);
		applyButton.setToolTipText("Click to apply changes to report design");
		applyButton.setBackground(new Color(204, 204, 255));
		applyButton.addActionListener(this);
		c.gridx = 4;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		clearButton = new JButton("Clear");
		panel.add(clearButton, c);
		clearButton.setToolTipText("Click to reset the expression");
		clearButton.addActionListener(this);
		return panel;
	}

	/**
	 * Builds a one-label panel showing the expression's name. It needs parameter to be set.
	 */
	private JPanel createNamePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JLabel label;
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.weightx = 1.0;
		labelConstraints.weighty = 1.0;
		labelConstraints.fill = GridBagConstraints.HORIZONTAL;
		labelConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelConstraints.insets = new Insets(1, 1, 1, 1);
		GridBagConstraints remainderConstraints = new GridBagConstraints();
		remainderConstraints.gridwidth = GridBagConstraints.REMAINDER;
		remainderConstraints.weightx = 1.0;
		labelConstraints.weighty = 1.0;
		remainderConstraints.anchor = GridBagConstraints.NORTH;
		remainderConstraints.fill = GridBagConstraints.HORIZONTAL;
		remainderConstraints.insets = new Insets(1, 1, 1, 1);
		label = new JLabel("Expression Name: " + parameter.getName());
		panel.add(label, labelConstraints);
		return panel;
	}

	/**
	 * The Constant radio parses with Double as the expected class. So a Number constant stays a
	 * double here, for example "3" becomes 3.0.
	 */
	private FunctionExpression getNumberExpression() {
		return parseConstant("java.lang.Double");
	}

	/**
	 * Turns the constant field into a typed expression according to constantTypeBox. An empty
	 * field gives null with no message. A parse failure shows a message and gives null. For
	 * numbers, expectedClassNameArg narrows the parsed Double; for example, "3.7" with
	 * java.lang.Integer gives 3, and with an unmatched class it stays 3.7.
	 */
	private FunctionExpression parseConstant(String expectedClassNameArg) {
		String text = constantField.getText();
		if (text == null || text.equals("")) {
			return null;
		}
		String type = (String) constantTypeBox.getSelectedItem();
		if (type.equals("String")) {
			return new FunctionExpression(text);
		} else if (type.equals("Date")) {
			java.util.Date date = null;
			// Parsing uses the default locale's medium date style, so the accepted format depends
			// on the machine running the designer.
			DateFormat format = DateFormat.getDateInstance();
			try {
				date = format.parse(text);
			} catch (ParseException x) {
				QueryBuilderDialog.showMessage("Date Format Error:",
						"\"" + text + "\"" + " could not be parsed as a date!");
				return null;
			}
			return new FunctionExpression(date);
		} else if (type.equals("Timestamp")) {
			Timestamp stamp = null;
			try {
				// Timestamp.valueOf needs the JDBC escape form, so a bare date such as
				// "2000-01-01" is rejected.
				stamp = Timestamp.valueOf(text);
			} catch (IllegalArgumentException x) {
				QueryBuilderDialog
						.showMessage("Timestamp Format Error:",
								"\"" + text + "\"" + " could not be parsed as a Timestamp!\nUse the Timestamp format: \"yyyy-mm-dd hh:mm:ss.fffffffff\" where \"fffffffff\" is the nano second value.");
				return null;
			}
			return new FunctionExpression(stamp);
		} else if (type.equals("Number (integer & decimal)")) {
			Double number = null;
			try {
				number = Double.valueOf(text);
			} catch (NumberFormatException x) {
				QueryBuilderDialog.showMessage("Number Format Error:",
						"\"" + text + "\"" + " could not be accepted as a number!");
				return null;
			}
			// Narrowing uses Java's primitive conversions. Byte and Short can wrap around; for
			// example, 300 as Byte becomes 44.
			if (expectedClassNameArg.equals("java.lang.Integer")) {
				return new FunctionExpression(number.intValue());
			} else if (expectedClassNameArg.equals("java.lang.Short")) {
				return new FunctionExpression(number.shortValue());
			} else if (expectedClassNameArg.equals("java.lang.Long")) {
				return new FunctionExpression(number.longValue());
			} else if (expectedClassNameArg.equals("java.lang.Byte")) {
				return new FunctionExpression(number.byteValue());
			} else if (expectedClassNameArg.equals("java.lang.Float")) {
				return new FunctionExpression(number.floatValue());
			} else {
				return new FunctionExpression(number.doubleValue());
			}
		} else {
			return null;
		}
	}

	/**
	 * Makes an empty String-typed expression with a unique name from the report designer. The name
	 * prefix depends on conditionMode, so that field must be set before this runs.
	 */
	public NegatedExpression createDefaultParameter() {
		NegatedExpression defaultParameter = new NegatedExpression();
		if (conditionMode) {
			defaultParameter.setName(context.nextUniqueName(DesignElement.c_prefix));
		} else {
			defaultParameter.setName(context.nextUniqueName("Text-Field-0"));
		}
		defaultParameter.setText("");
		try {
			defaultParameter.setValueClass(Class.forName("java.lang.String"));
		} catch (ClassNotFoundException e) {
			;
		}
		return defaultParameter;
	}

	private FunctionExpression getSelectedSubExpression() {
		return getSubExpressionByName(null);
	}

	/**
	 * Returns the expression stored under the current sub-expression combo selection, or null when
	 * nothing is selected.
	 */
	private FunctionExpression getSubExpressionByName(String nameArg) {
		if (subExpressionBox.getSelectedItem() == null) {
			return null;
		}
		String subExpressionName = (String) subExpressionBox.getSelectedItem();
		return (FunctionExpression) expressionsByName.get(subExpressionName);
	}

	/**
	 * The counter only grows. The first name is "Sub-Exp001", and the tenth is "Sub-Exp0010"
	 * because the "00" prefix is fixed.
	 */
	private String nextSubExpressionName() {
		expressionCounter++;
		return "Sub-Exp00" + expressionCounter;
	}

	/**
	 * A parameter whose text is empty, because it was never applied or was cleared, is reported as
	 * null, meaning no expression.
	 */
	public NegatedExpression getParameter() {
		if (parameter.getText().equals(""))
			return null;
		return parameter;
	}

	/**
	 * Lists the entries for the Fields combo. Each report field is followed by its aggregate names
	 * from ReportAggregates, and four built-in report variables come last. Plain field names also
	 * go into fieldNames, which createFieldExpression uses to tell fields from variables. A null
	 * design gives null.
	 */
	public Vector collectFieldNames(JasperDesign design) {
		if (design == null) {
			return null;
		}
		Vector fieldCollector = new Vector();
		JRField[] fields = design.getFields();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				String type = fields[i].getValueClass().getName();
				fieldNames.add(name);
				fieldCollector.add(name);
				Vector aggregates = ReportAggregates.buildAggregateNames(context, name, type);
				if (aggregates.size() > 0) {
					for (int n = 0; n < aggregates.size(); n++) {
						fieldCollector.add(aggregates.elementAt(n));
					}
				}
			}
		}
		fieldCollector.add("PAGE_NUMBER");
		fieldCollector.add("REPORT_COUNT");
		fieldCollector.add("PAGE_COUNT");
		fieldCollector.add("COLUMN_COUNT");
		return fieldCollector;
	}

	private FunctionExpression getFieldExpression() {
		return createFieldExpression(null);
	}

	/**
	 * Builds a reference for the selected Fields entry. A plain field becomes a field reference. A
	 * page counter becomes a variable reference directly. Any other entry, such as an aggregate,
	 * first has its variable ensured in the design and then becomes a variable reference. Errors
	 * are shown and give null.
	 */
	private FunctionExpression createFieldExpression(String nameArg) {
		Object selection = fieldBox.getSelectedItem();
		if (selection == null) {
			return null;
		}
		String name = selection.toString();
		if (fieldNames.contains(name)) {
			return FunctionExpression.fieldReference(context.getDesign(), name);
		} else if (ReportAggregates.isPageCounter(name)) {
			return FunctionExpression.variableReference(context.getDesign(), name);
		} else {
			try {
				ReportAggregates.ensureVariable(context, name);
				return FunctionExpression.variableReference(context.getDesign(), name);
			} catch (Exception x) {
				QueryBuilderDialog.showMessage("Expression Error...", String.valueOf(x.getMessage()));
				return null;
			}
		}
	}

	/**
	 * Lays out the four source rows: sub-expressions, fields, constant with its type, and function
	 * with its parameters. The four radio buttons share one ButtonGroup, so exactly one source is
	 * active, and Constant starts selected. The function controls and Param buttons stay disabled
	 * until the Function radio is chosen.
	 */
	private JPanel createBuilderPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		parametersLabel = new JLabel("Parameters:");
		parametersLabel.setForeground(Color.black);
		constantTypeLabel = new JLabel("Constant Type:");
		constantTypeLabel.setForeground(Color.black);
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		panel.add(subExpressionRadio = new JRadioButton("Sub-Expressions:"), c);
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 2;
		panel.add(subExpressionBox = new JComboBox(), c);
		c.gridx = 3;
		c.gridy = 0;
		c.gridwidth = 1;
		panel.add(subExpressionParamButton = new JButton("E-Param"), c);
		// DefaultComboBoxModel keeps the given vector as its data. So combo indexes line up with
		// expressionNames, which the listener relies on.
		subExpressionBox.setModel(new DefaultComboBoxModel(expressionNames));
		subExpressionBox.addActionListener(listener);
		subExpressionBox.setRenderer(QueryBuilderDialog.listRenderer);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		panel.add(fieldRadio = new JRadioButton("Fields:"), c);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 2;
		panel.add(fieldBox = new JComboBox(collectFieldNames(context.getDesign()).toArray()), c);
		fieldBox.setRenderer(QueryBuilderDialog.listRenderer);
		c.gridx = 3;
		c.gridy = 1;
		c.gridwidth = 1;
		panel.add(fieldParamButton = new JButton("F-Param"), c);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		panel.add(constantRadio = new JRadioButton("Constant:", true), c);
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 2;
		panel.add(constantField = new JTextField(), c);
		c.gridx = 3;
		c.gridy = 2;
		c.gridwidth = 1;
		panel.add(constantParamButton = new JButton("C-Param"), c);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.insets = new Insets(0, 18, 2, 1);
		panel.add(constantTypeLabel, c);
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 2;
		c.insets = new Insets(0, 1, 2, 1);
		panel.add(constantTypeBox = new JComboBox(new String[] {"String", "Date", "Timestamp",
				"Number (integer & decimal)"}), c);
		constantTypeBox.setRenderer(QueryBuilderDialog.listRenderer);
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.insets = new Insets(2, 1, 0, 1);
		panel.add(functionRadio = new JRadioButton("Function:"), c);
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 2;
		c.insets = new Insets(2, 1, 0, 1);
		panel.add(functionBox = new JComboBox(getFunctionNames()), c);
		functionBox.setRenderer(QueryBuilderDialog.listRenderer);
		functionBox.setToolTipText("Click to select a function and set it's parameters.");
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		c.insets = new Insets(0, 18, 2, 1);
		panel.add(parametersLabel, c);
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = 2;
		c.insets = new Insets(0, 1, 2, 1);
		panel.add(functionParamBox = new JComboBox(), c);
		ButtonGroup group = new ButtonGroup();
		group.add(subExpressionRadio);
		group.add(fieldRadio);
		group.add(constantRadio);
		group.add(functionRadio);
		subExpressionRadio.addActionListener(listener);
		fieldRadio.addActionListener(listener);
		constantRadio.addActionListener(listener);
		functionRadio.addActionListener(listener);
		functionBox.addActionListener(listener);
		functionParamBox.addActionListener(listener);
		subExpressionParamButton.addActionListener(listener);
		fieldParamButton.addActionListener(listener);
		constantParamButton.addActionListener(listener);
		functionBox.setEnabled(false);
		parametersLabel.setEnabled(false);
		functionParamBox.setEnabled(false);
		subExpressionParamButton.setEnabled(false);
		fieldParamButton.setEnabled(false);
		constantParamButton.setEnabled(false);
		return panel;

	}

	/**
	 * Lists the ordinary function names, followed by the comparison functions only in condition
	 * mode. The combo's indexes therefore depend on both arrays and the mode.
	 */
	private Object[] getFunctionNames() {
		Vector txtNames = new Vector();
		for (int i = 0; i < FunctionExpression.functionNames.length; i++) {
			txtNames.add(FunctionExpression.functionNames[i]);
		}
		if (conditionMode) {
			for (int i = 0; i < FunctionExpression.comparisonFunctionNames.length; i++) {
				txtNames.add(FunctionExpression.comparisonFunctionNames[i]);
			}
		}
		return txtNames.toArray();
	}

	/**
	 * Builds an expression from whichever source radio is selected. For a function, every
	 * generated parameter name must already have a value in parameterValues, otherwise an
	 * "Undefined Parameter" message is shown. For example, with two parameters the values of
	 * F_Param_1 and F_Param_2 go to the two-argument constructor. Functions with no parameters get
	 * a null argument, and more than three parameters gives null.
	 */
	private FunctionExpression getSelectedExpression() {
		if (subExpressionRadio.isSelected()) {
			return getSelectedSubExpression();
		} else if (fieldRadio.isSelected()) {
			return getFieldExpression();
		} else if (constantRadio.isSelected()) {
			return getNumberExpression();

		} else if (functionRadio.isSelected()) {
			Vector paramNames = getFunctionParameterNames();
			if (paramNames == null) {
				return null;
			}
			int size = paramNames.size();
			if (size == 0) {
				return new FunctionExpression(functionName, null);
			}
			FunctionExpression[] input = new FunctionExpression[size];
			for (int i = 0; i < size; i++) {
				String paramName = (String) paramNames.elementAt(i);
				Object e = parameterValues.get(paramName);
				if (e == null) {
					QueryBuilderDialog.showMessage("Undefined Parameter:", "The parameter " + paramName + " is undefined!");
					return null;
				}
				input[i] = (FunctionExpression) e;
			}
			if (paramNames.size() == 1) {
				return new FunctionExpression(functionName, input[0]);
			} else if (paramNames.size() == 2) {
				return new FunctionExpression(functionName, input[0], input[1]);
			} else if (paramNames.size() == 3) {
				return new FunctionExpression(functionName, input[0], input[1], input[2]);
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Generates one name per parameter class of the current function, numbered from 1. The list
	 * order matches getParameterClasses, so a position in functionParamBox is also a position in
	 * the class list. Unknown functions give null.
	 */
	private Vector getFunctionParameterNames() {
		Vector paramNames = new Vector();
		Vector parameterTypes = FunctionExpression.getParameterClasses(functionName);
		if (parameterTypes == null)
			return null;
		for (int i = 0; i < parameterTypes.size(); i++) {
			paramNames.add(functionName + "_Param_" + (i + 1));
		}
		return paramNames;
	}

	/**
	 * Maps Java class names to the labels shown in type-mismatch messages. Any unlisted class name
	 * is returned unchanged.
	 */
	private String getTypeDisplayName(String typeArg) {
		if (typeArg.equals("java.lang.Integer")) {
			return "Number";
		} else if (typeArg.equals("java.lang.Short")) {
			return "Number";
		} else if (typeArg.equals("java.lang.Long")) {
			return "Number";
		} else if (typeArg.equals("java.lang.Byte")) {
			return "Number";
		} else if (typeArg.equals("java.lang.Float")) {
			return "Decimal number";
		} else if (typeArg.equals("java.lang.Double")) {
			return "Decimal number";
		} else if (typeArg.equals("java.lang.String")) {
			return "String";
		} else if (typeArg.equals("java.util.Date")) {
			return "Date";
		} else if (typeArg.equals("java.sql.Timestamp")) {
			return "Timestamp";
		} else if (typeArg.equals("java.math.BigDecimal")) {
			return "Decimal number";
		} else {
			return typeArg;
		}
	}

	/**
	 * Puts the builder panel, which takes all horizontal weight, beside a narrow column holding
	 * the Update and Help buttons.
	 */
	private JPanel createUpdatePanel() {
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 6;
		JComponent comp = createBuilderPanel();
		comp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Sub-Expression Builder: "));
		panel.add(comp, c);
		c.weightx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		JPanel buttonPanel = new JPanel();
		GridBagLayout buttonLayout = new GridBagLayout();
		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonPanel.setLayout(buttonLayout);
		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 0;
		buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
		buttonConstraints.weightx = 1.0;
		buttonConstraints.weighty = 0.0;
		buttonConstraints.anchor = GridBagConstraints.NORTH;
		updateButton = new JButton("Update");
		buttonPanel.add(updateButton, buttonConstraints);
		updateButton.addActionListener(this);
		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 1;
		buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
		buttonConstraints.weightx = 1.0;
		buttonConstraints.weighty = 1.0;
		buttonConstraints.anchor = GridBagConstraints.NORTH;
		helpButton = new JButton("Help");
		buttonPanel.add(helpButton, buttonConstraints);
		helpButton.addActionListener(this);
		buttonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Update: "));
		panel.add(buttonPanel, c);
		return panel;
	}

	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * Stacks four areas vertically: the builder with its buttons (weighted double height), the
	 * selected sub-expression text, the detail text for functions and parameters, and the applied
	 * expression with Apply and Clear.
	 */
	private void initLayout() {
		setLayout(new BorderLayout());
		Container container = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		container.setLayout(gridbag);
		add(container, BorderLayout.CENTER);
		JPanel updatePanel = createUpdatePanel();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 2.0;
		c.gridheight = 4;
		container.add(updatePanel, c);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 1.0;
		c.gridheight = 2;
		container.add(new JScrollPane(selectedTextArea = new JTextArea()), c);
		selectedTextArea.setEditable(false);
		selectedTextArea.setOpaque(false);
		selectedTextArea.setLineWrap(true);
		selectedTextArea.setWrapStyleWord(true);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 1.0;
		c.gridheight = 3;
		container.add(new JScrollPane(detailArea = new JTextArea()), c);
		detailArea.setEditable(false);
		detailArea.setOpaque(false);
		detailArea.setLineWrap(true);
		detailArea.setWrapStyleWord(true);
		JPanel expressionPanel = createExpressionPanel();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 1.0;
		c.gridheight = 3;
		container.add(expressionPanel, c);
	}

	/**
	 * Handles all builder widget events. It keeps the enabled state of the function controls and
	 * the detail displays in step with the selection, and records function arguments.
	 */
	class ExpressionListener implements ActionListener, ListSelectionListener {

		public void refresh() {
		}

		public void actionPerformed(ActionEvent evt) {
			Object source = evt.getSource();
			// Shows the text of the chosen sub-expression. The combo index is read directly from
			// expressionNames because the model shares that vector.
			if (source == subExpressionBox) {
				int index = -1;
				index = subExpressionBox.getSelectedIndex();
				if (index == -1) {
					return;
				}
				String key = (String) expressionNames.elementAt(index);
				FunctionExpression ex = (FunctionExpression) expressionsByName.get(key);
				selectedTextArea.setText(ex.getValue());
				return;
			} else if (source == subExpressionRadio || source == fieldRadio || source == constantRadio) {
				functionBox.setEnabled(false);
				parametersLabel.setEnabled(false);
				functionParamBox.setEnabled(false);
				subExpressionParamButton.setEnabled(false);
				fieldParamButton.setEnabled(false);
				constantParamButton.setEnabled(false);
			} else if (source == functionRadio) {
				functionBox.setEnabled(true);
				parametersLabel.setEnabled(true);
				functionParamBox.setEnabled(true);
				subExpressionParamButton.setEnabled(true);
				fieldParamButton.setEnabled(true);
				constantParamButton.setEnabled(true);
			} else if (source == functionBox) {
				int index = -1;
				index = functionBox.getSelectedIndex();
				if (index == -1)
					return;
				// These combo positions are skipped, so choosing one leaves the previous function
				// and its parameter list in place.
				if (index == 0 || index == 10 || index == 36 || index == 48) {
					return;
				}
				ExpressionBuilder.this.functionName = (String) functionBox.getSelectedItem();
				// Replacing the parameter model lists the new function's generated names. Values
				// stored earlier under the same names are still used.
				functionParamBox.setModel(new DefaultComboBoxModel(getFunctionParameterNames()));
				functionParamBox.validate();
				functionParamBox.updateUI();
				detailArea.setText(FunctionExpression.getFunctionDescription(ExpressionBuilder.this.functionName));
			} else if (source == functionParamBox) {
				Object sel = functionParamBox.getSelectedItem();
				if (sel == null) {
					return;
				}
				String key = (String) sel;
				FunctionExpression ex = null;
				ex = (FunctionExpression) parameterValues.get(key);
				if (ex == null) {
					// A parameter with no value yet shows the word "null" in the detail area.
					detailArea.setText("null");
				} else {
					detailArea.setText(ex.getValue());
				}
			} else if (source == subExpressionParamButton || source == fieldParamButton || source == constantParamButton) {
				// The selected parameter's position selects its expected class. For example,
				// choosing the second entry, index 1, checks against the second class from
				// getParameterClasses.
				int index = -1;
				index = functionParamBox.getSelectedIndex();
				if (index == -1) {
					return;
				}
				Object selItem = functionParamBox.getSelectedItem();
				if (selItem == null) {
					return;
				}
				String key = (String) selItem;
				Vector paramTypes = FunctionExpression.getParameterClasses(functionName);
				if (paramTypes == null) {
					return;
				}
				String className = (String) paramTypes.elementAt(index);
				FunctionExpression ex = null;
				if (source == subExpressionParamButton) {
					ex = getSubExpressionByName(className);
				} else if (source == fieldParamButton) {
					ex = createFieldExpression(className);
				} else if (source == constantParamButton) {
					ex = parseConstant(className);
				}
				if (ex == null) {
					return;
				}
				String dataType = ex.getValueClassName();
				// A value whose class differs from the expected one is accepted only if it can be
				// widened to that class or is a kind of it, as java.sql.Date is of java.util.Date.
				// ToString takes any input type, so it skips this check.
				if ((!dataType.equals(className)) && (!functionName.equals("ToString"))) {
					if (!FunctionExpression.canWidenTo(className, dataType) && !isKindOf(className, dataType)) {
						QueryBuilderDialog.showMessage("Incompatible Data Type:", "Input data type " + "\"" + getTypeDisplayName(dataType) + "\"" + " is not compatible with expected parameter type " + "\"" + getTypeDisplayName(className) + "\"" + " for " + "\"" + functionName + "\"" + " function!");
						return;
					}
				}
				// The value is stored under the parameter's generated name, replacing any earlier
				// value. getSelectedExpression reads it from there.
				parameterValues.put(key, ex);
			}
			refresh();
		}

		public void valueChanged(ListSelectionEvent evt) {
			if (evt.getValueIsAdjusting()) {
				return;
			}
			refresh();
		}
	}

	/**
	 * Reports whether dataType is className or a subclass of it. If either class cannot be loaded,
	 * it gives false.
	 */
	private static boolean isKindOf(String className, String dataType) {
		try {
			return Class.forName(className).isAssignableFrom(Class.forName(dataType));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Appends to expressionNames each stored key that is not already listed. Since each store adds
	 * one new key, the list keeps creation order.
	 */
	private void refreshSubExpressionNames() {
		Enumeration keys = expressionsByName.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (!expressionNames.contains(key)) {
				expressionNames.add(key);
			}
		}
	}

	/**
	 * A null expression blanks the display instead of showing stale text.
	 */
	private void showExpressionText(FunctionExpression ex) {
		if (ex != null) {
			expressionArea.setText(ex.getValue());
		} else {
			expressionArea.setText("");
		}
		expressionArea.validate();
	}

	/**
	 * Files the expression under the next generated name and rebuilds the combo model over the
	 * updated name list, so the new entry can be selected.
	 */
	private void storeSubExpression(FunctionExpression ex) {
		String key = nextSubExpressionName();
		expressionsByName.put(key, ex);
		refreshSubExpressionNames();
		subExpressionBox.setModel(new DefaultComboBoxModel(expressionNames));
		subExpressionBox.validate();
		subExpressionBox.updateUI();
	}

}
