package com.dalnozo.ui;

import com.dalnozo.db.ConnectionInfo;
import com.dalnozo.report.ReportModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  Document class that allows serialization of reports
 *
 */
public class ReportDocument implements Serializable, PropertyChangeListener
{
	/**
	 * Untyped lists: reports holds ReportModel and sources holds ConnectionInfo, as enforced by
	 * the instanceof checks in propertyChange.
	 */
	protected List reports = new ArrayList();
	protected List sources = new ArrayList();

	public static final String NEW_REPORT_PROPERTY = "NEW_REPORT_PROPERTY";
	public static final String NEW_SOURCE_PROPERTY = "NEW_SOURCE_PROPERTY";
	/**
	 * Changing this value makes previously serialized documents unreadable.
	 */
	static final long serialVersionUID = 141;

	private String name;
	private String pdfViewerPath;

	/**
	 *  default constructor
	 */
	public ReportDocument()
	{
	}

	/**
	 *  Adds a source to the document
	 *
	 * @param  src  source to be added
	 */
	public void addSource(ConnectionInfo src)
	{
		this.sources.add(src);
	}

	public String getPdfViewerPath()
	{
		return pdfViewerPath;
	}

	public void setPdfViewerPath(String pdfViewerPath)
	{
		this.pdfViewerPath = pdfViewerPath;
	}

	public void addReport(ReportModel report)
	{
		this.reports.add(report);
	}

	/**
	 *  Gets the sources of the document
	 *
	 * @return  sources of the document
	 */
	public List getSources()
	{
		return sources;
	}

        /**
         * Gets the sources as an array
         */
        public ConnectionInfo[] getSourceArray(){
          int len = sources.size();
          ConnectionInfo[]ds =  new ConnectionInfo[len];
          for (int ii = 0; ii < len; ii++) {
            ds[ii] = (ConnectionInfo) sources.get(ii);
          }
          return ds;
        }
        
	/**
	 *  Gets the name of the document
	 *
	 * @return  name of the document
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the report models
	 */
	public List getReports()
	{
		return this.reports;
	}

	/**
	 *  Listener to model change events
	 *
	 * @param  pce    property change event object
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		//add NEW_SOURCE_PROPERTY to the model list
		if (pce.getPropertyName().equals(NEW_SOURCE_PROPERTY))
		{
			if (pce.getNewValue() instanceof ConnectionInfo)
			{
				this.addSource( (ConnectionInfo) pce.getNewValue());
			}
		}else if(pce.getPropertyName().equals(NEW_REPORT_PROPERTY))
		{
			if(pce.getNewValue() instanceof ReportModel)
			{
				this.addReport((ReportModel)pce.getNewValue());
			}
		}else if(pce.getPropertyName().equals("REMOVE_REPORT_PROPERTY"))
		{
			// the new value is the index of the report to remove
			if(pce.getNewValue() instanceof Integer)
			{
				// Removal is by position, so the index must be within 0..size-1 or remove throws.
				this.reports.remove(((Integer)pce.getNewValue()).intValue());
			}
		}
	}

	/**
	 *  Sets the name of the document
	 *
	 * @param  name    name of the document
	 */
	public void setName(String name)
	{
		this.name = name;
	}
}
