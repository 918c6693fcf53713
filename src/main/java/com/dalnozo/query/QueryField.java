/*
 * A plain holder for a field name and its Java class, set and read only through the accessors.
 */
package com.dalnozo.query;

public class QueryField {

  private String   name;

  private Class    type;

  public String getName() {
    return name;
  }

  public Class getType() {
    return type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(Class type) {
    this.type = type;
  }
}
