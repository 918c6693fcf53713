/*
 * Window that shows a filled JasperPrint through a ReportPagesPanel placed in the centre of its
 * content panel; showReport builds and shows such a window in one call.
 */
package com.dalnozo.ui;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.InstantReport;

public class ReportOutputFrame extends JFrame {
  private JPanel contentPanel;

  public ReportOutputFrame(JasperPrint printer) throws JRException {
    // initComponents must run first because it creates contentPanel, which the next line fills; a
    // JRException from ReportPagesPanel stops construction, so no window is shown.
    initComponents();
    ReportPagesPanel rpp = new ReportPagesPanel(printer);
    contentPanel.add(rpp, BorderLayout.CENTER);
  }

  public void dispose(){
    super.dispose();
  }

  private void initComponents() {
    contentPanel = new JPanel();
    setTitle("Instant Report Output");
    setIconImage(InstantReport.instance.getIconImage());
    contentPanel.setLayout(new BorderLayout());
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The fixed 630 by 550 size set here replaces whatever size pack() chose.
    setSize(new Dimension(630, 550));
    // This centres the window: on a 1280 by 800 screen, the corner lands at (325, 125).
    setLocation((screenSize.width - 630) / 2,
                (screenSize.height - 550) / 2);
  }

  public static void showReport(final JasperPrint printer) throws JRException {
    (new ReportOutputFrame(printer)).show();
  }
} // ReportOutputFrame class
