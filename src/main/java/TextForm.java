import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** 
 * A MIDP Form that only contains and displays a text.
 */
public final class TextForm
extends Form
implements CommandListener {
    private final BaseScreen backScreen;

    /**
     * Sets the specified Form title and copies the specified text to the body.
     * @param title The title to display on the top of the Form.
     * @param text The text to show as the body.
     * @param prevScreen The Screen to jump to when the command associated 
     * back (closeCommand) is called.
     */
    public TextForm(final String title, final String text, final BaseScreen prevScreen) {
        // The title goes to the Form constructor, which must be called before anything is
        // appended.
        super(title);
        // Append the specified string:
        append(text);

        // The back target is kept so that any command on this form returns to the same screen.
        backScreen = prevScreen;
        addCommand(CommandSet.closeCommand);
        setCommandListener(this);
    }

    /** 
     * Sets the specified Form title and copies each array item followed by
     * a new line.
     * @param title The title to display on the top of the Form.
     * @param text The lines to append on a new line each.
     * @param prevScreen The Screen to jump to when the command
     * (okCommand) is called.
     */
    public TextForm(final String title, final String[] text, final BaseScreen prevScreen) {
        super(title);
        // Each line is appended as its own item with a newline, so lines stack vertically on most
        // devices.
        for (int i = 0; i < text.length; i++) {
            append(text[i] + '\n');
        }

        backScreen = prevScreen;
        addCommand(CommandSet.okCommand);
        setCommandListener(this);
    }

    public void commandAction(final Command c, final Displayable d) {
        // The command is never inspected; Close and OK both return to the stored screen.
        ScreenManager.showScreen(backScreen);
    }

}
