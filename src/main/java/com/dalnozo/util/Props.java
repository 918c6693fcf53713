package com.dalnozo.util;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Static accesss to application properties that are specified within the "irhtmltables.props" file
 * that is located in the current working directory.
 *
 * <p>If a property is not found then null is returned.</p>
 *
 */
public class Props {

    /// The collection of properties that are loaded from the 'irhtmltables.props' file; empty
    /// until then, so the settings work in memory when the file is not loaded.
    private static Properties properties = new Properties();

    /**
     * Returns true if the value specified by the key is true, yes or on; returns false
     * otherwise.
     *
     * @param key
     * @return boolean
     */
    public final static boolean getBoolean(String key) {
        // Missing or unrecognised values count as false.
        return getBooleanOrDefault(key, false);
    }

    /**
     * Returns the boolean value represented by the key if 'true/yes/on'; considers 'false/no/off'
     * as false; and considers any other value to be the default.
     *
     * @param key
     * @param def
     * @return boolean
     */
    public final static boolean getBooleanOrDefault(String key, boolean def) {
        String value = getString(key);
        if (value == null) {
            return def;
        }
        // Matching is case-sensitive, so "True" or "YES" fall through to the default.
        if (value.equals("true") || value.equals("yes") || value.equals("on")) {
            return true;
        }
        if (value.equals("false") || value.equals("no") || value.equals("off")) {
            return false;
        }
        return def;
    }

    /**
     * Loads the value of the key as a color.
     *
     * @param key
     * @return java.awt.Color
     */
    public static Color getColor(String key) {
        return getColorOrDefault(key, Color.black);
    }

    /**
     * Loads the value of the key as a Color; if the properties string is not formatted in such a manner
     * then the default value is returned.
     *
     * @param key
     * @param def
     * @return java.awt.Color
     */
    public static Color getColorOrDefault(String key, Color def) {
        String value = getString(key);
        // A parse failure is handled by StyleCodec through the default value it receives.
        return (value == null) ? def : StyleCodec.decodeColor(value, def);
    }

    /**
     * Returns the specified properties font.
     *
     * @param key
     * @return Font
     */
    public final static Font getFont(String key) {
        return getFontOrDefault(key, null);
    }

    public final static Font getFontOrDefault(String key, Font defFont) {
        String family = getString(key);
        // A font is stored under three keys, the base key plus "size" and "style"; all three must
        // be present.
        String sizeStr = getString(key + "size");
        String styleStr = getString(key + "style");

        if (family == null || sizeStr == null || styleStr == null) {
            return defFont;
        }

        // Construct the font using the loaded information, but not completely trusting of any information that we got
        // from the resource, since it could have been editted...

        // Parse the size integer into an integer...
        int size;
        try {
            size = Integer.parseInt(sizeStr);
        }
        catch (NumberFormatException err) {
            return defFont;
        }

        // Parsze the style integer into an integer...
        int style;
        try {
            style = Integer.parseInt(styleStr);
        }
        catch (NumberFormatException err) {
            return defFont;
        }

        // The style is passed unchecked, so out-of-range numbers reach the Font constructor as-is.
        return new Font(family, style, size);
    }

    public final static int getIntOrDefault(String key, int def) {
        String value = getString(key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException err) {
            return def;
        }
    }

    public final static Properties getProperties() {
        return properties;
    }

    public final static String getString(String key) {
        // Throws NullPointerException if called before loadFile has created the Properties.
        return properties.getProperty(key);
    }

    public final static String getStringOrDefault(String key, String def) {
        return properties.getProperty(key, def);
    }

    /**
     * Formats a value specified by the key, using the supplied Object array of parameter values.
     *
     * <p>Note: The arguments is supplementary; if the key-value associon returned from key is null then the
     * argumenst array is ignored. However, if the arguments is null, then a stright lookup is done and
     * the value is returned with no attempt to format it. If the key is null then it immediately returns
     * null.</p>
     *
     * @param key The key associated with a formattable value.
     * @param args The arguments to substitute in the formatted value.
     * @return The value of the key, formatted using the arguments.
     */
    public final static String getFormattedString(String key, Object[] args) {
        if (key == null) {
			return null;
		}
        if (args == null) {
			// With null args the raw value is returned, so MessageFormat escapes such as '' are
			// not processed.
			return properties.getProperty(key);
		}

        // The 'value' in the key-value pairing...
        String value = properties.getProperty(key);
        if (value == null) {
			return null;
		} else {

		    // MessageFormat treats single quotes and braces specially; a value holding an
		    // apostrophe needs it doubled.
		    return MessageFormat.format(value, args);
		}
    }

    /**
     * Loads the properties from 'irhtmltables.props' within the current working directory.
     */
    public static void loadFile() {
        // A fresh Properties replaces the old one before loading, so a missing file leaves the
        // properties empty, not stale.
        properties = new Properties();
        String pathToUserDir = System.getProperty("user.dir");
        File propsFile = new File(pathToUserDir + File.separator + "irhtmltables.props");
        InputStream istr = null;

        // If the properties file exists, then load it; otherwise the properties stay empty...
        try {
            istr = new FileInputStream(propsFile);
            load(istr);
        }
        catch (FileNotFoundException e) {
            // Okay current props not loaded.
            Log.log(Log.LEVEL_NOTICE, Properties.class, "HTML tables properties file does not exist!");
        }
        catch (IOException e) {
            Log.log(Log.LEVEL_NOTICE, Properties.class, e);
        }
        finally {
            // load closes the stream when it succeeds; this closes it when load throws.
            try { if (istr != null) istr.close(); } catch (IOException e) {}
        }
    }

    /** Loads the specified stream into the properties. */
    public static void load(InputStream istr) throws IOException {
      InputStream str = new BufferedInputStream(istr);
      properties.load(str);
      // Closing the buffered wrapper also closes the caller's stream.
      str.close();
    }

    /**
     * Removes the entry associated with the key.
     *
     * @param key
     */
    public final static void removeEntry(String key) {
        properties.remove(key);
    }

    /**
     * Saves all properties to 'irhtmltables.props' within the current working directory.
     */
    public static void saveFile() {
        String pathToUserDir = System.getProperty("user.dir");
        File propsFile = new File(pathToUserDir + File.separator + "irhtmltables.props");
        if (propsFile.exists()) {
            // The old file is deleted before writing, so a failure below leaves no properties file
            // at all.
            propsFile.delete();
        }

        try {
            propsFile.createNewFile();

            OutputStream ostr = new FileOutputStream(propsFile);
            try {
                properties.store(ostr, "Instant Report Properties");
            }
            finally {
                ostr.close();
            }
        }
        catch (IOException e) {
            Log.log(Log.LEVEL_ERROR, Props.class, e);
        }
    }

    /**
     * Saves the key-value boolean mapping. If value is true then the value is saved as 'true', other
     * false would be.
     * @param key
     * @param value
     */
    public final static void setBoolean(String key, boolean value) {
        setString(key, (value == true) ? "true" : "false");
    }

    /** Saves the color associated with the key. */
    public static void setColor(String key, Color color) {
        setString(key, StyleCodec.encodeColor(color));
    }

    /**
     * Saves the font's family, size and style into the properties.
     * @param key
     * @param font
     */
    public final static void setFont(String key, Font font) {
        setString(key, font.getFamily());
        setInt(key + "size", font.getSize());
        setInt(key + "style", font.getStyle());
    }

    /**
     * Saves the key-value association into the properties as a 'String' Object value.
     * @param key
     * @param value
     */
    public final static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    /**
     * Saves the key-value mapping. If the key already exists within the properties, its value is replaced
     * with the value specified. The key cannot be null. If the value is null, then the empty string "" is
     * used as its value instead.
     *
     * @param key
     * @param value
     */
    public final static void setString(String key, String value) {
        if (key == null || value == null || value.length() == 0) {
            // Null or empty values are stored as "", which getBoolean and getIntOrDefault then
            // treat as their defaults; a null key makes put throw.
            properties.put(key, "");
        } else {
            properties.put(key, value);
        }
    }

    public final static void removeProperty(String key) {
        properties.remove(key);
    }
}
