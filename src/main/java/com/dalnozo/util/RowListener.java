package com.dalnozo.util;

import java.util.EventListener;

/**
 * Provides callback, similar to Swing (JavaBeans Event model) for modifying the table data. The typical
 * use for this class is for cosmetic changes such as altering the style or color of a particular row.
 *
 * <p>It is called just before a row is generated into the table.</p>
 *
 */
public interface RowListener extends EventListener {
    /**
     * Called once per row before its cells are generated, so row style changes apply to that row.
     */
    public abstract void onRowChanged(ReportEvent evt);
}
