/*
 * Builds a two-column grid of labels and combo boxes for family, style and size, preset from a
 * given font. chooseFont shows this grid in an OK/Cancel option pane and builds the font from the
 * three boxes only after OK.
 */
package com.dalnozo.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal chooser of a font's family, style and size.
 */
public class FontChooser extends JPanel
{
    /**
     * The order matches Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC (0 to 3), so a combo index is a
     * style value and a style value is a combo index.
     */
    private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };

    private Component owner;
    private JComboBox familyBox;
    private JComboBox styleBox;
    private JComboBox sizeBox;

    public FontChooser(Component owner, Font font)
    {
        super(new GridLayout(0, 2, 5, 5));
        this.owner = owner;
        familyBox = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        styleBox = new JComboBox(STYLES);
        sizeBox = new JComboBox(new String[] { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36" });
        // Editable, so a size missing from the list can be typed, or shown when the given font has
        // one.
        sizeBox.setEditable(true);
        if (font != null)
        {
            familyBox.setSelectedItem(font.getFamily());
            styleBox.setSelectedIndex(font.getStyle());
            sizeBox.setSelectedItem(String.valueOf(font.getSize()));
        }
        add(new JLabel("Font: "));
        add(familyBox);
        add(new JLabel("Style: "));
        add(styleBox);
        add(new JLabel("Size: "));
        add(sizeBox);
    }

    /**
     * Shows the chooser; the chosen font, or null when it was cancelled.
     */
    public Font chooseFont()
    {
        if (JOptionPane.showConfirmDialog(owner, this, "Choose Font", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return null;
        int size;
        try
        {
            // Typed text is trimmed, so " 13 " gives 13; text such as 12.5 does not parse and is
            // treated like Cancel.
            size = Integer.parseInt(sizeBox.getSelectedItem().toString().trim());
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
        return new Font((String) familyBox.getSelectedItem(), styleBox.getSelectedIndex(), size);
    }
}
