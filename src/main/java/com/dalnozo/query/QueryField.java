package com.dalnozo.query;

/**
 * Both fields stay null until their setters are called.
 */
public class QueryField {

  private String   name;

  private Class    type;

  public String getName() {
    return name;
  }

  public Class getType() {
    return type;
  }

  public void setName(String field_name) {
    name = field_name;
  }

  public void setType(Class field_type) {
    type = field_type;
  }
}
