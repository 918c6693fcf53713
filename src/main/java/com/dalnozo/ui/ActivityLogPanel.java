/*
 * Shows the shared log document in a scrolling text area under a header row with a Tails On check
 * box. Text added to the document from Log.getDocument() appears here. A flag flipped by the check
 * box decides whether each insertion moves the caret to the end, which makes the scroll pane
 * follow the newest text.
 */
package com.dalnozo.ui;

import com.dalnozo.util.Log;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ActivityLogPanel extends JPanel
{
    private JTextArea logArea;
    private JCheckBox tailsCheckBox;
    private boolean tailing;

   public ActivityLogPanel() {

      super(new BorderLayout());
      Container option = javax.swing.Box.createHorizontalBox();
      option.add(new JLabel("Activity Log Messages"));
      option.add(Box.createHorizontalGlue());

      // The assignment sets tailing to false and also passes false as the box's initial checked
      // state, so the flag and the box start in step.
      tailsCheckBox = new JCheckBox("Tails On", (tailing = false));
      tailsCheckBox.addActionListener(new TailsToggleListener());
      option.add(tailsCheckBox);

      logArea = new JTextArea( 24, 80 );
      logArea.setDocument( Log.getDocument() );

      logArea.getDocument().addDocumentListener(new AutoScrollListener());

      add("North", option);
      add("Center", new JScrollPane( logArea ));

   }

   class TailsToggleListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         tailing = !tailing;
         if (tailing)
            logArea.setCaretPosition(logArea.getDocument().getLength());
      }
   }

   class AutoScrollListener implements DocumentListener {
      public void changedUpdate(DocumentEvent e) { }
      public void insertUpdate(DocumentEvent e) {
         if (tailing)
            logArea.setCaretPosition(logArea.getDocument().getLength());
      }
      public void removeUpdate(DocumentEvent e) { }
   }

}
