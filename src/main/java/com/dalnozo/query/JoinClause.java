package com.dalnozo.query;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class representing a multi-column join table criterion for SQL queries.
 */
public class JoinClause implements Comparable, Serializable {

  public static final int STYLE_STAR_EQUAL = 1;

  public static final int STYLE_PLUS = 2;

  public static final int STYLE_ANSI = 3;

  static final long serialVersionUID = 3411;

  public final String   leftTable;

  public final String   leftColumns[];

  public final String   rightTable;

  public final String   rightColumns[];

  public final boolean  outer;

  /**
   * Shared by all instances and read at call time by toString, toSql, conditionSql and joinClause.
   * SelectStatement.toString overwrites it.
   */
  public static int     sqlStyle     = STYLE_ANSI;

  /**
   * Creates a new JoinClause instance with single columns
   */
  public JoinClause(String leftTable, String leftColumn, String rightTable,
      String rightColumn, boolean outer) {
    this.leftTable = leftTable;
    this.leftColumns = new String[] { leftColumn };
    this.rightTable = rightTable;
    this.rightColumns = new String[] { rightColumn };
    this.outer = outer;
  }

  /**
   * Creates a new JoinClause instance with multiple columns
   */
  public JoinClause(String leftTable, String[] leftColumns, String rightTable,
      String[] rightColumns, boolean outer) throws CloneNotSupportedException {
    this.leftTable = leftTable;
    // Arrays are cloned, so later changes by the caller do not alter this join.
    this.leftColumns = (String[]) leftColumns.clone();
    this.rightTable = rightTable;
    this.rightColumns = (String[]) rightColumns.clone();
    this.outer = outer;
  }

  /**
   * Orders joins for the FROM chain: an outer join sorts before an inner one, and a join whose
   * right table is the other's left table sorts first. Anything else keeps its place.
   */
  public int compareTo(Object o) {
    if (this.equals(o)) return 0;
    JoinClause join = (JoinClause) o;
    if (this.outer && !join.outer) return -1;
    if (join.outer && !this.outer) return 1;
    if (this.rightTable.equals(join.leftTable)) return -1;
    if (join.rightTable.equals(this.leftTable)) return 1;

    return 0;
  }

  /**
   * Two joins are equal when their tables and columns match; the outer flag
   * is not compared.
   */
  public boolean equals(Object o) {
    // Columns are compared by position, and both column arrays must have equal lengths to match.
    JoinClause join = (JoinClause) o;
    if ((leftTable.equals(join.leftTable) && rightTable.equals(join.rightTable)
        && leftColumns.length == join.leftColumns.length && rightColumns.length == join.rightColumns.length)) {
      for (int i = 0; i < leftColumns.length; i++)
        if (!leftColumns[i].equals(join.leftColumns[i])) return false;
      for (int i = 0; i < rightColumns.length; i++)
        if (!rightColumns[i].equals(join.rightColumns[i])) return false;
      return true;
    } else
      return false;
  }

  /**
   * ANSI style renders every column pair, joined by AND.
   */
  public static String conditionSql(JoinClause join) {
    if (JoinClause.sqlStyle == JoinClause.STYLE_STAR_EQUAL
        || JoinClause.sqlStyle == JoinClause.STYLE_PLUS) return join.toSql();
    return join.pairsSql(" = ", "");
  }

  /** Every column pair as left.column + operator + right.column + mark, joined by AND. */
  private String pairsSql(String operator, String mark) {
    String sql = "";
    for (int i = 0; i < leftColumns.length; i++)
      sql += (i > 0 ? " AND " : "") + Condition.quoteIdentifier(leftTable) + "."
          + Condition.quoteIdentifier(leftColumns[i]) + operator
          + Condition.quoteIdentifier(rightTable) + "."
          + Condition.quoteIdentifier(rightColumns[i]) + mark;
    return sql;
  }

  /**
   * Returns "" in the star-equal and plus styles, where join conditions go into WHERE instead. For an
   * inner join whose right table is no longer in tables, the left table is named instead.
   */
  public static String joinClause(JoinClause join, Vector tables) {
    if (JoinClause.sqlStyle == JoinClause.STYLE_STAR_EQUAL
        || JoinClause.sqlStyle == JoinClause.STYLE_PLUS) return "";
    if (!join.outer) {
      String rightName = join.rightTable;
      if (!tables.contains(join.rightTable)) rightName = join.leftTable;
      return " INNER JOIN " + Condition.quoteIdentifier(rightName) + " ON "
          + conditionSql(join);
    } else {
      return " LEFT OUTER JOIN " + Condition.quoteIdentifier(join.rightTable) + " ON "
          + conditionSql(join);
    }
  }

  /**
   * Uses only the table names, so joins that are equal always share a hash.
   */
  public int hashCode() {
    return leftTable.hashCode() ^ rightTable.hashCode();
  }

  public String toString() {
    // Unquoted and first column pair only. A join from a.x to b.y gives a.x*=b.y in star-equal style
    // and a.x=b.y (+) in plus style when outer, and "" for an unknown style.
    if (sqlStyle == STYLE_STAR_EQUAL)
      return leftTable + "." + leftColumns[0] + (outer ? "*=" : "=") + rightTable
          + "." + rightColumns[0];
    else if (sqlStyle == STYLE_PLUS)
      return leftTable + "." + leftColumns[0] + "=" + rightTable
          + "." + rightColumns[0] + (outer ? " (+)" : "");
    else if (sqlStyle == STYLE_ANSI) {
      if (outer)
        return leftTable + " LEFT OUTER JOIN " + rightTable + " ON " + leftTable
            + "." + leftColumns[0] + " = " + rightTable + "." + rightColumns[0];
      return leftTable + " INNER JOIN " + rightTable + " ON " + leftTable
          + "." + leftColumns[0] + " = " + rightTable + "." + rightColumns[0];
    }
    return "";
  }

  public String toSql() {
    if (sqlStyle == STYLE_STAR_EQUAL)
      return pairsSql(outer ? "*=" : "=", "");
    else if (sqlStyle == STYLE_PLUS)
      return pairsSql("=", outer ? " (+)" : "");
    else if (sqlStyle == STYLE_ANSI) {
      if (outer)
        return Condition.quoteIdentifier(leftTable) + " LEFT OUTER JOIN " + Condition.quoteIdentifier(rightTable) + " ON "
            + pairsSql(" = ", "");
      return Condition.quoteIdentifier(leftTable) + " INNER JOIN " + Condition.quoteIdentifier(rightTable) + " ON "
          + pairsSql(" = ", "");
    }
    return "";
  }

}
