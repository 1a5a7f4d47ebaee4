/*
 * Checks the activation path behind the main menu item texts[22]. It first shows the activation
 * text, whose right soft key returns to the menu. Its left soft key then opens ActivationScreen,
 * where the SMS send fails with an error alert and "false" is saved under AOP_activated_0.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivationTest extends MidletHarness {
  @Test
  public void theActivationSmsIsRefusedAndSavedAsFalse() {
    startGame();
    choose(MainMenu.getInstance(), Resources.texts[22]);
    assertTrue(screen() instanceof InfoScreen);
    assertArrayEquals(Resources.loadLines("activation.txt"), lines(screen()));
    assertEquals(Resources.texts[5], softKeyLabel(LEFT_SOFT));
    assertEquals(Resources.texts[9], softKeyLabel(RIGHT_SOFT));
    press(RIGHT_SOFT);
    assertTrue(screen() instanceof MainMenu);

    choose(MainMenu.getInstance(), Resources.texts[22]);
    press(LEFT_SOFT);
    ActivationScreen form = ActivationScreen.getInstance();
    waitFor("the activation form", () -> shown() == form);
    assertEquals(Resources.texts[20], form.getTitle());
    assertEquals(Resources.texts[21], ((StringItem) form.get(0)).getText());
    // The alert and the saved record arrive only after the form is shown, so each is polled with
    // waitFor instead of read at once.
    waitFor("the error alert", () -> shown() instanceof Alert);
    assertTrue(((Alert) shown()).getString(), ((Alert) shown()).getString().startsWith("Unable to send sms(sms://"));
    waitFor("the saved result", () -> RecordStorage.getInstance().readRecord("AOP_activated_0") != null);
    assertEquals("false", RecordStorage.getInstance().readString("AOP_activated_0", null));
    assertFalse(form.isActivated());
  }
}
