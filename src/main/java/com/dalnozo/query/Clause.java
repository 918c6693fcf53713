package com.dalnozo.query;

import java.io.Serializable;

/**
 * One WHERE or HAVING condition with the connector ("", "AND" or "OR") that joins it to the
 * clauses before it.
 */
public class Clause implements Serializable {

  static final long serialVersionUID = 2112;

  private Condition condition;

  /**
   * Package-private so SelectQuery.joinClauses can read it. Any value but "OR" joins there by AND.
   */
  String connector;

  public Clause(Condition condition, String connector) {
    this.condition = condition;
    this.connector = connector;
  }

  public Condition getCondition() {
    return condition;
  }

  public void setConnector(String connector) {
    this.connector = connector;
  }

  public String toString() {
    // A null or empty connector, as on the first clause, shows the condition alone.
    return connector == null || connector.length() == 0 ? condition.toString()
        : connector + " " + condition;
  }
}
