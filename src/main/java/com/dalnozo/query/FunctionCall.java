/*
 * Renders a named function call as SQL text. setArg places Condition arguments by index and grows
 * the argument array as needed. toSql then writes the name followed by each argument's SQL,
 * separated by commas, inside parentheses. getValue always returns null.
 */
package com.dalnozo.query;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Generic class for representing function calls
 */
public class FunctionCall implements Serializable {

  private String        name;

  private int           type;

  private int           argCount;

  private int[]         argTypes;

  private boolean[]     argFlags;

  private Object[]      argValues;

  private Condition[]   args;

  static final long     serialVersionUID = 242;

  public FunctionCall(String name) throws SQLException {
    this.name = name;
  }

  public int getArgCount() {
    return this.argCount;
  }

  public int getArgType(int index) {
    return this.argTypes[index];
  }

  public int getType() {
    return this.type;
  }

  public String toSql() {
    StringBuffer out = new StringBuffer();
    out.append(this.name);
    // With no arguments set, the parentheses are left out, so a call named NOW comes out as NOW
    // rather than NOW().
    if (this.argCount == 0) return out.toString();
    out.append("(");
    // A comma follows every argument but the last, so arguments a, b and c give f(a,b,c). Slots
    // that setArg skipped hold null, so every index below argCount must be set before this runs.
    for (int i = 0; i < this.argCount; i++) {
      boolean mustJoin = true;
      if (i == this.argCount - 1) mustJoin = false;
      if (mustJoin) {
        out.append(args[i].toSql()).append(",");
      } else {
        out.append(args[i].toSql());
      }
    }
    out.append(")");
    return out.toString();
  }

  public Object getValue() throws SQLException {
    return null;
  }

  public void setArg(int arg, Condition expr) {
    // The argument list grows to hold arg, so every argument up to it is rendered.
    if (arg >= this.argCount) {
      // Setting index 2 on a call with no arguments allocates length 3 and sets argCount to 3; any
      // earlier arguments are copied into the same positions.
      Condition[] grown = new Condition[arg + 1];
      if (this.args != null) System.arraycopy(this.args, 0, grown, 0, this.argCount);
      this.args = grown;
      this.argCount = arg + 1;
    }
    this.args[arg] = expr;
  }

  public String toString() {
    return toSql();
  }
}
