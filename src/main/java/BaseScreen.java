/*
 * Base class for screens. It stores the commands for the left and right soft keys and provides
 * no-op key, command and run hooks for subclasses to override. paint fills the whole
 * screen with color 0.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Provides consistent commandAction handling for a series of screen objects.
 */
public class BaseScreen implements Runnable {
  private Command leftCommand;
  private Command rightCommand;

  /**
   * Clears the screen to black.
   */
  public void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
  }

  /**
   * Handles a key press; does nothing by default.
   */
  public void handleKey(int keyCode) {}

  public void run() {}

  /**
   * Handles a command; does nothing by default.
   */
  public void onCommand(Command command, Displayable displayable) {}

  /**
   * The accessors are final, so subclasses cannot change how the soft-key commands are stored.
   */
  public final Command getLeftCommand() {return this.leftCommand;}
  public final void setLeftCommand(Command command) {this.leftCommand = command;}
  public final Command getRightCommand() {return this.rightCommand;}
  public final void setRightCommand(Command command) {this.rightCommand = command;}
}
