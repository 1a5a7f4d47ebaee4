/*
 * Shared soft-key commands whose labels are taken from texts by index, plus the last pixel row and
 * column that anchor their label images. GameCanvas puts OK commands on the left key and CANCEL
 * commands on the right.
 */
import javax.microedition.lcdui.Command;

public final class CommandSet {
  /**
   * These are the last pixel row and column, used as anchors for label drawing aligned to the
   * bottom, left and right edges.
   */
  public static final int bottomY = Display.screenHeight - 1;
  public static final int rightX = Display.screenWidth - 1;

  /**
   * Padded with a space on each side, which makes its label image wider than an unpadded one.
   */
  public static final Command paddedOkCommand = CommandSet.createCommand(" " + Resources.texts[5] + " ", Command.OK);
  public static final Command okCommand = CommandSet.createCommand(Resources.texts[5], Command.OK);
  public static final Command cancelCommand = CommandSet.createCommand(Resources.texts[16], Command.CANCEL);
  public static final Command confirmCommand = CommandSet.createCommand(Resources.texts[7], Command.OK);
  public static final Command backCommand = CommandSet.createCommand(Resources.texts[9], Command.CANCEL);
  public static final Command quitCommand = CommandSet.createCommand(Resources.texts[10], Command.CANCEL);
  public static final Command closeCommand = CommandSet.createCommand(Resources.texts[12], Command.CANCEL);

  private static Command createCommand(String labelText, int commandType) {
    int priority = 0;
    if (commandType == Command.CANCEL) priority = 1;
    return new Command(labelText, commandType, priority);
  }
}
