package com.dalnozo.util;

import java.util.EventListener;

/**
 * <p>Listener to {@link ColumnEvent}s</p>
 *
 */

public interface ColumnListener extends EventListener

{
   /**
    * Called for each enabled column while the table is rendered.
    */
   public void onColumn(ColumnEvent evt);
}
