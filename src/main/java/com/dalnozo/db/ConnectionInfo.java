/*
 * Holds the settings of one JDBC data source and turns them into a live connection and a cached
 * schema. getConnection loads the driver class, from a URLClassLoader over the driver files unless
 * it is the JDK's ODBC bridge driver, and connects with user and password passed as properties.
 * getSchema opens one such connection, reads a DatabaseSchema from it, closes it and keeps the
 * schema until release() clears it. equals and hashCode both use one newline-joined key of every
 * setting.
 */
package com.dalnozo.db;

import com.dalnozo.query.DatabaseSchema;
import com.dalnozo.util.Log;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

/**
 * The settings of a JDBC data source: driver class, driver files, URL, user and password, and the
 * database product name that labels it.
 */
public class ConnectionInfo implements Serializable {

  static final long serialVersionUID = 2114;

  private String name;

  private String driverClass;

  private String driverPaths[];

  private String url;

  private String user;

  private String password;

  /**
   * Transient, so a deserialized instance reads the schema again on its next getSchema call.
   */
  private transient DatabaseSchema database;

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public String getDriverClass() { return driverClass; }

  public void setDriverClass(String driverClass) { this.driverClass = driverClass; }

  public String[] getDriverPaths() { return driverPaths; }

  public void setDriverPaths(String[] driverPaths) { this.driverPaths = driverPaths; }

  public String getUrl() { return url; }

  public void setUrl(String url) { this.url = url; }

  public String getUser() { return user; }

  public void setUser(String user) { this.user = user; }

  public String getPassword() { return password; }

  public void setPassword(String password) { this.password = password; }

  /**
   * Opens a connection through the driver loaded from the driver files, as the connection dialog's
   * test does; null, after logging why, when it cannot.
   */
  public Connection getConnection() {
    try {
      // Only the bridge driver class is loaded through this default loader; every other driver
      // comes from driverPaths.
      ClassLoader cl = getClass().getClassLoader();
      if (!"sun.jdbc.odbc.JdbcOdbcDriver".equals(driverClass)) {
        URL urls[] = new URL[driverPaths.length];
        for (int i = 0; i < driverPaths.length; i++)
          urls[i] = new File(driverPaths[i]).toURL();
        cl = new URLClassLoader(urls);
      }
      // The driver is called directly rather than through DriverManager, so it is found only
      // through cl.
      Driver driver = (Driver) Class.forName(driverClass, true, cl).newInstance();
      Properties props = new Properties();
      // Properties rejects a null value, so a null user or password ends in the logged null below.
      props.setProperty("user", user);
      props.setProperty("password", password);
      // Driver.connect answers null when the driver does not accept the URL, so null can come back
      // with nothing logged.
      return driver.connect(url, props);
    } catch (Exception ex) {
      Log.log(Log.LEVEL_ERROR, this, ex.toString());
      return null;
    }
  }

  /**
   * The tables and columns of the data source, read once and kept until release().
   */
  public DatabaseSchema getSchema() {
    if (database == null) {
      Connection connection = getConnection();
      // With no connection, database stays null and the next call tries again.
      if (connection == null) return null;
      try {
        // If reading throws, database stays null and a later call retries.
        database = new DatabaseSchema(connection);
        connection.close();
      } catch (Exception ex) {
        Log.log(Log.LEVEL_ERROR, this, ex.toString());
      }
    }
    return database;
  }

  public void release() {
    database = null;
  }

  public boolean equals(Object o) {
    if (!(o instanceof ConnectionInfo)) return false;
    return toKey().equals(((ConnectionInfo) o).toKey());
  }

  public int hashCode() {
    return toKey().hashCode();
  }

  private String toKey() {
    StringBuffer key = new StringBuffer();
    // The password and driver paths are part of the key, so changing either changes equality and
    // hash; a null field appends "null".
    key.append(name).append('\n').append(driverClass).append('\n').append(url).append('\n')
       .append(user).append('\n').append(password);
    for (int i = 0; driverPaths != null && i < driverPaths.length; i++)
      key.append('\n').append(driverPaths[i]);
    return key.toString();
  }

  public String toString() {
    return name + " - " + url;
  }
}
