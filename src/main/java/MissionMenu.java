/*
 * Lists the generated mission, when its record exists, followed by numbered missions, and sends a
 * selection to the country screen or the activation screen. loadMissions rebuilds the list from
 * storage, and hasMission shifts numbering and index checks because the generated entry takes
 * index 0.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class MissionMenu extends MenuScreen {
	private static final MissionMenu INSTANCE = new MissionMenu();

	public boolean hasMission = false;

	public static MissionMenu getInstance() {
		return INSTANCE;
	}

	private MissionMenu() {
		loadMissions();
		setRightCommand(CommandSet.backCommand);
	}

	public void loadMissions() {
		clearItems();
		int missions = MissionLoader.INSTANCE.getMaxMission();
		hasMission = RecordStorage.getInstance().readRecord("AOP_MISSION_0") != null;
		if (hasMission) {
			String label = new String(RecordStorage.getInstance().readRecord("AOP_LID_0"));
			addItem(new MenuItem(label));
		}
		for (int i = 1; i <= missions; i++) {
			addItem(new MenuItem("" + i + ". " + Resources.texts[8]));
		}
		setSelectedIndex(0);
	}

	public void addNextMission() {
		int index = getItemCount();
		// Keeps numbers continuous: with no generated entry, three items make the new one 4; with
		// it, four items also give 4.
		int offset = hasMission ? 0 : 1;
		INSTANCE.addItem(new MenuItem("" + (index + offset) + ". " + Resources.texts[8]));
	}

	public void onCommand(Command c, Displayable s) {
		if (c == CommandSet.backCommand) {
			ScreenManager.showScreen(MainMenu.getInstance());
		} else {
			super.onCommand(c, s);
		}
	}

	public void onSelect(String item) {
		if (hasMission && getSelectedIndex() == 0) {
			CountrySelectScreen.getInstance().setSelectedIndex(0);
			CountrySelectScreen.getInstance().onSelect("");
		} else if (getSelectedIndex() > (hasMission ? 1 : 0) && !ActivationScreen.getInstance().isActivated()) {
			ActivationScreen.getInstance().showActivationScreen();
		} else {
			ScreenManager.showScreen(CountrySelectScreen.getInstance());
		}
	}

}
