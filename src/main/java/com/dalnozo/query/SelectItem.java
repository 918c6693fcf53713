package com.dalnozo.query;

import java.io.Serializable;

/**
 * Class representing a SELECT column list item.
 * 
 * An item may hold tables/columns, an expression, or both at the same time.
 */
public class SelectItem implements Serializable {

  private String[]  names;

  private String[]  tables;

  private String[]  columns;

  private Condition expression;

  private String    alias;

  static final long serialVersionUID = 14109L;

  /**
   * Creates a new SelectItem instance from a list of qualified names, as getQualifiedNames gives
   * them: "t.a" is column a of table t.
   */
  public SelectItem(String[] names) {
    this.names = names;
    this.tables = new String[names.length];
    this.columns = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      int dot = names[i].lastIndexOf('.');
      tables[i] = names[i].substring(0, dot);
      columns[i] = names[i].substring(dot + 1);
    }
  }

  /**
   * Creates a new SelectItem instance from tables and their columns.
   */
  public SelectItem(String[] tables, String[] columns) {
    this.tables = tables;
    this.columns = columns;
  }

  /**
   * Creates a new SelectItem instance from tables, columns, an expression and
   * an alias.
   */
  public SelectItem(String[] tables, String[] columns, Condition expression,
      String alias) {
    this.tables = tables;
    this.columns = columns;
    this.expression = expression;
    this.alias = alias;
  }

  public String getAlias() {
    return alias;
  }

  /**
   * Returns a copy of the expression, without alias propagation.
   */
  public Condition copyExpression() {
    if (this.expression != null) {
      Condition expr = new Condition(this.expression);
      expr.setAlias(null);
      return expr;
    } else {
      return new Condition(tables[0], columns[0]);
    }
  }

  /**
   * Returns the expression with the alias name propagated to it. Please notice
   * that not using a copy of the object is very dangerous as this will change
   * the real, internal objects.
   */
  public Condition getExpressionWithAlias() {

    if (this.expression != null) {
      // When this item has no alias, the expression keeps whatever alias it already carried.
      if (this.alias != null) expression.setAlias(alias);
      return expression;
    } else {
      Condition expr = new Condition(tables[0], columns[0]);
      if (this.alias != null) expr.setAlias(alias);
      return expr;
    }
  }

  public Condition getExpression() {
    return this.expression;
  }

  /**
   * tables and columns are parallel arrays. For tables {"t","u"} and columns {"a","b"} the result
   * is {"t.a","u.b"}.
   */
  public String[] getQualifiedNames() {
    if (this.columns == null) return null;
    String[] result = new String[this.columns.length];
    for (int i = 0; i < this.columns.length; i++) {
      result[i] = tables[i] + "." + columns[i];
    }
    return result;
  }

  /**
   * A new, alias-free column condition for the first table and column, or null without columns.
   */
  public Condition getField() {
    if (this.columns == null || this.columns.length == 0) return null;
    return new Condition(tables[0], columns[0]);
  }

  /**
   * Sets the column alias.
   */
  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void setExpression(Condition expression) {
    this.expression = expression;
  }

  /**
   * Printing also sets the alias on the stored expression, as getExpressionWithAlias does.
   */
  public String toString() {
    if (this.expression != null) {
      if (this.alias != null) expression.setAlias(alias);
      return expression.toString();
    } else {
      Condition expr = new Condition(tables[0], columns[0]);
      if (this.alias != null) expr.setAlias(alias);
      return expr.toString();
    }
  }


}
