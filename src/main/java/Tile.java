/*
 * One map square. Its fixed terrain type indexes parallel tables of tile images, minimap colors
 * and combat bonuses. It also holds mutable state: the unit standing on it, a reachability
 * highlight and where it was last drawn. draw renders the square at full size and hands off to the
 * unit, while drawCell renders the minimap version. Tile dimensions come from the first loaded map
 * image, and every square is laid out at that size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tile {
  private static final int[] terrainColors = new int[] {
    0x00CC00,
    0xAAAAAA,
    0x008800,
    0x00AA00,
    0x22AAFF,
    0x22AAFF,
    0x22AAFF,
    0x22AAFF,
    0x22AAFF,
    0x22AAFF,
    0x995522,
    0x995522
  };

  /**
   * Indexed by terrain type. Column 0 is added to the attack of a unit standing on that terrain,
   * and column 1 to the defence of a unit standing on it, as used in Cell.moveTo and
   * Cell.takeDamage.
   */
  public static final int[][] terrainBonus = new int[][] {
    { 1, -1},
    { 2,  2},
    { 1,  2},
    { 1,  1},
    { 0,  0},
    { 0,  0},
    { 0,  0},
    { 0,  0},
    { 0,  0},
    { 0,  0},
    {-1, -1},
    {-1, -1}
  };

  private static final Image[] tiles = Resources.loadImages("map", 12);

  public static final int tileWidth = Tile.tiles[0].getWidth();
  public static final int halfTileWidth = Tile.tileWidth / 2;
  /**
   * rightEdge and bottomEdge are the last pixel offsets, passed to drawRect so that outlines stay
   * inside the tile.
   */
  public static final int rightEdge = Tile.tileWidth - 1;

  public static final int tileHeight = Tile.tiles[0].getHeight();
  public static final int halfTileHeight = Tile.tileHeight / 2;
  public static final int bottomEdge = Tile.tileHeight - 1;

  public final int type;  // terrain type
  public Cell unit;       // unit occupying this tile or null if tile is empty
  public boolean highlighted;  // tile is marked as reachable
  public int drawX;       // map x at last render
  public int drawY;       // map y at last render

  public Tile(int type) {
    this.type = type;
    this.highlighted = false;
  }

  /**
   * Draws the terrain, its highlight and any unit standing on it.
   */
  public void draw(Graphics g, int x, int y) {
    this.drawX = x;
    this.drawY = y;

    g.drawImage(Tile.tiles[this.type], x, y, Graphics.TOP|Graphics.LEFT);
    if (this.highlighted) {
      g.setColor(0x00FF00);
      g.drawRect(x, y, Tile.rightEdge, Tile.bottomEdge);
    }
    if (this.unit != null) this.unit.draw(g, x, y);
  }

  /**
   * Draw a mini view of the tile - terrain, if it is occupied or not, player type.
   */
  public void drawCell(Graphics g, int x, int y, int width, int height) {
    if (this.unit != null) {
      this.unit.drawTeamBar(g, x, y, width, height);
    } else {
      g.setColor(Tile.terrainColors[this.type]);
      g.fillRect(x, y, width, height);
    }
  }
}
