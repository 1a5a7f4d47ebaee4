/*
 * Builds the one main menu and sends each chosen label to its screen or action. The static block
 * makes the instance first, then the help and about forms, which are given it as the screen to go
 * back to. Settings open only after activation; before that the activation screen is shown
 * instead.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * A MenuScreen used to display the main menu of the game.
 */
public final class MainMenu
extends MenuScreen {

    private static final String title;
    private static final MainMenu instance;

    private static final TextForm helpForm;
    private static final TextForm aboutForm;
    
    /**
     * Initialization.
     */
    static {
        title = Resources.texts[22];
        // The instance must exist before the forms below, since each keeps it as its back screen;
        // built later, they would get null.
        instance = new MainMenu();
        helpForm = new TextForm(Resources.texts[2], Resources.readTextResource("help.txt"), instance);
        aboutForm = new TextForm(Resources.texts[3], Resources.loadLines("about.txt"), instance);
    }

    public static MainMenu getInstance() {
        return instance;
    }

    private MainMenu() {
        addItem(new MenuItem(Resources.texts[1]));
        // The settings entry reuses the title string, and onSelect matches it by that same value.
        addItem(new MenuItem(title));
        addItem(new MenuItem(Resources.texts[2]));
        addItem(new MenuItem(Resources.texts[3]));
        addItem(new MenuItem("Gamestudio"));
        addItem(new MenuItem(Resources.texts[4]));
    }

    /**
     * Switches to another Screen depending on which label was selected.
     */
     public void onSelect(String label) {
        // Labels are tested in the order they were added; if two are equal, only the earlier
        // branch is ever reached.
        if (label.equals(Resources.texts[1])) {
            // Start the game:
            ScreenManager.showScreen(MissionMenu.getInstance());
        } else if (label.equals(title)) {
            // Settings:
            if (!ActivationScreen.getInstance().isActivated()) {
                ActivationScreen.getInstance().showActivationScreen();
            } else {
                Display.show(SettingsForm.instance);
            }
        } else if (label.equals(Resources.texts[2])) {
            // Help:
            Display.show(helpForm);
        } else if (label.equals(Resources.texts[3])) {
            // About:
            Display.show(aboutForm);
        } else if (label.equals("Gamestudio")) {
            try {
                // A true result means the request needs the program to exit first, so the game
                // quits; false leaves the menu showing.
                if (GameFlow.getInstance().platformRequest("http://www.gamestudio.example")) {
                    GameFlow.quit();
                }
            } catch (Exception e) {
                // Any exception from the request ends up here as a warning alert, and the menu
                // stays as it was.
                Display.show(new Alert(Resources.texts[0],
                                "Unable to open wap browser: www.gamestudio.example",
                                null, AlertType.WARNING));
            }
        } else if (label.equals(Resources.texts[4])) {
            // Exit J2ME:
            GameFlow.quit();
        }
    }

}
