/*
 * Full-screen canvas that draws its own soft-key labels: one OK command on the left key and one
 * CANCEL command on the right, each with a cached label image. paint lets ScreenManager draw the
 * current screen and then overlays the labels. Soft-key presses fire the matching command, and all
 * other keys go to ScreenManager.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
  private Command leftCommand;
  private Command rightCommand;
  private Image leftLabelImage;
  private Image rightLabelImage;

  public GameCanvas() {this.setFullScreenMode(true);}

  /**
   * Manage soft key menu commands. A new command replaces the one on the same soft key.
   */
  public void addCommand(Command command) {
    if (command == null) return;  // ignore null adds
    // Commands of any other type are ignored, so only OK and CANCEL commands can reach the soft
    // keys.
    switch (command.getCommandType()) {
      case Command.CANCEL:
        this.rightCommand = command;
        this.rightLabelImage = Resources.createLabelImage(command.getLabel());
        break;
      case Command.OK:
        this.leftCommand = command;
        this.leftLabelImage = Resources.createLabelImage(command.getLabel());
        break;
    }
  }

  public void removeCommand(Command command) {
    if (command == null) return;  // ignore null removes
    // Matches by identity, so a command that is not currently assigned is ignored.
    if (this.leftCommand == command) {
      this.leftCommand = null;
      this.leftLabelImage = null;
    } else if (this.rightCommand == command) {
      this.rightCommand = null;
      this.rightLabelImage = null;
    }
  }

  /**
   * Render the current screen and command labels.
   */
  public void paint(Graphics g) {
    ScreenManager.paintScreen(g);

    // Resets any clip the screen left narrowed, so the labels in the bottom corners are not cut
    // off.
    g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
    if (this.leftLabelImage != null) g.drawImage(
      this.leftLabelImage, 1, CommandSet.bottomY, Graphics.BOTTOM|Graphics.LEFT
    );
    if (this.rightLabelImage != null) g.drawImage(
      this.rightLabelImage, CommandSet.rightX, CommandSet.bottomY, Graphics.BOTTOM|Graphics.RIGHT
    );
  }

  /**
   * Soft keys trigger their commands; any other key goes to the ScreenManager.
   */
  public void keyPressed(int keyCode) {
    Command command = null;
    if (keyCode == -6) {  // left soft key
      command = this.leftCommand;
    } else if (keyCode == -7) {  // right soft key
      command = this.rightCommand;
    }

    // A soft key with no command assigned falls through to ScreenManager like any other key.
    if (command != null) {
      this.dispatchCommand(command, this);
    } else {
      ScreenManager.handleKey(keyCode);
    }
  }

  /**
   * Route all commands to the ScreenManager.
   */
  public void dispatchCommand(Command command, Displayable displayable) {
    ScreenManager.INSTANCE.commandAction(command, displayable);
  }
}
