package com.dalnozo.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 *  Thumbnail preview of the file selected in a file chooser
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {
  ImageIcon image = null;
  File file = null;

  public ImagePreview(JFileChooser fc) {
    setPreferredSize(new Dimension(100, 50));
    fc.addPropertyChangeListener(this);
  }

  /**
   *  Loads the selected file, scaled down to 90 pixels wide if larger
   */
  public void loadPreview() {
    // With no file yet selected, the current image is kept unchanged.
    if (file == null) {
      return;
    }
    ImageIcon icon = new ImageIcon(file.getPath());
    // Only images wider than 90 pixels are scaled. A height of -1 keeps the aspect ratio, so
    // 180x120 becomes 90x60.
    if (icon.getIconWidth() > 90) {

      image = new ImageIcon(icon.getImage().getScaledInstance(90, -1,
          Image.SCALE_DEFAULT));
    }
    else {
      //no need to miniaturize
      image = icon;
    }
  }

  public void paintComponent(Graphics g) {

    if (image == null) {
      loadPreview();
    }
    if (image != null) {
      int x = getWidth() / 2 - image.getIconWidth() / 2;
      int y = getHeight() / 2 - image.getIconHeight() / 2;
      // The image is centred but clamped: y never goes above the top, and x keeps at least a 5
      // pixel left margin.
      if (y < 0) {
        y = 0;
      }

      if (x < 5) {
        x = 5;
      }
      image.paintIcon(this, g, x, y);
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    String prop = e.getPropertyName();
    if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
      file = (File) e.getNewValue();
      // The old image goes with the old file. While hidden, only the file is stored;
      // paintComponent loads it later.
      image = null;
      if (isShowing()) {
        loadPreview();
        repaint();
      }
    }
  }
}
