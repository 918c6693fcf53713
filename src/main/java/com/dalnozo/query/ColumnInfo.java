/*
 * Holds a column's name and an integer type code, where the code constants carry the same values
 * as java.sql.Types. TableInfo creates instances through the package-private constructor and reads
 * the name and type fields directly.
 */
package com.dalnozo.query;

public class ColumnInfo {

  String            name;

  int               type;

  /*-- java.sql.Types emulation --*/

  static final int  TYPE_BIT             = -7;

  static final int  TYPE_TINYINT         = -6;

  static final int  TYPE_BIGINT          = -5;

  static final int  TYPE_LONGVARBINARY   = -4;

  static final int  TYPE_VARBINARY       = -3;

  static final int  TYPE_BINARY          = -2;

  static final int  TYPE_LONGVARCHAR     = -1;

  static final int  TYPE_CHAR            = 1;

  static final int  TYPE_NUMERIC         = 2;

  static final int  TYPE_DECIMAL         = 3;

  static final int  TYPE_INTEGER         = 4;

  static final int  TYPE_SMALLINT        = 5;

  static final int  TYPE_FLOAT           = 6;

  static final int  TYPE_REAL            = 7;

  static final int  TYPE_DOUBLE          = 8;

  public static final int TYPE_VARCHAR           = 12;

  static final int  TYPE_DATE            = 91;

  static final int  TYPE_TIME            = 92;

  static final int  TYPE_TIMESTAMP       = 93;

  static final int  TYPE_OTHER           = 1111;

  static final int  TYPE_NULL            = 0;

  static final int  TYPE_EXTRA           = 100;

  /**
   * Lists the standard codes in ascending order, from TYPE_BIT at -7 up to TYPE_OTHER at 1111;
   * TYPE_NULL and TYPE_EXTRA are not in it.
   */
  static final int[] typeCodes = { TYPE_BIT, TYPE_TINYINT, TYPE_BIGINT,
      TYPE_LONGVARBINARY, TYPE_VARBINARY, TYPE_BINARY, TYPE_LONGVARCHAR,
      TYPE_CHAR, TYPE_NUMERIC, TYPE_DECIMAL, TYPE_INTEGER, TYPE_SMALLINT,
      TYPE_FLOAT, TYPE_REAL, TYPE_DOUBLE, TYPE_VARCHAR, TYPE_DATE, TYPE_TIME,
      TYPE_TIMESTAMP, TYPE_OTHER, };

  ColumnInfo(String name, int type) {
    this.name = name;
    this.type = type;
  }

  /**
   * Passes null through as null rather than turning it into the text "null", and otherwise returns
   * the object's own toString.
   */
  public static String nullableToString(Object s) {
    if (s == null) return null;
    return s.toString();
  }

  public String getName() {
    return this.name;
  }

  public int getType() {
    return this.type;
  }

  /**
   * Gives only the name, so the type code never shows when a ColumnInfo is printed or
   * concatenated.
   */
  public String toString() {
    return this.name;
  }

}
