package com.dalnozo.util;

import java.io.ByteArrayOutputStream;

/**
 * <p>A utility for conversion of values to hex format</p>
 *
 */

public final class HexUtil
{
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
		'B', 'C', 'D', 'E', 'F' };

	/**
	 * Parses a string of form 0F3A... and returns the bytes contained in it.
	 */
	public static byte[] fromHex(String hex)
	{
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		for (int i = 0; i < hex.length();)
		{
			char nibble1 = hex.charAt(i++);
			// An odd-length string throws, because each byte needs two digits.
			if (i >= hex.length())
				throw new IllegalArgumentException();

			char nibble2 = hex.charAt(i++);

			// The arithmetic wraps within a byte: "FF" gives 240 + 15, which is stored as -1 with
			// the same bit pattern.
			byte b = 0;
			if (nibble1 >= '0' && nibble1 <= '9')
				b += (nibble1 - '0') * 16;
			else if (nibble1 >= 'a' && nibble1 <= 'f')
				b += (nibble1 - 'a' + 10) * 16;
			else if (nibble1 >= 'A' && nibble1 <= 'F')
				b += (nibble1 - 'A' + 10) * 16;
			else
				throw new IllegalArgumentException();

			if (nibble2 >= '0' && nibble2 <= '9')
				b += (nibble2 - '0');
			else if (nibble2 >= 'a' && nibble2 <= 'f')
				b += (nibble2 - 'a' + 10);
			else if (nibble2 >= 'A' && nibble2 <= 'F')
				b += (nibble2 - 'A' + 10);
			else
				throw new IllegalArgumentException();

			bs.write(b);
		}
		return bs.toByteArray();
	}

	/**
	 * Returns a hex string for the given bytes.
	 */
	public static String toHex(byte[] bytes)
	{
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
		{
			// The mask is needed because shifting a negative byte extends its sign; for example,
			// -1 >> 4 without the mask would be out of the table's range.
			sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]);
			sb.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
		return sb.toString();
	}
}
