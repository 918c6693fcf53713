/*
 * Converts AWT colors and fonts to text: colors become a 0x literal or a #rrggbb string, and fonts
 * become name|STYLE|size. It also decodes # strings and a fixed set of color names back to a
 * Color, returning a fallback for anything else.
 */
package com.dalnozo.util;

import java.awt.Color;
import java.awt.Font;

/**
 * <p>Encodes {@link Color} objects to string and the opposite</p>
 *
 */

public class StyleCodec {

  public static String toHexLiteral(Color col) {
    // No zero padding is added: red 0, green 0, blue 255 gives 0*65536+0*256+255 = 255, written as
    // 0xff.
    return "0x" + Integer.toHexString(col.getRed() * 256 * 256 + col.getGreen() * 256 + col.getBlue());
  }

  public static String encodeFont(Font f) {
    String name = f.getName();
    String size = String.valueOf(f.getSize());
    String style = "PLAIN";
    if (f.isBold())
      style = "BOLD";
    // A font that is both bold and italic is encoded as ITALIC, since this check runs last.
    if (f.isItalic())
      style = "ITALIC";

    return name + "|" + style + "|" + size;
  }

  public static String encodeColor(Color c) {
    String hexString = Integer.toHexString(c.getRGB() & 0xffffff);
    // The mask drops the alpha byte, and the result is padded to six digits. For blue, hexString
    // is "ff", so substring(0, 5) yields "#0000" and the result is "#0000ff".
    return "#000000".substring(0, 7 - hexString.length()) + hexString;
  }

  public static Color decodeColor(String s) {
    return decodeColor(s, Color.black);
  }

  public static Color decodeColor(String s, Color fallback) {
    if (s == null) {
      return fallback;
    } else if (s.startsWith("#")) {
      try {
        // A malformed value after the # returns the fallback instead of throwing.
        return Color.decode(s);
      } catch (NumberFormatException e) {
        return fallback;
      }
    } else if ("red".equals(s)) {
      return Color.red;
    } else if ("green".equals(s)) {
      return Color.green;
    } else if ("blue".equals(s)) {
      return Color.blue;
    } else if ("yellow".equals(s)) {
      return Color.yellow;
    } else if ("orange".equals(s)) {
      return Color.orange;
    } else if ("white".equals(s)) {
      return Color.white;
    } else if ("lightGray".equals(s)) {
      return Color.lightGray;
    } else if ("gray".equals(s)) {
      return Color.gray;
    } else if ("darkGray".equals(s)) {
      return Color.darkGray;
    } else if ("black".equals(s)) {
      return Color.black;
    } else if ("cyan".equals(s)) {
      return Color.cyan;
    } else if ("magenta".equals(s)) {
      return Color.magenta;
    } else if ("pink".equals(s)) {
      return Color.pink;
    } else {
      return fallback;
    }
  }
}
