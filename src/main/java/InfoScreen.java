/*
 * A TextScreen that also puts a second command on the right soft key.
 */
import javax.microedition.lcdui.Command;

public final class InfoScreen extends TextScreen {
    public InfoScreen(String[] lines, Command primaryCmd, Command secondaryCmd,
                      CommandHandler handler) {
        super(lines, primaryCmd, handler);
        setRightCommand(secondaryCmd);
    }
}
