/*
 * Holds a report's name, its JasperReports design and the SelectQuery that supplies data and
 * connections. The design is built lazily with defaults on first access. The query can be set
 * directly or replaced by a property change event carrying the new query.
 */
package com.dalnozo.report;

import net.sf.jasperreports.engine.JRReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JasperDesign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.sql.Connection;

import com.dalnozo.query.SelectQuery;

public class ReportModel implements Serializable, PropertyChangeListener {
	private JasperDesign design;
	private SelectQuery query;
	private String name;
	static final long serialVersionUID = 250L;

    /**
     * Gets connection.
     *
     * @return Value of connection.
     */
	public Connection getConnection() {
		// Null when no query is set; otherwise the connection comes from the query's data source.
		return query != null ? query.getDataSource().getConnection() : null;
	}

    /**
     * Gets design.
     *
     * @return Value of design.
     */
	public JasperDesign getDesign() {
		// Creates the design once and caches it, so later calls return the same object. The column
		// width is the page width less both margins, 612 - 36 - 36 = 540, and each of the seven
		// bands starts as an empty band rather than null.
		if( design != null )
			return design;
		else {
			design = new JasperDesign();
			design.setName( "" );
			design.setColumnCount( 1 );
			design.setPageWidth( 612 );
			design.setPageHeight( 792 );
			design.setColumnWidth( 540 );
			design.setColumnSpacing( 0 );
			design.setLeftMargin( 36 );
			design.setRightMargin( 36 );
			design.setTopMargin( 36 );
			design.setBottomMargin( 36 );
			design.setPrintOrder( JRReport.PRINT_ORDER_VERTICAL );
			design.setTitleNewPage( false );
			design.setSummaryNewPage( false );
			
			design.setTitle( new JRDesignBand() );
			design.setPageHeader( new JRDesignBand() );
			design.setColumnHeader( new JRDesignBand() );
			design.setDetail( new JRDesignBand() );
			design.setColumnFooter( new JRDesignBand() );
			design.setPageFooter( new JRDesignBand() );
			design.setSummary( new JRDesignBand() );

			return design;
		}
	}

    /**
     * Gets name.
     *
     * @return Value of name.
     */
	public String getName() {
		return name;
	}
	
	public String getQueryName() {
		return query != null ? query.getName() : null;
	}
	
	public SelectQuery getQuery() { return query; }
	
	public String getLabel() {
		return "";
	}
	/**
	 * Reacts only to NEW_SELECTQUERY_PROPERTY: a null new value clears the query, a SelectQuery
	 * replaces it, and any other value leaves it unchanged.
	 */
	public void propertyChange( PropertyChangeEvent evt ) {
		if( evt.getPropertyName().equals( "NEW_SELECTQUERY_PROPERTY" ) ) {
			if( evt.getNewValue() == null )
				query = null;
			else {
				if( evt.getNewValue() instanceof SelectQuery )
					query = (SelectQuery)evt.getNewValue();
			}
		}
	}
    /**
     * Sets name.
     *
     * @param name New value of name.
     */
	public void setName( String name ) {
		this.name = name;
	}

    /**
     * Sets query.
     *
     * @param query New value of query.
     */
	public void setQuery( SelectQuery query ) {
		this.query = query;
	}

    /**
     * toString.
     *
     * @return value.
     */
	public String toString() {
		return name;
	}

}
