package com.dalnozo.util;

import java.util.EventObject;

/**
 * <p>A report event whose source is the report
 * </p>
 */

public class ReportEvent extends EventObject {

   /**
    * Carries only the report as its source, with no other data.
    */
   public ReportEvent(Object htmlTable) {
      super(htmlTable);
   }

}
