package com.dalnozo.ui;

/**
 * Writes text as the body of a Java string literal, for the expressions of a report design.
 */
public class StringEscaper
{
	/**
	 * Backslash, quote and control characters become their escapes, and characters outside
	 * printable ASCII become unicode escapes; the caller adds the quotes.
	 */
	public static String charsToEscapes(String text)
	{
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			switch (ch)
			{
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (ch < 0x20 || ch > 0x7e)
					{
						String hex = Integer.toHexString(ch);
						sb.append("\\u").append("0000".substring(hex.length())).append(hex);
					}
					else sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads back the body of a string literal written by charsToEscapes.
	 */
	public static String escapesToChars(String text)
	{
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			// A lone backslash at the end is kept as it stands.
			if (ch != '\\' || i == text.length() - 1)
			{
				sb.append(ch);
				continue;
			}
			ch = text.charAt(++i);
			switch (ch)
			{
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					// Exactly 4 hex digits must follow 'u'. Fewer throws
					// StringIndexOutOfBoundsException, and non-hex digits throw
					// NumberFormatException.
					sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
					i += 4;
					break;
				// This case also handles \\ and \". Any other escaped character is kept without
				// its backslash.
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
