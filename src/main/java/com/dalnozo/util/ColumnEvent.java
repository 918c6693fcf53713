package com.dalnozo.util;

import java.util.EventObject;

/**
 * <p>A report event fired from a report column It contains the {@link ReportColumn} which
 * can be queried for values.
 * </p>
 *
 */

public class ColumnEvent extends EventObject {

   private ReportColumn col;
   /**
    * The source is the table the column belongs to; the column itself is what listeners read and
    * change.
    */
   public ColumnEvent(Object htmlTable,ReportColumn col) {
      super(htmlTable);
      this.col = col;
   }
   public ReportColumn getColumn(){
      return col;
   }
   public String getColumnName(){
      return col.getName();
   }
}
