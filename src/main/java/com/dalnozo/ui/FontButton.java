/*
 * Button that shows its own font as a label such as "Verdana 12 Bold" and, when clicked, opens a
 * FontChooser seeded with that font. A non-null choice becomes the button's font and the label is
 * rebuilt; a null choice leaves both unchanged. Callers read the chosen font back with getFont.
 */
package com.dalnozo.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**  Show font, then pop a font chooser, set the result as the font
 **/

public class FontButton extends JButton
{
    public FontButton(Font defaultFont)
    {
        this.setFont(defaultFont);
        updateText();
        this.setRequestFocusEnabled(false);
        this.addActionListener(new FontAction());
    }

    private void updateText()
    {
        Font f = this.getFont();
        String fontStyle;
        // Style is a bit mask: PLAIN is 0, BOLD and ITALIC are single bits, and BOLD|ITALIC covers
        // both; any other value falls to the default label.
        switch (f.getStyle())
        {
            case Font.PLAIN:
                fontStyle = "Plain";
                break;
            case Font.BOLD:
                fontStyle = "Bold";
                break;
            case Font.ITALIC:
                fontStyle = "Italic";
                break;
            case Font.ITALIC | Font.BOLD:
                fontStyle = "Bold Italic";
                break;
            default:
                fontStyle = "UNKNOWN!!!???";
        }
        this.setText(f.getName() + " " + f.getSize() + " " + fontStyle);
    }

    class FontAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Font f = new FontChooser(FontButton.this, FontButton.this.getFont()).chooseFont();
            if (f != null)
            {
                FontButton.this.setFont(f);
                FontButton.this.updateText();
            }
        }
    }
}
