import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the battle rests on, run inside the started MIDlet (the units' images need it). */
public class BattleRulesTest extends MidletHarness {
  private static final int TANK = 0, CANNON = 1, TROOPER = 2, JEEP = 4;
  private static final int GRASS = 0, ROCK = 1, WOODS = 2;

  @Before
  public void start() {
    startGame();
  }

  /** A grass map w by h with the given tiles as {x, y, terrain}. */
  private static void map(int w, int h, int[]... tiles) {
    int[][] data = new int[h][w];
    for (int[] t : tiles) data[t[1]][t[0]] = t[2];
    MapView.INSTANCE.loadMap(data);
  }

  /** A side of units given as {type, x, y}. */
  private static Playlist side(int mode, int[]... units) {
    Playlist side = new Playlist(mode);
    side.load(units);
    return side;
  }

  private static void attack(Cell attacker, Cell target) {
    attacker.highlightAttackRange();
    attacker.moveTo(target.row, target.column);
  }

  @Test
  public void damageIsAttackAndTerrainLessDefenceAndTerrainNeverHealing() {
    map(6, 6, new int[] {3, 2, WOODS}, new int[] {4, 4, WOODS});
    Cell cannon = side(0, new int[] {CANNON, 1, 1}, new int[] {TROOPER, 3, 4}).entries[0];
    Cell trooper = cannon.team.entries[1];
    Playlist enemy = side(1, new int[] {TROOPER, 3, 2}, new int[] {TANK, 4, 4});
    GameController.getInstance().defeatedSide = null;
    // cannon 6 + grass 1 against trooper 1 + woods 2: 4; the cannon takes 1 less its 1 + grass -1
    attack(cannon, enemy.entries[0]);
    assertEquals(7, enemy.entries[0].health);
    assertEquals(10, cannon.health);
    assertEquals(1, cannon.row);
    assertTrue(cannon.moveCompleted);
    // trooper 2 + grass 1 against tank 2 + woods 2: nothing, and no healing
    attack(trooper, enemy.entries[1]);
    assertEquals(11, enemy.entries[1].health);
    // two more hits destroy the trooper; the tank left keeps the game on, then its loss ends it
    attack(cannon, enemy.entries[0]);
    attack(cannon, enemy.entries[0]);
    assertTrue(enemy.entries[0].dead);
    attack(cannon, enemy.entries[1]);
    attack(cannon, enemy.entries[1]);
    attack(cannon, enemy.entries[1]);
    assertNull(GameController.getInstance().defeatedSide);
    attack(cannon, enemy.entries[1]);
    assertTrue(enemy.entries[1].dead);
    assertSame(enemy, GameController.getInstance().defeatedSide);
  }

  @Test
  public void movementFloodStopsAtBlockedTerrainAndLeavesOccupiedTiles() {
    int[][] wall = new int[7][];
    for (int y = 0; y < 7; y++) wall[y] = new int[] {3, y, ROCK};
    map(7, 7, wall);
    Playlist own = side(0, new int[] {JEEP, 2, 3}, new int[] {TANK, 1, 3});
    Playlist enemy = side(1, new int[] {TANK, 1, 2}, new int[] {TANK, 2, 5});
    Cell jeep = own.entries[0];
    jeep.highlightAttackRange();
    for (int x = 0; x < 7; x++) {
      for (int y = 0; y < 7; y++) {
        boolean near = Math.max(Math.abs(x - 2), Math.abs(y - 3)) <= 2;
        boolean free = MapView.tiles[x][y].unit == null;
        assertEquals(x + "," + y, near && x < 3 && free, MapView.tiles[x][y].highlighted);
      }
    }
    // within range 1 only the enemy beside it is flagged; a friend never is
    assertTrue(enemy.entries[0].inRange);
    assertFalse(enemy.entries[1].inRange);
    assertFalse(own.entries[1].inRange);
    // a move onto a tile that is not outlined leaves the unit where it stands
    jeep.moveTo(2, 6);
    assertEquals(3, jeep.column);
    assertTrue(jeep.moveCompleted);
  }

  @Test
  public void playlistSkipsDeadAndMovedUnitsAndGivesUpAfterAFullPass() {
    map(4, 4);
    Playlist side = side(0, new int[] {TANK, 0, 0}, new int[] {TANK, 1, 0}, new int[] {TANK, 2, 0});
    side.entries[1].dead = true;
    assertSame(side.entries[2], side.next());
    assertSame(side.entries[0], side.next());
    side.entries[0].moveCompleted = true;
    assertSame(side.entries[2], side.next());
    side.entries[2].moveCompleted = true;
    assertNull(side.next());
    side.resetVisited();
    assertSame(side.entries[0], side.next());
    assertTrue(side.hasRemaining());
    side.entries[0].dead = true;
    side.entries[2].dead = true;
    assertFalse(side.hasRemaining());
  }

  @Test
  public void missionsAreReadColumnByColumnWithUnitsAsTypeYX() throws Exception {
    // 3 wide, 2 high; x 0: 0 1, x 1: 2 3, x 2: 10 11; one jeep at y 1, x 2; no enemy
    byte[] file = {3, 2, 0, 1, 2, 3, 10, 11, 1, JEEP, 1, 2, 0};
    int[][][] mission = MissionLoader.INSTANCE.parseMission(file);
    MapView.INSTANCE.loadMap(mission[0]);
    assertEquals(3, MapView.mapCols);
    assertEquals(2, MapView.mapRows);
    assertEquals(1, MapView.tiles[0][1].type);
    assertEquals(2, MapView.tiles[1][0].type);
    assertEquals(11, MapView.tiles[2][1].type);
    Playlist side = side(0, mission[1]);
    assertEquals(JEEP, side.entries[0].type);
    assertSame(side.entries[0], MapView.tiles[2][1].unit);
    assertEquals(0, mission[2].length);
  }

  @Test
  public void bundledMissionsAreCountedAndTheUnlockedOneSaved() throws Exception {
    int bundled = 0;
    while (MissionLoader.class.getResource("/mission" + (bundled + 1) + ".msn") != null) bundled++;
    RecordStorage.getInstance().writeRecord("AOP_MAX_0", new byte[] {(byte) (bundled + 3)});
    assertEquals(bundled, MissionLoader.INSTANCE.getMaxMission());

    RecordStorage.getInstance().writeRecord("AOP_MAX_0", new byte[] {1});
    int rows = MissionMenu.getInstance().getItemCount();
    MissionLoader.INSTANCE.advanceMission(1);
    assertEquals(2, RecordStorage.getInstance().readRecord("AOP_MAX_0")[0]);
    assertEquals(rows + 1, MissionMenu.getInstance().getItemCount());
    // an older mission won again, or the last one, unlocks nothing
    MissionLoader.INSTANCE.advanceMission(1);
    RecordStorage.getInstance().writeRecord("AOP_MAX_0", new byte[] {(byte) bundled});
    MissionLoader.INSTANCE.advanceMission(bundled);
    assertEquals(bundled, RecordStorage.getInstance().readRecord("AOP_MAX_0")[0]);
    assertEquals(rows + 1, MissionMenu.getInstance().getItemCount());
  }
}
