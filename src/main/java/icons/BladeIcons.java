package icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The plugin's icons: blank placeholder images.
 */
public class BladeIcons {
  public static final Icon Blade = blank("Blade");
  public static final Icon Section = blank("Section");
  public static final Icon Directive = blank("Directive");

  private BladeIcons() {
  }

  private static Icon blank(String name) {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
  }
}
