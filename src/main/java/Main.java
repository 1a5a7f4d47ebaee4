/**
 * Entry point of the game.
 * Shows a loading bar at start-up, then the main menu.
 */
public final class Main
extends GameFlow
implements CommandHandler {

    /**
     * Called by the loading bar once its task has finished, which hands control over to the main
     * menu.
     */
    public void onAction(Object action) {
        ScreenManager.showScreen(MainMenu.getInstance());
    }

    public BaseScreen getStartScreen() {
        return LoadingBar.show(null, 6, new Task(), this);
    }

}
