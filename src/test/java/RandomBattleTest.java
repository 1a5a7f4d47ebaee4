/*
 * Covers the random battle that the activated menu item texts[22] leads to. generate sets
 * SettingsForm's two gauges, sends OK, and parses the mission saved under AOP_MISSION_0 as {map,
 * first side, second side}. a_ checks the battle is saved, listed first and replayed from the
 * mission list; b_ checks map size, unit counts and placement against the gauges.
 */
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Gauge;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The random battle, behind activation: the test saves the activation, as only a test may. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RandomBattleTest extends MidletHarness {
  @BeforeClass
  public static void activate() throws Exception {
    startGame();
    // "true" under AOP_activated_0 makes texts[22] open SettingsForm instead of the activation
    // text.
    RecordStorage.getInstance().writeString("AOP_activated_0", "true");
  }

  private static Gauge gauge(int i) {return (Gauge) SettingsForm.instance.get(i);}

  private static void openSettings() {
    choose(MainMenu.getInstance(), Resources.texts[22]);
    waitFor("the settings form", () -> shown() == SettingsForm.instance);
  }

  /** Sets the gauges as the player would and generates the battle; returns the saved mission. */
  private static int[][][] generate(int size, int forces) throws Exception {
    openSettings();
    gauge(0).setValue(size);
    gauge(1).setValue(forces);
    // OK goes through commandAction because Form commands cannot be pressed as canvas keys.
    SettingsForm.instance.commandAction(CommandSet.okCommand, SettingsForm.instance);
    waitFor("the country list", () -> screen() instanceof CountrySelectScreen && shown() == Display.canvas);
    return (int[][][]) MissionLoader.INSTANCE.parseMission(RecordStorage.getInstance().readRecord("AOP_MISSION_0"));
  }

  @Test
  public void a_aRandomBattleIsGeneratedSavedListedAndPlayed() throws Exception {
    openSettings();
    assertEquals(Resources.texts[22], SettingsForm.instance.getTitle());
    assertEquals(Resources.texts[23], gauge(0).getLabel());
    assertEquals(Resources.texts[24], gauge(1).getLabel());
    SettingsForm.instance.commandAction(CommandSet.backCommand, SettingsForm.instance);
    waitFor("the main menu", () -> shown() == Display.canvas && screen() instanceof MainMenu);

    int[][][] mission = generate(2, 1);
    assertEquals(Resources.texts[22], new String(RecordStorage.getInstance().readRecord("AOP_LID_0")));
    assertEquals(Resources.texts[22], ((MenuItem) ((java.util.Vector<?>) field(MenuScreen.class, MissionMenu.getInstance(), "items")).get(0)).getLabel());
    choose(CountrySelectScreen.getInstance(), "USSR");
    waitFor("the battle", () -> screen() == GameController.getInstance() && !GameController.getInstance().computerTurn);
    // A map row's length is the width. Choosing USSR gives the player the first side, mission[1].
    assertEquals(mission[0][0].length, MapView.mapCols);
    assertEquals(mission[1].length, GameController.opponentSide.entries.length);

    // it stays first in the mission list and plays from there
    press(LEFT_SOFT, RIGHT_SOFT);
    choose(MainMenu.getInstance(), Resources.texts[1]);
    assertEquals(Resources.texts[22], MissionMenu.getInstance().getSelectedLabel());
    press(FIRE);
    waitFor("the battle", () -> screen() == GameController.getInstance() && !GameController.getInstance().computerTurn);
    for (int x = 0; x < MapView.mapCols; x++) {
      // The saved map is stored rows first, [y][x], while tiles is indexed [x][y].
      for (int y = 0; y < MapView.mapRows; y++) assertEquals(mission[0][y][x], MapView.tiles[x][y].type);
    }
    press(LEFT_SOFT, RIGHT_SOFT);
    assertTrue(screen() instanceof MainMenu);
  }

  @Test
  public void b_theGaugesSetTheSizesAndUnitsStandOnFreeTilesAlone() throws Exception {
    int[][] settings = {{0, 5}, {5, 0}, {3, 3}, {1, 4}};
    for (int[] setting : settings) {
      int[][][] mission = generate(setting[0], setting[1]);
      // Gauge value s gives a square map 7 + s tiles a side and f gives 3 + f units per side, so
      // {3, 3} yields 10 by 10 with 6 units each.
      assertEquals(7 + setting[0], mission[0].length);
      assertEquals(7 + setting[0], mission[0][0].length);
      Set<String> taken = new HashSet<>();
      for (int side = 1; side <= 2; side++) {
        assertEquals(3 + setting[1], mission[side].length);
        for (int[] unit : mission[side]) {
          // Units are {type, x, y}, so mission[0][y][x] is the tile under each; it must be 0, and
          // no two units of either side may share a tile.
          assertEquals("free tile", 0, mission[0][unit[2]][unit[1]]);
          assertTrue("alone", taken.add(unit[1] + "," + unit[2]));
        }
      }
      // Two backs lead from the country list to the main menu for the next setting.
      press(RIGHT_SOFT, RIGHT_SOFT);
      assertSame(MainMenu.getInstance(), screen());
    }
  }
}
