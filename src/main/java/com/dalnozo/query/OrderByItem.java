/*
 * Pairs an ORDER BY expression with a direction and prints them as the expression followed by ASC
 * or DESC.
 */
package com.dalnozo.query;

import java.io.Serializable;

/**
 * Class representing a generic ORDER BY column list item.
 */
public class OrderByItem implements Serializable {

  private Condition expression;

  private String    direction = "ASC";

  static final long serialVersionUID = 41054;

  public OrderByItem(Condition expr) {
    expression = expr;
  }

  public OrderByItem(Condition expr, String direction) {
    expression = expr;
    // Any direction other than DESC, in any letter case, leaves ASC. A "desc" is stored as given
    // and so prints in lowercase.
    if (direction.equalsIgnoreCase("DESC")) {
      this.direction = direction;
    }
  }

  public Condition getExpression() {
    return this.expression;
  }

  public String toString() {
    return this.expression.toString() + " " + direction;
  }
}
