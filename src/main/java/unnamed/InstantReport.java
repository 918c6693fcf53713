/*
 * Builds and runs the main window of a desktop report designer, from JVM startup to process exit.
 * main sets the locale, loads the menu resource bundle, records the screen size and applies a
 * Metal theme. It then either shows a version error window or calls initialize, which opens the
 * log, loads and verifies a license, restores a serialized ReportDocument when the license
 * verifies, and constructs the frame. The constructor advances a splash screen while it builds
 * icons, toolbar, status field and menus, which all share the static MenuActions objects;
 * checkLicense later closes the splash and sets the title. Closing the window or choosing Exit
 * runs exit, which saves state and ends the process.
 */
package unnamed;

import com.dalnozo.report.ReportDesigner;
import com.dalnozo.report.ReportModel;
import com.dalnozo.ui.AppTheme;
import com.dalnozo.ui.EtchedSeparator;
import com.dalnozo.ui.MenuActions;
import com.dalnozo.ui.MessageDialog;
import com.dalnozo.ui.ReportDocument;
import com.dalnozo.ui.ReportManagerPanel;
import com.dalnozo.ui.SplashScreen;
import com.dalnozo.util.JFAUtil;
import com.dalnozo.util.License;
import com.dalnozo.util.LicenseNotFoundException;
import com.dalnozo.util.LicenseVerifier;
import com.dalnozo.util.Log;
import com.dalnozo.util.Props;
import com.dalnozo.util.SerializationUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The frame keeps the project document, the panel shown in the centre, and the license verifier
 * that decides between licensed and trial mode; updateActions turns those into the enabled state
 * of every shared action.
 */
public class InstantReport extends JFrame
{
 /**
  * Set by the first frame constructed; later constructions leave it unchanged.
  */
 public static InstantReport instance;
 /**
  * Filled in by main before any frame exists; the constructor sizes the window from it, so
  * constructing the frame before main has set it throws a NullPointerException.
  */
 public static Dimension screenSize;
 /**
  * Holds menu labels, mnemonics, tooltips and KeyStroke accelerators; it must be loaded before
  * buildMenus runs.
  */
 public static ResourceBundle menuResources;
 public static String title = "Instant Report 1.4";
 
 /**
  * Opened in initialize on LOG_FILE_NAME and handed to Log; null if the file could not be opened.
  */
 private static Writer logStream;
 private static final String LOG_FILE_NAME = "irlog.txt";
 /**
  * A relative name, so the file is read and written in the process's working directory, at startup
  * and at exit.
  */
 private static final String SERIAL_FILE_NAME = "irser.ser";
 private static SerializationUtil serializer;
 private JMenuBar menuBar;
 public JToolBar toolBar;
 public JTextField statusField;
 private JPanel contentPane;
 /**
  * Static so a document restored in initialize, before any frame exists, survives construction;
  * the constructor creates an empty one only when nothing was restored.
  */
 private static ReportDocument project;
 /**
  * The panel in the centre of the content pane; setCurrentReport swaps it for a ReportDesigner,
  * and updateActions and saveReportPanel test its type.
  */
 private JPanel currentPanel;
 private ReportModel currentReport;
 private JPanel viewPanel;
 private ReportManagerPanel reportManagerPanel;
 /**
  * Advanced after each startup step, then closed and set to null in checkLicense, which is why
  * later advance calls check for null first.
  */
 private static SplashScreen licenseDialogHolder;
 public ImageIcon reportIcon;
 public ImageIcon plugIcon;
 public ImageIcon diskIcon;
 public ImageIcon folderOpenIcon;
 public ImageIcon saveIcon;
 public ImageIcon removeIcon;
 public ImageIcon printIcon;
 public ImageIcon propertyIcon;
 public ImageIcon groupIcon;
 public ImageIcon verifyIcon;
 public ImageIcon compileIcon;
 public ImageIcon fillIcon;
 public ImageIcon previewIcon;
 public ImageIcon exportIcon;
 public ImageIcon backIcon;
 public ImageIcon forwardIcon;
 public ImageIcon zoomInIcon;
 public ImageIcon zoomOutIcon;
 public ImageIcon refreshIcon;
 public ImageIcon pdfIcon;
 public ImageIcon htmlIcon;
 public ImageIcon helpIcon;
 public ImageIcon stopIcon;
 public ImageIcon aboutIcon;
 public ImageIcon folderOpenIcon2;
 public ImageIcon folderIcon;
 public ImageIcon nodeIcon;
 JPopupMenu contextMenu;
 static JDialog aboutDialog;
 private LicenseVerifier manager;
 /**
  * Set in checkLicense when the license does not verify; showTrialDialog reads it.
  */
 private boolean trialMode = false;
 /**
  * Light lavender shared by the About dialog and the trial message.
  */
 private Color backgroundColor =  new Color(204,204,255);
 private MessageDialog trialDialog;
 
 
 
 /**
  * The order matters: the splash must exist before the icons load, and the icons must load before
  * buildToolBar and buildMenus, which use exportIcon and aboutIcon.
  */
 public InstantReport()
 {
     licenseDialogHolder = new SplashScreen();
     if ( instance == null ) instance = this;
     if ( licenseDialogHolder != null ) licenseDialogHolder.advance();
     loadIcons();
     this.addWindowListener( new WindowCloseHandler( this ) );
     contentPane = new JPanel();
     contentPane.setLayout( new BorderLayout() );
     
     // Keeps a document restored by initialize and creates an empty one only when none was loaded.
     if ( project == null ) project = new ReportDocument();
      
     toolBar = new JToolBar();
     toolBar.setBorderPainted(true);
     toolBar.setFloatable(false);
     if ( licenseDialogHolder != null ) licenseDialogHolder.advance();
     buildToolBar( toolBar );
     
     statusField = new JTextField( "Instant Report: Visual Query Builder & Reports" );
     statusField.setEditable( false );
     
     if ( licenseDialogHolder != null ) licenseDialogHolder.advance();
     currentPanel = new JPanel(); 
     viewPanel = new JPanel();
     
     
     contentPane.add( currentPanel, BorderLayout.CENTER );
     contentPane.add( statusField, BorderLayout.SOUTH );
     contentPane.add( toolBar, BorderLayout.NORTH );
     this.setContentPane( contentPane );

     if ( licenseDialogHolder != null ) licenseDialogHolder.advance();
     
     menuBar = new JMenuBar();
     this.setJMenuBar(menuBar);
     // buildMenus reads menuResources, so main must have loaded the bundle before this point.
     buildMenus( menuBar );
     
     this.setTitle( this.title );
     int border = 20;
     // With a 1024x768 screen the frame is placed at (20,20) and sized 984x728, leaving a 20-pixel
     // margin on every side.
     this.setBounds( border, border, screenSize.width-border*2, screenSize.height-border*2 );
 }
 
 /**
  * Creates the About dialog on first use, then centres, packs and shows it. Because the dialog is
  * cached, later calls show the same instance.
  */
 private void showAboutDialog()
 {
  getAboutDialog();
  
  JFAUtil.centerOnScreen(aboutDialog);
  aboutDialog.pack();
  aboutDialog.setVisible( true );   
 }
 
 /**
  * Returns the About dialog, creating it on first use without showing it.
  */
 public JDialog getAboutDialog()
 {
  if (aboutDialog == null)
  {
   // Non-modal, so the main window stays usable; a click on the dialog only hides it, so the
   // cached instance can be shown again.
   aboutDialog = new JDialog( this, "About Instant Report...", false  );
   aboutDialog.addMouseListener( new MouseAdapter()
   {
    public void mouseClicked( MouseEvent e )
    { aboutDialog.setVisible( false ); }
   } );
   // pack in showAboutDialog recomputes the size from the contents, so this size only affects the
   // centring done before pack.
   aboutDialog.setSize( 300, 250 );

   // A leading slash makes Class.getResource resolve from the classpath root; loadIcon uses
   // ClassLoader.getSystemResource with no slash for the same folder.
   JLabel topLabel = new JLabel( new ImageIcon( getClass().getResource( "/com/dalnozo/c/b/report.gif" ) ) );
   JLabel copyrightLabel = new JLabel( "Copyright (c) 2002 Acme Software", JLabel.CENTER );
   JLabel rightsLabel = new JLabel( "All Rights Reserved.", JLabel.CENTER );
   JLabel titleLabel = new JLabel( "Instant Report 1.4", JLabel.CENTER );
   JLabel urlLabel = new JLabel( "http://www.vendor.example/report", JLabel.CENTER );
   JPanel textPanel = new JPanel();
   textPanel.setOpaque( false );
   // Zero rows and one column means any number of rows, so each label takes its own line of equal
   // height.
   textPanel.setLayout( new GridLayout( 0,1 ) );
   textPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
   textPanel.add( copyrightLabel );
   textPanel.add( rightsLabel );
   textPanel.add( titleLabel );
   textPanel.add( urlLabel );

   Container cp = aboutDialog.getContentPane();
   cp.setLayout(new BorderLayout()); 
   cp.setBackground(backgroundColor);
   cp.setForeground(Color.black);
   cp.add( topLabel, BorderLayout.NORTH );
   cp.add( textPanel, BorderLayout.CENTER );
   JFAUtil.centerOnScreen(aboutDialog);
  }
  return aboutDialog;
 }
 
 
 /**
  * Runs for both the window close and the Exit menu item: it saves properties, serializes the
  * project, then closes the log and ends the process.
  */
 private void exit()
 {
  this.manager.verify();
  // When verification fails, project is set to null before the write below, so the saved project
  // is not kept and the properties file is not saved.
  if ( !manager.verify() ) project = null;
  else
  {
   Props.saveFile(); // save application properties first
  }
  
  // A failed write is logged and ignored so shutdown still completes.
  try // serialize project to disk
  { 
   File serFile = new File( SERIAL_FILE_NAME );
   SerializationUtil.writeFile( project, serFile );
  } 
  catch ( IOException ex )
  {
   Log.log( 9, null, ex.getMessage() );
  }
  
  setVisible( false );
  dispose();
  // The log writer is closed only after every log call in this method, and before the JVM stops.
  Log.closeWriter();
  System.exit( 0 );
 }
 
 
 
 /**
  * A static nested class, so it holds its frame explicitly; it sends the window-closing event
  * through exit so that closing the window saves state the same way as the menu item.
  */
 static class WindowCloseHandler extends WindowAdapter
 {
  private final InstantReport owner;
  
  WindowCloseHandler( InstantReport owner )
  {
   this.owner = owner;
  }
  
  public void windowClosing( WindowEvent e )
  { owner.exit(); }
 }
 
 /**
  * Prepares logging, the license and saved state, then builds and shows the frame; main calls it
  * only when the Java version check passes.
  */
 private static void initialize() throws Exception
 {
  Log.configure( true, 7 );
  // If the log file cannot be opened, the stack trace goes to stderr and Log receives a null
  // writer.
  try { logStream = new BufferedWriter( new FileWriter( LOG_FILE_NAME ) ); }
  catch ( Exception ex ) { ex.printStackTrace(); logStream = null;}
  Log.setWriter( logStream );
  
  Log.log( 5, InstantReport.class, "Instant Report 1.4" );
  
  License license = null;
  
  // A missing license is only logged; license stays null and is still handed to the verifier,
  // whose verify result then selects trial mode.
  try
  { license = License.load(); }
  catch ( LicenseNotFoundException lex )
  { Log.log( 5, null, lex.getMessage() ); }
  
  LicenseVerifier mgr = new LicenseVerifier();
  mgr.setLicense( license );
  
  // load serialized project
  if ( mgr.verify() )
  {
   File file = null;
   try
   { 
    file = new File( SERIAL_FILE_NAME );
    Object serObj = SerializationUtil.readFile( file );
    // Anything that is not a ReportDocument is ignored, leaving project null for the constructor
    // to replace.
    if ( serObj != null && serObj instanceof ReportDocument )
    { project = (ReportDocument)serObj; }
   } 
   catch ( Exception ex )
   { Log.log( 5, file, ex.getMessage() ); }
   Props.loadFile();
  }
  // show main frame
  InstantReport instantReportFrame = new InstantReport();
  URL url = ClassLoader.getSystemResource( "com/dalnozo/c/b/report.gif" );
  Image img = new ImageIcon( url ).getImage();
  instantReportFrame.setIconImage( img );
  // checkLicense must run before showTrialDialog because it sets trialMode and closes the splash;
  // updateActions needs the project that the constructor guarantees is non-null.
  instantReportFrame.checkLicense( mgr );
  instantReportFrame.updateActions();
  instantReportFrame.show();
  // show trial version message dialog if trial version
  instantReportFrame.showTrialDialog();
 }
 
 public JPanel getContentPanel()
 { return contentPane; }
 
 public JPanel getCurrentPanel()
 { return currentPanel; }
 
 public ReportModel getCurrentReport()
 { return currentReport; }
 
 public LicenseVerifier getManager()
 { return manager; }
 
 public String getStatus()
 { return statusField.getText(); }
 
 /**
  * Returns the shared log writer, which may be null if the log file could not be opened.
  */
 public Writer getStream()
 { return logStream; }
 
 public JPanel getViewPanel()
 { return viewPanel; }
 
 /**
  * Returns the static document shared by every frame.
  */
 public ReportDocument getProject()
 { return this.project; }
 
 /**
  * Null until showTrialDialog has run in trial mode.
  */
 public MessageDialog getTrialDialog()
 { return trialDialog; }
 
 
 
 /**
  * Resolves the path through the system class loader; a missing resource prints a message to
  * stderr and returns null, as does any exception, so any icon field may end up null.
  */
 public ImageIcon loadIcon( String location )
 {
  try
  {
   URL url = ClassLoader.getSystemResource( location );
   
   if ( url == null )
   { 
    System.err.println( "Error opening file " + location );
    return null; 
   } 
   else
   {   
    return new ImageIcon( url );
   }
  } 
  catch ( Exception ex )
  {
   ex.printStackTrace();
   return null;
  }
 }
 
 private void loadIcons()
 {
  reportIcon = loadIcon( "com/dalnozo/c/b/report.gif" );
  diskIcon = loadIcon( "com/dalnozo/c/b/disk.gif" );
  plugIcon = loadIcon( "com/dalnozo/c/b/plug.gif" );
  folderOpenIcon = loadIcon( "com/dalnozo/c/b/defaultFolderOpen.gif" );
  saveIcon = loadIcon( "com/dalnozo/c/b/save.gif" );
  removeIcon = loadIcon( "com/dalnozo/c/b/remove.gif");
  printIcon = loadIcon( "com/dalnozo/c/b/Print24.gif" );
  propertyIcon = loadIcon( "com/dalnozo/c/b/property.gif" );
  groupIcon = loadIcon( "com/dalnozo/c/b/group.gif" );
  verifyIcon = loadIcon( "com/dalnozo/c/b/verify.gif" );
  compileIcon = loadIcon( "com/dalnozo/c/b/compile.gif" );
  fillIcon = loadIcon( "com/dalnozo/c/b/fill.gif" );
  previewIcon = loadIcon( "com/dalnozo/c/b/preview.gif" );
  exportIcon = loadIcon( "com/dalnozo/c/b/export.gif" );
  backIcon = loadIcon( "com/dalnozo/c/b/back.gif" );
  forwardIcon = loadIcon( "com/dalnozo/c/b/forward.gif" );
  zoomInIcon = loadIcon( "com/dalnozo/c/b/ZoomIn24.gif" );
  zoomOutIcon = loadIcon( "com/dalnozo/c/b/ZoomOut24.gif" );
  refreshIcon = loadIcon( "com/dalnozo/c/b/Refresh24.gif" );
  pdfIcon = loadIcon( "com/dalnozo/c/b/pdf.gif" ); 
  htmlIcon = loadIcon( "com/dalnozo/c/b/htmlView.gif" );
  helpIcon = loadIcon( "com/dalnozo/c/b/help.gif" );
  stopIcon = loadIcon( "com/dalnozo/c/b/stop.gif" ); 
  aboutIcon = loadIcon( "com/dalnozo/c/b/about.gif" );
  // Loads the same image as folderOpenIcon into a separate ImageIcon.
  folderOpenIcon2 = loadIcon( "com/dalnozo/c/b/defaultFolderOpen.gif" );
  folderIcon = loadIcon( "com/dalnozo/c/b/defaultFolder.gif" );
  nodeIcon = loadIcon( "com/dalnozo/c/b/defaultNode.gif");  
 }
 
 public static void main( String[] args ) throws Exception
 {
  // The locale comes from the user.language and user.region properties, with an empty string when
  // a property is absent.
  Locale.setDefault( new Locale( System.getProperty("user.language", ""),
                                 System.getProperty("user.region", "")  ) );
  menuResources = ResourceBundle.getBundle( "unnamed.MenuResourceBundle" );
  screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  // Metal Look and Feel
  AppTheme theme = new AppTheme();
  MetalLookAndFeel.setCurrentTheme( theme );
  String ver = System.getProperty( "java.version" );
  // The comparison is lexicographic on strings: "1.2.2" sorts before "1.3" and gets the error
  // window, while "1.3.1" and "1.4.0" pass to initialize.
  if ( ver.compareTo( "1.3" ) < 0 )
  {
   String msg = "\n"
               + "You are running Java version " + ver + ". "
               + "Instant Report 1.4 requires Java version 1.3 or later "
               + "(freely available at http://java.sun.com/).\n";
   JFrame f = new JFrame( "Invalid Java Version" );
   URL url = ClassLoader.getSystemResource( "com/dalnozo/c/b/report.gif" );
   Image img = new ImageIcon( url ).getImage();
   f.setIconImage( img );
   f.setSize( 250, 200 );
   f.setLocation( 200, 200 );
   JPanel p = new JPanel();
   p.setLayout( new BorderLayout() );
   p.setBorder( LineBorder.createGrayLineBorder() );
   JTextArea a = new JTextArea();
   a.setBackground( new Color( 204,204,255 ) );
   a.setForeground( Color.black );
   a.setFont( new Font ( "Garamond", Font.BOLD, 14 ) );
   a.setLineWrap( true );
   a.setEditable( false );  
   a.setText( msg );
   p.add( a, BorderLayout.CENTER );
   Container c = f.getContentPane();
   c.setLayout( new BorderLayout() );
   c.add( p, BorderLayout.CENTER );
   f.addWindowListener( new WindowAdapter(){ public void windowClosing( WindowEvent e )
               { System.exit( 1 ); } } );
   f.setVisible( true );
  }
  else
  { initialize(); }
 } 
 
 
 /**
  * Calls toDesign only when a report designer is showing; with any other panel it does nothing.
  */
 public void saveReportPanel()
 { 
  if ( currentPanel instanceof ReportDesigner )
  { ( (ReportDesigner) currentPanel ).toDesign(); }
 }
 
 /**
  * ResourceBundle.getObject throws MissingResourceException when the key is absent, so every key
  * passed here needs a "_Shortcut" entry; an entry whose value is null leaves the item without an
  * accelerator.
  */
 private static final void setAcceleratorFromBundle( JMenuItem item, String key )
 {
  KeyStroke ks = (KeyStroke) menuResources.getObject( key + "_Shortcut" );
  if ( ks != null ) item.setAccelerator( ks );
 }
 
 
 /**
  * Replaces the centre panel with a new ReportDesigner for the given model; validate redoes the
  * layout and repaint redraws it. updateActions is not called here, so the enabled states change
  * only when it next runs.
  */
 public void setCurrentReport( ReportModel jrModel )
 {
  currentReport = jrModel;
  contentPane.remove( currentPanel );
  contentPane.add( currentPanel = new ReportDesigner( jrModel ), BorderLayout.CENTER );
  contentPane.validate();
  contentPane.repaint();
 }
 
 
 private void checkLicense( LicenseVerifier m )
 {
  this.manager = m;
  
  // A license that fails verification, including a null one, puts the frame into trial mode and
  // marks the title.
  if ( !manager.verify() ) // trial license
  { 
   this.trialMode = true;
   setTitle( title + " - Trial Version" );
   // A license the verifier flags as invalid is also logged, but it is still treated as a trial.
   if ( manager.isInvalid() )
   { Log.log( 5, "Instant Report", "Corrupt license file due to illegal changes!" ); }
   if ( licenseDialogHolder != null )
   { licenseDialogHolder.advance(); }
   licenseDialogHolder.close();
   licenseDialogHolder = null;
   return;
  }
  else
  { 
   // A verified license shows its licensee in the title.
   setTitle( title + " - Licensed to " + manager.getLicensee() );
   if ( licenseDialogHolder != null )
   { licenseDialogHolder.advance(); }
   licenseDialogHolder.close();
  licenseDialogHolder = null;
  }
 }
 
 /**
  * getString throws MissingResourceException for a missing "_Mnemonic" key; only a one-character
  * value is applied, so "N" sets N while "" or "Ne" set nothing.
  */
 private static final void setMnemonicFromBundle( JMenuItem item, String key )
 {
  String mnemonic = menuResources.getString( key + "_Mnemonic" );
  if ( mnemonic != null && mnemonic.length() == 1 )
  item.setMnemonic( mnemonic.charAt( 0 ) );
 }
 
 public void setStatus( String s )
 { statusField.setText( s ); }
 
 public void setStatusColor( Color c )
 { statusField.setBackground( c ); }
 
 private void buildDesignMenu( JMenuBar menuBar ) // 定义Design菜单
 {
  JMenu designMenu = new JMenu( menuResources.getString( "Design" ) );
  // charAt(0) is taken directly, so the Design_Mnemonic entry must be non-empty or this throws.
  designMenu.setMnemonic( menuResources.getString( "Design_Mnemonic" ).charAt( 0 ) );
  menuBar.add( designMenu );

  JMenuItem item = designMenu.add( MenuActions.propertiesAction );
  setMnemonicFromBundle( item, "Properties" );
  setAcceleratorFromBundle( item, "Properties" );

  JMenuItem item2 = designMenu.add( MenuActions.variableAction );
  setMnemonicFromBundle( item2, "Variable" );
  setAcceleratorFromBundle( item2, "Variable" );

  JMenuItem item4 = designMenu.add( MenuActions.groupAction );
  setMnemonicFromBundle( item4, "Group" );
  setAcceleratorFromBundle( item4, "Group" );
 }
 
 private void buildHelpMenu( JMenuBar menuBar )   // 定义Help菜单
 {
  JMenu helpMenu = new JMenu( menuResources.getString( "Help" ) );
  helpMenu.setMnemonic( menuResources.getString( "Help_Mnemonic" ).charAt( 0 ) );
  menuBar.add( helpMenu );

  helpMenu.add( MenuActions.helpAction );

  helpMenu.add( MenuActions.showLogsAction );

  helpMenu.addSeparator();
  // The About item uses its own listener instead of a shared action, so updateActions never
  // disables it.
  JMenuItem about = new JMenuItem( "Instant Report", aboutIcon );
  about.addActionListener( 
   new ActionListener()
   {
    public void actionPerformed( ActionEvent e )
    { showAboutDialog(); }
   }
      ); // End about mi.addActionListener()
  helpMenu.add( about );
 }
 
 
 /**
  * The call order fixes the menu order on the bar: Report, Design, Tools, Help.
  */
 private void buildMenus( JMenuBar menuBar )
 {
  buildReportMenu( menuBar );
  buildDesignMenu( menuBar );
  buildToolsMenu( menuBar );
  buildHelpMenu( menuBar );
 }
 
 private void buildReportMenu( JMenuBar menuBar ) //定义Report菜单
 {
  JMenu menu = new JMenu( menuResources.getString( "Report" ) );
  menu.setMnemonic( menuResources.getString( "Report_Mnemonic" ).charAt( 0 ) );
  menuBar.add( menu );
  // Menu items and toolbar buttons are built from the same MenuActions objects, so enabling or
  // disabling an action in updateActions changes both at once.
  JMenuItem item = menu.add( MenuActions.newReportAction );
  setMnemonicFromBundle( item, "New" );
  setAcceleratorFromBundle( item, "New" );

  JMenuItem item2 = menu.add( MenuActions.openReportAction );
  setMnemonicFromBundle( item2, "Open" );
  item2.setToolTipText( menuResources.getString( "Open_ToolTip" ) );
  setAcceleratorFromBundle( item2, "Open" );

  JMenuItem item3 = menu.add( MenuActions.saveReportAction );
  setMnemonicFromBundle( item3, "Save" );
  item3.setToolTipText( menuResources.getString( "Save_ToolTip" ) );
  setAcceleratorFromBundle( item3, "Save" );

  JMenuItem item4 = menu.add( MenuActions.removeReportAction );
  setMnemonicFromBundle( item4, "Remove" );
  item4.setToolTipText( menuResources.getString( "Remove_ToolTip" ) );
  setAcceleratorFromBundle( item4, "Remove" );
  menu.addSeparator();

  JMenuItem item5 = menu.add( MenuActions.sourceAction );
  setMnemonicFromBundle( item5, "Source" );
  item5.setToolTipText( menuResources.getString( "Source_ToolTip" ) );
  setAcceleratorFromBundle( item5, "Source" );

  JMenuItem item6 = menu.add( MenuActions.queryBuilderAction );
  setMnemonicFromBundle( item6, "Query" );
  item6.setToolTipText( menuResources.getString( "Query_ToolTip" ) );
  setAcceleratorFromBundle( item6, "Query" ); 
  menu.addSeparator();

  JMenuItem item7 = menu.add( MenuActions.pdfViewerAction );
  setMnemonicFromBundle( item7, "PdfViewer" );
  item7.setToolTipText( menuResources.getString( "PdfViewer_ToolTip" ) );
  setAcceleratorFromBundle( item7, "PdfViewer" );  
  menu.addSeparator();

  // Exit is a plain item with its own listener, so it has no toolbar button, no accelerator, and
  // is never disabled by updateActions.
  JMenuItem exit = new JMenuItem( menuResources.getString( "Exit" ) ); //:用hard code的方式实现Exit
  setMnemonicFromBundle( exit, "Exit" );
  exit.setToolTipText( menuResources.getString( "Exit_ToolTip" ) );
  exit.addActionListener( 
   new ActionListener()
   {
    public void actionPerformed( ActionEvent e )
    { exit(); }
   }
      ); // End exit.addActionListener()
  menu.add( exit );   
 }
/**
 * Toolbar buttons appear in the same order as the menu items, with etched separators between
 * the groups. Tooltips are fixed strings here, while the menus take theirs from the
 * bundle.
 */
private final void buildToolBar( JToolBar toolBar )
 {
  // Lays the buttons out left to right with 5-pixel gaps, in place of the toolbar's default
  // layout.
  toolBar.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 5 ) );
  JComponent comp = toolBar.add( MenuActions.newReportAction ); //定义New按钮
  // A one-pixel empty border takes the place of the button's own border.
  comp.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );  
  comp.setToolTipText( "Create a new report" );

  JComponent comp2 = toolBar.add( MenuActions.openReportAction ); //定义Open按钮
  comp2.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
  comp2.setToolTipText( "Open an existing report" );

  JComponent comp3 = toolBar.add( MenuActions.saveReportAction ); //定义Save按钮
  comp3.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
  comp3.setToolTipText( "Save the current report" );

  JComponent comp4 = toolBar.add( MenuActions.removeReportAction ); //定义Remove按钮
  comp4.setBorder( new EmptyBorder( 1, 1, 1, 1 ) ); 
  comp4.setToolTipText( "Delete a report from list of saved reports" );

  // The Source and Query buttons are given no tooltip here, nor is Properties below.
  JComponent comp5 = toolBar.add( MenuActions.sourceAction ); //定义Source按钮
  comp5.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );   

  JComponent comp6 = toolBar.add( MenuActions.queryBuilderAction ); //定义Query按钮
  comp6.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );

  toolBar.add( new EtchedSeparator( EtchedSeparator.VERTICAL ) ); // 添加一条分隔线
  JComponent comp7 = toolBar.add( MenuActions.propertiesAction ); //添加Properties按钮
  comp7.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );

  JComponent comp8 = toolBar.add( MenuActions.variableAction ); //添加Variable按钮 
  comp8.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );  
  comp8.setToolTipText( "Add/Remove a variable from the current group" );

  JComponent comp9 = toolBar.add( MenuActions.groupAction ); //添加Group按钮
  comp9.setBorder( new EmptyBorder( 1, 1, 1, 1 ) ); 
  comp9.setToolTipText( "Add/Remove a group from the current group" );

  toolBar.add( new EtchedSeparator( EtchedSeparator.VERTICAL ) ); // 添加一条分隔线  

  JComponent comp10 = toolBar.add( MenuActions.verifyAction ); //添加Verify按钮 
  comp10.setBorder( new EmptyBorder( 1, 1, 1, 1 ) ); 
  comp10.setToolTipText( "Verify current report design layout" );

  JComponent comp11 = toolBar.add( MenuActions.compileAction ); //添加Compile按钮 
  comp11.setBorder( new EmptyBorder( 1, 1, 1, 1 ) ); 
  comp11.setToolTipText( "Compile current report design using Java compiler" );

  JComponent comp12 = toolBar.add( MenuActions.fillReportAction ); //添加Fill按钮
  comp12.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );    
  comp12.setToolTipText( "Populate current report with data from data source" );

  JComponent comp13 = toolBar.add( MenuActions.previewReportAction ); //添加Preview按钮
  comp13.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );  
  comp13.setToolTipText( "Preview & Print current report" );
 
  toolBar.add( new EtchedSeparator( EtchedSeparator.VERTICAL ) ); // 添加一条分隔线

  JComponent comp14 = toolBar.add( MenuActions.pdfExportAction ); //添加PDF按钮
  comp14.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );  
  comp14.setToolTipText( "Export current report to PDF format" );

  JComponent comp15 = toolBar.add( MenuActions.htmlAction ); //添加HTML按钮
  comp15.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );  
  comp15.setToolTipText( "Export current report to HTML format" );
   
  toolBar.add( new EtchedSeparator( EtchedSeparator.VERTICAL ) ); // 添加一条分隔线
 
  JComponent comp16 = toolBar.add( MenuActions.helpAction );  //添加Help按钮
  comp16.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );   
  comp16.setToolTipText( "Help Contents" );
   
  JComponent comp17 = toolBar.add( MenuActions.showLogsAction ); //添加Log按钮
  comp17.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );  
  comp17.setToolTipText( "Error and activity logs and messages" ); 
   
  // One more splash step, on top of those the constructor advances.
  if ( licenseDialogHolder != null ) licenseDialogHolder.advance();
 }
 
 
 /**
  * PDF and HTML export sit in an Export submenu; the submenu is not an action, so updateActions
  * leaves it enabled even when both of its items are disabled.
  */
 private void buildToolsMenu( JMenuBar menuBar )
 {
  JMenu toolsMenu = new JMenu( menuResources.getString( "Tools" ) );
  toolsMenu.setMnemonic( menuResources.getString( "Tools_Mnemonic" ).charAt( 0 ) );
  menuBar.add( toolsMenu );

  JMenuItem item = toolsMenu.add( MenuActions.verifyAction );
  setMnemonicFromBundle( item, "Verify" );
  setAcceleratorFromBundle( item, "Verify" );

  JMenuItem item2 = toolsMenu.add( MenuActions.compileAction );
  setMnemonicFromBundle( item2, "Compile" );
  setAcceleratorFromBundle( item2, "Compile" );
  
  JMenuItem item3 = toolsMenu.add( MenuActions.fillReportAction );
  setMnemonicFromBundle( item3, "Fill" );
  setAcceleratorFromBundle( item3, "Fill" );  

  JMenuItem item4 = toolsMenu.add( MenuActions.previewReportAction );
  setMnemonicFromBundle( item4, "Preview" );
  setAcceleratorFromBundle( item4, "Preview" );
  
  JMenu exportMenu = new JMenu( menuResources.getString( "Export" ) );
  exportMenu.setMnemonic( menuResources.getString( "Export_Mnemonic" ).charAt( 0 ) );
  exportMenu.setIcon( exportIcon );
  
  toolsMenu.add( exportMenu );
  
  JMenuItem item5 = exportMenu.add( MenuActions.pdfExportAction );
  setMnemonicFromBundle( item5, "Pdf" );
  setAcceleratorFromBundle( item5, "Pdf" );
   
  JMenuItem item6 = exportMenu.add( MenuActions.htmlAction );
  setMnemonicFromBundle( item6, "Html" );
  setAcceleratorFromBundle( item6, "Html" );
  
 }
 
 
 
 

 /**
  * Does nothing unless checkLicense set trialMode; otherwise it builds a new message dialog, keeps
  * it in trialDialog for getTrialDialog, centres it and shows it.
  */
 private void showTrialDialog()
 {
  if ( !trialMode ) return;
  String trialMessage="The version of Instant Report you are running is for evaluation "
                     +"purposes only.\n"
                     +"You are allowed to use it for 30 days. Please uninstall it after 30 days.\n"
                     +"The following limitations apply to the trial version:\n\n"
                     +"1. All report designs and data source settings will only be saved temporarily.\n"
                     +"   (You cannot open a report design after you close the application.)\n"
                     +"2. HTML table property settings will also be saved only temporarily.\n\n"
                     +"After you register, you get free updates and customer support for 1 year.\n"
                     +"To register and get the full version, including other advantages, visit:\n"
                     +"http://www.vendor.example/report";  
  trialDialog = new MessageDialog( "Instant Report 1.4 - Trial Version",
              trialMessage
              );
  JFAUtil.centerOnScreen( trialDialog );
  trialDialog.setMessageBackground( backgroundColor );
  trialDialog.setLineWrap( true );
  trialDialog.setWrapStyleWord( true );
  trialDialog.show();
 } 
 
 
 
 
 
 
 
 
 
 /**
  * Sets each shared action's enabled state, which covers its menu item and toolbar button
  * together. For example, a project with 2 sources and 0 reports and no designer showing enables
  * the query builder and disables open, remove and every designer action.
  */
 public void updateActions() // 设置按钮和菜单的活动状态（Enabled）
 {
  // Assumes project is non-null, which the constructor ensures.
  if ( project.getSources().size() > 0 )
   MenuActions.queryBuilderAction.setEnabled( true );
  else
   MenuActions.queryBuilderAction.setEnabled( false );
  if ( project.getReports().size() > 0 )
  {
   MenuActions.openReportAction.setEnabled( true ); // Enable MenuActions.openReportAction
   MenuActions.removeReportAction.setEnabled( true );
  }
  else
  {
   MenuActions.openReportAction.setEnabled( false ); // Disable MenuActions.openReportAction
   MenuActions.removeReportAction.setEnabled( false );  
  }
  // Every action that works on a report is enabled only while the centre panel is a
  // ReportDesigner.
  boolean designerShown = false;
  if ( currentPanel instanceof ReportDesigner )
  { designerShown = true; }
  MenuActions.saveReportAction.setEnabled( designerShown );
  MenuActions.propertiesAction.setEnabled( designerShown );
  // The variable action stays disabled whatever panel is showing.
  MenuActions.variableAction.setEnabled( false );
  MenuActions.groupAction.setEnabled( designerShown );
  MenuActions.verifyAction.setEnabled( designerShown );
  MenuActions.compileAction.setEnabled( designerShown );  
  MenuActions.fillReportAction.setEnabled( designerShown );  
  MenuActions.previewReportAction.setEnabled( designerShown );
  MenuActions.pdfExportAction.setEnabled( designerShown ); 
  MenuActions.htmlAction.setEnabled( designerShown );   

  contentPane.repaint();
 }
}
