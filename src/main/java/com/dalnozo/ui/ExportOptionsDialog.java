package com.dalnozo.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import unnamed.InstantReport;

/***********************************************************************************************************************************/
/*
/* Class Description:
/*
/*  This class represents the modal dialog that allows the user to define options for the Table data export.
/*
/***********************************************************************************************************************************/

public class ExportOptionsDialog extends JDialog
    implements ActionListener
{
    private JButton okButton;
    private JButton closeButton;

    /**************************************************************************************************************************************************************************************************************/
    /*
        Variable: Public Constants
        Purpose:
            These variables define the options that the user can manipulate in the dialog box, which
            records that chosen format of the export.
    */
    private JRadioButton tsvButton;
    private JRadioButton csvButton;
    private JCheckBox includeHeadersBox;


    public static final int CSV_FORMAT = 1;
    public static final int TSV_FORMAT = 2;



    /**************************************************************************************************************************************************************************************************************/
    /*
        Constructor: ExportOptionsDialog
        Purpose:
            This constructor initializes and builds the dialog used to export the data from the table selected
            in the source panel.
    */
    public ExportOptionsDialog(String title)
    {
        // Modal and owned by the main window; the caller blocks until dispose.
        super(InstantReport.instance, title, true);

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));


        GridBagLayout layouts= new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layouts);

        panel.setPreferredSize(new Dimension(270, 170));
        this.setContentPane(panel);

        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weighty = 1.0;
        constraints.gridheight = 4;
        panel.add(createFormatPanel(), constraints);

        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridheight = 1;
        panel.add(createButtonPanel(), constraints);

        // The following handles the user pressing the window's X button (equivalent to closing)
        addWindowListener(new ClosingAdapter(this));
        // The default close is switched off so that the X button goes only through ClosingAdapter
        // to onClosing, the same path as the Close button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        pack();
        this.setLocationRelativeTo(InstantReport.instance);
    }

    /**************************************************************************************************************************************************************************************************************/
    /*

        Method:     actionPerformed()
        Purpose:
            This method defines and handles the response of the dialog's buttons.  Both the OK and the
            Close button close the dialog.
    */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // OK and Close both just dispose. The caller then reads getFormat and includeHeaders, and
        // nothing here records which button was pressed.
        if (source == okButton)
        {
            close();
        }

        if (source == closeButton)
            onClosing();
    }


    /**************************************************************************************************************************************************************************************************************/
    /*
       Method:     onClosing()
       Purpose:
           This method handles the Close button and the user's mouse click on the X corner of the window,
           it closes the dialog.
   */
    public void onClosing()
    {
        dispose();
    }

    /**************************************************************************************************************************************************************************************************************/

    /*
        Method:     createFormatPanel()
        Purpose:
            This method creates the dialog box which allows the user to choose the format of the exported data
            file. The radion buttons select different formats, and the list of radio buttons is initialized as one
            button group, so the user may choose one of the options at a time.
    
    */
    public JPanel createFormatPanel()
    {
        // The BorderLayout set here is replaced straight away by the GridBagLayout below, and the
        // first border is likewise replaced at the end of the method.
        JPanel formatPanel = new JPanel();
        formatPanel.setLayout(new BorderLayout());


        formatPanel.setLayout(new GridBagLayout());
        formatPanel.setBorder(new EmptyBorder(5, 5, 5, 50));


        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.weightx = 0.0;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.insets = new Insets(1, 1, 1, 1);

        GridBagConstraints gbc2 = new GridBagConstraints();
        // REMAINDER puts every component on its own row. gbc1 is never used.
        gbc2.gridwidth = GridBagConstraints.REMAINDER;
        gbc2.weightx = 1.0;
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.insets = new Insets(1, 1, 1, 1);

        formatPanel.add(new JLabel("Delimited File Export:"), gbc2);

        csvButton = new JRadioButton("CSV - Comma separated values", true);
        formatPanel.add(csvButton, gbc2);

        tsvButton = new JRadioButton("TSV - Tab separated values");
        formatPanel.add(tsvButton, gbc2);


        includeHeadersBox = new JCheckBox("Include headers?");
        includeHeadersBox.setSelected(true);
        formatPanel.add(includeHeadersBox, gbc2);

        // The group makes CSV and TSV mutually exclusive, and CSV starts selected, so exactly one
        // format is always chosen.
        ButtonGroup bg = new ButtonGroup();
        bg.add(csvButton);
        bg.add(tsvButton);


        formatPanel.setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
        return formatPanel;
    }

    /**************************************************************************************************************************************************************************************************************/
    /*
        Method getFormat()
        Purpose:
            This method returns the format of the exported data file, which is represented by an integer
            value, defined by the static final ints initialized in this class at the top.
    */
    public int getFormat()
    {
        // Anything other than TSV reports CSV, so the result is always one of the two constants.
        if (tsvButton.isSelected())
            return TSV_FORMAT;
        return CSV_FORMAT;
    }


    public JButton getOkButton()
    {
        return okButton;
    }

    /**************************************************************************************************************************************************************************************************************/
    /*
        Method   createButtonPanel
        Purpose:
            This method creates a panel populated with response buttons for the dialog box: OK and Close.
    
    */

    JPanel createButtonPanel()
    {
        JPanel buttons = new JPanel();
        buttons.setLayout(new BorderLayout());
        buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Label.foreground")));

        JPanel buttons1 = new JPanel();
        buttons1.setBorder(new EmptyBorder(5, 0, 0, 0));
        buttons1.setLayout(new BoxLayout(buttons1, BoxLayout.X_AXIS));

        okButton = new JButton("OK");
        okButton.addActionListener(this);
        buttons1.add(okButton);
        // A fixed 141-pixel gap pushes Close to the right within the 270-pixel dialog width.
        buttons1.add(Box.createHorizontalStrut(141));

        
        closeButton = new JButton("Close");
        closeButton.addActionListener(this);        //      go to actionPerformed
        buttons1.add(closeButton);

        // Enter triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        
        buttons.add(buttons1, BorderLayout.CENTER);
        return buttons;
    }

    public boolean includeHeaders()
    {
        return includeHeadersBox.isSelected();
    }

    /**************************************************************************************************************************************************************************************************************/
    /*
        Method:  close()
        Purpose:
            This method represents the affirmative response of the user to the dialog, utilized when OK is
            selected, it closes the dialog

    */
    public void close()
    {
        dispose();       // close dialog
    }

    /**************************************************************************************************************************************************************************************************************/
    /**************************************************************************************************************************************************************************************************************/
    /*
        Inner Class: ClosingAdapter
        Purpose:
            This class extends WindowAdapter and is used to protect the dialog from default closure such as when
            the dialog is closed by clicking the window's X button.
    */
    static class ClosingAdapter extends WindowAdapter
    {
        private final ExportOptionsDialog dialog;

        ClosingAdapter(ExportOptionsDialog dialog)
        {
            this.dialog = dialog;
        }

        /**
         * Sends the window X button to the same close path as the Close button.
         */
        public void windowClosing(WindowEvent event)
        {
            dialog.onClosing();
        }
    }

}
