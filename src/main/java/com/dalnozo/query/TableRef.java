package com.dalnozo.query;

public class TableRef {

  private String    name;

  private String    alias;

  private Condition firstExpr, secondExpr;

  private Condition conditions;

  public TableRef(String name, String alias) {
    this.name = name;
    // The alias falls back to the name, so FROM rendering can use getAlias for every table.
    this.alias = alias != null ? alias : name;
  }

  /**
   * Accumulates a copy of cond, combined with earlier conditions by AND, then
   * resets the caller's object.
   */
  private void addCondition(Condition cond) {
    Condition condition = new Condition(cond);
    if (this.conditions == null) this.conditions = condition;
    else this.conditions = new Condition(Condition.AND, this.conditions, condition);
    cond.reset();
  }

  public String getAlias() {
    return this.alias;
  }

  public String getName() {
    return this.name;
  }

}
