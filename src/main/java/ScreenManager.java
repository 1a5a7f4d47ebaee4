/*
 * Keeps one current screen and forwards painting, keys and commands to it. showScreen moves the
 * canvas commands from the old screen to the new one, starts FrameTimer on the new screen and
 * repaints. The forwarding methods need showScreen to have run first, because currentScreen starts
 * null.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class ScreenManager implements CommandListener {
	public static final ScreenManager INSTANCE = new ScreenManager();

	private static BaseScreen currentScreen;

	private ScreenManager() {
	}

	public static void showScreen(BaseScreen s) {
		// Passing null leaves the current screen showing.
		if (s == null) return;
		if (currentScreen != null) {
			Display.canvas.removeCommand(currentScreen.getLeftCommand());
			Display.canvas.removeCommand(currentScreen.getRightCommand());
		}
		currentScreen = s;
		if (currentScreen.getLeftCommand() != null) {
			Display.canvas.addCommand(currentScreen.getLeftCommand());
		}
		if (currentScreen.getRightCommand() != null) {
			Display.canvas.addCommand(currentScreen.getRightCommand());
		}
		FrameTimer.start(currentScreen);
		Display.showCanvas();
		Display.repaintCanvas();
	}

	public static void paintScreen(Graphics g) {
		currentScreen.paint(g);
	}

	public static void handleKey(int key) {
		currentScreen.handleKey(key);
	}

	public void commandAction(Command c, Displayable d) {
		currentScreen.onCommand(c, d);
	}

}
