/*
 * Modal dialog that edits the settings for HTML table export and stores them in Props under html.*
 * keys. The constructor builds four titled panels and a button bar, and each panel reads its
 * starting values from Props, falling back to the static default fonts and colors. OK runs
 * validateAndSave, which checks the file name and rows-per-page text, writes every saved field
 * through saveProperties, sets the static result to RESULT_OK and disposes the dialog. Cancel and
 * the window close button both go through cancel, which sets RESULT_CANCEL.
 */
package com.dalnozo.ui;

import com.dalnozo.ui.help.HelpViewer;
import com.dalnozo.util.Props;
import com.dalnozo.util.StyleCodec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.awt.Font;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import unnamed.InstantReport;

/**
 * The dialog is its own button listener, and actionPerformed tells the buttons apart by comparing
 * the event source with the button fields.
 */
public class HtmlTableDialog extends JDialog implements ActionListener
{

    //buttons
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    //various panels
    //general panel
    private JTextField fileNameField;
    private JTextField pageTitleField;
    /**
     * validateAndSave parses its text into rowsPerPage, and only that parsed number is saved.
     */
    private JTextField rowsPerPageField;

    /**
     * saveProperties reads each ColorButton's chosen color from its background.
     */
    private ColorButton pageBackgroundButton;
    private ColorButton tableBorderButton;

    private JTextField footerField;

    private JTextField headerTitleField;
    private ColorButton headerBorderButton;
    private ColorButton headerBackgroundButton;

    private FontButton headerFontButton;

    //row panel
    private ColorButton rowBackgroundButton;
    private ColorButton rowHighlightButton;

    private JCheckBox oddEvenCheckBox;

    //table data
    private FontButton dataFontButton;

    //Conditional highlighting
    private FontButton highlightFontButton;
    /**
     * These highlight-condition inputs are built disabled, and saveProperties never reads them.
     */
    private JComboBox highlightColumnBox;
    private JComboBox highlightOperatorBox;
    private JTextField highlightValueField;

    //parameter from this panel
    private int rowsPerPage = 0;

    //default styles
    public static Font headerFont = new Font( "Verdana", Font.BOLD, 12);
    /**
     * Shared defaults used whenever Props has no stored font or color; because they are public
     * static, changing them affects every dialog built afterwards.
     */
    public static Font dataFont = new Font ( "Courier", Font.PLAIN, 10);

    public static Font highlightFont = new Font ( "Verdana", Font.BOLD, 10);
    /**
     * Default for both the table border and the header border buttons.
     */
    public static Color tableBorderColor = StyleCodec.decodeColor ("#FF9900");

    final public static int RESULT_OK= 101;

    final public static int RESULT_CANCEL= 102;
    /**
     * Static and shared by all instances: the constructor resets it to 0, and it becomes RESULT_OK
     * or RESULT_CANCEL when the user finishes; a failed validation leaves it unchanged.
     */
    public static int result = 0;

    /**
     * The title is the only parameter; all field values come from Props.
     */
    public HtmlTableDialog( String title)
    {
        // Modal and owned by the application's main window, which is also the window the dialog is
        // centered on.
        super( InstantReport.instance, title, true);

        buildLayout();
        // Reset after building, so an outcome left by an earlier dialog is not mistaken for this
        // one's.
        result = 0;
    }
    //build layout
    public void buildLayout()
    {
        JPanel dialogPanel = new JPanel();
        dialogPanel.setBorder(new EmptyBorder ( 5, 5, 5, 5) ); //margin width

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        dialogPanel.setLayout(gbl);
        // 540 by 490 pixels is the preferred content size that pack sizes the dialog around.
        dialogPanel.setPreferredSize(new Dimension ( 540, 490) );
        this.setContentPane(dialogPanel);

        //add the panels
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        // All four panels take weighty 1.0 and span the full width, so they stack and share any
        // extra height.
        c.gridheight = 4;

        // Each build method also assigns the input fields that saveProperties later reads, so
        // buildLayout must run before any save.
        dialogPanel.add( buildPageHeaderPanel(), c);

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.gridheight = 3;

        dialogPanel.add( buildTableHeaderPanel(), c);

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.gridheight = 3;
        dialogPanel.add( buildTableRowPanel(), c);

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.gridheight = 3;
        dialogPanel.add( buildTableDataPanel(), c);

        //add the button bar at the bottom
        c.weightx = 0.0;
        // Zero weights keep the button bar at its preferred height; fill and gridwidth carry over
        // from the reused constraints.
        c.weighty = 0.0;
        c.gridheight = 1;

        dialogPanel.add( buildButtonBar(), c);

        //close dialog
        this.addWindowListener ( new HtmlTableDialog.ReportDialogCloser(this));
        // Ignoring the close button lets ReportDialogCloser route a window close through cancel,
        // so result is set before the dialog goes away.
        this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE);

        //open dialog
        this.pack();
        // Runs after pack, so the final size is known when the dialog is centered on the main
        // window.
        this.setLocationRelativeTo( InstantReport.instance);
    }

    /**
     * Copies every saved field into Props: colors come from the buttons' backgrounds and fonts
     * from the font buttons. It writes rowsPerPage rather than the field's text, so it must follow
     * the parse in validateAndSave. For "-25" the stored value is "25", and for an empty field the
     * last parsed value, initially 0, is kept.
     */
    private void saveProperties ()
    {
        Props.setString("html.page.filename", fileNameField.getText());
        Props.setString("html.page.rowsperpage", String.valueOf(rowsPerPage));
        Props.setString("html.page.title", pageTitleField.getText());
        Props.setColor("html.page.background", pageBackgroundButton.getBackground());
        Props.setColor("html.table.border", tableBorderButton.getBackground());
        Props.setString("html.page.footer", footerField.getText());

        Props.setString("html.header.title", headerTitleField.getText());
        Props.setColor("html.header.border", headerBorderButton.getBackground());
        Props.setColor("html.header.back", headerBackgroundButton.getBackground());
        Props.setFont("html.header.font", headerFontButton.getFont());

        Props.setColor("html.row.background", rowBackgroundButton.getBackground());
        Props.setColor("html.row.highlight", rowHighlightButton.getBackground());
        Props.setBoolean("html.row.oddeven", oddEvenCheckBox.isSelected());

        Props.setFont("html.data.font", dataFontButton.getFont());
        Props.setFont("html.data.highlight", highlightFontButton.getFont());
    }

    //button listener
    public void actionPerformed ( ActionEvent e)
    {
        // Any source other than the three buttons is ignored.
        Object eventSource = e.getSource();

        if ( eventSource == okButton)
            onOk();

        else if ( eventSource == cancelButton)
            cancel();

        else if (eventSource == helpButton)
            new HelpViewer("users-guide/report-output-query.html#html");
    }

    //cancel dialog
    public void cancel ()
    {
        // Sets the shared result before disposing, so the result is in place when the dialog
        // closes.
        result = RESULT_CANCEL;
        this.dispose();
    }

    //ok button accessor
    public JButton getOkButton()
    {
        // Returns null until buildButtonBar has run, which the constructor does.
        return okButton;
    }
    //buttons
    JPanel buildButtonBar ()
    {
        // OK and Help sit left to right in the center and Cancel at the east edge, under a
        // one-pixel top line in the label foreground color.
        JPanel mainButtonPanel = new JPanel(); //main button bar
        mainButtonPanel.setLayout( new BorderLayout());
        mainButtonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Label.foreground")));

        JPanel cancelButtonBar = new JPanel(); //cancel button bar
        cancelButtonBar.setBorder(new EmptyBorder(5, 0, 0, 0));

        JPanel okButtonBar = new JPanel(); //ok, help button
        okButtonBar.setBorder(new EmptyBorder(5, 0, 0, 0));
        okButtonBar.setLayout(new BoxLayout( okButtonBar, BoxLayout.X_AXIS));

        // OK is made the root pane's default button below, so pressing Enter in a field triggers
        // it.
        okButton = new JButton ("OK");
        okButton.setToolTipText("Click to generate HTML");
        okButton.addActionListener(this);
        okButtonBar.add( okButton);

        // Six-pixel gap between OK and Help; the glue after Help takes the remaining width, so
        // both buttons stay at the left.
        okButtonBar.add( Box.createHorizontalStrut(6));

        //help button
        helpButton = new JButton ("Help");
        helpButton.addActionListener(this);
        okButtonBar.add( helpButton);

        //pad the right side
        okButtonBar.add( Box.createGlue());

        // Make the "OK" button the default button
        getRootPane().setDefaultButton(okButton);

        cancelButton = new JButton ("Cancel");
        cancelButton.addActionListener( this);
        cancelButtonBar.add( cancelButton);

        mainButtonPanel.add(cancelButtonBar, BorderLayout.EAST);
        mainButtonPanel.add(okButtonBar, BorderLayout.CENTER);

        return mainButtonPanel;
    }

    //page header panel
    private JPanel buildPageHeaderPanel()
    {
        // panelStartLabel adds a cell to the current row and panelEndField ends the row. The file
        // name and rows-per-page pairs share one row, and the two color buttons share another.
        JPanel panel = new JPanel();
        JComponent comp;

        panel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Page Header & Footer: "));
        panel.setLayout( new GridBagLayout());

        GridBagConstraints panelStartLabel = new GridBagConstraints();
        panelStartLabel.weightx = 1.0;
        panelStartLabel.anchor =  GridBagConstraints.WEST;
        panelStartLabel.fill = GridBagConstraints.BOTH;
        panelStartLabel.insets = new Insets(1, 1, 1, 1);

        GridBagConstraints panelEndField = new GridBagConstraints();
        panelEndField.gridwidth = GridBagConstraints.REMAINDER;
        panelEndField.weightx = 1.0;
        panelEndField.weighty = 1.0;
        panelEndField.fill = GridBagConstraints.BOTH;
        panelEndField.insets = new Insets(1, 1, 1, 1);

        //directory
        panel.add( new JLabel ( "HTML Files Directory:"), panelStartLabel);
        // Display only: the HTMLTables folder under the working directory that the exporter
        // writes to. It is not saved.
        String dirName = System.getProperty ("user.dir") + File.separator + "HTMLTables" + File.separator;

        JLabel dirLabel = new JLabel ( dirName);
        panel.add( dirLabel, panelEndField);
        //file name input
        panel.add( new JLabel ("File Name:"), panelStartLabel);
        fileNameField = new JTextField ( Props.getString("html.page.filename"));

        panel.add(fileNameField, panelStartLabel);

        // Empty 25 by 20 label used as a spacer between the two label-field pairs on this row.
        comp = new JLabel();
        comp.setPreferredSize( new Dimension( 25, 20));
        panel.add( comp, panelStartLabel);

        //rows per page
        panel.add( new JLabel ( "# Rows Per Page:"), panelStartLabel);
        // Rows per page shows 10 when Props has no stored value.
        rowsPerPageField = new JTextField (Props.getStringOrDefault("html.page.rowsperpage", "10"));
        panel.add(rowsPerPageField , panelEndField);

        //title
        panel.add( new JLabel ("Page Title:"), panelStartLabel);
        pageTitleField = new JTextField ( Props.getString("html.page.title"));
        panel.add(pageTitleField, panelEndField);

        //page background
        panel.add( new JLabel ( "Page Background:"), panelStartLabel);
        // Both the page background and the header background default to white.
        pageBackgroundButton = new ColorButton (Props.getColorOrDefault("html.page.background", Color.white));

        panel.add( pageBackgroundButton, panelStartLabel);

        comp = new JLabel();
        comp.setPreferredSize( new Dimension( 25, 20));
        panel.add( comp, panelStartLabel);

        //table border
        panel.add( new JLabel( "Table Border:"), panelStartLabel);
        tableBorderButton = new ColorButton (Props.getColorOrDefault("html.table.border", tableBorderColor));

        panel.add( tableBorderButton, panelEndField);

        panel.add( new JLabel ("Page Footer:"), panelStartLabel);
        footerField = new JTextField ( Props.getString("html.page.footer"));
        panel.add( footerField, panelEndField);

        return panel;
    }

    //table data panel: fonts and conditional highlighting
    JPanel buildTableDataPanel()
    {
        JPanel panel = new JPanel();

        panel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Table Data: "));
        panel.setLayout( new GridBagLayout());
        GridBagConstraints panelStartLabel = new GridBagConstraints();
        panelStartLabel.weightx = 1.0;
        panelStartLabel.anchor =  GridBagConstraints.WEST;
        // Unlike the other panels, this one gives its start cells no fill, so labels and the two
        // combo boxes keep their preferred size.
        panelStartLabel.insets = new Insets(1, 1, 1, 1);

        GridBagConstraints panelEndField = new GridBagConstraints();
        panelEndField.gridwidth = GridBagConstraints.REMAINDER;
        panelEndField.weightx = 1.0;
        panelEndField.weighty = 1.0;
        panelEndField.fill = GridBagConstraints.BOTH;
        panelEndField.insets = new Insets(1, 1, 1, 1);

        //data font
        panel.add ( new JLabel( "Font:"), panelStartLabel);
        // The data and highlight fonts fall back to the static dataFont and highlightFont.
        dataFontButton = new FontButton ( Props.getFontOrDefault ("html.data.font", dataFont));
        panel.add( dataFontButton, panelEndField);

        //highlighting font
        panel.add( new JLabel( "Highlight Font:"), panelStartLabel);
        highlightFontButton = new FontButton ( Props.getFontOrDefault ("html.data.highlight", highlightFont));
        panel.add( highlightFontButton, panelEndField);

        //conditional highlighting
        panel.add( new JLabel( "Highlight Condition:"), panelStartLabel);
        //column list
        String columnList[] = { "Names", "Address", "City"};
        // A fixed list of three names; the box is disabled below, and its choice is never saved.
        highlightColumnBox = new JComboBox ( columnList);
        panel.add( highlightColumnBox, panelStartLabel);

        //operator list
        String operatorList[] = { "=", "!=", "<", ">"};
        highlightOperatorBox = new JComboBox ( operatorList);

        highlightOperatorBox.setPreferredSize( new Dimension( 100, 28));

        panel.add( highlightOperatorBox, panelStartLabel);
        //value
        highlightValueField = new JTextField();
        panel.add( highlightValueField, panelEndField);

        // highlighting components are disabled
        highlightFontButton.setEnabled( false);
        // Of these components, only the highlight font button is saved, and since it is disabled
        // it always carries its Props value or default unchanged.
        highlightColumnBox.setEnabled( false);
        highlightOperatorBox.setEnabled( false);
        highlightValueField.setEnabled( false);

        return panel;
    }

    //table header panel
    JPanel buildTableHeaderPanel()
    {
        JPanel panel = new JPanel();

        panel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Table Header: "));
        panel.setLayout( new GridBagLayout());

        GridBagConstraints panelStartLabel = new GridBagConstraints();
        panelStartLabel.weightx = 1.0;
        // This panel's start cells also take vertical weight, unlike those of the other panels.
        panelStartLabel.weighty = 1.0;
        panelStartLabel.fill = GridBagConstraints.BOTH;

        panelStartLabel.anchor =  GridBagConstraints.WEST;
        panelStartLabel.insets = new Insets(1, 1, 1, 1);

        GridBagConstraints panelEndField = new GridBagConstraints();
        panelEndField.gridwidth = GridBagConstraints.REMAINDER;
        panelEndField.weightx = 1.0;
        panelEndField.weighty = 1.0;
        panelEndField.fill = GridBagConstraints.BOTH;
        panelEndField.insets = new Insets(1, 1, 1, 1);

        //header title
        panel.add( new JLabel ("Header Title:"), panelStartLabel);
        headerTitleField = new JTextField ( Props.getString("html.header.title"));
        panel.add(headerTitleField, panelStartLabel);
        //border
        panel.add( new JLabel( "Header Border:"), panelStartLabel);
        headerBorderButton = new ColorButton ( Props.getColorOrDefault("html.header.border", tableBorderColor));
        panel.add( headerBorderButton, panelEndField);
        //font
        panel.add( new JLabel ( "Font:"), panelStartLabel);
        // The header font falls back to the static headerFont, Verdana bold 12.
        headerFontButton = new FontButton (  Props.getFontOrDefault ( "html.header.font", headerFont));

        panel.add( headerFontButton, panelStartLabel);
        //background
        panel.add( new JLabel( "Header Background:"), panelStartLabel);
        headerBackgroundButton = new ColorButton (  Props.getColorOrDefault ("html.header.back", Color.white));
        panel.add( headerBackgroundButton, panelEndField);

        return panel;
    }

    JPanel buildTableRowPanel()
    {
        JPanel panel = new JPanel();

        panel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Table Row: "));
        panel.setLayout( new GridBagLayout());

        GridBagConstraints panelStartLabel = new GridBagConstraints();
        panelStartLabel.weightx = 1.0;
        panelStartLabel.anchor =  GridBagConstraints.WEST;
        panelStartLabel.fill = GridBagConstraints.BOTH;
        panelStartLabel.insets = new Insets(1, 1, 1, 1);

        GridBagConstraints panelEndField = new GridBagConstraints();
        panelEndField.gridwidth = GridBagConstraints.REMAINDER;
        panelEndField.weightx = 1.0;
        panelEndField.weighty = 1.0;
        panelEndField.fill = GridBagConstraints.BOTH;
        panelEndField.insets = new Insets(1, 1, 1, 1);

        //background
        panel.add( new JLabel( "Background Color:"), panelStartLabel);
        rowBackgroundButton = new ColorButton ( Props.getColorOrDefault("html.row.background", new Color( 255, 255, 255)));
        panel.add(rowBackgroundButton, panelEndField);
        //highlight color
        panel.add( new JLabel( "Highlight Color:"), panelStartLabel);
        rowHighlightButton = new ColorButton ( Props.getColorOrDefault("html.row.highlight", new Color( 204, 204, 255)));
        panel.add( rowHighlightButton, panelEndField);
        //odd even row checkbox
        oddEvenCheckBox = new JCheckBox( "Highlight Odd/Even Rows?");
        panel.add(oddEvenCheckBox, panelStartLabel);
        // Starts selected when Props holds no stored value for html.row.oddeven.
        oddEvenCheckBox.setSelected(Props.getBooleanOrDefault("html.row.oddeven", true));

        return panel;
    }

    //ok button, validate and save properties
    public void onOk()
    {
        validateAndSave ( true);
    }
    /**
     * With closeAfter false, the settings are saved and result is set, but the dialog stays open;
     * onOk always passes true. Any validation failure shows a message and returns before anything
     * is saved, leaving result as it was.
     */
    public void validateAndSave ( boolean closeAfter)
    {
        // An empty file name is rejected, whereas the rows-per-page field may be left empty.
        if ( fileNameField.getText() == null || fileNameField.getText().equals(""))
        {
            QueryBuilderDialog.showMessage ("Undefined HTML File", "The HTML file name must be defined!");
            return;
        }
        //rows per page must be a number, negative values are made positive
        if ( rowsPerPageField.getText() != null && !rowsPerPageField.getText().equals(""))
        {
            try
            {
                rowsPerPage = Integer.parseInt( rowsPerPageField.getText());

                rowsPerPage = Math.abs( rowsPerPage);
            }
            catch ( NumberFormatException e)
            {
                // The raw text is echoed in the message, and the dialog stays open so it can be
                // corrected.
                QueryBuilderDialog.showMessage ( "Wrong Number of Rows/Page", "The value: " + rowsPerPageField.getText() + " is not a number!\n");
                return;
            }
        }
        saveProperties();
        // Set only after saveProperties has written every field.
        result = RESULT_OK;
        if (closeAfter)
            this.dispose();
    }

    //closing the window cancels the dialog
    static class ReportDialogCloser extends WindowAdapter
    {
        private final HtmlTableDialog dialog;
        ReportDialogCloser ( HtmlTableDialog d)
        {
            this.dialog = d;
        }

        public void windowClosing (WindowEvent e)
        {
            // A window close is treated exactly like the Cancel button.
            dialog.cancel();
        }
    }
}
