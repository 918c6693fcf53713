package com.dalnozo.ui;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The page viewer of a filled report: paging, zoom, print, save and reload come from JRViewer.
 */
public class ReportPagesPanel extends JRViewer
{
	/**
	 * JRException comes from JRViewer when it cannot show the filled report.
	 */
	public ReportPagesPanel(JasperPrint print) throws JRException
	{
		super(print);
	}
}
