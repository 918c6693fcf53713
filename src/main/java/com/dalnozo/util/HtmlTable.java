package com.dalnozo.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Generates a table's markup in raw HTML format. This class allows you to control the output of your
 * table by modifying the "style" attributes for each element.
 *
 * <p>The {@link #buildColumns} method fetches the metadata for the ResultSet and adds
 * a new column for each value contained within the result set. The {@link #build} method
 * generates the HTML and places the output in the <code>html</code> attribute of the object.</p>
 *
 * <p><b>Example:</b></p>
 *
 * <pre><code>
 * // Establish objects required by the result table...
 * Connection conn = ...;
 * String sql = "SELECT an_int, product_name, quantity FROM product";
 * Statement stmt = conn.createStatement();
 * ResultSet rs = stmt.executeQuery(sql);
 *
 * // Create a new report and format it to look 'nice'...
 * HtmlTable table = new HtmlTable();
 * table.setResultSet(rs);
 * table.buildColumns(rs);                  // Establish columns from metadata
 * table.setBackgroundColor("#ffffff");
 * table.setHighlightColors("#ff9900", ";");
 * table.getColumn("an_int").setValue("Column-A");
 * table.build();                           // Build the table
 * System.out.println(table.html);
 * </code></pre>
 *
 */
public class HtmlTable implements Serializable {

  /** An attribute for column alignment of a field. */
  public static final int ALIGN_LEFT = 0;

  /** An attribute for column alignment of a field. */
  public static final int ALIGN_CENTER = 1;

  /** An attribute for column alignment of a field. */
  public static final int ALIGN_RIGHT = 2;

  /** The maximum number of rows to be displayed. */
  protected int maxRows = 100;

  /** The title that appears at the top of the table. */
  protected String title = "Instant Report HTML output";

  /** The attributes that appear inside of the <TABLE> tag. */
  protected String tableAttributes;
    
  /** The style attributes for the header that appears at the top of the report. */
  protected String titleStyle;

  /** The style that is applied to each cell in the header (i.e. column header). */
  protected String headerCellStyle;

  /** The style for each row. */
  protected String rowStyle;

  /** The style for highlighted rows. */
  protected String highlightRowStyle;

  /** The style for each column in the data portion (i.e. <td>) of the report for non-highlighted rows. */
  protected String dataCellStyle;

  /** The styles for each cell in the data portion (i.e. <td>) of the report for rows that are highlighted. */
  protected String highlightCellStyle;

  /** The table 'border' style. */
  protected String tableBorderStyle;

  /** The style for each anchor (i.e. <a>) element in the table. */
  protected String linkStyle;

  /** Whether the rows in the table should be highlighted (i.e. alternating). */
  protected boolean highlightRows = false;

  /** The background color of the resulting table (color value or keyword). */
  protected String backgroundColor = "#ffffff";

  /** The color if highlights, background and borders (color value or keyword). */
  protected String highlightColor = "#ff9900";

  /** The result set for the table; a result set is not serializable, so it is not saved. */
  protected transient ResultSet resultSet;
    
  /** The ColumnListener. */
  protected ColumnListener listener;

  /** The RowListener. */
  protected RowListener rowListener;
      
  /** The rowCallback. */
  protected ReportListener rowCallback;

  /**
   * Serialized form identifier; changing it breaks reading previously serialized tables.
   */
  static final long serialVersionUID = 317;
    
  /** The HTML values representing the report. */
  public StringBuffer html = new StringBuffer();

  // The columns that have been added to the report (sorted in order added)...
  private Vector columns = new Vector();

  /** Line separator ('\r\n') used in the generated HTML. */
  private static final String newline = "\r\n";
    
  /** The index of the current row being processed. */
  private int rowIndex = 0;
    

  /** Creates a new HtmlTable with some default style attributes. */
  public HtmlTable() {
    tableAttributes = "border=0 cellspacing=1 cellpadding=2 width=100%";
    titleStyle = "font-family:Courier;text-align:left;font-weight:normal;font-size:12pt;";
    headerCellStyle = "font-family:Courier;text-align:left;font-weight:normal;font-size:10pt;";
    rowStyle = "background-color:#ffffff";
    highlightRowStyle = "background-color:#ddffdd";
    dataCellStyle = "font-family:Courier;vertical-align:top;font-size:8pt;";
    highlightCellStyle = "font-family:Courier;font-weight:bold;";
    linkStyle = "text-decoration:none;";
  }

  /**
   * Calling this method will insert the text &lt;head&gt; ... &lt;/head&gt; at the
   * very beginning of the HTML block. This is the attribute that should be called towards
   * the end when the entire report has been generated.
   */
  public void prependHead() {
    // The head is inserted at offset zero, so it must be called after build and before
    // wrapInBorderTable to sit outside the wrapping tables.
    html.insert(0,
                "<html><head>" + newline +
                "<title>" + title + "</title>" + newline +
                "<style type=\"text/css\">" + newline +
                "<!-- " + newline +
                getStyleSheet() + newline +
                "//--></style>" + newline +
                "</head>" + newline + "<body bgcolor=" + backgroundColor + ">" + newline);
  }

  // Appends the <td> row data cells for a <tr> element...
  private void appendRow() throws SQLException {

    // If a row listener has been specified then it should be called prior to generating any
    // data cells for the row...
    if (rowListener != null) {
      // Called before the row's markup is written, so changes such as highlighting apply to this
      // row.
      rowListener.onRowChanged(new ReportEvent(this));
        }
    
    // Comput the attributes for the row...
    String rowAttributes = "class=\"bt\"" + ((isHighlightRows()) ? " id=\"trhi\"" : "");
    html.append(" <tr " + rowAttributes + ">" + newline);

    // Add the data cell values for each column that has been defined for the row.
    Enumeration e = columns.elements();
    while (e.hasMoreElements()) {
      ReportColumn column = (ReportColumn) e.nextElement();
      if (column.isVisible()) {
        // Each column reads its value from the ResultSet's current row, so this must run after
        // next().
        html.append(column.renderDataCell());
      } 
    }
    html.append(" </tr>" + newline);

    // After writing out the row to the table, notify the row callback listener
    // if one exists...
    if (rowCallback != null) {
      // Called after the closing tag, so this row's output is final when the callback runs.
      rowCallback.onReport(new ReportEvent(this));
    }
        }
    
  /**
   * This method takes the table that has been generated and places a border with the color
   * specified by <code>getHighlightColor()</code>.
   */
  public void wrapInBorderTable() {
    // Uses white for the inner cell regardless of the backgroundColor setting.
    html = new StringBuffer(wrapInTable(html.toString(), highlightColor, "#ffffff", 2));
  }

  /**
   * Build the result table from a ResultSet.
   *
   * @param resultSet The source for the data in this table.
   */
  public void buildColumns(ResultSet resultSet) throws SQLException {
    // Replaces any columns added before, along with their custom settings.
    columns.clear();

    this.resultSet = resultSet;

    // Scroll through query columns and initialize Report Column objects for every element.
    try {
      ResultSetMetaData metaData = resultSet.getMetaData();
      for (int i = 1; i <= metaData.getColumnCount(); i++) {
        ReportColumn reportCol;

      // Numeric types are right aligned.
      if (metaData.getColumnType(i) == Types.BIGINT ||
          metaData.getColumnType(i) == Types.DECIMAL ||
          metaData.getColumnType(i) == Types.INTEGER ||
          metaData.getColumnType(i) == Types.FLOAT ||
          metaData.getColumnType(i) == Types.DOUBLE ||
          metaData.getColumnType(i) == Types.NUMERIC ||
          metaData.getColumnType(i) == Types.REAL ||
          metaData.getColumnType(i) == Types.SMALLINT ||
          metaData.getColumnType(i) == Types.TINYINT) {
            // Columns are added by name; the index is then set to the column's own position, so
            // columns of the same name each show their own values.
            reportCol = addColumn(metaData.getColumnName(i));
                // Numerical columns by default are right aligned.
                reportCol.setAttributes("align=right");
            }
            else {
            reportCol = addColumn(metaData.getColumnName(i));
            }

                reportCol.index = i;
                // Set the column value to ColumnLabel.
                reportCol.setValue(metaData.getColumnLabel(i));
        }
    }
    catch (SQLException sqlEx1) {
            // Metadata errors print a trace and reach the caller, which builds no table from them.
            sqlEx1.printStackTrace();
            throw sqlEx1;
    }
    }

  /**
   * Sets the row callback that is executed immediately after each row is generated.
   */
  public void setRowCallback(ReportListener rowCallback) {
    this.rowCallback = rowCallback;
  }

  /**
   * Sets the row listener that is executed immediately before each row is generated.
   */
  public void setRowListener(RowListener rowListener) {
    this.rowListener = rowListener;
  }

  /**
   * Sets the column listener.
   */
  public void setListener(ColumnListener listener) {
        this.listener = listener;
    }
    
  /**
   * Adds a column to the report, by specifying the column name. The returned
   * <code>ReportColumn</code> can be used to set attributes for the column and
   * make overrides.
   *
   * @param name The name of the column (i.e. existing column in the result set).
   * @return The report column read for modification.
   */
  public ReportColumn addColumn(String name) {
    // The index is fixed at creation; 0 means the name was not found, and that column renders as a
    // blank cell.
    ReportColumn col = new ReportColumn(this, name, findColumnIndex(name));
    columns.add(col);
    return col;
    }

  /**
   * Builds the report, scrolls through the result set to generate the table's contents into the
   * underlying <code>StringBuffer</code>. The table is built using the "style" attributes specified
   * in this object.
   */
  public void build() throws SQLException {

    html.append("<table " + tableAttributes + ">" + newline);
    appendHeader();

    // Loop through the result set, columns for each line will be put in the HtmlTable
    rowIndex = 0;
    // Checking the row limit first avoids advancing the ResultSet past the last shown row, so it
    // can still be read afterwards.
    while (rowIndex < maxRows && resultSet.next()) {
      appendRow();
      // rowIndex is incremented after appendRow, so listeners see a 0-based index of the row being
      // built.
      rowIndex++;
    }
    html.append("</table>" + newline);
  }

  /**
   * Returns all the style sheet data associated with the current this object. The
   * contents returned are specifically intended to be included within the HTML code
   * for the current object that is sent off to the browser.
   *
   * @return String
   */
  public String getStyleSheet() {
    
    StringBuffer sb = new StringBuffer();

    sb.append("tr.bt { ").append(rowStyle).append(" } ").append(newline);
    sb.append("h1.bt { ").append(titleStyle).append(" } ").append(newline);
    sb.append("#trhi { ").append(highlightRowStyle).append(" } ").append(newline);
    sb.append("th.bt { ").append(headerCellStyle).append(" } ").append(newline);
    sb.append("td.bt { ").append(dataCellStyle).append(" } ").append(newline);
    sb.append("#tdhi { ").append(highlightCellStyle).append(" } ").append(newline);
    // Stays null until setHighlightColors is called, so this rule reads "{ null }" by default.
    sb.append(".tableBoundBorder { ").append(tableBorderStyle).append(" } ").append(newline);
    sb.append("a { ").append(linkStyle).append(" } ").append(newline);

    return sb.toString();
  }

  /**
   * Retuns the value of the column. This function always succeeds.
   *
   * @return The value for the column in the current row, "&amp;nbsp;" if empty or nonexistent,
   *         or the empty string if it cannot be read.
   */
  protected String getColumnValue(int columnIndex) {
    // JDBC column indexes start at 1, so 0 marks a column absent from the ResultSet.
    if (columnIndex > 0) {
      try {
        String value = resultSet.getString(columnIndex);
        // Blank cells get a non-breaking space so the cell still renders with height in the
        // browser.
        if (value == null || value.trim().equals("")) {
          return "&nbsp;";
                }
        // Values are escaped so that database text cannot add markup to the report.
        return escapeHtml(value);
    }
      catch (java.sql.SQLException err) {
          // A read failure yields an empty cell rather than aborting the build.
          return "";
      }
        }
    else {
      return "&nbsp;";
        }
    }
    
  // Encodes the characters of plain text that have a meaning in HTML.
  private static String escapeHtml(String text) {
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Obtrains a column by the specified name. Returns an empty placeholder column if it does not exist.
   *
   * @param columnName
   * @return ReportColumn
   */
  public ReportColumn getColumn(String columnName) {
    Enumeration e = columns.elements();

    // Iterate through each column in configuration and find column name.
    while (e.hasMoreElements()) {
      ReportColumn column = (ReportColumn) e.nextElement();

      if (column.name.equals(columnName)) {
        return column;
      }
    }

    // Return a dummy value, doesn't exist.
    return new ReportColumn(this, "", 0);
    }
    
  /**
   * Returns the style attributes.
   *
   * @return Css attributes suitable for inclusion within a SPAN tag.
   */
  public String getHighlightRowStyle() {
    return highlightRowStyle;
    }
    
  /**
   * Returns the style attributes.
   *
   * @return Css attributes suitable for inclusion within a SPAN tag.
   */
  public String getHighlightCellStyle() {
    return highlightCellStyle;
  }
    
  /**
   * Returns the style attributes, for data cell.
   *
   * @return Css attributes suitable for inclusion within a <td> tag.
   */
  public String getDataCellStyle() {
    return dataCellStyle;
  }

  /**
   * Returns the style attributes for the column header row. The value returned is suitable
   * for inclusion within a <th> tag.
   */
  public String getHeaderCellStyle() {
    return headerCellStyle;
  }
    
  /**
   * Returns the style attributes. The value returned is suitable for inclusion within a <tr> tag.
   */
  public String getRowStyle() {
    return rowStyle;
  }

  /**
   * Converts a color string to short HEX format. A HEX color is returned in the format
   * <code>#RGB</code>.
   *
   * @param color A seven character HEX string of the form #RRGGBB that is to be converted into
   *        a 3-tuple HEX value.
   * @return Three digit hex value of the format #RGB, or the sane default, black.
   */
  public static String toHexColor(String color) {
    // Any input not exactly seven characters long, such as "#fff" or "red", becomes black.
    if (color.length() != 7) {
      return "#000";     // Bad color, sane default is black
    }

    StringBuffer str = new StringBuffer();
    str.append('#');
    // Takes the first digit of each pair. Example: "#ff9900" becomes "#f90".
    str.append(color.charAt(1));
    str.append(color.charAt(3));
    str.append(color.charAt(5));

    return str.toString();
  }
    
  /**
   * Returns the background color for the final HTML data.
   *
   * @return Background color string suitable for inclusion within a SPAN tag.
   */
  public String getBackgroundColor() {
        return backgroundColor;
    }
    
  /**
   * Returns the maximum number of rows that will be read out of the ResultSet before the object halts processing.
   *
   * @return int
   */
  public int getMaxRows() {
    return maxRows;
    }
    
  /**
   * Returns the ResultSet the underlying information.
   *
   * @return java.sql.ResultSet
   */
  public ResultSet getResultSet() {
    return resultSet;
    }
    
  /**
   * Returns the index of the current row being buffered into the final report. The value returned
   * is only valid during {@link #build} where the report buffers rows.
   *
   * @return The index of the current row.
   */
  public int getRowIndex() {
    return rowIndex;
  }

  /**
   * Returns the color of highlighted borders comprised in the result table.
   *
   * @return Color representing the borders of cells, rows and borders of the table as a whole.
   */
  public String getHighlightColor() {
    return highlightColor;
  }

  /**
   * Returns the style attributes for the table's containing <table> tag.
   *
   * @return The attributes of the table for inclusion within a SPAN tag, or the empty string.
   */
  public String getTableAttributes() {
    return tableAttributes;
  }

  /**
   * Determines whether rows are highlighted within the table or not.
   *
   * @return <code>true</code> if the rows within the table are comprised of highlight colors,
   *        <code>false</code> otherwise.
   */
  public boolean isHighlightRows() {
    return highlightRows;
  }

  // Appends the <col> and <th> elements to the report.
  private void appendHeader() {
    html.append(" <colgroup>" + newline);
    Enumeration e = columns.elements();
    while (e.hasMoreElements()) {
      ReportColumn column = (ReportColumn) e.nextElement();
      if (column.isVisible()) {
        html.append(column.renderColumnTag());
      } 
    }
    html.append(" </colgroup>" + newline);

    html.append(" <tr>" + newline);
    e = columns.elements();
    while (e.hasMoreElements()) {
      ReportColumn column = (ReportColumn) e.nextElement();
      if (column.isVisible()) {
        html.append(column.renderHeaderCell());
      } 
    }
    html.append(" </tr>" + newline);
    }

  // Finds the 1-based index of a column in the ResultSet based on its name.
  private int findColumnIndex(String name) {
      try {
      // Fails with NullPointerException rather than returning 0 if no ResultSet has been set.
      return resultSet.findColumn(name);
    }
    catch (java.sql.SQLException err) {
      return 0;
      }
  }
    
  /**
   * Removes the report listener.
   *
   */
  public void removeRowCallback(ReportListener rowCallback) {
        // The argument is ignored; whatever callback is set is cleared.
        this.rowCallback = null;
    }
    
  /**
   * Removes the listener.
   *
   */
  public void removeRowListener(RowListener rowListener) {
        this.rowListener = null;
    }
    
  /**
   * Removes the listener.
   *
   */
  public void removeListener(ColumnListener listener) {
    this.listener = null;
  }

  /**
   * Saves the current buffer of this object to the specified file.
   *
   * @param filename
   */
  public void saveToFile(String filename) throws IOException {
    File file = new File(filename);
    try {
            FileWriter out = new FileWriter(file);
            try {
                out.write(html.toString());
            }
            finally {
                out.close();
            }
        }
        catch (java.io.IOException ioe) {
            System.err.println("IO Exception (" + filename + ")");
            throw ioe;
        }
    }

  public void setHighlightRowStyle(String highlightRowStyle) {
    this.highlightRowStyle = highlightRowStyle;
  }
    
  public void setHighlightCellStyle(String highlightCellStyle) {
    this.highlightCellStyle = highlightCellStyle;
  }
    
  /**
  * Sets the style attributes, for table title.
  *
  */
  public void setTitleStyle(String titleStyle) {
     this.titleStyle = titleStyle;
  }

  /**
  * Sets the style attributes, for data cell.
  *
  */
  public void setDataCellStyle(String dataCellStyle) {
     this.dataCellStyle = dataCellStyle;
  }

  /**
   * Sets the style attributes.
   *
   * @param headerCellStyle
   */
  public void setHeaderCellStyle(String headerCellStyle) {
    this.headerCellStyle = headerCellStyle;
  }
    
  /**
   * Sets the style attributes.
   */
  public void setRowStyle(String rowStyle) {
    this.rowStyle = rowStyle;
  }

  /**
   * Sets whether the rows in the table appear with a highlight.
   *
   * @param highlightRows <code>true</code> if each row is highlighted, <code>false</code> otherwise.
   */
  public void setHighlightRows(boolean highlightRows) {
    // Read for each row by appendRow, which is how StripingRowListener alternates the rows.
    this.highlightRows = highlightRows;
  }

  /**
   * Sets the colors of the used for the report data (i.e. columns and rows). This is the
   * background color of the table, as a whole.
   *
   * @param backgroundColor A color value.
   */
  public void setBackgroundColor(String backgroundColor) {
    this.backgroundColor = backgroundColor;
  }
    
  /**
   * Sets the title for the report.
   */
  public void setTitle(String title) {
    this.title = title;
    }

  /**
   * Sets the maximum number of rows that will be buffered.
   *
   * @param maxRows The maximum number of rows that will be look at (i.e. rs.next()).
   */
  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }
    
  /**
   * The result set.
   *
   * @param resultSet
   */
  public void setResultSet(ResultSet resultSet) {
    this.resultSet = resultSet;
  }
    
  /**
   * Sets the style for the table tag. This can be anything from "border=1" to
   * to more 'administrative' stuff.
   */
  public void setTableAttributes(String tableAttributes) {
    this.tableAttributes = tableAttributes;
    }
    
  /**
   * Changes the color used to highlight columns in the data set and a standard
   * border around the table.
   *
   * @param highlightColor The color of a highlight column; cannot be null.
   * @param extraStyle Extra descriptive styling of the border, such as "boader-top-style:dashed;" not required.
   *        If you do not wish to include worry about style generation then specify an empty string, "" or a semi-colon ";".
   */
  public void setHighlightColors(String highlightColor, String extraStyle) {
    this.highlightColor = highlightColor;

    // Compute the tableBoundBorder...
    tableBorderStyle = "border: 1px solid " + toHexColor(this.highlightColor) + "; padding:2;"
                       + extraStyle + "font-size:9pt;";
    }
    
  /**
   * Wraps the table data inside of a table that has a border (and one table cell, indeed).
   *
   * @param data The data to wrap inside of a table (usually <table> ... </table> data).
   * @param borderColor The color of the border around the table.
   * @param contentColor The color of the table cell surrounding the table (surrounded by border).
   * @param cellPadding The number of pixels between the table border and the contents.
   * @return The data wrapped within a table block.
   * @see #wrapInHeaderTable
   */
  public static String wrapInTable(String data, String borderColor, String contentColor, int cellPadding) {
    StringBuffer sb = new StringBuffer();
    sb.append("<table border=0 cellspacing=0 width=100% bgcolor=").append(borderColor).append(">");
    sb.append("<tr><td>");
    sb.append("<table border=0 cellspacing=0 cellpadding=").append(cellPadding).append(" width=100%>");
    sb.append("<tr bgcolor=").append(contentColor).append("><td>").append(data);
    sb.append("</td></tr>");
    sb.append("</table>");
    sb.append("</td></tr>");
    sb.append("</table>");

    return sb.toString();
  }

  /**
   * Wraps the table data in a header table, which is a table with no altenration in polarity
   * between table rows (i.e. no highlights).
   *
   * <p>You might use this method to generate the first table cell row of a series of
   * {@link #wrapInTable} method calls.</p>
   *
   * @param data The data to wrap inside of a table (usually <table> ... </table> data).
   * @param borderColor The color of the border around the table.
   * @param contentColor The color of the table cell surrounding the table (surrounded by border).
   * @param cellPadding The number of pixels between the table border and the contents.
   * @return The data wrapped within a table block.
   * @see #wrapInTable
   */
  public static String wrapInHeaderTable(String data, String borderColor, String contentColor, int cellPadding) {
    StringBuffer sb = new StringBuffer();
    sb.append("<table border=0 cellspacing=0 width=100% bgcolor=").append(borderColor).append(">");
    sb.append("<tr><td>");
    sb.append("<table border=0 cellspacing=0 cellpadding=").append(cellPadding).append(" width=100%>");
    sb.append("<tr bgcolor=").append(contentColor).append("><th class=\"bt\">").append(data);
    sb.append("</th></tr>");
    sb.append("</table>");
    sb.append("</td></tr>");
    sb.append("</table>");

    return sb.toString();
  }
}
