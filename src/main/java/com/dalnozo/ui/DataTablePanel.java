package com.dalnozo.ui;

import com.dalnozo.util.Log;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Panel that runs one SQL query on a background thread and shows the result set in a JTable, each
 * column label becoming a table column.
 */
public class DataTablePanel extends JPanel {
  volatile DefaultTableModel model;
  JTable table;
  /**
   * Wrapper for any Error that could be generated while
   * executing Query
   */
  volatile boolean error;
  /**
   * Error Message
   */
  volatile String errorMessage;

  JScrollPane scrollPane;
  volatile boolean done;
  Thread worker;
  /**
   * The Delay in Executing Query before
   * the ProgressDialog is displayed
   */
  public static final int MONITOR_DELAY_MS = 4000;  


  public DataTablePanel() {
    table = new JTable();
    scrollPane = new JScrollPane();
    error = false;
    setLayout(new BorderLayout());
    table.setBorder(new EmptyBorder(2, 2, 2, 2));
    scrollPane.getViewport().add(table, null);
    add(scrollPane, BorderLayout.CENTER);
  }

  
  private void addColumns(Vector columns, DefaultTableModel model) {
    Iterator iter = columns.iterator();

    while (iter.hasNext()) {
      model.addColumn(iter.next());
    }
  }

  final Vector copyVector(Vector v) {
    Vector vLocal = new Vector();
    Iterator iter = v.iterator();

    while (iter.hasNext()) {
      vLocal.add(iter.next());
    }

    return vLocal;
  }

  public String getErrorMessage() {
    return errorMessage;
  }


  public DefaultTableModel getModel() {
    return model;
  }

  public Thread getWorker() {
    return worker;
  }

  public boolean hasError() {
      return error;
  }

  /**
   * The connection is always closed when the worker finishes, on success or on SQLException, so
   * the caller cannot reuse it after this call.
   */
  public void runQuery(final Connection connection,
                       final String query) {
    // Reset before the worker starts; the cancel button, the timer and the worker loop all read
    // this flag.
    done = false;

    final ProgressDialog progressDialog =
        new ProgressDialog("Query Executing...");

    progressDialog.getCancelButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel only sets the flag; a query already running in executeQuery is not interrupted,
        // and the loop just ends after that pass.
        done = true;
      }
    });

    final Timer timer =
        new Timer(MONITOR_DELAY_MS,
                  new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                      if (!done) {
                        progressDialog.setVisible(true);
                      }
                    }

                  });

    timer.setRepeats(false);

    worker = new Thread() {
      public void run() {
        // Every path through the body sets done to true or ends the thread, so the loop runs at
        // most once.
        while (!done) {
          ResultSet results = null;
          ResultSetMetaData md = null;
          // A fresh model is built on every run, so getModel returns only the rows of the latest
          // query.
          model = new DefaultTableModel();
          Statement statement = null;

          Vector vColumns;
          Vector vRow;
          try {
            statement = connection.createStatement();

            results =
                statement.executeQuery(query);

            md = results.getMetaData();
            // Vector that holds column names
            vColumns = new Vector();
            // Vector that holds values of each column
            vRow = new Vector();
            int nColumns = md.getColumnCount();

            // JDBC columns are 1-based: for 3 columns the labels come from indexes 1, 2 and 3.
            for (int i = 1; i <= nColumns; i++) {
              vColumns.add(md.getColumnLabel(i));
            }
            // Add Columns to model
            addColumns(vColumns, model);

            // Get the values from Resultset
            while (results.next()) {
                // Initialize Row Vector
                vRow.clear();
              for (int i = 1; i <= nColumns; i++) {
                // Every value is read as a String, so the table shows text whatever the SQL type.
                vRow.add(results.getString(i));
              }//for
              // Lets make a local
              // copy and add it to
              // table model
              model.addRow(copyVector(vRow));
            }//while
            results.close();
            statement.close();

            // The model is swapped in on the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                table.setModel(model);
                table.repaint();
              }
            });

            // Clear any Error flags
            error = false;
            // Done with this thread
            done = true;
          } catch (SQLException e) {
            // We got an Error
            error = true;
            // Done with this thread
            done = true;
            Log.log(Log.LEVEL_ERROR,
                    Log.class,
                    e.getSQLState() + " " + e.getMessage());
            e.printStackTrace();
            // Set the error message upto caller
            errorMessage =
                e.getSQLState() + " " +
                "\n" +
                e.getMessage() +
                "\n" +
                "Click on Help Menu -> Error Logs for details";
          } finally {
            // Clicking cancel sets done and runs the dialog's own cancel handling, so the loop
            // ends whether or not the dialog was shown. The click runs on the event dispatch
            // thread, after any check of done by the timer, so a dialog shown then is closed too.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                progressDialog.getCancelButton().doClick();
              }
            });
            // Stops the timer so the dialog cannot appear after a query that finished quickly.
            timer.stop();

            try {
              // Finally try and close the connection
              if (connection != null) {
                connection.close();
              }
            } catch (Exception e) {}
          }//finally
        }//while
      }//run
    };
    worker.start();
    timer.start();
  }
  
  /**
   * Only drops the reference to a live worker; the thread itself keeps running.
   */
  public void detachWorker() {
     if (worker != null && worker.isAlive()) {
         worker = null; 
     } 
  }
}// DataTablePanel class
