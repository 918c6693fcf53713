/*
 * Creates JasperReports aggregate variables whose names follow column_CALC_RESET.
 * buildAggregateNames lists such names for a column, and ensureVariable parses one back into
 * column, calculation and reset before calling addAggregateVariable. That method turns the strings
 * into a variable through resolveValueClass, calculationType, expressionText and resetTypeFor,
 * then adds it to the designer's JasperDesign. Group resets are looked up on the ReportDesigner by
 * name.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.JRVariable;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.util.Iterator;
import java.util.Vector;

public class ReportAggregates {
	/**
	 * The expression and the variable get the same value class, and the expression is named
	 * variableName plus _Exp. JasperDesign throws when the name is already declared, which
	 * ensureVariable avoids by checking hasVariable first.
	 */
	public static void addAggregateVariable( ReportDesigner reportDesigner,
																	String variableName, 
																	String columnName,
																	Class columnType,
																	String incrementType,
																	String calculationType ) throws Exception {
		JRDesignExpression expression = new JRDesignExpression();
		expression.setName( variableName + "_Exp" );
		expression.setValueClass( resolveValueClass( calculationType, columnType ) );
		expression.setText( expressionText( columnName, calculationType ) );
		
		JRDesignVariable variable = new JRDesignVariable();
		variable.setName( variableName );
		// Any incrementType other than null, "", REPORT, PAGE or COLUMN resets on a group and is
		// then looked up as a group name.
		byte rType = resetTypeFor( incrementType );
		variable.setResetType( rType );
		if( rType == JRVariable.RESET_TYPE_GROUP )
			variable.setResetGroup( reportDesigner.getGroup( incrementType ) );
      variable.setCalculation( calculationType( calculationType ) );
      variable.setSystemDefined( false );
      variable.setValueClass( resolveValueClass( calculationType, columnType ) );
      variable.setExpression( expression );

      reportDesigner.getDesign().addVariable( variable );
	}
	
	/**
	 * Lists names in the order REPORT, PAGE, COLUMN, then each group from getGroupNames. Every
	 * scope gets COUNT, MIN and MAX, plus SUM, AVG, STDDEVIATION and VARIANCE when the type name
	 * is numeric. A numeric column with two groups thus yields 5 times 7, or 35 names; a
	 * non-numeric one yields 15.
	 */
	public static Vector buildAggregateNames( ReportDesigner reportDesigner, String columnName, String typeName ) {
		Vector aggregateNames = new Vector();
		boolean isNumeric = FunctionExpression.isNumericClass( typeName );
		aggregateNames.add( columnName + "_COUNT_REPORT" );
		aggregateNames.add( columnName + "_MIN_REPORT" );
		aggregateNames.add( columnName + "_MAX_REPORT" );
		if( isNumeric ) {
			aggregateNames.add( columnName + "_SUM_REPORT" );
			aggregateNames.add( columnName + "_AVG_REPORT" );
			aggregateNames.add( columnName + "_STDDEVIATION_REPORT" );
			aggregateNames.add( columnName + "_VARIANCE_REPORT" );
		}
		aggregateNames.add( columnName + "_COUNT_PAGE" );
		aggregateNames.add( columnName + "_MIN_PAGE" );
		aggregateNames.add( columnName + "_MAX_PAGE" );
		if( isNumeric ) {
			aggregateNames.add( columnName + "_SUM_PAGE" );
			aggregateNames.add( columnName + "_AVG_PAGE" );
			aggregateNames.add( columnName + "_STDDEVIATION_PAGE" );
			aggregateNames.add( columnName + "_VARIANCE_PAGE" );
		}
		aggregateNames.add( columnName + "_COUNT_COLUMN" );
		aggregateNames.add( columnName + "_MIN_COLUMN" );
		aggregateNames.add( columnName + "_MAX_COLUMN" );
		if( isNumeric ) {
			aggregateNames.add( columnName + "_SUM_COLUMN" );
			aggregateNames.add( columnName + "_AVG_COLUMN" );
			aggregateNames.add( columnName + "_STDDEVIATION_COLUMN" );
			aggregateNames.add( columnName + "_VARIANCE_COLUMN" );
		}
		Vector groups = reportDesigner.getGroupNames();
		if( groups.size() > 0 ) {
			for( int i = 0; i < groups.size(); i++ ) {
				String groupName = groups.elementAt( i ).toString();
				aggregateNames.add( columnName + "_COUNT_" + groupName );
				aggregateNames.add( columnName + "_MIN_" + groupName );
				aggregateNames.add( columnName + "_MAX_" + groupName );
				if( isNumeric ) {
					aggregateNames.add( columnName + "_SUM_" + groupName );
					aggregateNames.add( columnName + "_AVG_" + groupName );
					aggregateNames.add( columnName + "_STDDEVIATION_" + groupName );
					aggregateNames.add( columnName + "_VARIANCE_" + groupName );
				}
			}
			return aggregateNames;
		} else
			return aggregateNames;
	}
	/**
	 * COUNT yields Integer and AVG, STDDEVIATION and VARIANCE yield Double; everything else,
	 * including null, "" or unknown names, keeps the column type.
	 */
	public static Class resolveValueClass( String calculationType, Class typeVar ) {
		if( calculationType == null || calculationType.equals( "" ) )
			return typeVar;
		if( calculationType.equals( "COUNT" ) )
			return Integer.class;
		else if( calculationType.equals( "SUM" ) )
			return typeVar;
		else if( calculationType.equals( "AVG" ) )
			return Double.class;
		else if( calculationType.equals( "MIN" ) )
			return typeVar;
		else if( calculationType.equals( "MAX" ) )
			return typeVar;
		else if( calculationType.equals( "STDDEVIATION" ) )
			return Double.class;
		else if( calculationType.equals( "VARIANCE" ) )
			return Double.class;
		return typeVar;
	}
	/**
	 * Maps the same names to JRVariable calculation codes, with MIN as LOWEST and MAX as HIGHEST;
	 * null, empty or unknown names give CALCULATION_NOTHING.
	 */
	public static byte calculationType( String calculationType ) {
		if( calculationType == null || calculationType.equals( "" ) )
			return JRVariable.CALCULATION_NOTHING;
		if( calculationType.equals( "COUNT" ) )
			return JRVariable.CALCULATION_COUNT;
		else if( calculationType.equals( "SUM" ) )
			return JRVariable.CALCULATION_SUM;
		else if( calculationType.equals( "AVG" ) )
			return JRVariable.CALCULATION_AVERAGE;
		else if( calculationType.equals( "MIN" ) )
			return JRVariable.CALCULATION_LOWEST;
		else if( calculationType.equals( "MAX" ) )
			return JRVariable.CALCULATION_HIGHEST;
		else if( calculationType.equals( "STDDEVIATION" ) )
			return JRVariable.CALCULATION_STANDARD_DEVIATION;
		else if( calculationType.equals( "VARIANCE" ) )
			return JRVariable.CALCULATION_VARIANCE;
		return JRVariable.CALCULATION_NOTHING;
	}
	/**
	 * Unlike the other helpers, calculationType must not be null here, since equals is called on
	 * it. COUNT yields Integer 1 per row and null when the field is null. AVG, STDDEVIATION and
	 * VARIANCE convert the field through doubleValue to match their Double value class, for
	 * example new Double($F{amount}.doubleValue()). Every other calculation uses the field as is.
	 */
	public static String expressionText( String columnName, String calculationType ) {
		if( calculationType.equals( "COUNT" ) ) {
			StringBuffer expText = new StringBuffer();
			expText.append( "(($F{" ).append( columnName ).append( "} == null)?(null):(new Integer(1)))" );
			return expText.toString();
		} 
		else if( calculationType.equals( "AVG" ) || calculationType.equals( "STDDEVIATION" ) || calculationType.equals( "VARIANCE" ) ) {
			StringBuffer expText = new StringBuffer();
			expText.append( "new Double($F{" ).append( columnName ).append( "}.doubleValue())" );
			return expText.toString();
		}
		else {
			StringBuffer expText = new StringBuffer();
			expText.append( "$F{" ).append( columnName ).append( "}" );
			return expText.toString();
		}
	}
	/**
	 * Null and empty default to a report-wide reset. Matching is case-sensitive, so "page" resets
	 * on a group named page.
	 */
	public static byte resetTypeFor( String incrementType ) {
		if( incrementType == null || incrementType.equals( "" ) )
			return JRVariable.RESET_TYPE_REPORT;
		if( incrementType.equals( "REPORT" ) )
			return JRVariable.RESET_TYPE_REPORT;
		else if( incrementType.equals( "PAGE" ) )
			return JRVariable.RESET_TYPE_PAGE;
		else if( incrementType.equals( "COLUMN" ) )
			return JRVariable.RESET_TYPE_COLUMN;
		else {
			return JRVariable.RESET_TYPE_GROUP;
		}
	}
	/**
	 * True only for the four exact names checked; null and empty give false.
	 */
	public static boolean isPageCounter( String name ) {
		if( name != null && !name.equals( "" ) ) {
			if( name.equals( "PAGE_NUMBER" ) ||
					name.equals( "REPORT_COUNT" ) || 
					name.equals( "PAGE_COUNT" ) || 
					name.equals( "COLUMN_COUNT" ) )
				return true;
			else
				return false;
		} 
		return false;
	}
	/**
	 * Looks the name up among the design's variables; a null design counts as having none.
	 */
	public static boolean hasVariable( JasperDesign design, String name ) {
		if( design == null )
			return false;
		if( design.getVariablesMap().containsKey( name ) )
			return true;
		else
			return false;
	}
	/**
	 * Does nothing when there is no design or the variable already exists. Otherwise it parses
	 * name as column_CALC_RESET: the column is the longest field name the name starts with, the
	 * calculation the next part, which holds no "_", and the reset the rest.
	 */
	public static void ensureVariable( ReportDesigner reportDesigner, String name ) throws Exception {
		if( reportDesigner.getDesign() == null )
			return;
		if( hasVariable( reportDesigner.getDesign(), name ) )
			return;
		// Keeps the longest field that prefixes the name plus an underscore: with fields price and
		// price_net, price_net_SUM_PAGE picks price_net, not price. At least one field must match,
		// or columnName stays null and the substring below throws.
		String columnName = null;
		Iterator fields = reportDesigner.getDesign().getFieldsMap().keySet().iterator();
		while( fields.hasNext() ) {
			String field = (String) fields.next();
			if( name.startsWith( field + "_" ) && ( columnName == null || field.length() > columnName.length() ) )
				columnName = field;
		}
		String rest = name.substring( columnName.length() + 1 );
		// The calculation stops at the first underscore after the column, so the reset part may
		// itself contain underscores: price_SUM_region_east gives SUM and region_east. A rest with
		// no underscore makes indexOf return -1 and substring throw.
		String calc = rest.substring( 0, rest.indexOf( '_' ) );
		String incrType = rest.substring( rest.indexOf( '_' ) + 1 );
		addAggregateVariable( reportDesigner, name, columnName, reportDesigner.getFieldType( columnName ), incrType, calc );
	}
}
