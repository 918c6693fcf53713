/*
 * Builds the SQL text of a SELECT from public fields that the caller fills in. toString writes the
 * select list, then copies style into the shared JoinClause.sqlStyle so that join rendering
 * follows this statement, and then writes FROM, WHERE, GROUP BY, HAVING and ORDER BY. In ANSI
 * style with joins, the joins become nested JOIN clauses in FROM. In the star-equal and plus
 * styles, the tables are listed with commas and the join conditions are ANDed into WHERE ahead of
 * the where condition.
 */
package com.dalnozo.query;

import java.util.Collections;
import java.util.Vector;

public class SelectStatement {

  public boolean        distinct;

  public int            style         = JoinClause.STYLE_ANSI;

  public TableRef[]     tables;

  public Vector         joins         = new Vector();

  public Condition      where;

  /**
   * Holds three runs back to back. With columnCount 2, groupByCount 1 and orderByCount 1, indexes
   * 0-1 are selected, index 2 is grouped and index 3 is ordered.
   */
  public Condition[]    columns;

  public int            columnCount;

  public int            groupByCount;

  public int            orderByCount;

  public SelectStatement  subquery;

  public String         intoVariable;

  public int            rowLimit;

  public static final int KIND_FLAT      = 1;

  public static final int KIND_NESTED    = 2;

  public static final int KIND_JOIN      = 3;

  public static final int KIND_UNION     = 4;

  public int            offset             = 0;

  public int            maxRows            = -1;

  public Condition      having;

  private void appendFromClause(StringBuffer sql) {
    sql.append("FROM ");
    if (this.style == JoinClause.STYLE_STAR_EQUAL
        || this.style == JoinClause.STYLE_PLUS
        || (this.style == JoinClause.STYLE_ANSI && joins.isEmpty())) {
      // This code generates the old style FROM clauses (i.e. comma separated tables)
      for (int i = 0; i < this.tables.length; i++)
        sql.append(fromItem(tables[i].getAlias())).append(", ");
      // removes trailing ", "
      sql.deleteCharAt(sql.length() - 1);
      // Together with the line above, this removes the ", " left after the last table, so "a, b, "
      // becomes "a, b".
      sql.deleteCharAt(sql.length() - 1);
    } else if (this.style == JoinClause.STYLE_ANSI) {
      // This is a working copy of all aliases, which joinClause consults; joined tables are
      // removed from it as the chain is built. The unjoined list holds the aliases that appear in
      // no join, and they are written first, each followed by ", ".
      Vector tables = getFromTables();
      Vector unjoined = getUnjoinedTables();
      
      for (int i = 0; i < unjoined.size(); i++)
        sql.append(fromItem(unjoined.elementAt(i).toString())).append(
            ", ");
      if (this.joins.size() > 0) {
        // Sorts this.joins in place by JoinClause.compareTo, so outer joins come first and a join
        // whose right table is another's left table comes before it.
        Collections.sort(this.joins);
        // each join but the last wraps the clause built so far in parentheses
        String chain = Condition.quoteIdentifier(((JoinClause) this.joins.elementAt(0)).leftTable);
        for (int i = 0; i < this.joins.size(); i++) {
          JoinClause join = (JoinClause) this.joins.elementAt(i);
          // Every join but the last wraps the text so far in parentheses. Ignoring quoting and ON
          // parts, joins a-b, b-c and c-d give ((a INNER JOIN b) INNER JOIN c) INNER JOIN d.
          if (i < this.joins.size() - 1)
            chain = "(" + chain + JoinClause.joinClause(join, tables) + "\n\t" + ")";
          else
            chain += JoinClause.joinClause(join, tables);
          // After joins a-b and then c-b, b is gone, so the second inner join is written as INNER
          // JOIN c, naming its left table.
          if (tables.contains(join.leftTable)) tables.remove(join.leftTable);
          if (tables.contains(join.rightTable)) tables.remove(join.rightTable);
        }
        sql.append(chain);
      }
    }
    sql.append("\n");
  }

  /**
   * In ANSI style only the where condition is written here, because the joins already sit in FROM.
   * In the other styles each join's toSql, for example a.x*=b.y, is ANDed with the rest, and the
   * where condition comes last.
   */
  private void appendWhereClause(StringBuffer sql) {
    if (this.style == JoinClause.STYLE_ANSI) {
      if (this.where != null) {
        sql.append("WHERE ");
        sql.append(where.toSql());
        sql.append("\n");
      }
    } else if (this.style == JoinClause.STYLE_STAR_EQUAL
        || this.style == JoinClause.STYLE_PLUS) {
      StringBuffer clause = new StringBuffer();
      // WHERE is written only if there is at least one join or a where condition; otherwise this
      // clause adds nothing.
      if (this.joins.size() > 0 || this.where != null)
        clause.append("WHERE ");
      for (int i = 0; i < this.joins.size(); i++) {
        clause.append(((JoinClause) this.joins.elementAt(i)).toSql());
        if (i != this.joins.size() - 1) clause.append("\n\t").append(" AND ");
      }
      if (this.where != null) {
        // Only needs to add " AND " + sql if WHERE clause also exists
        if (this.joins.size() > 0) clause.append("\n\t").append(" AND ");
        clause.append(where.toSql());
      }
      if (this.joins.size() > 0 || this.where != null) clause.append("\n");
      sql.append(clause);
    }
  }

  /** The FROM item of the table with this alias: its name, then the alias when the two differ. */
  private String fromItem(String alias) {
    // Finds the table by alias and writes its name followed by the alias when the two differ, so
    // TableRef("orders", "o") gives orders o. An alias that matches no table is written alone.
    for (int i = 0; i < this.tables.length; i++)
      if (tables[i].getAlias().equals(alias) && !alias.equals(tables[i].getName()))
        return Condition.quoteIdentifier(tables[i].getName()) + " " + Condition.quoteIdentifier(alias);
    return Condition.quoteIdentifier(alias);
  }

  /**
   * Builds a new Vector on each call, so removing entries while building the FROM chain leaves
   * this.tables untouched.
   */
  private Vector getFromTables() {
    Vector tables = new Vector();
    for (int i = 0; i < this.tables.length; i++)
      tables.add(this.tables[i].getAlias());
    return tables;
  }

  private Vector getUnjoinedTables() {
    Vector tables = new Vector();
    for (int i = 0; i < this.tables.length; i++)
      tables.add(this.tables[i].getAlias());
    for (int i = 0; i < this.joins.size(); i++) {
      JoinClause cl = (JoinClause) this.joins.elementAt(i);
      if (tables.contains(cl.leftTable)) tables.remove(cl.leftTable);
      if (tables.contains(cl.rightTable)) tables.remove(cl.rightTable);
    }
    return tables;
  }

  public String toString() {
    StringBuffer retval = new StringBuffer();

    retval.append("SELECT ");
    if (this.distinct) retval.append("DISTINCT ");
    for (int i = 0; i < this.columnCount; i++) {
      retval.append(this.columns[i].toSql()).append(",");
    }
    retval.deleteCharAt(retval.length() - 1); // removes trailing ','
    if (this.intoVariable != null) {
      retval.append(" INTO ").append(this.intoVariable + " ");
    }
    retval.append("\n");

    // This must come before the FROM and WHERE clauses are built, since JoinClause reads the
    // static style whenever it renders. The value stays set after this method returns.
    JoinClause.sqlStyle = this.style;
    appendFromClause(retval);
    appendWhereClause(retval);

    if (this.groupByCount > 0) retval.append("GROUP BY ");
    // The GROUP BY entries start right after the selected columns, at index columnCount.
    for (int i = this.columnCount; i < this.columnCount + this.groupByCount; i++) {
      retval.append(this.columns[i].toSql()).append(",");
    }
    if (this.groupByCount > 0) {
      retval.deleteCharAt(retval.length() - 1); // removes trailing ','
      retval.append("\n");
    }

    if (this.having != null) {
      retval.append("HAVING ");
      retval.append(having.toSql());
      retval.append("\n");
    }

    if (this.orderByCount > 0) retval.append("ORDER BY ");
    for (int i = this.columnCount + this.groupByCount; i < this.columnCount
        + this.groupByCount + this.orderByCount; i++) {
      String columnName = this.columns[i].toSql();
      String order;
      // The direction comes from each Condition's isDescending flag, and every item gets an
      // explicit ASC or DESC.
      if (this.columns[i].isDescending())
        order = columnName + " " + "DESC";
      else order = columnName + " " + "ASC";
      retval.append(order).append(",");
    }
    if (this.orderByCount > 0) {
      retval.deleteCharAt(retval.length() - 1); // removes trailing ','
      retval.append("\n");
    }

    // resets the shared Condition counter after each rendering
    Condition.counter = 0;
    return retval.toString();
  }

}
