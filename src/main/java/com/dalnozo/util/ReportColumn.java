/*
 * Represents one column of an HtmlTable and renders its HTML pieces: a col tag, a th header and a
 * td data cell. Each render method first refreshes the escaped text. Then, if the column is
 * enabled and the table has a listener, it fires a ColumnEvent carrying this column. Only after
 * that does it build the markup from the fields. Because of that order, a listener can change the
 * attributes, the highlighting or the escaped text, and the change shows in the returned HTML.
 */
package com.dalnozo.util;

/**
 * <p>A report column.The {@link HtmlTable} class generates an {@link ColumnEvent } for
 * each column in the report. This class is the encapsulator of a 'report column'
 * given as parameter with the corresponding event. The user can access values of this
 * class and modify them to the effect of his filter (e.g. 'enabled=false')
 * </p>
 *
 */

public class ReportColumn implements java.io.Serializable {
	public HtmlTable report;
	protected String name = "";
	private String value = "";
	protected int index = 0;
	private boolean visible = true;
	private boolean highlighted = false;
	private boolean total = false;
	private String attributes = "";
	private String content = "";
	private String escaped = "";
	/**
	 * Starts false, so no ColumnEvent is fired until setEnabled(true) is called.
	 */
	protected boolean enabled = false;
	public ReportColumn(HtmlTable report,String name,int index) {
		this.report=report;
		this.name=name;
		this.index=index;
	}
	protected String renderColumnTag(){
		this.escaped = HtmlEscaper.escape(value);
		if(enabled && report.listener!=null)
			report.listener.onColumn(new ColumnEvent(report,this));
		// An empty attribute string gives a bare col tag. For example, attributes width="20"
		// render as <col width="20">.
		return (attributes.equals(""))?"  <col>\r\n":
				"  <col " + attributes + ">\r\n";
	}
	public String getAttributes() {
		return attributes;
	}

	protected String renderDataCell(){
		 // Data cells take their text from the table by this column's index, not from value, which
		 // the col and header renderers escape instead.
		 this.content = report.getColumnValue(index);
		 this.escaped = HtmlEscaper.escape(content);
		 if(enabled && report.listener!=null)
			report.listener.onColumn(new ColumnEvent(report,this));
		 return "  <td class=\"bt\"" + (highlighted ? " id=\"tdhi\"" : "") +
             (attributes.equals("") ? "" : " " + attributes) +
             ">\r\n"  +
             "   " + escaped + "\r\n  </td>\r\n";
	}
	public String getValue() {
		return value;
	}
	public String getName() {
		return name;
	}
	protected String renderHeaderCell(){
		this.escaped = HtmlEscaper.escape(value);
		if(enabled && report.listener!=null)
			report.listener.onColumn(new ColumnEvent(report,this));
		// Header cells ignore both attributes and highlighting.
		return "  <th class=\"bt\">" + escaped + "</th>\r\n";
	}
	public String getEscaped() {
		return escaped;
	}
	public String getContent() {
		return content;
	}
	public boolean isHighlighted() {
		return highlighted;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public void setEscaped(String escaped) {
		this.escaped = escaped;
	}
	public void setContent(String content) {
		this.content = content;
		// Keeps escaped in step with the new content; setEscaped can still override it afterwards.
		this.escaped = HtmlEscaper.escape(content);
	}
	public void setTotal(boolean total) {
		this.total = total;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
