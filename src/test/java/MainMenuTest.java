/*
 * Opens the other main menu items and checks where each leads. About and Help show a TextForm
 * built from bundled text, left through the form's own CommandListener. The fifth item makes a
 * platform request that MicroEmulator reports to its Message listeners. Exit, run last by name
 * order, ends the MIDlet and stops the frame timer.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Help, About, Gamestudio and, last, Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest extends MidletHarness {
  @Before
  public void start() {
    startGame();
  }

  private static String text(Form form, int i) {
    return ((StringItem) form.get(i)).getText();
  }

  /**
   * Form commands cannot be pressed as canvas keys, so the form's listener is called directly. The
   * test then waits until the canvas and the main menu are back.
   */
  private static void backToMenu(Form form, javax.microedition.lcdui.Command command) {
    ((javax.microedition.lcdui.CommandListener) form).commandAction(command, form);
    waitFor("the main menu", () -> shown() == Display.canvas && screen() instanceof MainMenu);
  }

  @Test
  public void aboutShowsItsLinesAndOkReturns() {
    choose(MainMenu.getInstance(), Resources.texts[3]);
    waitFor("the about form", () -> shown() instanceof TextForm);
    Form form = (Form) shown();
    assertEquals(Resources.texts[3], form.getTitle());
    String[] lines = Resources.loadLines("about.txt");
    assertEquals(lines.length, form.size());
    // Each line of about.txt becomes one StringItem with a newline appended, so the item count
    // equals the line count.
    for (int i = 0; i < lines.length; i++) assertEquals(lines[i] + "\n", text(form, i));
    backToMenu(form, CommandSet.okCommand);
  }

  @Test
  public void gamestudioAsksThePlatformAndStays() {
    List<String> reported = new ArrayList<>();
    Message.addListener((level, title, text, error) -> reported.add(text));
    // The request the item makes reaches the listener added above.
    choose(MainMenu.getInstance(), "Gamestudio");
    waitFor("the platform's report", () -> !reported.isEmpty());
    assertTrue(reported.get(0), reported.get(0).endsWith("http://www.gamestudio.example"));
    // MicroEmulator answers that the MIDlet need not exit, so the menu stays.
    assertNotNull(GameFlow.getInstance());
    assertSame(Display.canvas, shown());
    assertTrue(screen() instanceof MainMenu);
  }

  @Test
  public void helpShowsTheHelpTextAndCloseReturns() {
    choose(MainMenu.getInstance(), Resources.texts[2]);
    waitFor("the help form", () -> shown() instanceof TextForm);
    Form form = (Form) shown();
    assertEquals(Resources.texts[2], form.getTitle());
    assertEquals(Resources.readTextResource("help.txt"), text(form, 0));
    backToMenu(form, CommandSet.closeCommand);
  }

  @Test
  public void theExitItemEndsTheMidlet() {
    // Exit clears the GameFlow instance and the FrameTimer thread field.
    choose(MainMenu.getInstance(), Resources.texts[4]);
    assertNull(GameFlow.getInstance());
    assertNull("frame timer stopped", field(FrameTimer.class, null, "thread"));
    // started again at once, the timer runs its task on one thread alone
    Set<Thread> threads = ConcurrentHashMap.newKeySet();
    FrameTimer.start(() -> threads.add(Thread.currentThread()));
    try {Thread.sleep(500);} catch (InterruptedException e) {}
    assertEquals(1, threads.size());
  }
}
