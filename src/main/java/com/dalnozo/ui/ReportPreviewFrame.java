/*
 * Opens a window that draws a report's design with the JasperReports design viewer: the
 * constructor builds a scrolled, centred 630 by 550 frame and then adds the viewer, and
 * showPreview creates and shows one.
 */
package com.dalnozo.ui;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRReport;
import net.sf.jasperreports.view.JRDesignViewer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.InstantReport;

public class ReportPreviewFrame extends JFrame
{
	private JPanel panel;

	public ReportPreviewFrame(JRReport report) throws JRException{
		buildUi();
		JRDesignViewer viewer = new JRDesignViewer(report);
		panel.add(viewer, BorderLayout.CENTER);
	}

	public void dispose()
	{  		
		super.dispose();
	}

	/**
	 * builds the main UI
	 **/
	private void buildUi(){
		panel = new JPanel();
		this.setTitle("Report Design Preview");
		this.setIconImage(InstantReport.instance.getIconImage());
		panel.setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);
		pack();
		Dimension size = InstantReport.screenSize;
		// The fixed size replaces the packed one; centring uses screenSize, so a 1024 by 768
		// screen gives a top-left corner of 197, 109.
		setSize(new Dimension(630, 550));
		setLocation((size.width - 630)/ 2,(size.height - 550) / 2);
	}

	public static void showPreview(JRReport report) throws JRException
	{
		(new ReportPreviewFrame(report)).show();
	}
}
