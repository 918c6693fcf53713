package com.dalnozo.query;

import java.io.Serializable;
import java.util.Vector;

/**
 * A node of an SQL expression: a column, a literal value, a list of values, an aggregate function,
 * a comparison or an AND/OR of two conditions. The type codes are those the clause dialogs pass:
 * 1 value, 2 column, 5 value list, 21-27 and 30, 32 comparisons, 28 AND, 29 OR, 40-44 aggregates,
 * 106 BETWEEN.
 */
public class Condition implements Serializable {

  static final long serialVersionUID = 2111;

  public static final int VALUE = 1;

  public static final int COLUMN = 2;

  public static final int VALUELIST = 5;

  public static final int AND = 28;

  public static final int OR = 29;

  public static final int BETWEEN = 106;

  /**
   * Identifier quoting for every rendering: 0 none, 1 "name", 2 [name]. SelectQuery sets it before
   * it renders, like JoinClause.sqlStyle.
   */
  static int quoteMode = 0;

  static int counter;

  private int type;

  private String table;

  private String column;

  private String value;

  private Vector values;

  private Condition left;

  private Condition right;

  private Condition high;

  private String alias;

  private boolean descending;

  /**
   * A column reference, table.column.
   */
  public Condition(String table, String column) {
    this.type = COLUMN;
    this.table = table;
    this.column = column;
  }

  /**
   * A literal, rendered as typed; the data type code is not needed for that.
   */
  public Condition(int dataType, String value) {
    this.type = VALUE;
    this.value = value;
  }

  /**
   * The value list of IN, rendered (v1,v2,...).
   */
  public Condition(Vector values) {
    this.type = VALUELIST;
    this.values = values;
  }

  /**
   * Deep-copies left, right and high, but shares the values vector with other.
   */
  public Condition(Condition other) {
    this.type = other.type;
    this.table = other.table;
    this.column = other.column;
    this.value = other.value;
    this.values = other.values;
    this.left = other.left != null ? new Condition(other.left) : null;
    this.right = other.right != null ? new Condition(other.right) : null;
    this.high = other.high != null ? new Condition(other.high) : null;
    this.alias = other.alias;
    this.descending = other.descending;
  }

  /**
   * A comparison, AND/OR or aggregate; left is the field or first operand, right may be null.
   */
  public Condition(int type, Condition left, Condition right) {
    this.type = type;
    this.left = left;
    this.right = right;
  }

  /**
   * BETWEEN (106): field BETWEEN low AND high. getRight() answers the field.
   */
  public Condition(int type, Condition low, Condition high, Condition field) {
    this.type = type;
    // low goes to left and the field to right, so render writes right BETWEEN left AND high.
    this.left = low;
    this.high = high;
    this.right = field;
  }

  public static String quoteIdentifier(String name) {
    // Any mode other than 1 or 2 leaves the name unquoted.
    if (quoteMode == 1) return "\"" + name + "\"";
    if (quoteMode == 2) return "[" + name + "]";
    return name;
  }

  public int getType() {
    return type;
  }

  public Condition getLeft() {
    return left;
  }

  public Condition getRight() {
    return right;
  }

  public String getTableName() {
    return table;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void markDescending() {
    descending = true;
  }

  public boolean isDescending() {
    return descending;
  }

  /**
   * Afterwards the type is 0, which render treats as a comparison. Left and right must be set
   * again before rendering.
   */
  public void reset() {
    type = 0;
    table = column = value = alias = null;
    values = null;
    left = right = high = null;
    descending = false;
  }

  public String toSql() {
    return render(true);
  }

  public String toString() {
    return render(false);
  }

  private String render(boolean sql) {
    String text;
    switch (type) {
      case COLUMN:
        // toString() shows table.column unquoted. Only toSql() applies quoteMode.
        text = sql ? quoteIdentifier(table) + "." + quoteIdentifier(column) : table + "." + column;
        break;
      case VALUE:
        // The literal is written as stored, so any SQL quotes must already be part of value.
        text = value;
        break;
      case VALUELIST:
        StringBuffer list = new StringBuffer("(");
        for (int i = 0; i < values.size(); i++) {
          if (i > 0) list.append(",");
          // Elements are written through their toString(), with no quoting added.
          list.append(values.elementAt(i));
        }
        text = list.append(")").toString();
        break;
      // Type 32 renders left IS NULL. right is not read.
      case 32:
        text = left.render(sql) + " IS NULL";
        break;
      case BETWEEN:
        text = right.render(sql) + " BETWEEN " + left.render(sql) + " AND " + high.render(sql);
        break;
      case 40: case 41: case 42: case 43: case 44:
        // Codes 40-43 give COUNT, SUM, MIN and MAX. 44, like any code reaching functionName's
        // default, gives AVG.
        text = functionName(type) + "(" + left.render(sql) + ")";
        break;
      case AND: case OR:
        String first = left.render(sql);
        // a left operand joined by the other connector keeps its own grouping
        if ((left.type == AND || left.type == OR) && left.type != type) first = "(" + first + ")";
        text = first + (type == AND ? " AND " : " OR ") + right.render(sql);
        break;
      default:
        text = left.render(sql) + " " + operator(type) + " " + right.render(sql);
    }
    // An alias is added to any node, for example "SUM(t.a) AS total".
    if (alias != null && alias.length() > 0) text += " AS " + alias;
    return text;
  }

  private static String functionName(int type) {
    switch (type) {
      case 40: return "COUNT";
      case 41: return "SUM";
      case 42: return "MIN";
      case 43: return "MAX";
      default: return "AVG";
    }
  }

  private static String operator(int type) {
    switch (type) {
      case 21: return "=";
      case 22: return ">=";
      case 23: return ">";
      case 24: return "<";
      case 25: return "<=";
      case 26: return "<>";
      case 27: return "LIKE";
      // Codes 21-27 have their own operators. 30 and every other unlisted code render as IN.
      default: return "IN";
    }
  }

  public boolean equals(Object o) {
    if (!(o instanceof Condition)) return false;
    Condition c = (Condition) o;
    // descending is not compared, so ORDER BY items differing only in direction are equal.
    return type == c.type && same(table, c.table) && same(column, c.column)
        && same(value, c.value) && same(values, c.values) && same(left, c.left)
        && same(right, c.right) && same(high, c.high) && same(alias, c.alias);
  }

  private static boolean same(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  public int hashCode() {
    // render(false) ignores quoteMode, so the hash does not change with the quoting mode and equal
    // conditions hash alike.
    return type ^ toString().hashCode();
  }
}
