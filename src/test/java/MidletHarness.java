import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, once per test JVM, and drives it as a player
 * would: key presses on the game canvas, and commands on the Forms the platform shows.
 */
public abstract class MidletHarness {
  public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = 53;
  public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54;

  private static boolean started;

  /** Starts the MIDlet and waits for the main menu. */
  protected static void startGame() {
    if (started) return;
    started = true;
    Thread host = new Thread(() -> Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Main"}));
    host.setDaemon(true);
    host.start();
    waitFor("the main menu", () -> screen() instanceof MainMenu);
  }

  /** The BaseScreen drawn on the game canvas. */
  protected static BaseScreen screen() {
    return (BaseScreen) field(ScreenManager.class, null, "currentScreen");
  }

  /** What the phone shows: the game canvas, a Form or an Alert. */
  protected static Displayable shown() {
    javax.microedition.lcdui.Display display = (javax.microedition.lcdui.Display) field(Display.class, null, "display");
    return display == null ? null : display.getCurrent();
  }

  /** The label on the canvas' left (-6) or right (-7) soft key, or null. */
  protected static String softKeyLabel(int key) {
    Object command = field(GameCanvas.class, Display.canvas, key == LEFT_SOFT ? "leftCommand" : "rightCommand");
    return command == null ? null : ((javax.microedition.lcdui.Command) command).getLabel();
  }

  /** The labels of a menu, read by stepping once round it. */
  protected static List<String> labels(MenuScreen menu) {
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < menu.getItemCount(); i++) {
      labels.add(menu.getSelectedLabel());
      press(DOWN);
    }
    return labels;
  }

  /** The lines a TextScreen shows. */
  protected static String[] lines(BaseScreen screen) {
    return (String[]) field(TextScreen.class, screen, "lines");
  }

  protected static void press(int... keys) {
    for (int key : keys) ((GameCanvas) Display.canvas).keyPressed(key);
  }

  /** Presses down on a menu until the item is selected, then fire. */
  protected static void choose(MenuScreen menu, String label) {
    for (int i = 0; i <= menu.getItemCount() && !label.equals(menu.getSelectedLabel()); i++) press(DOWN);
    if (!label.equals(menu.getSelectedLabel())) fail("no item " + label);
    press(FIRE);
  }

  protected static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      try {Thread.sleep(10);} catch (InterruptedException e) {fail("interrupted");}
    }
  }

  protected static Object field(Class<?> type, Object target, String name) {
    try {
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(target);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
