package com.dalnozo.util;

/**
 * An exception carrying a message, a detail message and a position.
 */
public class TableException extends Exception {
    /**
     * The message is stored in its own field rather than passed to Exception, and getMessage is
     * overridden to return it.
     */
    private String message;
    private String detail;
    /**
     * Line and column are stored as given; no range is checked.
     */
    private int line;
    private int column;

  /**
   * Creates a new TableException with the main message and detail message.
   *
   * @param message The exception message, human readable.
   * @param detail The detail message.
   * @param line The line within the table where the exception occurred.
   * @param column The column within the table where the exception occurred.
   */
  public TableException(String message, String detail, int line, int column) {
    this.message = message;
    this.detail = detail;
    this.line = line;
    this.column = column;
  }
    
  // --- Methods ---

  /** Returns the column. */
  public int getColumn() {
    return column;
  }

  /** Returns the line. */
  public int getLine() {
    return line;
  }

  /** Returns the human readable message. */
  public String getMessage() {
      // Returns this field, so the Exception message is never set and stays null.
      return message;
  }

  /** Returns the detail messsage. */
  public String getDetail() {
      return detail;
  }
}
