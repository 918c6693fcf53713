/*
 * Holds a query designed in the builder as public clause lists and renders it to SQL through
 * SelectStatement, or answers customSql unchanged when custom is set. toString sets Condition's
 * static quoting mode, copies the tables and joins, folds the WHERE and HAVING lists into one
 * condition tree each, and packs select items, GROUP BY and ORDER BY expressions into one columns
 * array with three counts marking its segments. getFields runs that SQL on the data source only to
 * read result column labels and types for report fields.
 */
package com.dalnozo.query;

import com.dalnozo.db.ConnectionInfo;
import com.dalnozo.util.Log;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

/**
 * A query built in the query builder, with the data source it runs on. toString() gives its SQL,
 * either the custom text or the SQL of its clause lists.
 */
public class SelectQuery implements Serializable {

  static final long serialVersionUID = 2113;

  public boolean custom;

  public String  customSql;

  public boolean distinct;

  /** 0 none, 1 "name", 2 [name] */
  public int     quoteType;

  /** JoinClause.STYLE_ANSI, STYLE_STAR_EQUAL or STYLE_PLUS */
  public int     joinSyntax   = JoinClause.STYLE_ANSI;

  public Vector  selectItems  = new Vector();

  public Vector  tableNames   = new Vector();

  public Vector  joins        = new Vector();

  public Vector  whereClauses = new Vector();

  public Vector  groupBy      = new Vector();

  public Vector  having       = new Vector();

  public Vector  orderBy      = new Vector();

  private ConnectionInfo dataSource;

  public void setDataSource(ConnectionInfo dataSource) {
    this.dataSource = dataSource;
  }

  public ConnectionInfo getDataSource() {
    return dataSource;
  }

  public String getName() {
    return dataSource != null ? dataSource.getName() : null;
  }

  public String toString() {
    if (custom) return customSql;
    // The field is static, so this mode applies to every Condition rendered afterwards, by any
    // query, until another call changes it.
    Condition.quoteMode = quoteType;
    SelectStatement sql = new SelectStatement();
    sql.distinct = distinct;
    sql.style = joinSyntax;
    sql.tables = new TableRef[tableNames.size()];
    for (int i = 0; i < sql.tables.length; i++)
      sql.tables[i] = new TableRef((String) tableNames.elementAt(i), null);
    // SelectStatement sorts its joins in place
    sql.joins = (Vector) joins.clone();
    sql.where = joinClauses(whereClauses);
    sql.having = joinClauses(having);
    sql.columnCount = selectItems.size();
    sql.groupByCount = groupBy.size();
    sql.orderByCount = orderBy.size();
    // Example: 2 select items, 1 GROUP BY and 3 ORDER BY entries give 6 slots, 0-1 select, 2
    // group, 3-5 order; the counts tell SelectStatement where each segment starts.
    sql.columns = new Condition[sql.columnCount + sql.groupByCount + sql.orderByCount];
    int n = 0;
    for (int i = 0; i < selectItems.size(); i++)
      sql.columns[n++] = ((SelectItem) selectItems.elementAt(i)).getExpressionWithAlias();
    for (int i = 0; i < groupBy.size(); i++)
      sql.columns[n++] = (Condition) groupBy.elementAt(i);
    for (int i = 0; i < orderBy.size(); i++)
      sql.columns[n++] = ((OrderByItem) orderBy.elementAt(i)).getExpression();
    return sql.toString();
  }

  /**
   * Joins the clauses from left to right, each by its own connector (OR, else AND).
   */
  private static Condition joinClauses(Vector clauses) {
    Condition result = null;
    for (int i = 0; i < clauses.size(); i++) {
      Clause clause = (Clause) clauses.elementAt(i);
      // The first clause's connector is ignored, and any connector but "OR", null included, counts
      // as AND. Example: A, OR B, AND C builds AND(OR(A,B),C), rendered "(A OR B) AND C".
      if (result == null) result = clause.getCondition();
      else result = new Condition("OR".equals(clause.connector) ? Condition.OR : Condition.AND,
          result, clause.getCondition());
    }
    return result;
  }

  /**
   * Runs the query on its data source and answers one field per result column, named by the
   * column label, typed by a class JasperReports reads from a ResultSet. Null when the query
   * cannot be run.
   */
  public QueryField[] getFields() {
    Connection connection = dataSource != null ? dataSource.getConnection() : null;
    if (connection == null) return null;
    try {
      Statement statement = connection.createStatement();
      // Only the metadata is needed, so at most one row is fetched.
      statement.setMaxRows(1);
      ResultSetMetaData meta = statement.executeQuery(toString()).getMetaData();
      QueryField[] fields = new QueryField[meta.getColumnCount()];
      for (int i = 0; i < fields.length; i++) {
        fields[i] = new QueryField();
        fields[i].setName(meta.getColumnLabel(i + 1));
        fields[i].setType(javaType(meta.getColumnType(i + 1)));
      }
      statement.close();
      return fields;
    } catch (Exception ex) {
      Log.log(Log.LEVEL_ERROR, this, ex.toString());
      return null;
    } finally {
      // Closes the connection on both the success and the failure path.
      try { connection.close(); } catch (Exception ignore) {}
    }
  }

  /**
   * Maps a java.sql.Types code to a field class; for example DECIMAL gives BigDecimal, and
   * unlisted codes such as CLOB give Object.
   */
  private static Class javaType(int sqlType) {
    switch (sqlType) {
      case Types.BIT: case Types.BOOLEAN: return Boolean.class;
      case Types.TINYINT: return Byte.class;
      case Types.SMALLINT: return Short.class;
      case Types.INTEGER: return Integer.class;
      case Types.BIGINT: return Long.class;
      case Types.REAL: return Float.class;
      case Types.FLOAT: case Types.DOUBLE: return Double.class;
      case Types.NUMERIC: case Types.DECIMAL: return java.math.BigDecimal.class;
      // DATE maps to java.util.Date, not java.sql.Date.
      case Types.DATE: return java.util.Date.class;
      case Types.TIME: return java.sql.Time.class;
      case Types.TIMESTAMP: return java.sql.Timestamp.class;
      case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: return String.class;
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
        return java.io.InputStream.class;
      default: return Object.class;
    }
  }
}
