/*
 * Builds JasperReports expression chunks from a fixed set of named functions. Each chunk pairs
 * Java source text with a readable display string and the class name of its result. Literal
 * constructors, fieldReference and variableReference create leaf chunks. The function constructors
 * combine existing chunks: toJavaUnary or toJavaBinary produce the Java text, buildExpressionText
 * produces the display form and getReturnClassName gives the result type. Child chunks become
 * primitive operands through unboxValue, which reads each child's valueClassName, so that name
 * must be set before a chunk is passed as a parameter.
 */
package com.dalnozo.report;

import com.dalnozo.ui.StringEscaper;

import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignExpressionChunk;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Every instance keeps three views of one expression: the inherited text (Java source that Jasper
 * compiles), value (what a person reads), and valueClassName (the boxed class the text evaluates
 * to). Constructors fill all three together, so nesting a chunk inside another keeps them
 * consistent.
 */
public class FunctionExpression extends JRDesignExpressionChunk {
	/**
	 * Read by unboxValue to choose the accessor appended to this chunk's text, and by
	 * getValueClassName; it stays null after the no-argument constructor until setValueClassName
	 * is called.
	 */
	protected String valueClassName; // fully qualified class name of the value
	protected String value; // text describing the value
	/**
	 * Entries starting with "===" are section headings, not functions; getParameterClasses,
	 * getReturnClassName and getFunctionDescription give them an empty vector or an empty string.
	 * Pattern entries such as "0.00" or "dd.MM.yy" are function names and also the exact pattern
	 * text that toJavaUnary places inside the generated DecimalFormat or SimpleDateFormat call.
	 */
	public static String functionNames[] = { "=== TEXT FUNCTIONS =============",
		"ToString", "Upper", "Lower", "Trim", "Len", "Left", "Right", "Concat", "FirstLetter", 
		
		"=== NUMBER & MATH FUNCTIONS ====", 
		"Add", "Subtract", "Multiply", "Divide",
		"FormatNumber", "0.00", "###,###,###.##", "###,###,###.00", "###,###,###.##%", "Dollar", "Euro", "Yen", "Pound", 
		"ToInt", "Abs", "Round", "Sqrt", "Sin", "Cos", "Tan", "ToDegrees", "ToRadians", "Log", 
		"Max", "Min",
		
		"=== DATE FUNCTIONS =============",
		"Now",
		"FormatDate", "dd MMMMM yyyy", "dd.MM.yy", "MM/dd/yy", "yyyy.MM.dd G 'at' hh:mm:ss z",
		"EEE, MMM d, ''yy", "h:mm a", "H:mm:ss:SSS", "K:mm a,z", "yyyy.MMMMM.dd GGG hh:mm aaa", 
	};

	/**
	 * Kept apart from functionNames, with its own heading entry. All these names return
	 * java.lang.Boolean in getReturnClassName and take two parameters in getParameterClasses.
	 */
	public static String comparisonFunctionNames[] = { "=== COMPARISON FUNCTIONS =======", 
	"EQ", "LT", "GT", "LTE", "GTE", "NEQ", "StrEQ", "Contains", "Before", "BeforeTS", "After", "AfterTS"};

	/**
	 * Leaves value and valueClassName null. fieldReference and variableReference start from this
	 * and then call the setters. unboxValue calls equals on the class name, so it would throw
	 * NullPointerException if handed such a chunk before setValueClassName runs.
	 */
	public FunctionExpression() {
		super();
	}
	/**
	 * Literal constructors all follow one scheme: the text is a boxing constructor call over the
	 * literal, the value is String.valueOf of it, and the class name is the wrapper type, which
	 * unboxValue later reads back.
	 */
	public FunctionExpression(byte value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText("new Byte(" + value + ")");
		this.value = String.valueOf(value);
		valueClassName = Byte.class.getName();
	}
	/**
	 * String.valueOf of a double gives forms such as "2.5" or "1.0E10", and both are valid Java
	 * double literals inside new Double(...).
	 */
	public FunctionExpression(double value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText("new Double(" + value + ")");
		this.value = String.valueOf(value);
		valueClassName = Double.class.getName();
	}
	/**
	 * Float.toString yields text such as "1.5", which Java reads as a double literal; it is passed
	 * to the Float constructor that takes a double.
	 */
	public FunctionExpression(float value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText("new Float(" + value + ")");
		this.value = String.valueOf(value);
		valueClassName = Float.class.getName();
	}
	/**
	 * Example: new FunctionExpression(7) gives text "new Integer(7)", value "7" and class
	 * java.lang.Integer, so unboxValue later yields "new Integer(7).intValue()".
	 */
	public FunctionExpression(int value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText("new Integer(" + value + ")");
		this.value = String.valueOf(value);
		valueClassName = Integer.class.getName();
	}
	public FunctionExpression(long value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText("new Long(" + value + ")");
		this.value = String.valueOf(value);
		valueClassName = Long.class.getName();
	}
	/**
	 * The text is the quoted form from quote, while value keeps the raw string for display.
	 */
	public FunctionExpression(String value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText(quote(value));
		this.value = value;
		valueClassName = String.class.getName();
	}
	/**
	 * Example: with param1 holding text T and value V, the name "Upper" gives text T +
	 * ".toUpperCase()", value "Upper(V)" and class java.lang.String. For "Now", neither
	 * toJavaUnary nor buildExpressionText reads param1, so null is accepted there. Every other
	 * name dereferences it. A name neither builder knows produces empty text, empty value and an
	 * empty class name.
	 */
	public FunctionExpression(String functionName, FunctionExpression param1) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText(toJavaUnary(functionName, param1));
		this.value = buildExpressionText(functionName, param1, null, null);
		valueClassName = getReturnClassName(functionName);
	}
	/**
	 * Example with two Integer literals 1 and 2 and "Add": text "new Double(new
	 * Integer(1).intValue() + new Integer(2).intValue())", value "1 + 2", class java.lang.Double.
	 */
	public FunctionExpression(String functionName, FunctionExpression param1, FunctionExpression param2) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText(toJavaBinary(functionName, param1, param2));
		this.value = buildExpressionText(functionName, param1, param2, null);
		valueClassName = getReturnClassName(functionName);
	}
	/**
	 * toJavaTernary returns an empty string for every input, so chunks built here always have
	 * empty text. buildExpressionText never reads param3 for any name it matches.
	 */
	public FunctionExpression(String functionName, FunctionExpression param1, FunctionExpression param2, FunctionExpression param3) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText(toJavaTernary(functionName, param1, param2, param3));
		this.value = buildExpressionText(functionName, param1, param2, param3);
		valueClassName = getReturnClassName(functionName);
	}
	/**
	 * The class name is java.sql.Timestamp, the parameter class that getParameterClasses lists for
	 * BeforeTS and AfterTS.
	 */
	public FunctionExpression(java.sql.Timestamp value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		// The Java text keeps only whole milliseconds as a long literal (getTime() holds them),
		// while the display value below keeps the full Timestamp.toString() form.
		long time = value.getTime();
		setText("new java.sql.Timestamp(" + time + "L)");
		this.value = value.toString();
		valueClassName = java.sql.Timestamp.class.getName();
	}
	/**
	 * The L suffix is needed because millisecond counts exceed the int range. For example,
	 * getTime() of 0 gives "new java.util.Date(0L)". The display value is Date.toString in the
	 * default time zone.
	 */
	public FunctionExpression(java.util.Date value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText("new java.util.Date(" + value.getTime() + "L)");
		this.value = value.toString();
		valueClassName = Date.class.getName();
	}
	public FunctionExpression(short value) {
		setType(JRExpressionChunk.TYPE_TEXT);
		setText("new Short(" + value + ")");
		this.value = String.valueOf(value);
		valueClassName = Short.class.getName();
	}
	/**
	 * Returns the expected parameter class names in argument order for the given function name. A
	 * null or empty name gives null. "Now" and any unrecognised name, including the "==="
	 * headings, give an empty vector, so an empty result alone does not show that a name is known.
	 */
	public static Vector getParameterClasses(String functionName) {
		if (functionName == null || functionName.equals(""))
			return null;
		Vector paramClasses = new Vector();

		if (functionName.equals("Now")) {
			return paramClasses;
		} else if (functionName.equals("FirstLetter") ||functionName.equals("Upper") || functionName.equals("Lower")
				|| functionName.equals("Trim") || functionName.equals("Len")) {
			// String
			paramClasses.add(String.class.getName());
		} else if (functionName.equals("Left") || functionName.equals("Right")) {
			// String, Integer
			paramClasses.add(String.class.getName());
			paramClasses.add(Integer.class.getName());
		} else if (functionName.equals("Concat") || functionName.equals("StrEQ") ||
					functionName.equals("Contains")) {
			// String, String
			paramClasses.add(String.class.getName());
			paramClasses.add(String.class.getName());
		} else if (functionName.equals("ToInt")) {
			// ToInt takes a Double, which matches toJavaUnary rounding it through Math.round.
			paramClasses.add(Double.class.getName());
		} else if (functionName.equals("ToString")) {
			paramClasses.add(String.class.getName());
		} else if (functionName.equals("0.00") || functionName.equals("###,###,###.##") || 
					functionName.equals("###,###,###.00") || functionName.equals("###,###,###.##%") 
					|| functionName.equals("Dollar" ) || functionName.equals("Yen" ) || functionName.equals("Euro" )
					|| functionName.equals("Pound")) {
			// Double
			paramClasses.add(Double.class.getName());
		} else if (functionName.equals("FormatNumber")) {
			// Double, String
			paramClasses.add(Double.class.getName());
			paramClasses.add(String.class.getName());
		} else if (functionName.equals("Negate") || 
					functionName.equals("Abs") || functionName.equals("Round") || 
					functionName.equals("Sqrt") || functionName.equals("Sin") || functionName.equals("Cos") || 
					functionName.equals("Tan") || functionName.equals("ToDegrees") || functionName.equals("ToRadians") || 
					functionName.equals("Log")) {
			// Every name in this branch takes one Double and is emitted by toJavaUnary through
			// unboxValue, so any numeric child class works once it is unboxed.
			paramClasses.add(Double.class.getName());
		} else if (functionName.equals("Max") || functionName.equals("Min") ||
				functionName.equals("Add") || functionName.equals("Subtract") || 
				functionName.equals("Multiply") || functionName.equals("Divide") ||
				functionName.equals("EQ") || functionName.equals("LT") || functionName.equals("GT") || 
				functionName.equals("LTE") || functionName.equals("GTE") || functionName.equals("NEQ"))
		{
			// Double, Double
			paramClasses.add(Double.class.getName());
			paramClasses.add(Double.class.getName());
		} else if (functionName.equals("dd MMMMM yyyy") || functionName.equals("dd.MM.yy") || 
				functionName.equals("MM/dd/yy") || functionName.equals("h:mm a") ||
				functionName.equals("yyyy.MM.dd G 'at' hh:mm:ss z") || 
				functionName.equals("EEE, MMM d, ''yy") ||
				functionName.equals("H:mm:ss:SSS") || functionName.equals("K:mm a,z") ||
				functionName.equals("yyyy.MMMMM.dd GGG hh:mm aaa"))
		{
			// Date
			paramClasses.add(Date.class.getName());
		} else if (functionName.equals("FormatDate")) {
			// Date, String
			paramClasses.add(Date.class.getName());
			paramClasses.add(String.class.getName());
		} else if (functionName.equals("Before") || functionName.equals("After")) {
			// Date, Date
			paramClasses.add(Date.class.getName());
			paramClasses.add(Date.class.getName());
		} else if (functionName.equals("BeforeTS") || functionName.equals("AfterTS")) {
			// Timestamp, Timestamp
			paramClasses.add(Timestamp.class.getName());
			paramClasses.add(Timestamp.class.getName());
		}
		// Unrecognised names reach here with nothing added.
		return paramClasses;
	}
	public String getValueClassName() {
		return valueClassName;
	}
	/**
	 * Returns fixed help text for a function name, or an empty string for null, empty, heading or
	 * unknown names. The wording is not checked against the generated code; for example, StrEQ
	 * compiles to equalsIgnoreCase.
	 */
	public static String getFunctionDescription(String functionName) {
		if (functionName == null || functionName.equals(""))
			return "";

		if (functionName.equals("Now")) {
			return "Returns the current date/time.";
		} else if (functionName.equals("FirstLetter")) {
			return "Returns the first letter/initial of a string. Parameters: 1. A string value.";
		} else if (functionName.equals("Upper")) {
			return "Converts & returns a string value in upper case. Parameters: 1. A string value.";
		} else if (functionName.equals("Lower")) {
			return "Converts & returns a string value in lower case. Parameters: 1. A string value.";
		} else if (functionName.equals("Trim")) {
			return "Removes white spaces from a string. Parameters: 1. String";
		} else if (functionName.equals("Len")) {
			return "Returns the length of a string. Parameters: 1. String";
		} else if (functionName.equals("ToInt")) {
			return "Converts a decimal number to integer (whole number). Parameters: 1. Number";
		} else if (functionName.equals("ToString")) {
			return "Converts a number, date, timestamp to string. Parameters: 1. Number or date or timestamp";
		} else if (functionName.equals("Left")) {
			return "Returns the leftmost characters in a text. Parameters: 1. String, 2. Number of characters from left.";
		} else if (functionName.equals("Right")) {
			return "Returns the rightmost characters in a text. Parameters: 1. String, 2. Number of characters from right.";
		} else if (functionName.equals("Concat")) {
			return "Returns the result of concatenating (joining) two strings. Parameters: 1. String, 2. String.";
		} else if (functionName.equals("0.00")) {
			return "Formats a number to exactly two digits after the decimal separator and returns a string. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("###,###,###.##")) {
			return "Formats a number, rounds to two digits after the decimal point, using a comma for thousand separator. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("###,###,###.00")) {
			return "Formats a number, adds trailing zeros to make exactly two digits after the decimal point, using a comma for thousand separator. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("###,###,###.##%")) {
			return "Formats a number, rounds to two digits after the decimal point, using a comma for thousand separator, and adding a trailing percent symbol. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("Dollar" )) {
			return "Formats a number to the Dollar currency format, adds the Dollar character and returns a string. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("Yen" )) {
			return "Formats a number to the Yen currency format, adds the Yen character and returns a string. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("Euro")) {
			return "Formats a number to the Euro currency format, adds the Euro character and returns a string. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("Pound")) {
			return "Formats a number to the Pound currency format, adds the Pound (Sterling) character and returns a string. Parameters: 1. A number to be formatted.";
		} else if (functionName.equals("FormatNumber")) {
			return "Formats a number with an input decimal format pattern and returns a string representation. Parameters: 1. A number value to be formatted, 2. A valid decimal pattern string.";
		} else if (functionName.equals("Add")) {
			return "Returns the sum of two numbers. Parameters: 1. A number. 2. A number.";
		} else if (functionName.equals("Subtract")) {
			return "Returns the result of subtracting two numbers. Parameters: 1. A number. 2. A number.";
		} else if (functionName.equals("Multiply")) {
			return "Returns the result of multiplying two numbers. Parameters: 1. Number. 2. Number.";
		} else if (functionName.equals("Divide")) {
			return "Returns the result of dividing two numbers. Parameters: 1. Number. 2. Number.";
		} else if (functionName.equals("EQ")) {
			return "Returns true if the first number is equal to the second number, and false otherwise. Parameters: 1) Number, 2) Number.";
		} else if (functionName.equals("LT")) {
			return "Returns true if the first number is less than the second number, and false otherwise. Parameters: 1. Number. 2. Number.";
		} else if (functionName.equals("GT")) {
			return "Returns true if the first number is greater than the second number, and false otherwise. Parameters: 1. Number. 2. Number.";
		} else if (functionName.equals("LTE")) {
			return "Returns true if the first number is less than or equal to the second number, and false otherwise. Parameters: 1. Number. 2. Number.";
		} else if (functionName.equals("GTE")) {
			return "Returns true if the first number is greater than or equal to the second number, and false otherwise. Parameters: 1. Number. 2. Number.";
		} else if (functionName.equals("NEQ")) {
			return "Returns true if the first number is not equal to the second number, and false otherwise. Parameters: 1. Number. 2. Number.";
		} else if (functionName.equals("StrEQ")) {
			return "Returns true if the first string is equal to the second string, and false otherwise. Parameters: 1) String, 2) String.";
		} else if (functionName.equals("Contains")) {
			return "Returns true if the first string contains the second string, and false otherwise. Parameters: 1) String, 2) String.";
		} else if (functionName.equals("Before")) {
			return "Returns true if the first date occurs before the second date, and false otherwise. Parameters: 1) Date, 2) Date.";
		} else if (functionName.equals("BeforeTS")) {
			return "Returns true if the first timestamp occurs before the second timestamp, and false otherwise. Parameters: 1) Timestamp, 2) Timestamp.";
		} else if (functionName.equals("After")) {
			return "Returns true if the first date occurs after the second date, and false otherwise. Parameters: 1) Date, 2) Date.";
		} else if (functionName.equals("AfterTS")) {
			return "Returns true if the first timestamp occurs after the second timestamp, and false otherwise. Parameters: 1) Timestamp, 2) Timestamp.";
		} else if (functionName.equals("Abs")) {
			return "Returns the absolute value of a number. Parameters: 1. Number.";
		} else if (functionName.equals("Round")) {
			return "Returns the closest long to the argument. Parameters: 1. Number.";
		} else if (functionName.equals("Sqrt")) {
			return "Returns the correctly rounded positive square root of a number. Parameters: 1. A double value.";
		} else if (functionName.equals("Sin")) {
			return "Returns the trigonometric sine of an angle. Parameters: 1. An angle, in radians.";
		} else if (functionName.equals("Cos")) {
			return "Returns the trigonometric cosine of an angle. Parameters: 1. An angle, in radians.";
		} else if (functionName.equals("Tan")) {
			return "Returns the trigonometric tangent of an angle. Parameters: 1. An angle, in radians.";
		} else if (functionName.equals("ToDegrees")) {
			return "Converts an angle measured in radians to the equivalent angle measured in degrees. Parameters: 1. An angle, in radians.";
		} else if (functionName.equals("ToRadians")) {
			return "Converts an angle measured in degrees to the equivalent angle measured in radians. Parameters: 1. An angle, in degrees.";
		} else if (functionName.equals("Log")) {
			return "Returns the natural logarithm (base e) of a number. Parameters: 1. A double value.";
		} else if (functionName.equals("Max")) {
			return "Returns the greater of two number. Parameters: 1. A double value, 2. A double value.";
		} else if (functionName.equals("Min")) {
			return "Returns the smaller of two number. Parameters: 1. A double value, 2. A double value.";
		} else if (functionName.equals("FormatDate")) {
			return "Formats a date/time with an input pattern and returns a string representation. Parameters: 1. A date/time value to be formatted, 2. A valid date/time pattern string.";
		} else if (functionName.equals("dd MMMMM yyyy")) {
			return "Formats a date/time with the pattern \"dd MMMMM yyyy\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("dd.MM.yy")) {
			return "Formats a date/time with the pattern \"dd.MM.yy\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("MM/dd/yy")) {
			return "Formats a date/time with the pattern \"MM/dd/yy\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("yyyy.MM.dd G 'at' hh:mm:ss z")) {
			return "Formats a date/time with the pattern \"yyyy.MM.dd G 'at' hh:mm:ss z\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("EEE, MMM d, ''yy")) {
			return "Formats a date/time with the pattern \"EEE, MMM d, ''yy\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("h:mm a")) {
			return "Formats a date/time with the pattern \"h:mm a\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("H:mm:ss:SSS")) {
			return "Formats a date/time with the pattern \"H:mm:ss:SSS\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("K:mm a,z")) {
			return "Formats a date/time with the pattern \"K:mm a,z\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} else if (functionName.equals("yyyy.MMMMM.dd GGG hh:mm aaa")) {
			return "Formats a date/time with the pattern \"yyyy.MMMMM.dd GGG hh:mm aaa\" and returns a string representation. Parameters: 1. A date/time value to be formatted";
		} 
		// Unknown names, including the "===" heading entries of the name arrays, end here.
		return "";
	}
	/**
	 * Builds a leaf chunk that reads a report field. It returns null when the design is null or
	 * has no field with that exact name. For a field "amount" of class BigDecimal, the text and
	 * value are both "$F{amount}" and the class name is java.math.BigDecimal, so unboxValue turns
	 * it into "$F{amount}.doubleValue()".
	 */
	public static FunctionExpression fieldReference(JasperDesign jd, String fieldName) {
		if (jd == null)
			return null;
		Map m = jd.getFieldsMap();
		
		// The lookup uses the map from getFieldsMap, so the name must match a declared field key
		// exactly.
		if (m.containsKey(fieldName)) {
			JRField field = (JRField)m.get(fieldName);
			FunctionExpression expr = new FunctionExpression();

			expr.setType(JRExpressionChunk.TYPE_TEXT);
			expr.setText("$F{" + fieldName + "}");
			expr.setValue("$F{" + fieldName + "}");
			// The class comes from the field declaration, so parent functions unbox the field
			// according to its real type.
			expr.setValueClassName(field.getValueClass().getName());
			return expr;
		}
		return null;
	}
	/**
	 * Gives the class name of the value that toJavaUnary or toJavaBinary generates for a function,
	 * which the function constructors store as valueClassName. An empty string is returned for
	 * null, empty or unknown names, and unboxValue then leaves such a chunk's text unchanged.
	 */
	public static String getReturnClassName(String functionName) {
		if (functionName == null || functionName.equals(""))
			return "";

		if (functionName.equals("Now")) {
			return Date.class.getName(); 
		} else if (functionName.equals("ToString")) {
			return String.class.getName();
		} else if (functionName.equals("FirstLetter")) {
			return String.class.getName();
		} else if (functionName.equals("Upper")) {
			return String.class.getName();
		} else if (functionName.equals("Lower")) {
			return String.class.getName();
		} else if (functionName.equals("Trim")) {
			return String.class.getName();
		} else if (functionName.equals("Len")) {
			return Integer.class.getName();
		} else if (functionName.equals("Left")) {
			return String.class.getName();
		} else if (functionName.equals("Right")) {
			return String.class.getName();
		} else if (functionName.equals("Concat")) {
			return String.class.getName();
		} else if (functionName.equals("Add")) {
			return Double.class.getName();
		} else if (functionName.equals("Subtract")) {
			return Double.class.getName();
		} else if (functionName.equals("Multiply")) {
			return Double.class.getName();
		} else if (functionName.equals("Divide")) {
			return Double.class.getName();
		} else if (functionName.equals("Negate")) {
			return Double.class.getName();
		} else if (functionName.equals("ToInt")) {
			// ToInt yields Integer because toJavaUnary wraps the rounded, int-cast value in new
			// Integer.
			return Integer.class.getName();
		} else if (functionName.equals("Abs")) {
			return Double.class.getName();
		} else if (functionName.equals("Round")) {
			// Round stays Double even though Math.round returns a long, because toJavaUnary wraps
			// the result in new Double.
			return Double.class.getName();
		} else if (functionName.equals("Sqrt")) {
			return Double.class.getName();
		} else if (functionName.equals("Sin")) {
			return Double.class.getName();
		} else if (functionName.equals("Cos")) {
			return Double.class.getName();
		} else if (functionName.equals("Tan")) {
			return Double.class.getName();
		} else if (functionName.equals("ToDegrees")) {
			return Double.class.getName();
		} else if (functionName.equals("ToRadians")) {
			return Double.class.getName();
		} else if (functionName.equals("Log")) {
			return Double.class.getName();
		} else if (functionName.equals("Max")) {
			return Double.class.getName();
		} else if (functionName.equals("Min")) {
			return Double.class.getName();
		} else if (functionName.equals("dd MMMMM yyyy") || functionName.equals("dd.MM.yy") || 
				functionName.equals("MM/dd/yy") || functionName.equals("h:mm a") ||
				functionName.equals("yyyy.MM.dd G 'at' hh:mm:ss z") || 
				functionName.equals("EEE, MMM d, ''yy") ||
				functionName.equals("H:mm:ss:SSS") || functionName.equals("K:mm a,z") ||
				functionName.equals("yyyy.MMMMM.dd GGG hh:mm aaa") || functionName.equals("FormatDate") ||
				functionName.equals("FormatNumber") || functionName.equals("0.00") || 
				functionName.equals("###,###,###.##") || functionName.equals("###,###,###.00") ||
				functionName.equals("###,###,###.##%") || functionName.equals("Dollar" ) ||
				functionName.equals("Euro" ) || functionName.equals("Yen") || functionName.equals("Pound")
				) {
			// Every formatting function, fixed pattern, FormatNumber, FormatDate or currency,
			// returns the formatted String, not a number or date.
			return String.class.getName();
		} else if (functionName.equals("EQ") || functionName.equals("LT") || functionName.equals("GT") ||
				functionName.equals("LTE") || functionName.equals("GTE") || functionName.equals("NEQ") ||
				functionName.equals("StrEQ") || functionName.equals("Contains") || 
				functionName.equals("Before") || functionName.equals("BeforeTS") || 
				functionName.equals("After") || functionName.equals("AfterTS"))
		{
			// Comparison functions generate new Boolean(...), so their class is Boolean;
			// unboxValue can then append booleanValue() when one is nested.
			return Boolean.class.getName();
		}
		return "";
	}
	/**
	 * Builds the display string that the function constructors store in value. It reads only the
	 * children's value, never their text. functionName must not be null, since equals is called on
	 * it, and param1 must be non-null for every name except "Now". FormatNumber and FormatDate
	 * show the pattern first, the reverse of their argument order.
	 */
	public static String buildExpressionText(String functionName, FunctionExpression param1, FunctionExpression param2, FunctionExpression param3) {
		if (functionName.equals("Now")) {
			// "Now" ignores all parameters and shows a fixed marker.
			return "{DATE}";
		} else if (functionName.equals("FirstLetter") || functionName.equals("Upper") || functionName.equals("Lower") || 
				functionName.equals("Trim") || functionName.equals("Len") || 
				functionName.equals("Abs") || functionName.equals("Round") || 
				functionName.equals("Sqrt") || functionName.equals("Sin") || functionName.equals("Cos") || 
				functionName.equals("Tan") || functionName.equals("ToDegrees") || functionName.equals("ToRadians") || 
				functionName.equals("Log") || functionName.equals("ToInt") || functionName.equals("ToString")) {
			// example: Abs(-123)		
			return functionName + "(" + param1.getValue() + ")";
		} else if (functionName.equals("Add")) {
			// example: 1 + 2
			return param1.getValue() + " + " + param2.getValue();
		} else if (functionName.equals("Subtract")) {
			// example: 1 - 2
			return param1.getValue() + " - " + param2.getValue();
		} else if (functionName.equals("Multiply")) {
			// example: 1 * 2
			return param1.getValue() + " * " + param2.getValue();
		} else if (functionName.equals("Divide")) {
			// example: 1 / 2
			return param1.getValue() + " / " + param2.getValue();
		} else if (functionName.equals("Negate")) {
			// example: -1
			return "-" + param1.getValue();
		} else if (functionName.equals("EQ")) {
			// example: 1 == 2
			return param1.getValue() + " == " + param2.getValue();
		} else if (functionName.equals("LT")) {
			// example: 1 < 2
			return param1.getValue() + " < " + param2.getValue();
		} else if (functionName.equals("GT")) {
			// example: 1 > 2
			return param1.getValue() + " > " + param2.getValue();
		} else if (functionName.equals("LTE")) {
			// example: 1 <= 2
			return param1.getValue() + " <= " + param2.getValue();
		} else if (functionName.equals("GTE")) {
			// example: 1 >= 2
			return param1.getValue() + " >= " + param2.getValue();
		} else if (functionName.equals("NEQ")) {
			// example: 1 != 2
			return param1.getValue() + " != " + param2.getValue();
		} else if (functionName.equals("dd MMMMM yyyy") || functionName.equals("dd.MM.yy") || 
				functionName.equals("MM/dd/yy") || functionName.equals("yyyy.MM.dd G 'at' hh:mm:ss z") || 
				functionName.equals("EEE, MMM d, ''yy") || functionName.equals("h:mm a") ||
				functionName.equals("H:mm:ss:SSS") || functionName.equals("K:mm a,z") ||
				functionName.equals("yyyy.MMMMM.dd GGG hh:mm aaa")) {
			// example: FormatDate($F{field}, dd.MM.yy)
			return "FormatDate(" + param1.getValue() + ", " + functionName + ")";
		} else if (functionName.equals("Left") || functionName.equals("Right") || 
					functionName.equals("Max") || functionName.equals("Min")  ||
					functionName.equals("Concat") || functionName.equals("StrEQ") || 
					functionName.equals("Contains") ||
					functionName.equals("Before") || functionName.equals("BeforeTS") || 
					functionName.equals("After") || functionName.equals("AfterTS")) {
			// example: Left($F{field},4)
			return functionName + "(" + param1.getValue() + "," + param2.getValue() + ")";
		} else if (functionName.equals("FormatNumber")) {
			// example: FormatNumber(###,###.00,$F{numberField})
			return "FormatNumber(" + param2.getValue() + "," + param1.getValue() + ")";
		} else if (functionName.equals("0.00") || functionName.equals("###,###,###.##") || functionName.equals("###,###,###.00") || functionName.equals("###,###,###.##%")) {
			// example: FormatNumber(0.00, $F{numberField})
			return "FormatNumber(" + functionName + ", " + param1.getValue() + ")";
		} else if (functionName.equals("Dollar")) {
			// Each currency function shows the fixed pattern used in toJavaUnary, so the displayed
			// pattern matches the generated one.
			return "FormatNumber($###,###,###.00, " + param1.getValue() + ")";
		} else if (functionName.equals("Yen")) {
			// Yen keeps up to three fractional digits and has one fewer thousands group than the
			// other currency patterns, matching toJavaUnary.
			return "FormatNumber(\u00a5###,###.###, " + param1.getValue() + ")";
		} else if (functionName.equals("Euro")) {
			return "FormatNumber(\u20ac###,###,###.00, " + param1.getValue() + ")";
		} else if (functionName.equals("Pound")) {
			return "FormatNumber(\u00a3###,###,###.00, " + param1.getValue() + ")";
		} else if (functionName.equals("FormatDate")) {
			// example: FormatDate(dd MMMMM yyyy,$F{dateField})
			return "FormatDate(" + param2.getValue() + "," + param1.getValue() + ")";
		} else {
			// Names without a display rule, including all headings, give an empty display value.
			return "";
		}
	}
	/**
	 * Generates Java text for one-argument functions. String functions append a method call to
	 * param1's text; toString returns that text. Numeric and date functions pass param1 through
	 * unboxValue first, and results are re-boxed so they match getReturnClassName. Unknown names
	 * return an empty string.
	 */
	public static String toJavaUnary(String functionName, FunctionExpression param1) {
		if (functionName.equals("Now")) {
			// The generated text uses the simple names Date, DecimalFormat and SimpleDateFormat,
			// so it compiles only where the expression context can resolve them.
			return "new Date()";
		} else if (functionName.equals("ToString")) {
			// Calls getText directly, which gives the same string that toString returns in the
			// other branches.
			return param1.getText() + ".toString()";
		} else if (functionName.equals("FirstLetter")) {
			return param1.toString() + ".substring(0, 1)";
		} else if (functionName.equals("Upper")) {
			return param1.toString() + ".toUpperCase()";
		} else if (functionName.equals("Lower")) {
			return param1.toString() + ".toLowerCase()";
		} else if (functionName.equals("Trim")) {
			return param1.toString() + ".trim()";
		} else if (functionName.equals("Len")) {
			// The int from length() is boxed so the text evaluates to the Integer that
			// getReturnClassName reports.
			return "new Integer(" + param1.toString() + ".length()" + ")";
		} else if (functionName.equals("0.00") || functionName.equals("###,###,###.##") || functionName.equals("###,###,###.00") || functionName.equals("###,###,###.##%")) {
			// example: new DecimalFormat("0.00").format($F{numberField}.doubleValue())
			return "new DecimalFormat(\"" + functionName + "\").format(" + unboxValue(param1) + ")";
		} else if (functionName.equals("Dollar")) {
			// Currency patterns are fixed per name, with the sign written directly into the
			// pattern. Java unicode escapes in this source are turned into the actual characters
			// at compile time.
			return "new DecimalFormat(\"$###,###,###.00\").format(" + unboxValue(param1) + ")";
		} else if (functionName.equals("Yen")) {
			return "new DecimalFormat(\"\u00a5###,###.###\").format(" + unboxValue(param1) + ")";
		} else if (functionName.equals("Euro")) {
			return "new DecimalFormat(\"\u20ac###,###,###.00\").format(" + unboxValue(param1) + ")";
		} else if (functionName.equals("Pound")) {
			return "new DecimalFormat(\"\u00a3###,###,###.00\").format(" + unboxValue(param1) + ")";
		} else if (functionName.equals("Negate")) {
			// example: -1
			return "new Double(-" + unboxValue(param1) + ")";
		} else if (functionName.equals("ToInt")) {
			// Math.round rounds half toward positive infinity before the int cast. For example,
			// 2.5 gives 3 and -2.5 gives -2.
			return "new Integer((int)Math.round(" + unboxValue(param1) + "))";
		} else if (functionName.equals("Abs")) {
			return "new Double( Math.abs(" + unboxValue(param1) + "))";
		} else if (functionName.equals("Round")) {
			// new Double receives the long from Math.round. For example, 3.6 yields 4.0.
			return "new Double( Math.round(" + unboxValue(param1) + "))";
		} else if (functionName.equals("Sqrt")) {
			// Taking the absolute value first means a negative input is rooted by magnitude: -9
			// gives 3.0, not NaN.
			return "new Double( Math.sqrt(Math.abs(" + unboxValue(param1) + ")" + "))";
		} else if (functionName.equals("Sin")) {
			return "new Double( Math.sin(" + unboxValue(param1) + "))";
		} else if (functionName.equals("Cos")) {
			return "new Double( Math.cos(" + unboxValue(param1) + "))";
		} else if (functionName.equals("Tan")) {
			return "new Double( Math.tan(" + unboxValue(param1) + "))";
		} else if (functionName.equals("ToDegrees")) {
			return "new Double( Math.toDegrees(" + unboxValue(param1) + "))";
		} else if (functionName.equals("ToRadians")) {
			return "new Double( Math.toRadians(" + unboxValue(param1) + "))";
		} else if (functionName.equals("Log")) {
			// Math.log of 0 gives negative infinity and of a negative number gives NaN, and these
			// are returned boxed without any check.
			return "new Double( Math.log(" + unboxValue(param1) + "))";
		} else if (functionName.equals("dd MMMMM yyyy") || functionName.equals("dd.MM.yy") || 
				functionName.equals("MM/dd/yy") || functionName.equals("yyyy.MM.dd G 'at' hh:mm:ss z") || 
				functionName.equals("EEE, MMM d, ''yy") || functionName.equals("h:mm a") ||
				functionName.equals("H:mm:ss:SSS") || functionName.equals("K:mm a,z") ||
				functionName.equals("yyyy.MMMMM.dd GGG hh:mm aaa")) {
			// example: new SimpleDateFormat("dd.MM.yy").format($F{dateField})
			return "new SimpleDateFormat(\"" + functionName + "\").format(" + unboxValue(param1) + ")";
		} else {
			// Unknown one-argument names produce empty Java text.
			return "";
		}
	}
	/**
	 * Generates Java text for two-argument functions. Arithmetic, Max and Min unbox both sides
	 * into doubles or other primitives and re-box the result as Double. Comparisons wrap a
	 * primitive comparison, or a String or Date method call, in new Boolean. StrEQ ignores case,
	 * Contains tests indexOf against -1, and Before/After also serve the TS variants. For
	 * FormatNumber and FormatDate, param2 is the pattern expression, usually a quoted literal.
	 */
	public static String toJavaBinary(String functionName, FunctionExpression param1, FunctionExpression param2) {
		// Left casts the count to int, so any numeric class works as the second argument. For
		// example, "Report" with 2 gives substring(0, 2), which is "Re"; a count larger than the
		// string length makes substring throw when the report runs.
		if (functionName.equals("Left")) {
			// example: Left($F{field}, 4)
			return param1.toString() + ".substring(0, " + "(int)" + unboxValue(param2) + ")";
		} else if (functionName.equals("Concat")) {
			// example: ($F{field1} + $F{field2}), parenthesised so it can be used as an operand
			return "(" + param1.toString() + " + " + param2.toString() + ")";
		} else if (functionName.equals("Right")) {
			// param1's text appears twice, so its expression is evaluated twice. For example,
			// "Report" with 2 gives substring(6-2), which is "rt"; a count larger than the length
			// gives a negative index and throws at run time.
			return param1.toString() + ".substring(" + param1.toString() + ".length()-" + "(int)" + unboxValue(param2) + ")";
		} else if (functionName.equals("Add")) {
			// example: 1 + 2
			return "new Double(" + unboxValue(param1) + " + " + unboxValue(param2) + ")";
		} else if (functionName.equals("Subtract")) {
			// example: 1 - 2
			return "new Double(" + unboxValue(param1) + " - " + unboxValue(param2) + ")";
		} else if (functionName.equals("Multiply")) {
			// example: 1 * 2
			return "new Double(" + unboxValue(param1) + " * " + unboxValue(param2) + ")";
		} else if (functionName.equals("Divide")) {
			// example: 1 / 2
			return "new Double(" + unboxValue(param1) + " / " + unboxValue(param2) + ")";
		} else if (functionName.equals("Max")) {
			// example: Math.max(31, $F{field})
			return "new Double( Math.max(" + unboxValue(param1) + "," + unboxValue(param2) + "))";
		} else if (functionName.equals("Min")) {
			// example: Math.min(15, $F{field})
			return "new Double( Math.min(" + unboxValue(param1) + "," + unboxValue(param2) + "))";
		} else if (functionName.equals("FormatNumber")) {
			// example: FormatNumber($F{numberField}, "###,###.00")
			return "new DecimalFormat(" + param2.toString() + ").format(" + unboxValue(param1) + ")";
		} else if (functionName.equals("FormatDate")) {
			// example: FormatDate($F{dateField},"dd MMMMM yyyy")
			return "new SimpleDateFormat(" + param2.toString() + ").format(" + unboxValue(param1) + ")";
		} else if (functionName.equals("EQ")) {
			// example: 1 == 2
			return "new Boolean(" + unboxValue(param1) + " == " + unboxValue(param2) + ")";
		} else if (functionName.equals("LT")) {
			// example: 1 < 2
			return "new Boolean(" + unboxValue(param1) + " < " + unboxValue(param2) + ")";
		} else if (functionName.equals("GT")) {
			// example: 1 > 2
			return "new Boolean(" + unboxValue(param1) + " > " + unboxValue(param2) + ")";
		} else if (functionName.equals("LTE")) {
			// example: 1 <= 2
			return "new Boolean(" + unboxValue(param1) + " <= " + unboxValue(param2) + ")";
		} else if (functionName.equals("GTE")) {
			// example: 1 >= 2
			return "new Boolean(" + unboxValue(param1) + " >= " + unboxValue(param2) + ")";
		} else if (functionName.equals("NEQ")) {
			// example: 1 != 2
			return "new Boolean(" + unboxValue(param1) + " != " + unboxValue(param2) + ")";
		} else if (functionName.equals("StrEQ")) {
			// example: $F{field1}.equalsIgnoreCase($F{field2})
			return "new Boolean(" + unboxValue(param1) + ".equalsIgnoreCase(" + unboxValue(param2) + "))";
		} else if (functionName.equals("Contains")) {
			// example: Contains($F{field1}, $F{field2})
			return "new Boolean(-1 != " + unboxValue(param1) + ".indexOf(" + unboxValue(param2) + "))";
		} else if (functionName.equals("Before") || functionName.equals("BeforeTS")) {
			// example: Before($F{field1}, $F{field2})
			return "new Boolean(" + unboxValue(param1) + ".before(" + unboxValue(param2) + "))";
		} else if (functionName.equals("After") || functionName.equals("AfterTS")) {
			// example: After($F{field1}, $F{field2})
			return "new Boolean(" + unboxValue(param1) + ".after(" + unboxValue(param2) + "))";
		} else {
			// Unknown two-argument names produce empty Java text.
			return "";
		}
	}
	/**
	 * Takes three parameters but reads none of them. The three-parameter constructor relies on
	 * this for its text.
	 */
	public static String toJavaTernary(String functionName, FunctionExpression param1, FunctionExpression param2, FunctionExpression param3) {
		return "";
	}
	public String getValue() {
		return value;
	}
	/**
	 * Static form of getValue; a null argument throws NullPointerException.
	 */
	public static String getValueOf(FunctionExpression expr) {
		return expr.getValue();
	}
	/**
	 * Passes the raw string through StringEscaper.charsToEscapes and wraps the result in double
	 * quotes, producing the Java literal used as chunk text.
	 */
	public static String quote(String str) {
		return "\"" + StringEscaper.charsToEscapes(str) + "\"";
	}
	/**
	 * Turns a chunk into an operand for primitive arithmetic or comparison by appending the
	 * accessor that matches its valueClassName. For example, a Double chunk "new Double(2.5)"
	 * becomes "new Double(2.5).doubleValue()". The class name must be non-null, since equals is
	 * called on it.
	 */
	public static String unboxValue(FunctionExpression expr) {
		String className = expr.getValueClassName();
		
		if (className.equals(Byte.class.getName())) {
			return expr.getText() + ".byteValue()";
		} else if (className.equals(Short.class.getName())) {
			return expr.getText() + ".shortValue()";
		} else if (className.equals(Long.class.getName())) {
			return expr.getText() + ".longValue()";
		} else if (className.equals(Integer.class.getName())) {
			return expr.getText() + ".intValue()";
		} else if (className.equals(Float.class.getName())) {			
			return expr.getText() + ".floatValue()";
		} else if (className.equals(Double.class.getName())) {
			return expr.getText() + ".doubleValue()";
		} else if (className.equals(Boolean.class.getName())) {
			return expr.getText() + ".booleanValue()";
		} else if (className.equals(BigDecimal.class.getName())) {			
			// BigDecimal is read as a double, so BigDecimal fields take part in double arithmetic
			// and lose any precision a double cannot hold.
			return expr.getText() + ".doubleValue()";
		}
		// Strings, dates, timestamps and chunks with an empty or unlisted class name keep their
		// text unchanged, so method calls such as indexOf or before can be appended directly.
		return expr.getText();
	}
	/**
	 * Same as fieldReference, but looks the name up in getVariablesMap and emits $V{name}. It
	 * returns null for a null design or an unknown variable, and takes the class from the
	 * variable's declared value class.
	 */
	public static FunctionExpression variableReference(JasperDesign jd, String variableName) {
		if (jd == null)
			return null;
		Map m = jd.getVariablesMap();
		
		if (m.containsKey(variableName)) {
			JRVariable var = (JRVariable)m.get(variableName);
			FunctionExpression expr = new FunctionExpression();

			expr.setType(JRExpressionChunk.TYPE_TEXT);
			expr.setText("$V{" + variableName + "}");
			expr.setValue("$V{" + variableName + "}");
			expr.setValueClassName(var.getValueClass().getName());
			return expr;
		}
		return null;
	}
	/**
	 * Returns false unless both names are numeric per isNumericClass. Source types are then ranked
	 * Byte, Short, Long, Integer, Float, Double, and the result is true when the target is not
	 * ranked above the source. For example, Double to Integer gives true and Integer to Double
	 * gives false. A BigDecimal target is accepted by every listed source except Byte.
	 */
	public static boolean canWidenTo(String sourceClassName, String targetClassName) {
		if (!isNumericClass(sourceClassName) || !isNumericClass(targetClassName))
			return false;

		// A Double source accepts every numeric target, including BigDecimal.
		if (sourceClassName.equals(Double.class.getName())) {
			return true;
		} else if (sourceClassName.equals(Float.class.getName())) {
			if (targetClassName.equals(Double.class.getName()))
				return false;
			else 
				return true;
		} else if (sourceClassName.equals(Integer.class.getName())) {
			// An Integer source rejects only Double and Float, so it accepts Integer, Long, Short,
			// Byte and BigDecimal.
			if (targetClassName.equals(Double.class.getName()) || targetClassName.equals(Float.class.getName()))
				return false;
			else 
				return true;
		} else if (sourceClassName.equals(Long.class.getName())) {
			// A Long source also rejects Integer, so Long sits below Integer in this ranking.
			if (targetClassName.equals(Double.class.getName()) || targetClassName.equals(Float.class.getName()) ||
					targetClassName.equals(Integer.class.getName()))
				return false;
			else 
				return true;
		} else if (sourceClassName.equals(Short.class.getName())) {
			if (targetClassName.equals(Double.class.getName()) || targetClassName.equals(Float.class.getName()) ||
					targetClassName.equals(Integer.class.getName()) || targetClassName.equals(Long.class.getName()))
				return false;
			else 
				return true;
		} else if (sourceClassName.equals(Byte.class.getName())) {
			// A Byte source accepts only a Byte target, not even BigDecimal.
			if (targetClassName.equals(Byte.class.getName()))
				return true;
			else 
				return false;
		}
		// A BigDecimal source is numeric but matches no branch, so it gets false for every target.
		return false;
	}
	/**
	 * Recognises the six boxed numeric wrappers and BigDecimal by fully qualified name. Boolean,
	 * String and date types are not numeric. A null name throws NullPointerException.
	 */
	public static boolean isNumericClass(String className) {
		if (className.equals(Byte.class.getName()) || 
				className.equals(Short.class.getName()) || 
				className.equals(Long.class.getName()) || 
				className.equals(Integer.class.getName()) || 
				className.equals(Float.class.getName()) || 
				className.equals(Double.class.getName()) || 
				className.equals(BigDecimal.class.getName())) {
			return true;
		}
		return false;
	}
	public void setValueClassName(String v) {
		valueClassName = v;
	}
	public void setValue(String v) {
		value = v;
	}
	/**
	 * Returns the Java text, not the display value. toJavaUnary and toJavaBinary rely on this when
	 * they concatenate param1.toString() into generated code.
	 */
	public String toString() {
		return getText();
	}
}
