/*
 * Cuts a sheet image into equal frames by columns and rows. A frame is drawn by clipping to its
 * rectangle on screen and then drawing the whole sheet shifted, so the wanted frame lands under
 * the clip. The clip bounds are static scratch fields shared by all sprites and overwritten on
 * every draw. The clip is left set afterwards, so callers reset it, as Cell.draw does.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image with a regular grid of frames (columns of rows) that can be animated by cycling
 * through the subframes.
 */
public final class Sprite {
  private final Image image;
  public final int columns;
  private final int rows;

  public final int frameWidth;
  public final int frameHeight;

  private static int clipX1;
  private static int clipX2;
  private static int clipY1;
  private static int clipY2;
  private static int clipWidth;
  private static int clipHeight;

  public Sprite(Image image, int columns, int rows) {
    this.image = image;
    this.columns = columns;
    this.rows = rows;

    // Uses integer division, so a sheet whose size is not a multiple of the grid leaves its
    // remainder pixels unused.
    this.frameWidth = image.getWidth() / columns;
    this.frameHeight = image.getHeight() / rows;
  }

  /**
   * Clips drawing to one frame on screen. Returns true if the frame is entirely offscreen.
   */
  private boolean clipOffscreen(Graphics g, int x, int y) {
    Sprite.clipX2 = x + this.frameWidth;
    // When the frame lies wholly off one side of the screen, nothing is drawn and the clip is left
    // unchanged.
    if (Sprite.clipX2 < 0 || x > Display.screenWidth) return true;
    Sprite.clipY2 = y + this.frameHeight;
    if (Sprite.clipY2 < 0 || y > Display.screenHeight) return true;

    Sprite.clipX1 = x;
    if (Sprite.clipX1 < 0) Sprite.clipX1 = 0;
    if (Sprite.clipX2 > Display.screenWidth) Sprite.clipX2 = Display.screenWidth;
    // For example, x = -10 with frameWidth 32 on a screen 176 wide gives clipX1 0, clipX2 22 and a
    // clip width of 22.
    Sprite.clipWidth = Sprite.clipX2 - Sprite.clipX1;
    Sprite.clipY1 = y;
    if (Sprite.clipY1 < 0) Sprite.clipY1 = 0;
    if (Sprite.clipY2 > Display.screenHeight) Sprite.clipY2 = Display.screenHeight;
    Sprite.clipHeight = Sprite.clipY2 - Sprite.clipY1;
    g.setClip(Sprite.clipX1, Sprite.clipY1, Sprite.clipWidth, Sprite.clipHeight);
    return false;
  }

  /**
   * Draws the correct frame for the given column and row.
   */
  public void drawFrameAt(Graphics g, int x, int y, int column, int row) {
    if (this.clipOffscreen(g, x, y)) return;
    // Shifting left by column*frameWidth and up by row*frameHeight puts frame (column, row) at
    // x,y. For example, column 2 of 32-pixel frames draws the sheet at x-64.
    g.drawImage(
      this.image, x - (column * this.frameWidth), y - (row * this.frameHeight),
      Graphics.TOP|Graphics.LEFT
    );
  }

  /**
   * Draws the frame for the given column of the first row.
   */
  public void drawFrame(Graphics g, int x, int y, int column) {
    if (this.clipOffscreen(g, x, y)) return;
    g.drawImage(this.image, x - (column * this.frameWidth), y, Graphics.TOP|Graphics.LEFT);
  }
}
