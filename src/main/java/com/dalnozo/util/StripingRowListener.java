package com.dalnozo.util;

/**
 * Responsible for changing the polarity between rows each time a row is generated.
 *
 * <p>Attach it to the result table where you want 'striping' to be implemented
 * (i.e. an html table where each row alternates between white and a colored
 * background).</p>
 *
 * <p><b>Example:</b></p>
 *
 * <pre><code>
 * sql = "SELECT an_int, a_varchar, a_longvarchar, a_bit, float_value, null_value, a_date FROM test_data";
 * StripingRowListener listener = new StripingRowListener(true);
 * trt.setBackgroundColor("#ffffff");
 * trt.setRowListener(listener);
 * trt.setResultSet(rs);
 * trt.buildColumns(rs);
 * trt.build();
 * </code></pre>
 *
 */
public class StripingRowListener implements RowListener {

    /// Whether the listener is enabled or not.
    private boolean enabled = true;

    /// The current swap status.
    private int count = 0;
    

    /**
     * Creates a new listener. If the <code>active</code> parameter is set to <code>false</code> no
     * behavior is modified.
     *
     * @param active <code>true</code> if the listener is active, <code>false</code> otherwise.
     */
    public StripingRowListener(boolean active) {
        this.enabled = active;
    }

    /** Called whenever the HTML row is changed. */
    public void onRowChanged(ReportEvent evt) {
        if (!enabled) {
            return;
        }

        // Assumes the event source is an HtmlTable; any other source throws ClassCastException.
        HtmlTable tab = (HtmlTable)evt.getSource();
        // Even counts highlight, so the first row is highlighted, then every second row after it.
        if ((count % 2) == 0) {
            tab.setHighlightRows(true);
        }
        else {
            tab.setHighlightRows(false);
        }

        // The count persists across builds, so reusing the listener may start the next table on a
        // plain row.
        count++;
    }
}
