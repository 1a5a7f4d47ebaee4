/*
 * Starts the MIDlet while a watcher thread, polling every 5 ms, records each new screen class seen
 * before the main menu. It then checks that the splash screen came first and the loading bar
 * appeared, and reads the main menu's six labels in order.
 */
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends MidletHarness {
  @Test
  public void splashAndLoadingBarLeadToTheMainMenu() {
    List<Class<?>> seen = new ArrayList<>();
    Thread watcher = new Thread(() -> {
      while (!(screen() instanceof MainMenu)) {
        BaseScreen s = screen();
        if (s != null && !seen.contains(s.getClass())) seen.add(s.getClass());
        try {Thread.sleep(5);} catch (InterruptedException e) {return;}
      }
    });
    watcher.start();
    startGame();
    assertEquals(SplashScreen.class, seen.get(0));
    assertTrue("loading bar shown", seen.contains(LoadingBar.class));
    assertTrue(shown() == Display.canvas);

    MainMenu menu = MainMenu.getInstance();
    List<String> labels = labels(menu);
    assertEquals(6, labels.size());
    assertEquals(Resources.texts[1], labels.get(0));
    assertEquals(Resources.texts[22], labels.get(1));
    assertEquals(Resources.texts[2], labels.get(2));
    assertEquals(Resources.texts[3], labels.get(3));
    assertEquals("Gamestudio", labels.get(4));
    assertEquals(Resources.texts[4], labels.get(5));
    // down past the last item wraps to the first, up from the first to the last
    assertEquals(labels.get(0), menu.getSelectedLabel());
    press(UP);
    assertEquals(labels.get(5), menu.getSelectedLabel());
    press(DOWN);
    assertEquals(Resources.texts[5], softKeyLabel(LEFT_SOFT));
  }
}
