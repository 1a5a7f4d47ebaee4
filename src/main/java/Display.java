/*
 * Holds the single full-screen GameCanvas, the screen size, the label font and the per-device text
 * offsets read from device.properties, and wraps the MIDP Display to switch what is shown. init
 * must run before show or showCanvas, because the wrapped display stays null until then.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

/**
 * Manages the main Canvas whilst intercepting lcdui calls and managing text fonts.
 */
public final class Display {
  /**
   * Loaded before the fields below, which parse its entries 3 to 6, so the order of the field
   * declarations matters.
   */
  private static final String[] deviceProperties = Resources.loadLines("device.properties");

  public static final Canvas canvas;
  static {canvas = new GameCanvas();}

  public static final int screenWidth = Display.canvas.getWidth();
  public static final int screenHeight = Display.canvas.getHeight();

  public static final int textOffsetX = Integer.parseInt(Display.deviceProperties[3]);
  public static final int textOffsetY = Integer.parseInt(Display.deviceProperties[4]);
  public static final int labelPaddingX = Integer.parseInt(Display.deviceProperties[5]);
  public static final int labelPaddingY = Integer.parseInt(Display.deviceProperties[6]);

  public static final Font font = Font.getFont(
    Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL
  );
  public static final int fontHeight = Display.font.getHeight();

  private static javax.microedition.lcdui.Display display;

  /**
   * Uses the running GameFlow MIDlet, so GameFlow.instance must already be set.
   */
  public static void init() {Display.display = javax.microedition.lcdui.Display.getDisplay(GameFlow.getInstance());}

  public static void showCanvas() {if (Display.display.getCurrent() != Display.canvas) Display.show(Display.canvas);}
  public static void show(Displayable newDisplayable) {
    if (newDisplayable == Display.canvas) {
      Display.display.setCurrent(newDisplayable);
    } else {
      // This step runs only for screens other than the canvas; the canvas is made current
      // directly.
      FrameTimer.start(null);
      Display.display.setCurrent(newDisplayable);
    }
  }

  public static void repaintCanvas() {
    Display.canvas.repaint();
    // serviceRepaints blocks until the queued paint has finished, so the canvas has been painted
    // before this method returns.
    Display.canvas.serviceRepaints();
  }

  public static int gameAction(int keyCode) {return Display.canvas.getGameAction(keyCode);}
}
