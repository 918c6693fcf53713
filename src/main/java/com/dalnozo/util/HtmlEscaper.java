package com.dalnozo.util;

/**
 * Turns text into HTML text: a bare '&' and the characters < > " ' become entities, while the
 * character and entity references already in the text (&amp;nbsp;, &amp;#39; ...) are kept, so
 * text that was escaped before comes through unchanged.
 */
public class HtmlEscaper {

	public static String escape(String text) {
		// Null gives an empty string, not an exception.
		if (text == null) return "";
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				// "&amp;" is kept as it is, while "a & b" becomes "a &amp; b".
				case '&': sb.append(isReference(text, i) ? "&" : "&amp;"); break;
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
	 * True when the '&' at start opens a reference: &name; or &#digits; or &#xhex;.
	 */
	private static boolean isReference(String text, int start) {
		int i = start + 1;
		boolean numeric = i < text.length() && text.charAt(i) == '#';
		boolean hex = false;
		if (numeric) {
			i++;
			hex = i < text.length() && (text.charAt(i) == 'x' || text.charAt(i) == 'X');
			if (hex) i++;
		}
		int first = i;
		while (i < text.length()) {
			char ch = text.charAt(i);
			// A named reference must start with a letter, so "&1x;" is escaped.
			boolean part = hex ? Character.digit(ch, 16) >= 0
			             : numeric ? Character.isDigit(ch)
			             : Character.isLetterOrDigit(ch) && (i > first || Character.isLetter(ch));
			if (!part) break;
			i++;
		}
		// At least one name or digit character and a closing ';' are required: "&#;" and "&amp "
		// are escaped.
		return i > first && i < text.length() && text.charAt(i) == ';';
	}
}
