/*
 * Plays mission 1 through the game's own key handlers, one stage per test, in name order because
 * each test leaves state the next one needs. c_ works in the battle b_ opens, d_ quits it, f_
 * plays out the battle e_ starts, and j_ finds the mission 2 that f_ unlocks. Helpers read
 * GameController fields, some by reflection, and poll with waitFor because screens and turns
 * change after a key press returns. In these tests opponentSide holds the player's units and
 * startSide the computer's.
 */
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The campaign, from New game through the battle to its result; in order, as mission 2 unlocks. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest extends MidletHarness {
  /**
   * The GameController singleton is also the BaseScreen current during a battle, which the
   * screen() == game() checks rely on.
   */
  private static final GameController game() {return GameController.getInstance();}

  @Before
  public void start() {
    // startGame returns at once after its first call in the JVM, so only the first test to run
    // launches the MIDlet here.
    startGame();
  }

  private static void openMissionList() {
    choose(MainMenu.getInstance(), Resources.texts[1]);
    waitFor("the mission list", () -> screen() instanceof MissionMenu);
  }

  /** New game, mission 1 and the country; waits for the player's first turn. */
  private static void startBattle(String country) {
    openMissionList();
    choose(MissionMenu.getInstance(), "1. " + Resources.texts[8]);
    waitFor("the country list", () -> screen() instanceof CountrySelectScreen);
    choose(CountrySelectScreen.getInstance(), country);
    // Waiting for playersTurn rather than the battle screen alone makes sure a selected, unmoved
    // unit of the player's is ready for keys.
    waitFor("the player's turn", CampaignTest::playersTurn);
  }

  private static boolean gameOver() {return (Boolean) field(GameController.class, game(), "gameOver");}

  /**
   * True only while the battle screen is current, the computer is not moving, the game is not
   * over, and the selected unit is the player's, selected and not yet moved. A true result sleeps
   * 30 ms first, which delays the caller's next key press.
   */
  private static boolean playersTurn() {
    Cell unit = game().selectedUnit;
    boolean turn = screen() == game() && !game().computerTurn && !gameOver() && unit != null && unit.selected
      && !unit.moveCompleted && unit.team == GameController.opponentSide;
    if (turn) try {Thread.sleep(30);} catch (InterruptedException e) {}
    return turn;
  }

  /**
   * The static result screen is null until a result is made, so comparing screen() with it detects
   * the end of a battle.
   */
  private static TextScreen resultScreen() {return (TextScreen) field(GameController.class, null, "resultScreen");}

  /**
   * Moves one key press at a time, x first, then y. cursorX pairs with Cell.row and cursorY with
   * Cell.column, so row is the x coordinate, as the tiles[row][column] lookups also show.
   */
  private static void moveCursor(int x, int y) {
    while (game().cursorX < x) press(RIGHT);
    while (game().cursorX > x) press(LEFT);
    while (game().cursorY < y) press(DOWN);
    while (game().cursorY > y) press(UP);
  }

  /**
   * Manhattan distance to the nearest living computer unit, or Integer.MAX_VALUE if none lives.
   * For example, (2, 3) against an enemy at (5, 1) gives 3 + 2 = 5.
   */
  private static int distanceToEnemy(int x, int y) {
    int best = Integer.MAX_VALUE;
    for (Cell enemy : GameController.startSide.entries) {
      if (!enemy.dead) best = Math.min(best, Math.abs(enemy.row - x) + Math.abs(enemy.column - y));
    }
    return best;
  }

  /** The weakest flagged enemy, else the outlined tile nearest the enemy, else null. */
  private static int[] target(Cell unit) {
    // The strict < keeps the first flagged living enemy found when two share the least health.
    Cell weakest = null;
    for (Cell enemy : GameController.startSide.entries) {
      if (enemy.inRange && !enemy.dead && (weakest == null || enemy.health < weakest.health)) weakest = enemy;
    }
    if (weakest != null) return new int[] {weakest.row, weakest.column};
    int[] best = null;
    // A tile wins only if it is strictly nearer an enemy than the unit's own spot. When nothing
    // improves on that spot, null comes back and the caller stands still. A unit at distance 4
    // with outlined tiles at 3 and 2 ends on the one at 2.
    int bestDistance = distanceToEnemy(unit.row, unit.column);
    for (int x = 0; x < MapView.mapCols; x++) {
      for (int y = 0; y < MapView.mapRows; y++) {
        if (MapView.tiles[x][y].highlighted && distanceToEnemy(x, y) < bestDistance) {
          best = new int[] {x, y};
          bestDistance = distanceToEnemy(x, y);
        }
      }
    }
    return best;
  }

  /** Plays the player's turns with the keys until the result shows; returns the moves and attacks made. */
  private static int playToTheEnd(boolean standStill) {
    // Only turns with a target are counted; standing still adds nothing, and f_ matches this count
    // against the result's second line.
    int moves = 0;
    for (int turns = 0; turns < 500; turns++) {
      // Waiting for either the player's next turn or the result also covers the computer's turns
      // in between.
      waitFor("the player's turn or the result", () -> playersTurn() || screen() == resultScreen());
      if (screen() == resultScreen()) return moves;
      Cell unit = game().selectedUnit;
      int[] target = standStill ? null : target(unit);
      if (target == null) {
        // Firing on the unit's own tile ends its move where it stands.
        target = new int[] {unit.row, unit.column};
      } else {
        moves++;
      }
      moveCursor(target[0], target[1]);
      // The occupant and its health are read before the press so the attack can be checked after
      // it. On the unit's own tile the occupant is the unit itself, which the check skips.
      Cell enemy = MapView.tiles[target[0]][target[1]].unit;
      int health = enemy == null ? 0 : enemy.health;
      press(FIRE);
      assertTrue(unit.moveCompleted);
      if (enemy != null && enemy != unit) assertTrue("the attack hurts", enemy.health < health);
      if (enemy == null) assertSame(unit, MapView.tiles[target[0]][target[1]].unit);
    }
    // After 500 turns without a result the test fails; fail throws, so the return is never
    // reached.
    fail("the battle did not end");
    return moves;
  }

  @Test
  public void a_newGameListsTheFirstMissionAndBackReturns() {
    openMissionList();
    List<String> missions = labels(MissionMenu.getInstance());
    assertEquals(1, missions.size());
    assertEquals("1. " + Resources.texts[8], missions.get(0));
    assertEquals(Resources.texts[9], softKeyLabel(RIGHT_SOFT));
    press(RIGHT_SOFT);
    assertTrue(screen() instanceof MainMenu);
  }

  @Test
  public void b_missionOpensTheCountriesAndACountryTheBattle() {
    openMissionList();
    // Fire picks the selected first mission, which opens the country list.
    press(FIRE);
    assertTrue(screen() instanceof CountrySelectScreen);
    CountrySelectScreen countries = CountrySelectScreen.getInstance();
    assertEquals(3, countries.getItemCount());
    List<String> labels = labels(countries);
    assertEquals("[USSR, GER, USA]", labels.toString());
    for (Object item : (java.util.Vector<?>) field(MenuScreen.class, countries, "items")) {
      assertNotNull("flag", ((MenuItem) item).getIcon());
    }
    press(RIGHT_SOFT);
    assertTrue(screen() instanceof MissionMenu);
    press(FIRE);
    // Two fires pick mission 1, then USSR, the first country; the loading bar shows the mission's
    // label before the battle.
    press(FIRE);
    waitFor("the loading bar", () -> screen() instanceof LoadingBar);
    assertEquals("1. " + Resources.texts[8], field(LoadingBar.class, null, "message"));
    waitFor("the battle", CampaignTest::playersTurn);
  }

  @Test
  public void c_battleControls() {
    // Works in the battle that b_ left on the player's turn.
    GameController game = game();
    Cell unit = game.selectedUnit;
    assertEquals(unit.row, game.cursorX);
    assertEquals(unit.column, game.cursorY);
    // Index 2 of unitStats serves as the movement range, counted with diagonals as one step: a
    // range of 2 from (4, 4) allows (6, 2) but not (7, 4).
    int movement = Cell.unitStats[unit.type][2];
    int outlined = 0;
    for (int x = 0; x < MapView.mapCols; x++) {
      for (int y = 0; y < MapView.mapRows; y++) {
        if (!MapView.tiles[x][y].highlighted) continue;
        outlined++;
        assertTrue(Math.max(Math.abs(x - unit.row), Math.abs(y - unit.column)) <= movement);
      }
    }
    assertTrue(outlined > 0);

    // arrows and 2/4/6/8, then 1/3/7/9 diagonally
    moveCursor(3, 3);
    // Traced from (3, 3): -4 takes x to 4, 57 takes the cursor to (5, 4), 49 twice brings it to
    // (3, 2), and 51 then 55 leave it at (3, 2).
    press(-4);
    assertEquals(4, game.cursorX);
    press(57);
    assertEquals(5, game.cursorX);
    assertEquals(4, game.cursorY);
    press(49);
    press(49);
    assertEquals(3, game.cursorX);
    assertEquals(2, game.cursorY);
    press(51, 55);
    assertEquals(3, game.cursorX);
    assertEquals(2, game.cursorY);
    // the view follows the cursor to the right edge
    int cameraX = (Integer) field(GameController.class, game, "cameraX");
    moveCursor(MapView.mapCols - 1, 2);
    waitFor("the view to scroll", () -> (Integer) field(GameController.class, game, "cameraX") > cameraX);

    // fire on another unit of the player's that has not moved selects it
    Cell other = null;
    // other ends up as the last of the player's units that is not the selected one.
    for (Cell c : GameController.opponentSide.entries) if (c != unit) other = c;
    moveCursor(other.row, other.column);
    press(FIRE);
    assertSame(other, game.selectedUnit);
    assertTrue(other.selected);
    assertFalse(unit.selected);

    // fire on an outlined tile moves the unit there
    int[] tile = null;
    for (int x = 0; x < MapView.mapCols && tile == null; x++) {
      for (int y = 0; y < MapView.mapRows && tile == null; y++) if (MapView.tiles[x][y].highlighted) tile = new int[] {x, y};
    }
    moveCursor(tile[0], tile[1]);
    press(FIRE);
    assertEquals(tile[0], other.row);
    assertEquals(tile[1], other.column);
    assertSame(other, MapView.tiles[tile[0]][tile[1]].unit);
    assertTrue(other.moveCompleted);
    assertNotEquals(other, game.selectedUnit);

    // fire on the unit itself ends its move where it stands, for every unit left
    List<int[]> computer = new ArrayList<>();
    // The computer's positions are saved before its turn so the test can tell afterwards that at
    // least one unit moved.
    for (Cell c : GameController.startSide.entries) computer.add(new int[] {c.row, c.column});
    while (game.selectedUnit != null && game.selectedUnit.team == GameController.opponentSide && !game.computerTurn) {
      Cell next = game.selectedUnit;
      int x = next.row, y = next.column;
      moveCursor(x, y);
      press(FIRE);
      assertTrue(next.moveCompleted);
      assertEquals(x, next.row);
      assertEquals(y, next.column);
    }
    // the computer's side moves, then the player's turn comes back
    waitFor("the computer's turn", () -> game.computerTurn);
    waitFor("the player's turn", CampaignTest::playersTurn);
    boolean moved = false;
    for (int i = 0; i < computer.size(); i++) {
      Cell c = GameController.startSide.entries[i];
      moved |= c.row != computer.get(i)[0] || c.column != computer.get(i)[1];
    }
    assertTrue("the computer's side moved", moved);
  }

  @Test
  public void d_menuPausesOkResumesAndQuitLeaves() {
    // Works in the battle c_ left on the player's turn. The pause screen's left key reads texts[5]
    // padded with a space on each side; quitting clears MapView.tiles.
    assertEquals(Resources.texts[7], softKeyLabel(LEFT_SOFT));
    press(LEFT_SOFT);
    assertTrue(screen() instanceof InfoScreen);
    assertEquals(Resources.texts[6], lines(screen())[0]);
    assertEquals(" " + Resources.texts[5] + " ", softKeyLabel(LEFT_SOFT));
    assertEquals(Resources.texts[10], softKeyLabel(RIGHT_SOFT));
    press(LEFT_SOFT);
    assertSame(game(), screen());
    press(LEFT_SOFT, RIGHT_SOFT);
    assertTrue(screen() instanceof MainMenu);
    assertEquals(null, MapView.tiles);
  }

  @Test
  public void e_mapShowsTheOverviewAndBackReturns() {
    // The battle started here stays running for f_.
    startBattle("USSR");
    assertEquals(Resources.texts[16], softKeyLabel(RIGHT_SOFT));
    press(RIGHT_SOFT);
    assertSame(MapView.INSTANCE, screen());
    assertEquals(Resources.texts[9], softKeyLabel(RIGHT_SOFT));
    press(RIGHT_SOFT);
    assertSame(game(), screen());
  }

  @Test
  public void f_victoryCountsTheMovesAndUnlocksMissionTwo() {
    // Moving toward enemies and attacking the weakest is expected to win, giving texts[13] and
    // then the move count on the result screen.
    int moves = playToTheEnd(false);
    String[] result = lines(resultScreen());
    assertEquals(Resources.texts[13], result[0]);
    assertEquals(moves + " " + Resources.texts[28], result[1]);
    press(LEFT_SOFT);
    assertTrue(screen() instanceof MainMenu);

    String second = "2. " + Resources.texts[8];
    // The unlock is saved as 2 in AOP_MAX_0 and may land after the main menu shows, so it is
    // polled.
    waitFor("mission 2 saved", () -> RecordStorage.getInstance().readRecord("AOP_MAX_0")[0] == 2);
    MissionMenu.getInstance().loadMissions();  // as at a restart, from the record store
    openMissionList();
    assertEquals("[1. " + Resources.texts[8] + ", " + second + "]", labels(MissionMenu.getInstance()).toString());
    // the second mission is behind activation
    choose(MissionMenu.getInstance(), second);
    assertTrue(screen() instanceof InfoScreen);
    assertEquals(Resources.loadLines("activation.txt")[0], lines(screen())[0]);
    press(RIGHT_SOFT);
    assertTrue(screen() instanceof MainMenu);
  }

  @Test
  public void g_standingStillLosesToTheComputer() {
    startBattle("USSR");
    // Firing on each unit's own tile every turn lets the computer win, and the result holds the
    // single line texts[14].
    playToTheEnd(true);
    assertEquals("[" + Resources.texts[14] + "]", java.util.Arrays.toString(lines(resultScreen())));
    press(LEFT_SOFT);
    assertTrue(screen() instanceof MainMenu);
  }

  @Test
  public void h_starThenHashEndsTheBattle() {
    startBattle("USSR");
    press(42, 35);
    waitFor("the result", () -> screen() == resultScreen());
    // the second side, the computer's when the player chose USSR, is handed to endGame: a victory
    assertEquals(Resources.texts[13], lines(resultScreen())[0]);
    press(LEFT_SOFT);
    // With GER chosen, the same two keys end the battle as a defeat, texts[14].
    startBattle("GER");
    press(42, 35);
    waitFor("the result", () -> screen() == resultScreen());
    assertEquals(Resources.texts[14], lines(resultScreen())[0]);
    press(LEFT_SOFT);
  }

  @Test
  public void i_quittingWhileAComputerUnitMovesLeavesNoTraceInTheNextBattle() {
    startBattle("USSR");
    while (playersTurn()) press(FIRE);
    // Every player's unit stands still, then the player quits while activeUnit, the computer unit
    // in motion, is set.
    waitFor("a computer's unit to start its move", () -> field(GameController.class, null, "activeUnit") != null);
    press(LEFT_SOFT, RIGHT_SOFT);
    assertTrue(screen() instanceof MainMenu);
    // A second battle runs to the player's next turn, so any unit left over from the quit battle
    // would show up on the map.
    startBattle("USSR");
    while (playersTurn()) press(FIRE);
    waitFor("the computer's turn", () -> game().computerTurn);
    waitFor("the player's turn", CampaignTest::playersTurn);
    // Every unit on a tile must belong to this battle, and every living unit must stand on the
    // tile its row and column name.
    List<Cell> units = new ArrayList<>(java.util.Arrays.asList(GameController.startSide.entries));
    units.addAll(java.util.Arrays.asList(GameController.opponentSide.entries));
    for (int x = 0; x < MapView.mapCols; x++) {
      for (int y = 0; y < MapView.mapRows; y++) {
        Cell unit = MapView.tiles[x][y].unit;
        assertTrue(x + "," + y, unit == null || units.contains(unit));
      }
    }
    for (Cell unit : units) if (!unit.dead) assertSame(unit, MapView.tiles[unit.row][unit.column].unit);
    press(LEFT_SOFT, RIGHT_SOFT);
  }

  @Test
  public void j_aSavedBattleListedFirstLeavesMissionOneFree() throws Exception {
    // A one-byte mission under AOP_MISSION_0 and texts[22] under AOP_LID_0 make loadMissions list
    // a saved battle first. The labels "1." and "2." must still open the country list and the
    // activation text, mission 2 being listed because f_ unlocked it.
    RecordStorage.getInstance().writeRecord("AOP_MISSION_0", new byte[1]);
    RecordStorage.getInstance().writeString("AOP_LID_0", Resources.texts[22]);
    MissionMenu.getInstance().loadMissions();  // as at a restart, from the record store
    openMissionList();
    choose(MissionMenu.getInstance(), "1. " + Resources.texts[8]);
    assertTrue(screen() instanceof CountrySelectScreen);
    press(RIGHT_SOFT);
    choose(MissionMenu.getInstance(), "2. " + Resources.texts[8]);
    assertTrue(screen() instanceof InfoScreen);
    press(RIGHT_SOFT);
  }
}
