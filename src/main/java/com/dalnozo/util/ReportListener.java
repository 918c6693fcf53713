package com.dalnozo.util;

import java.util.EventListener;

/**
 * <p>Listener to {@link ReportEvent}s</p>
 *
 */

public interface ReportListener extends EventListener   {
   public void onReport(ReportEvent evt);
}
