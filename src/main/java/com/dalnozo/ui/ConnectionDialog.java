/*
 * Shows a dialog that collects a JDBC user, password, URL, driver class and driver file paths, and
 * checks them by loading the driver and opening a real connection. The constructor builds every
 * field through buildMainPanel before the button row, runs the one-time license check, and only
 * then creates the property change support. OK runs saveAndClose, which repeats the connection
 * test, copies the fields into the dialog's ConnectionInfo and fires NEW_SOURCE_PROPERTY to
 * listeners. The Test! button runs the same test but only shows its message. The driverPaths array
 * is state shared by the Browse chooser, the test and the apply step.
 */
package com.dalnozo.ui;

import com.dalnozo.db.ConnectionInfo;
import com.dalnozo.ui.help.HelpViewer;
import com.dalnozo.util.License;
import com.dalnozo.util.LicenseNotFoundException;
import com.dalnozo.util.LicenseVerifier;
import com.dalnozo.util.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

import unnamed.InstantReport;

/**
 * Connection dialog panel.
 */
public class ConnectionDialog extends com.dalnozo.ui.BaseDialog implements ActionListener
{
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	/**
	 * Created near the end of the constructor; it carries the NEW_SOURCE_PROPERTY event fired by
	 * saveAndClose to listeners added through addPropertyChangeListener.
	 */
	protected PropertyChangeSupport propertyChangeSupport;
	/**
	 * One instance per dialog: applyFields overwrites its values, and the same object is sent as
	 * the new value of the event.
	 */
	private ConnectionInfo connectionInfo = new ConnectionInfo();
	private JTextField userField;
	private JPasswordField passwordField;
	private JTextField urlField;
	private JTextField driverClassField;
	private JTextField driverPathField;
	private JButton browseButton;
	private JTextArea driverPathArea;
	/**
	 * Absolute paths of the chosen driver files, set by browseDriverFiles or copied from
	 * connectionInfo; while it is null, testConnection fails for every driver except the ODBC
	 * bridge class.
	 */
	private String driverPaths[];
	private JTextArea testResultArea;
	/**
	 * Text of the last testConnection result; the Test! listener shows it in the result area and
	 * saveAndClose shows it in its error prompt.
	 */
	private String testMessage;
	/**
	 * Database product name and version read during a successful test; applyFields stores it as
	 * the connection's name.
	 */
	private String productName;
	private JButton testButton;
	private final String defaultTestText = "Click the \"Test!\" button to test the connection.";
	/**
	 * Static, so the result of the single license check is shared by every dialog.
	 */
	public static boolean licensed = false;
	/**
	 * Starts true and is cleared by the first checkLicense call, so the license is loaded and
	 * verified once per class load; later dialogs keep the earlier licensed value and start no
	 * timer.
	 */
	private static boolean licenseChecked = true;
	/**
	 * Repeating timer created only when the license check fails; its ticks reach actionPerformed,
	 * which shows the about dialog.
	 */
	Timer nagTimer;
	
	/**
	 * Constructs a connection dialog.
	 */
	public ConnectionDialog(String title)
	{
		// The main window is the owner and is used again at the end to center this dialog.
		super(InstantReport.instance, title, true);
		
		// Building main panel.
		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.setBorder(new EmptyBorder(12, 12, 12, 12));
		this.setContentPane(mainPane);

		// Building mask panel!
		JPanel maskPane = new JPanel(new BorderLayout());
		maskPane.setBorder(new EmptyBorder(0, 6, 0, 0));
		mainPane.add(maskPane, BorderLayout.CENTER);

		// Building title label!
		JLabel titleLabel = new JLabel(title);
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Label.foreground")));
		maskPane.add(titleLabel, BorderLayout.NORTH);
		
		// Creates all input fields and the Browse and Test! buttons, so it must run before
		// anything reads those fields.
		maskPane.add(buildMainPanel(), BorderLayout.CENTER);
		
		// Building ok, help and cancel buttons!
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BorderLayout());
		buttonPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Label.foreground")));
		JPanel eastButtonPane = new JPanel();

		eastButtonPane.setBorder(new EmptyBorder(12, 0, 0, 0));
		JPanel centerButtonPane = new JPanel();
		centerButtonPane.setBorder(new EmptyBorder(12, 0, 0, 0));

		centerButtonPane.setLayout(new BoxLayout(centerButtonPane, BoxLayout.X_AXIS));

		okButton = new JButton("OK");
		okButton.setToolTipText("Click here to create a new connection");
		okButton.addActionListener(this);
		centerButtonPane.add(okButton);
		centerButtonPane.add(Box.createHorizontalStrut(6));
		helpButton = new JButton("Help");
		helpButton.addActionListener(this);
		centerButtonPane.add(helpButton);
		centerButtonPane.add(Box.createGlue());
		// Pressing Enter triggers OK, which runs the full connection test before anything is
		// saved.
		this.getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		eastButtonPane.add(cancelButton);

		buttonPane.add(eastButtonPane, BorderLayout.EAST);
		buttonPane.add(centerButtonPane, BorderLayout.CENTER);
		mainPane.add(buttonPane, BorderLayout.SOUTH);

		// Checks Instant Report license.
		checkLicense();

		propertyChangeSupport = new PropertyChangeSupport(this);

		// Sizes the dialog from preferred sizes; the 100-column driver class field largely sets
		// its width, because every field row spans the grid.
		pack();

		// Center the window relative to the main window!
		this.setLocationRelativeTo(InstantReport.instance);

	}
	
	/**
	 * Converts a File to a URL.  Returns null in case of
	 * a MalformedURLException.
	 */
	private URL fileToUrl(File file)
	{
		if (!file.exists())
		{
			return null;
		}
		String path = file.getAbsolutePath();
		if (File.separatorChar != '/')
		{
			path = path.replace(File.separatorChar, '/');
		}
		if (!path.startsWith("/"))
		{
			path = "/" + path;
		}
		String prefix = "file";

		if (FileExtensionFilter.getExtension(file).equals("jar"))
		{
			prefix = "jar";
			path = path + "!/";
		}
		try
		{
			return new URL(prefix, "", path);
		}
		catch (MalformedURLException ex)
		{
			// Failures are logged against the InstantReport class.
			Log.log(Log.LEVEL_ERROR, InstantReport.class, ex.getMessage());
			return null;
		}
	}
	
	/**
	 * One listener for OK, Cancel, Help, Browse and the nag timer, told apart by event source; the
	 * Test! button has its own listener. On a timer tick the about dialog is shown only while it
	 * is hidden, so repeated ticks do not reopen it.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object source = ev.getSource();

		if (source == okButton)
		{
			onOk();
		}
		else if (source == cancelButton)
		{
			cancel();
		}
		else if (source == helpButton)
		{
			// Opens the help page on database connections; this dialog stays open.
			new HelpViewer("users-guide/connectdb.html");
		}
		else if (source == browseButton)
		{
			browseDriverFiles();
		}
		else if (source == this.nagTimer)
		{			
			Component helpAboutDialog = InstantReport.instance.getAboutDialog();
			if (!helpAboutDialog.isVisible())
			{
				helpAboutDialog.setVisible(true);
			}
		}
	}
	
	/**
	 * Adds property change listener to this connection dialog!
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Cancels the connection dialog, no changes are applied.
	 */
	public void cancel()
	{
		// Closes without applyFields or an event, so connectionInfo keeps its old values and
		// listeners hear nothing.
		this.dispose();
	}
	
	/**
	 * Filters JDBC driver files.
	 */
	static class DriverFileFilter extends FileFilter
	{
		private final ConnectionDialog owner;
		
		DriverFileFilter(ConnectionDialog owner)
		{
			this.owner = owner;
		}
		
		/**
		 * Directories are always accepted so the user can navigate into them; files pass only with
		 * the extension class, jar or zip. A file for which getExtension returns null is rejected.
		 */
		public boolean accept(File file)
		{
			if (file.isDirectory())
			{
				return true;
			}

			String ext = FileExtensionFilter.getExtension(file);
			if (ext != null)
			{
				if (ext.equals("class") || ext.equals("jar") || ext.equals("zip"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			return false;
		}
		/**
		 * Returns description of acceptable files
		 */
		public String getDescription()
		{
			return "*.jar,*.class,*.zip";
		}

	}

	/**
	 * Replaces, rather than extends, driverPaths with the absolute paths of all chosen entries,
	 * and lists them in the read-only area, each followed by a newline; for a.jar and b.jar the
	 * area shows two lines. Cancelling the chooser keeps the earlier paths.
	 */
	private void browseDriverFiles()
	{
		File selectedFile[] = null;
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new DriverFileFilter(this));
		// A chosen directory becomes a class path root for the class loader that testConnection
		// builds.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Instant Report - JDBC Driver (*.jar,*.zip,*.class)");
		int userAction = chooser.showDialog(InstantReport.instance, "OK");
		if (userAction != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		selectedFile = chooser.getSelectedFiles();
		if (selectedFile == null)
		{
			return;
		}
		driverPaths = new String[selectedFile.length];
		for (int i = 0; i < selectedFile.length; i++)
		{
			driverPaths[i] = selectedFile[i].getAbsolutePath();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < driverPaths.length; i++)
		{
			sb.append(driverPaths[i].toString()).append("\n");
		}
		driverPathArea.setText(sb.toString());
	}

	/**
	 * Does its work only on the first call per class load. A missing license is swallowed, so the
	 * verifier gets a null license and its verdict alone sets licensed. On failure a repeating
	 * timer is started with this dialog as its listener.
	 */
	private void checkLicense()
	{
		if (!licenseChecked)
		{
			return;
		}

		licenseChecked = false;
		License license = null;
		try
		{
			license = License.load();
		}
		catch (LicenseNotFoundException ex)
		{
			// Nothing to do here ...
		}

		LicenseVerifier verifier = new LicenseVerifier();
		verifier.setLicense(license);
		licensed = verifier.verify();

		if (!licensed)
		{
			// Math.random() lies in [0, 1), so the delay is 50000 to 99999 ms; for example 0.5
			// gives 75000 ms. The delay is picked once and reused for every later tick.
			nagTimer = new javax.swing.Timer(50000 + (int) (50000 * Math.random()), this);
			nagTimer.setRepeats(true);
			nagTimer.start();
		}
	}

	/**
	 * Stacks the description text, the input grid and the test row; the grid in the center takes
	 * any extra height.
	 */
	private JPanel buildMainPanel()
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setForeground(Color.black);
		mainPanel.setBorder(new EmptyBorder(2, 5, 2, 5));

		mainPanel.add(buildDescriptionPanel(), BorderLayout.NORTH);
		mainPanel.add(buildFieldsPanel(), BorderLayout.CENTER);
		mainPanel.add(buildTestPanel(), BorderLayout.SOUTH);
		return mainPanel;
	}

	JPanel buildDescriptionPanel()
	{
		JPanel descriptionPane = new JPanel();
		descriptionPane.setLayout(new BorderLayout());
		JTextArea descriptionArea = new JTextArea();
		descriptionArea.setBorder(new EmptyBorder(1, 5, 1, 5));
		descriptionArea.setOpaque(false);
		descriptionArea.setText("Enter connection information to setup a connection. Click on Help Button for help. You can also contact your database vendor for details on the driver and database URL.");
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setEditable(false);
		descriptionPane.add(descriptionArea, BorderLayout.CENTER);
		return descriptionPane;
	}

	/**
	 * Each label uses the plain constraints and keeps its preferred width, while gridwidth 0
	 * (REMAINDER) ends the row with the field stretched across it. The driver path area gets
	 * weighty 0.9 against 0.1 for the other rows, so it takes most of any added height.
	 */
	JPanel buildFieldsPanel()
	{
		JPanel fieldsPane = new JPanel();
		fieldsPane.setLayout(new GridBagLayout());
		fieldsPane.setBorder(new EmptyBorder(5, 35, 5, 35));
		
		GridBagConstraints gridBagConstraintsPlain = new GridBagConstraints();
		gridBagConstraintsPlain.weightx = 0.0;
		gridBagConstraintsPlain.weighty = 0.1;
		gridBagConstraintsPlain.anchor = GridBagConstraints.EAST;
		gridBagConstraintsPlain.insets = new Insets(1, 1, 1, 1);

		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.gridwidth = 0;
		fieldConstraints.weightx = 1.0;
		fieldConstraints.weighty = 0.1;
		fieldConstraints.fill = GridBagConstraints.BOTH;
		fieldConstraints.insets = new Insets(1, 1, 1, 1);

		GridBagConstraints areaConstraints = new GridBagConstraints();
		areaConstraints.gridwidth = 0;
		areaConstraints.weightx = 1.0;
		areaConstraints.weighty = 0.9;
		areaConstraints.fill= GridBagConstraints.BOTH;
		areaConstraints.insets = new Insets(1, 1, 5, 1);
		
		userField = new JTextField(15);
		passwordField = new JPasswordField();
		urlField = new JTextField(40);
		driverClassField = new JTextField(100);
		driverPathField = new JTextField(50);
		browseButton = new JButton("Browse");
		browseButton.addActionListener(this);

		driverPathArea = new JTextArea();
		driverPathArea.setBackground(UIManager.getColor("Menu.background"));
		driverPathArea.setEditable(false);
		driverPathArea.setLineWrap(true);

		// Initialize control values from existing connection.
		if (connectionInfo != null)
		{
			if (connectionInfo.getUser() != null)
			{
				userField.setText(connectionInfo.getUser());
			}
			if (connectionInfo.getPassword() != null)
			{
				JPasswordField passwordFied = new JPasswordField(connectionInfo.getPassword());
			}
			if (connectionInfo.getUrl() != null)
			{
				urlField.setText(connectionInfo.getUrl());
			}
			if (connectionInfo.getDriverClass() != null)
			{
				driverClassField.setText(connectionInfo.getDriverClass());
			}
			if (connectionInfo.getDriverPaths() != null)
			{
				driverPaths = connectionInfo.getDriverPaths();
			}
		}
		
		fieldsPane.add(new JLabel("User: "), gridBagConstraintsPlain);
		fieldsPane.add(userField, fieldConstraints);
		
		fieldsPane.add(new JLabel("Password: "), gridBagConstraintsPlain);
		fieldsPane.add(passwordField, fieldConstraints);

		fieldsPane.add(new JLabel("Database URL: "), gridBagConstraintsPlain);
		fieldsPane.add(urlField, fieldConstraints);

		fieldsPane.add(new JLabel("Driver Class Name: "), gridBagConstraintsPlain);
		fieldsPane.add(driverClassField, fieldConstraints);

		fieldsPane.add(new JLabel("Driver Path: "), gridBagConstraintsPlain);
		fieldsPane.add(browseButton, fieldConstraints);
		
		// The path list fills a full row of its own beneath the Browse button.
		fieldsPane.add(new JScrollPane(driverPathArea), areaConstraints);
		return fieldsPane;
	}

	/**
	 * The Test! listener runs testConnection and then copies testMessage into the result area,
	 * replacing the default hint; it never saves anything.
	 */
	JPanel buildTestPanel()
	{
		JPanel testPane = new JPanel();
		testPane.setLayout(new BorderLayout());
		testPane.setBorder(new EmptyBorder(1, 5, 1, 5));
		testButton = new JButton("Test!");
		testButton.setBackground(new Color(204, 204, 255));
		testButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					testConnection();
					testResultArea.setText(testMessage);
				}
			});

		testResultArea = new JTextArea();
		testResultArea.setBorder(new EmptyBorder(1, 5, 1, 5));
		testResultArea.setOpaque(false);
		testResultArea.setText(defaultTestText);
		testResultArea.setLineWrap(true);
		testResultArea.setWrapStyleWord(true);
		testResultArea.setEditable(false);

		testPane.add(testButton, BorderLayout.WEST);
		testPane.add(testResultArea, BorderLayout.CENTER);

		return testPane;
	}

	/**
	 * Do the dialog work when the user clicks Ok button.
	 */
	public void onOk()
	{
		// Passing true makes a successful save also close the dialog; false would save and keep it
		// open.
		this.saveAndClose(true);
	}
	
	/**
	 * Saves all changes if the connection test succeeds and optionally closes the connection dialog.
	 */
	public void saveAndClose(boolean close)
	{
		// The test runs again even after a Test! click, since the fields may have changed; only a
		// passing test lets applyFields write into connectionInfo.
		if (testConnection())
		{
			applyFields();
			// The old value is null, so PropertyChangeSupport fires on every save, even when the
			// same info object is sent again.
			propertyChangeSupport.firePropertyChange("NEW_SOURCE_PROPERTY", null, connectionInfo);
		}
		else
		{
			// Shows the failure text from testConnection, for example the message about a missing
			// URL or driver.
			int option = JOptionPane.showConfirmDialog(this, "Error: " + testMessage, "Error...", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			// The dialog stays open after a failed test, so the user can correct the settings.
			return;
		}
		if (close)
		{
			dispose();
		}
	}
	
	/**
	 * Removes property change listener from this connection dialog!
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Copies the field values to the connection info.
	 */
	private void applyFields()
	{
		// The URL and driver class are trimmed, exactly as testConnection trimmed them, while user
		// and password keep their spaces as typed, also as in the test.
		connectionInfo.setName(productName);
		connectionInfo.setUser(userField.getText());
		connectionInfo.setPassword(new String(passwordField.getPassword()));
		connectionInfo.setUrl(urlField.getText().trim());
		connectionInfo.setDriverClass(driverClassField.getText().trim());
		connectionInfo.setDriverPaths(driverPaths);
	}
	
	/**
	 * Tries to connect with the database!
	 * @return true if the test was successful otherwise false.
	 */
	private boolean testConnection()
	{		
		// Sets testMessage on every failure except a bad path URL, and returns true only when the
		// driver returns a connection.
		String user = userField.getText();
		String password = new String(passwordField.getPassword());
		String url = urlField.getText().trim();
		
		String driverClass = driverClassField.getText().trim();

		// An empty or all-space URL or driver class fails at once, before any class loading.
		if ((url.length() == 0) || (driverClass.length() == 0))
		{
			this.testMessage = "Error: A database connection requires a connect string (URL) and driver!";
			return false;
		}
		ClassLoader cl = null;
		// The JDBC-ODBC bridge class is loaded through this class's own loader and needs no driver
		// files; every other driver needs driverPaths.
		if (driverClass.trim().equals("sun.jdbc.odbc.JdbcOdbcDriver"))
		{
			cl = this.getClass().getClassLoader();
		}
		else
		{
			if (driverPaths == null)
			{
				this.testMessage = "Error: Driver path/classes not defined!";
				return false;
			}
			// A new URLClassLoader is built on each test with the system class loader as parent,
			// so a class that is also on the application class path is taken from there first.
			URL urls[] = new URL[driverPaths.length];
			try
			{
				for (int i = 0; i < driverPaths.length; i++)
				{
					urls[i] = new File(driverPaths[i]).toURL();
				}
			}
			catch (MalformedURLException ex)
			{
				Log.log(Log.LEVEL_ERROR, InstantReport.class, ex.getMessage());
				return false;
			}
			cl = new URLClassLoader(urls);
		}
	
		Driver drv = null;
		try
		{
			// The driver is instantiated and used directly, without DriverManager. Any failure
			// while loading, initializing or constructing it, or a class that is not a Driver,
			// lands in the catch below.
			Class driverCls = Class.forName(driverClass, true, cl);
			drv = (Driver) driverCls.newInstance();
		}
		catch (Exception ex)
		{
			this.testMessage = "TEST FAILED!";
			QueryBuilderDialog.showMessage("Driver Registration Error", "Error: " + ex.getMessage());
			return false;
		}
		Connection con = null;
		try
		{
			Properties props = new Properties();
			// Text fields return empty strings rather than null, so an empty user or password is
			// sent as an empty string.
			props.setProperty("user", user);
			props.setProperty("password", password);
			
			// Driver.connect returns null when the driver does not accept this URL form; that case
			// is handled below as a failed test rather than an exception.
			con = drv.connect(url, props);
		}
		catch (SQLException e)
		{
			this.testMessage = "TEST FAILED!";
			QueryBuilderDialog.showMessage("Error in Connection", "Error: " + e.getMessage() + ". Please modify settings or try another connection!");
			return false;
		}
		// On success the product name and version are read before closing; if those calls throw,
		// the error is ignored and the test still passes.
		if (con != null)
		{
			this.testMessage = "TEST SUCCESSFUL!";
			try
			{
				DatabaseMetaData meta = con.getMetaData();
				this.productName = meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion();
				con.close();
			}
			catch (SQLException ignore)
			{}
		}
		else
		{
			this.testMessage = "TEST FAILED: Please try another connection!";
			return false;
		}
		return true;
	}

	/**
	 * Takes the same path as the OK button: test, save, fire and close.
	 */
	public void onConfirm()
	{
		onOk();
	}

	/**
	 * Same as Cancel: closes without saving.
	 */
	public void onCancel()
	{
		cancel();
	}
}
