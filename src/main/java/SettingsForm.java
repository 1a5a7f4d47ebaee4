import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Displays changeable game Settings on a MIDP Form.
 */
public final class SettingsForm
extends Form
implements CommandListener {
    private final Gauge firstGauge;
    private final Gauge secondGauge;

    public static final SettingsForm instance = new SettingsForm();

    private SettingsForm() {
        super(Resources.texts[22]);

        // Both gauges are interactive, with a range of 0 to 5 and a starting value of 3. Values
        // are not saved and go back to 3 only when the form is rebuilt.
        firstGauge = new Gauge(Resources.texts[23], true, 5, 3);
        secondGauge = new Gauge(Resources.texts[24], true, 5, 3);

        append(firstGauge);
        append(secondGauge);
        addCommand(CommandSet.backCommand);
        addCommand(CommandSet.okCommand);
        setCommandListener(this);
    }

    /**
     * Returns the value set for the first gauge.
     */

    public int firstValue() {
        return firstGauge.getValue();
    }

    /**
     * Returns the value set for the second gauge.
     */

    public int secondValue() {
        return secondGauge.getValue();
    }

    public void commandAction(Command c, Displayable d) {
        // Every command other than Back is treated as OK and starts loading.
        if (c == CommandSet.backCommand) {
            // Go back to MainMenu.
            ScreenManager.showScreen(MainMenu.getInstance());
        } else {
            // "OK" -> Start LoadingBar, which runs a LoaderTask.
            ScreenManager.showScreen(LoadingBar.show(Resources.texts[25], 20, LoaderTask.INSTANCE, LoaderTask.INSTANCE));
        }
    }

}
