/*
 * A report expression that keeps a readable notText beside its evaluable Java text and can build
 * its own negation.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.design.JRDesignExpression;

public class NegatedExpression extends JRDesignExpression {

	protected String notText;
	
    /**
     * getNotText.
     *
     * @return value.
     */
	public String getNotText() {
		return notText;
	}

	/**
	 * Returns null for null input; otherwise it copies the value class, adds _n to the name, wraps
	 * notText in NOT(...) and negates the text, which must evaluate to a Boolean: text $F{a}
	 * becomes new Boolean(!($F{a}.booleanValue())).
	 */
	public static NegatedExpression negate( NegatedExpression expression ) {
		if( expression == null )
			return null;
		NegatedExpression notExpression = new NegatedExpression();
		notExpression.setName( expression.getName() + "_n" );
		notExpression.setValueClass( expression.getValueClass() );
		StringBuffer notParsed = new StringBuffer();
		notParsed.append( "NOT(" ).append( expression.getNotText() ).append( ")" );
		notExpression.setNotText( notParsed.toString() );
		StringBuffer newText = new StringBuffer();
		newText.append( "new Boolean(!(" ).append( expression.getText() ).append( ".booleanValue()" ).append( "))" );
		notExpression.setText( newText.toString() );
		return notExpression;
	}
	
    /**
     * setNotText.
     *
     * @param notText string.
     */
	public void setNotText( String notText ) {
		this.notText = notText;
	}

}
