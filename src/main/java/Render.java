/*
 * Static drawing helpers: a centered splash image, a repeating filter pattern stamped over a
 * rectangle, centered text with a shadow drawn over that pattern, and vertical layout for menus in
 * the medium bold font. All derived sizes come from the images and font loaded when the class
 * initializes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Render {
  private static final Image splashImage = Resources.loadImage("splash");
  /**
   * Clamped at 0, so a splash image larger than the screen is drawn from the top-left corner.
   */
  private static final int splashX = Resources.centerOffset(Display.screenWidth, Render.splashImage.getWidth(), 0);
  private static final int splashY = Resources.centerOffset(Display.screenHeight, Render.splashImage.getHeight(), 0);

  private static final Image filterImage = Resources.loadImage("filter");
  private static final int filterTileSize = Render.filterImage.getWidth();

  public static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static final int lineHeight = Render.menuFont.getHeight();
  public static final int padding = Render.lineHeight / 3;
  public static final int rowHeight = Render.lineHeight + Render.padding;

  private Render() {}

  public static int rowY(int row) {
    // Returns the y of the first row when that many rows are centered vertically. For example, a
    // screen 208 high with lineHeight 15 gives padding 5 and rowHeight 20. For 3 rows, menuHeight
    // is 70 and the result is (208-70)/2+5 = 74.
    int menuHeight = (Render.padding * 2) + (row * Render.rowHeight);
    return ((Display.screenHeight - menuHeight) / 2) + Render.padding;
  }

  public static void drawSplash(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
    g.drawImage(Render.splashImage, Render.splashX, Render.splashY, Graphics.TOP|Graphics.LEFT);
  }

  /**
   * Stencil the filter pattern across an area.
   */
  public static void tileFilter(Graphics g, int startX, int startY, int width, int height) {
    int endX = startX + width;
    int endY = startY + height;
    // The clip trims the last partial filter tiles at the right and bottom edges; it is reset to
    // the full screen afterwards.
    g.setClip(startX, startY, width, height);
    for (int x = startX; x < endX; x += Render.filterTileSize) {
      for (int y = startY; y < endY; y += Render.filterTileSize) {
        g.drawImage(Render.filterImage, x, y, Graphics.TOP|Graphics.LEFT);
      }
    }
    g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
  }

  public static void drawCenteredText(Graphics g, String text, int y, int color) {
    // Measured with the Graphics' current font, so callers must set the font before calling.
    int width = g.getFont().stringWidth(text);
    int x = (Display.screenWidth - width) / 2;
    Render.tileFilter(g, x, y, width, Render.lineHeight);
    g.setColor(0);
    // A black copy one pixel down and to the right sits beneath the colored text as a shadow.
    g.drawString(text, x + 1, y + 1, Graphics.TOP|Graphics.LEFT);
    g.setColor(color);
    g.drawString(text, x, y, Graphics.TOP|Graphics.LEFT);
  }
}
