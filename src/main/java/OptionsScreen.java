/*
 * An OptionsMenu that also places the given cancel command on the right soft key.
 */
import javax.microedition.lcdui.Command;

public final class OptionsScreen extends OptionsMenu {
  public OptionsScreen(String[] optionLabels, Command okCommand, Command cancelCommand, CommandHandler parent) {
    super(optionLabels, okCommand, parent);
    this.setRightCommand(cancelCommand);
  }
}
