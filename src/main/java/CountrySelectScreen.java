/*
 * Singleton menu with one item per country code, each using the image loaded under that code and
 * the code in upper case as its label. Back returns to the mission menu. Choosing an item starts a
 * loading bar that runs the mission loader, and when it calls back, the game screen is shown.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class CountrySelectScreen extends MenuScreen implements CommandHandler {
    private static final CountrySelectScreen INSTANCE = new CountrySelectScreen();

    public static CountrySelectScreen getInstance() {
        return INSTANCE;
    }

    private CountrySelectScreen() {
        // Ülkeleri menü listesine ekle
        addCountries();

        // Menü komutlarını ayarla
        setRightCommand(CommandSet.backCommand);
    }

    private void addCountries() {
        // Ülke kodları (görsel adları olarak da kullanılır)
        String[] countryCodes = new String[]{"ussr", "ger", "usa"};

        // Her ülke için menü öğesi oluştur
        for (int i = 0; i < countryCodes.length; i++) {
            addItem(new MenuItem(
                    Resources.loadImage(countryCodes[i]),
                    countryCodes[i].toUpperCase()
            ));
        }
    }

    public void onCommand(Command command, Displayable displayable) {
        if (command == CommandSet.backCommand) {
            ScreenManager.showScreen(MissionMenu.getInstance());
        } else {
            // Any command other than back goes to the MenuScreen handling.
            super.onCommand(command, displayable);
        }
    }

    public void onSelect(String selection) {
        // The selection string is not used; the bar's label comes from the mission menu, and this
        // screen is the handler whose onAction opens the game.
        ScreenManager.showScreen(LoadingBar.show(MissionMenu.getInstance().getSelectedLabel(), 20, MissionLoader.INSTANCE, this));
    }

    public void onAction(Object action) {
        ScreenManager.showScreen(GameController.getInstance());
    }
}
