/*
 * Describes a table by name and an ordered list of ColumnInfo entries added through addColumn.
 * Columns are looked up by position, or by name without regard to letter case.
 */
package com.dalnozo.query;

import java.util.Vector;

public class TableInfo {

  private String name;
  private Vector  columns;

  /**
   * Creates a new TableInfo instance.
   * 
   * @param name table name.
   */
  public TableInfo(String name) {
    this.name = name;
    this.columns = new Vector();
  }

  public void addColumn(ColumnInfo colInfo) {
    // Stores a new ColumnInfo built from the given one's name and type, not the object that was
    // passed in.
    addColumn(colInfo.name, colInfo.type);
  }

  public void addColumn(String name, int type) {
    columns.addElement(new ColumnInfo(name, type));
  }

  public Vector getColumnNames() {
    Vector names = new Vector();
    for (int i = 0; i < columns.size(); i++)
      names.addElement(((ColumnInfo) columns.elementAt(i)).name);
    return names;

  }

  /**
   * n runs from 0 to getColumnCount()-1; outside that range, Vector.elementAt throws
   * ArrayIndexOutOfBoundsException.
   */
  ColumnInfo getColumn(int n) {
    return (ColumnInfo) columns.elementAt(n);
  }

  public int getColumnCount() {
    return columns.size();
  }

  public String getColumnName(int n) {
    return getColumn(n).name;
  }

  public int indexOfColumn(String name) {
    return indexOf(name);
  }

  public int getColumnType(int n) {
    return (getColumn(n)).type;
  }

  /**
   * Copies the entries into a new array in the order they were added; the ColumnInfo objects
   * themselves are shared with this table.
   */
  public ColumnInfo[] getColumns() {
    int size = columns.size();
    ColumnInfo[] cols = new ColumnInfo[size];
    for (int k = 0; k < size; k++)
      cols[k] = (ColumnInfo) columns.elementAt(k);
    return cols;
  }

  /**
   * Returns the name of the table this TableInfo is for.
   */
  public String getName() {
    return name;
  }

  public int getTypeAt(int pos) {
    return (getColumn(pos)).type;
  }

  /**
   * Returns the first match compared with equalsIgnoreCase, so "ID" finds a column added as "id",
   * and returns -1 if there is none. When names repeat, the earliest one wins, and name must not
   * be null.
   */
  public int indexOf(String name) {
    for (int i = 0; i < columns.size(); i++)
      if (name.equalsIgnoreCase(((ColumnInfo) columns.elementAt(i)).name))
        return i;
    return -1;
  }

  public String toString() {
    return name;
  }

}
