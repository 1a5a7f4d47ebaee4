/*
 * Abstract MIDlet base that stores the running instance in a static field. Whenever the app starts
 * or resumes, it sets up Display and shows a splash screen. quit stops FrameTimer and then destroys
 * the app unconditionally, which clears the instance and tells the platform the MIDlet has
 * finished.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Controls the top-level MIDlet flow. In addition to usual lifecycle methods, controls the top-level Canvas screen.
 */
public abstract class GameFlow extends MIDlet {
  private static GameFlow instance;

  public static GameFlow getInstance() {return GameFlow.instance;}

  /**
   * Called both at startup and after being paused.
   */
  public final void startApp() throws MIDletStateChangeException {
    GameFlow.instance = this;

    Display.init();

    ScreenManager.showScreen(new SplashScreen());
  }

  public final void pauseApp() {this.notifyPaused();}
  public static final void quit() {
    FrameTimer.stop();

    try {GameFlow.instance.destroyApp(true);}
    catch (MIDletStateChangeException e) {}
  }

  /**
   * Exit point for MIDlet. Clears the instance reference.
   */
  public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    if (!unconditional) throw new MIDletStateChangeException();
    // The instance is cleared before notifyDestroyed, so getInstance returns null from here on.
    GameFlow.instance = null;
    this.notifyDestroyed();
  }

  /**
   * Get the first BaseScreen to display.
   */
  public abstract BaseScreen getStartScreen();
}
