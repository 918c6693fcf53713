package com.dalnozo.query;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The schema of a data source, its tables and their columns, as the query builder shows them,
 * with the splitting of "table.field" names.
 */
public class DatabaseSchema {

  private Vector tables = new Vector();

  /**
   * Reads the tables and views of the connection and their columns; the INFORMATION_SCHEMA views
   * of the database itself are left out.
   */
  public DatabaseSchema(Connection connection) throws SQLException {
    DatabaseMetaData meta = connection.getMetaData();
    // A null catalog and schema with "%" take the tables and views of every schema the connection
    // can see.
    ResultSet rs = meta.getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
    while (rs.next()) {
      if ("INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString("TABLE_SCHEM"))) continue;
      tables.addElement(new TableInfo(rs.getString("TABLE_NAME")));
    }
    rs.close();
    for (int i = 0; i < tables.size(); i++) {
      TableInfo table = (TableInfo) tables.elementAt(i);
      rs = meta.getColumns(null, null, table.getName(), "%");
      while (rs.next())
        table.addColumn(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
      rs.close();
    }
  }

  public TableInfo[] getTables() {
    TableInfo[] result = new TableInfo[tables.size()];
    tables.copyInto(result);
    return result;
  }

  public String[] getTableNames() {
    String[] result = new String[tables.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = ((TableInfo) tables.elementAt(i)).getName();
    return result;
  }

  public TableInfo getTable(String name) {
    // The first table whose name matches exactly, case included, is returned. The result is null
    // when none does.
    for (int i = 0; i < tables.size(); i++)
      if (((TableInfo) tables.elementAt(i)).getName().equals(name))
        return (TableInfo) tables.elementAt(i);
    return null;
  }

  /**
   * Splits "table.field" into {table, field}. The longest table name of the schema that prefixes
   * the name wins, so table names may hold dots; otherwise the name is split at its last dot.
   */
  public static String[] splitName(String name, DatabaseSchema schema) {
    String table = null;
    if (schema != null) {
      String[] names = schema.getTableNames();
      // With only table "a" in the schema, "a.b.c" gives {"a", "b.c"}, where the last-dot split
      // would give {"a.b", "c"}.
      for (int i = 0; i < names.length; i++)
        if (name.startsWith(names[i] + ".") && (table == null || names[i].length() > table.length()))
          table = names[i];
    }
    if (table == null) table = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
    return new String[] { table, name.substring(Math.min(table.length() + 1, name.length())) };
  }
}
