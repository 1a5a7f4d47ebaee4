/*
 * A game unit on the map grid. Its type indexes shared tables of stats, blocked terrain and
 * sprites, and the unit keeps its tile's unit field pointing at itself. highlightAttackRange
 * floods the reachable tiles and flags enemies inside a square attack range. moveTo then either
 * attacks a flagged enemy or moves onto a highlighted tile. takeDamage subtracts defence plus the
 * terrain bonus, and ends the game through GameController once the team has nothing left. draw
 * animates the explosion, the blinking selection, health and fire, using shared static frame
 * counters.
 */
import javax.microedition.lcdui.Graphics;

public final class Cell {
  /**
   * A team-less instance built by the private constructor, which does not touch MapView.
   */
  private static final Cell template = new Cell();
  public static Cell getTemplate() {return Cell.template;}

  /**
   * Indexed by unit type. Each row lists the terrain types that unit cannot enter, and an empty
   * row allows every terrain.
   */
  public static final int[][] blockedTerrainsByType = new int[][] {
    new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9},
    new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9},
    new int[] {4, 5, 6, 7, 8, 9},
      new int[] {},
        new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}
  };

  /**
   * Indexed by the relative position on each axis (0 less, 1 equal, 2 greater) and gives a facing
   * from 0 to 7. The middle entry, for no offset, is 0.
   */
  public static final int[][] directionTable = new int[][] {
    new int[] {7, 0, 1},
    new int[] {6, 0, 2},
    new int[] {5, 4, 3}
  };

  /**
   * Covers all eight neighbours, diagonals included, so the movement flood spreads in eight
   * directions.
   */
  private static final int[][] neighborOffsets = new int[][] {
    {0, -1}, {1, -1}, {1, 0}, {1, 1},
    {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}
  };

  /**
   * The columns are attack, defence, movement and range, as used in moveTo, takeDamage, floodRange
   * and highlightAttackRange.
   */
  public static final int[][] unitStats = new int[][] {
    //   a   d   m   r
    new int[] { 4,  2,  2,  2 },  // tank
    new int[] { 6,  1,  1,  3 },  // cannon
    new int[] { 2,  1,  1,  1 },  // trooper
    new int[] { 3,  1,  4,  2 },  // fighter
    new int[] { 3,  2,  2,  1 }   // jeep
  };

  /**
   * Health selects the row, so the 12 frames cover health values 0 to 11.
   */
  public static final Sprite healthBar;
  static {healthBar = new Sprite(Resources.loadImage("life"), 1, 12);}  // 12 frames

  private static final Sprite[] unitSprites = new Sprite[] {
    new Sprite(Resources.loadImage("tank"), 8, 2),
    new Sprite(Resources.loadImage("cannon"), 8, 2),
    new Sprite(Resources.loadImage("troopers"), 8, 2),
    new Sprite(Resources.loadImage("fighter"), 8, 2),
    new Sprite(Resources.loadImage("jeep"), 8, 2)
  };

  private int facing;   // 0..7 direction

  public int row;
  public int column;
  public int targetRow;
  public int targetColumn;

  public int health;
  public final int type;
  public final Playlist team;

  public boolean selected;
  public boolean inRange;
  public boolean firing;
  public boolean dead;

  public static int explosionFrame = 0;
  private static final Sprite explosionSprite = new Sprite(Resources.loadImage("explosion"), 4, 1);  // 4 frames

  public static int fireFrame = 0;
  private static final Sprite fireSprite = new Sprite(Resources.loadImage("fire"), 8, 1);

  public boolean moveCompleted;

  // blink state of the selected unit
  private static int pulse = 0;
  private static int pulseDirection = 1;

  private Cell() {
    this.type = 0;
    this.team = null;
  }

  public Cell(Playlist team, int type, int row, int column) {
    this.team = team;
    this.type = type;
    this.row = row;
    this.column = column;
    this.targetRow = row;
    this.targetColumn = column;
    // The new unit claims its tile at once, replacing whatever unit reference was there.
    MapView.tiles[row][column].unit = this;

    // face toward the middle of the map
    this.facing = this.directionTo(MapView.halfCols, MapView.halfRows);
    // Starts at 11, which is the top frame of the health bar.
    this.health = 11;
    this.selected = false;
    this.inRange = false;
    this.firing = false;
    this.dead = false;
    this.moveCompleted = false;
  }

  /**
   * Marks the tiles this unit can move to and flags enemy units within attack range.
   */
  public void highlightAttackRange() {
    this.selected = true;

    // mark the tiles reachable within the movement range
    this.floodRange(this.row, this.column, Cell.unitStats[this.type][2]);
    // set any unit in range as attackable
    int startRow = this.row - Cell.unitStats[this.type][3];
    if (startRow < 0) startRow = 0;
    int endRow = this.row + Cell.unitStats[this.type][3];
    if (endRow > MapView.tiles.length - 1) endRow = MapView.tiles.length - 1;
    int startColumn = this.column - Cell.unitStats[this.type][3];
    if (startColumn < 0) startColumn = 0;
    int endColumn = this.column + Cell.unitStats[this.type][3];
    if (endColumn > MapView.tiles[this.row].length - 1) endColumn = MapView.tiles[this.row].length - 1;
    for (int i = startRow; i <= endRow; i++) {
      for (int j = startColumn; j <= endColumn; j++) {
        // Only living units of another team are flagged. This method never clears inRange.
        if ((MapView.tiles[i][j].unit != null) && (MapView.tiles[i][j].unit.team != this.team) && !MapView.tiles[i][j].unit.dead) {
          MapView.tiles[i][j].unit.inRange = true;
        }
      }
    }
  }

  private void floodRange(int row, int column, int range) {
    // Blocked terrain stops the flood, and the starting tile is checked too, so a unit standing on
    // blocked terrain marks nothing.
    if (!this.canEnter(row, column)) return;
    // cells occupied by units can be passed through but not entered
    if (MapView.tiles[row][column].unit == null) MapView.tiles[row][column].highlighted = true;
    // range counts the steps left. With movement 2, the flood marks the start, its neighbours and
    // their neighbours. There is no visited set, so a tile can be reached many times.
    if (range < 1) return;
    range -= 1;
    for (int i = 0; i < Cell.neighborOffsets.length; i++) {
      int nextRow = row + Cell.neighborOffsets[i][0];
      int nextColumn = column + Cell.neighborOffsets[i][1];
      if ((nextRow < 0) || (nextRow >= MapView.mapCols) || (nextColumn < 0) || (nextColumn >= MapView.mapRows)) continue;
      this.floodRange(nextRow, nextColumn, range);
    }
  }

  public void moveTo(int row, int column) {
    this.targetRow = row;
    this.targetColumn = column;
    // An attack needs a living unit that highlightAttackRange flagged as inRange. The attacker
    // does not move and takes 1 damage in return, which its own defence reduces.
    if ((MapView.tiles[row][column].unit != null) && !MapView.tiles[row][column].unit.dead && MapView.tiles[row][column].unit.inRange) {
      this.facing = this.directionTo(row, column);
      this.firing = true;
      // Damage dealt is the attack stat plus column 0 of the bonus for the attacker's tile. For
      // example, a cannon (6) on terrain with bonus 1 deals 7 before the target's defence.
      MapView.tiles[row][column].unit.takeDamage(Cell.unitStats[this.type][0] + Tile.terrainBonus[MapView.tiles[this.row][this.column].type][0]);
      this.takeDamage(1);
    } else {
      // selected is cleared only on this branch; after an attack it stays true.
      this.selected = false;
      // If the target tile is not highlighted the unit stays in place, but the move is still
      // marked completed below.
      if (MapView.tiles[row][column].highlighted) {
        MapView.tiles[this.row][this.column].unit = null;
        this.facing = this.directionTo(row, column);
        this.row = row;
        this.column = column;
        MapView.tiles[this.row][this.column].unit = this;
      }
    }
    this.moveCompleted = true;
  }

  public void takeDamage(int amount) {
    // Defence is the type's defence plus column 1 of the bonus for the unit's own tile. For
    // example, 7 damage against a tank (2) on terrain with bonus 2 removes 3 health. A negative
    // result becomes 0, so damage never heals.
    amount -= Cell.unitStats[this.type][1] + Tile.terrainBonus[MapView.tiles[this.row][this.column].type][1];
    if (amount < 0) amount = 0;
    this.health -= amount;
    if (this.health <= 0) {
      this.dead = true;
      if (!this.team.hasRemaining()) GameController.getInstance().endGame(this.team);
    }
  }

  private boolean canEnter(int row, int column) {
    for (int i = 0; i < Cell.blockedTerrainsByType[this.type].length; i++) {
      if (MapView.tiles[row][column].type == Cell.blockedTerrainsByType[this.type][i]) return false;
    }
    return true;
  }

  private int directionTo(int row, int column) {
    int relativeRow = 1;
    // Only the sign of the difference on each axis is used, so any target folds into one of eight
    // directions.
    if (row > this.row) relativeRow = 2;
    else if (row < this.row) relativeRow = 0;
    int relativeColumn = 1;
    if (column > this.column) relativeColumn = 2;
    else if (column < this.column) relativeColumn = 0;
    return Cell.directionTable[relativeColumn][relativeRow];
  }

  public void draw(Graphics g, int x, int y) {
    if (this.dead) {
      Cell.explosionSprite.drawFrame(g, x, y, Cell.explosionFrame);
      // The explosion plays 4 frames, one per draw, then the unit leaves its tile. If it was the
      // selected unit, the selection moves to whatever unit is under the cursor. explosionFrame is
      // static and shared by every unit.
      if (++Cell.explosionFrame >= 4) {
        Cell.explosionFrame = 0;
        MapView.tiles[this.row][this.column].unit = null;
        if (GameController.getInstance().selectedUnit == this) {
          GameController.getInstance().selectedUnit = null;
          GameController.getInstance().selectUnitAtCursor();
        }
      }

      // Sprite drawing leaves a frame-sized clip, so the clip is reset before anything else is
      // drawn.
      g.setClip(0, 0, Display.screenWidth, Display.screenHeight);  // reset clip...
      return;
    }

    // the selected unit blinks unless it is the computer's turn
    if ((GameController.getInstance().computerTurn) || (GameController.getInstance().selectedUnit != this)) {
      // The sprite column is the facing and the sprite row is the team's mode.
      Cell.unitSprites[this.type].drawFrameAt(g, x, y, this.facing, this.team.mode);
    } else {
      // pulse runs 1, 2, 1, 0, -1, -2, -1, 0 and then repeats. The sprite is drawn only while
      // pulse is positive, so the selected unit shows on 3 of every 8 draws.
      pulse += Cell.pulseDirection;
      if ((pulse > 1) || (pulse < -1)) Cell.pulseDirection *= -1;
      if (pulse > 0) Cell.unitSprites[this.type].drawFrameAt(g, x, y, this.facing, this.team.mode);
    }
    Cell.healthBar.drawFrameAt(g, x, y, 0, this.health);
    if (this.firing) {
      // Fire is drawn only on even values of the shared fireFrame, 0 and 2 out of 4, so it
      // flickers. firing clears after four draws.
      if ((Cell.fireFrame % 2) == 0) Cell.fireSprite.drawFrame(g, x, y, this.facing);
      if (++Cell.fireFrame >= 4) {
        Cell.fireFrame = 0;
        this.firing = false;
      }
    }

    g.setClip(0, 0, Display.screenWidth, Display.screenHeight);  // reset clip...

    if (this.inRange) {
      g.setColor(0xFF0000);  // red
      g.drawRect(x, y, Tile.rightEdge, Tile.bottomEdge);
    }
  }

  /**
   * Fills the area with white for the selected unit, else with its team's color.
   */
  public void drawTeamBar(Graphics g, int x, int y, int width, int height) {
    int color = 0xFFFFFF;
    if (GameController.getInstance().selectedUnit != this) {
      // The palette index is 1 for units on opponentSide and 0 for all others.
      color = Playlist.PALETTE[(this.team == GameController.opponentSide) ? 1 : 0];
    }
    g.setColor(color);
    g.fillRect(x, y, width, height);
  }
}
