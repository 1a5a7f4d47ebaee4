/*
 * Generates a random map with a winding path and two sets of units, stores it as a record with a
 * label, and rebuilds the mission menu so the new entry appears. run steps LoadingBar between
 * phases and, on most exceptions, retries with a fresh random layout. buildPayload chains
 * createGrid, fillPath and buildUnits, which all read and change one shared grid. Directions are
 * two-byte vectors whose components are 0, 1 or 2, with 1 meaning no movement on that axis;
 * clampVector reuses the same vectors to pick edge or middle cells. onAction picks the next screen
 * from the failed flag that run sets.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStoreException;

public final class LoaderTask implements Runnable, CommandHandler {
	
	public static final LoaderTask INSTANCE = new LoaderTask();

	/**
	 * Shared with nextScreen; run rewrites the second entry with either the success text or the
	 * failure text.
	 */
	private static final String[] labels = new String[]{Resources.texts[25], Resources.texts[18]};
	/**
	 * Static fields initialise in textual order, so INSTANCE is already built when it is passed
	 * here as the handler.
	 */
	private static final TextScreen nextScreen = new TextScreen(labels, CommandSet.okCommand, LoaderTask.INSTANCE);


	/**
	 * Set by run and read by onAction; true when the last attempt ended in an exception.
	 */
	private boolean failed;

	private LoaderTask() {
	}

	public void run() {
		try {
			LoadingBar.advance();
			byte[] record = buildPayload();
			LoadingBar.advance();
			RecordStorage.getInstance().writeRecord("AOP_MISSION_0", record);
			RecordStorage.getInstance().writeRecord("AOP_LID_0", Resources.texts[22].getBytes());
			LoadingBar.advance();
			record = null;
			LoadingBar.advance();
			// Clearing the reference first means this frame no longer holds the payload array when
			// gc runs.
			System.gc();
			LoadingBar.advance();
			// Reloading reads the record just written, so the menu gains its generated entry.
			MissionMenu.getInstance().loadMissions();
			LoadingBar.advance();
			labels[1] = Resources.texts[18];
			LoadingBar.advance();
			failed = false;
		} catch (Throwable t) {
			System.gc();
			labels[1] = Resources.texts[17];
			failed = true;
			// On failure the whole task retries with a new random layout, recursing until one
			// attempt succeeds. A failed save would fail again, so it ends the task as failed.
			if (!(t instanceof RecordStoreException)) run();
		}
	}

	private byte[] buildPayload() throws Exception {
		int mapSize = SettingsForm.instance.firstValue();
		int forces = SettingsForm.instance.secondValue();
		// Rows and columns are always equal, e.g. a mapSize of 2 gives a 9 by 9 grid; createGrid
		// depends on this when it marks the last column.
		int rows = 7 + mapSize;
		int cols = 7 + mapSize;
		byte[][] grid = createGrid(rows, cols);
		// With a 9 by 9 grid, the vector {0,2} maps to the start cell (0,8).
		byte[] dirs = randomDirection();
		byte[] pathStart = clampVector(dirs, rows, cols);
		// The path starts from the swapped vector's edge point, e.g. {0,2} swaps to {2,2}, so on 9
		// by 9 it runs from (8,8) toward the opposite corner.
		fillPath(grid, swapDirection(dirs));
		// Unit sets are placed from the opposite end of the path.
		byte[] pathEnd = clampVector(flipVector(dirs), rows, cols);
		int count = 3 + forces;
		byte[][] noUnits = new byte[count][3];
		// Side two is placed first, checked against an all-zero table; side one must then avoid
		// every cell that side two took.
		byte[][] sideTwoUnits = buildUnits(count, grid, pathEnd, noUnits);
		byte[][] sideOneUnits = buildUnits(count, grid, pathStart, sideTwoUnits);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Layout: row count, column count, grid bytes row by row, then for each side a unit count
		// and, for each unit, type, column, row.
		out.writeByte(grid.length);
		out.writeByte(grid[0].length);
		for (int row = 0; row < grid.length; row++) {
			for (int col = 0; col < grid[row].length; col++) {
				out.writeByte(grid[row][col]);
			}
		}
		out.writeByte(sideOneUnits.length);
		for (int row = 0; row < sideOneUnits.length; row++) {
			out.writeByte(sideOneUnits[row][0]);
			out.writeByte(sideOneUnits[row][2]);
			out.writeByte(sideOneUnits[row][1]);
		}
		out.writeByte(sideTwoUnits.length);
		for (int row = 0; row < sideTwoUnits.length; row++) {
			out.writeByte(sideTwoUnits[row][0]);
			out.writeByte(sideTwoUnits[row][2]);
			out.writeByte(sideTwoUnits[row][1]);
		}
		out.close();
		bytes.close();
		return bytes.toByteArray();
	}

	private byte[][] createGrid(int rows, int cols) {
		byte[][] grid = new byte[rows][cols];
		for (int row = 0; row < grid.length; row++) {
			for (int col = 0; col < grid[row].length; col++) {
				// Each cell has a one-in-three chance of a random value from 0 to 3, so a filled
				// draw can still be 0.
				boolean filled = Resources.randomBelow(3) == 0;
				grid[row][col] = (byte)(filled ? Resources.randomBelow(4) : 0);
			}
		}
		int first = 0;
		int last = grid.length - 1;
		// Border cells become 1, which isFree rejects, unless pickCell later clears one.
		for (int col = 0; col < grid[first].length; col++) {
			grid[first][col] = 1;
			grid[last][col] = 1;
		}
		int firstCol = 0;
		for (int row = 0; row < grid.length; row++) {
			grid[row][firstCol] = 1;
			grid[row][last] = 1;
		}
		return grid;
	}

	/**
	 * Draws complete passes from the same start until a pass places a tile 10 or 11. Each pass
	 * moves one axis step at a time toward target and overwrites cells with pickTile's result.
	 */
	private void fillPath(byte[][] grid, byte[] dirs) {
		byte[] target;
		byte tile;
		boolean finished = false;
		while (!finished) {
			target = clampVector(flipVector(dirs), grid.length, grid[0].length);
			// Target coordinates on the border are pushed one cell outside, so on those axes the
			// walk leaves the grid instead of arriving.
			if (target[0] == 0) target[0] = -1;
			if (target[1] == 0) target[1] = -1;
			if (target[0] == grid.length - 1) target[0] = (byte)grid.length;
			if (target[1] == grid.length - 1) target[1] = (byte)grid.length;
			byte[] cur = clampVector(dirs, grid.length, grid[0].length);
			byte[] dir = stepDirection(cur, target);
			byte[] nextDir = addVectors(cur, dir);
			byte[] prevDir = dir;
			tile = 0;
			while (true) {
				// Tiles 10 and 11 are allowed only away from the border and never straight after
				// another 10 or 11, which keeps the neighbour writes below inside the grid.
				boolean allowed = tile != 10 && tile != 11 && cur[0] != 0 && cur[1] != 0 && cur[0] != grid.length - 1 && cur[1] != grid[0].length - 1;
				tile = pickTile(prevDir, dir, finished, allowed);
				// Once finished is true, later straight steps get 10 or 11 only one time in three,
				// and the outer loop ends after this pass.
				if (tile == 10 || tile == 11) finished = true;
				if (cur[0] < 0 || cur[0] > grid.length - 1 || cur[1] < 0 || cur[1] > grid[0].length - 1) break;
				grid[cur[0]][cur[1]] = tile;
				if (tile == 10) {
					grid[cur[0] - 1][cur[1]] = 0;
					grid[cur[0] + 1][cur[1]] = 0;
				} else if (tile == 11) {
					grid[cur[0]][cur[1] - 1] = 0;
					grid[cur[0]][cur[1] + 1] = 0;
				}
				// {1,1} means cur already equals target, so the pass ends here.
				if (dir[0] == 1 && dir[1] == 1) break;
				cur = nextDir;
				prevDir = dir;
				dir = stepDirection(cur, target);
				// One step in four moves to the other axis, e.g. {2,1} becomes {1,2}, which bends
				// the path.
				if (Resources.randomBelow(4) == 0) dir = swapDirection(dir);
				nextDir = addVectors(cur, dir);
			}
		}
	}

	private byte[] addVectors(byte[] first, byte[] second) {
		byte[] result = new byte[first.length];
		for (int i = 0; i < first.length; i++) {
			// Components use 1 as zero, so cur (4,4) plus {2,1} gives (5,4).
			result[i] = (byte)(first[i] + second[i] - 1);
		}
		return result;
	}

	// tile ids indexed by the change of direction between two steps
	private static final byte[][] turnTiles = new byte[][]{
	{6, 4, 8},
	{5, 1, 5},
	{7, 4, 9}
	};

	/**
	 * Each axis of diff holds to minus from, plus 1. A straight step along rows (from[1] is 1)
	 * gives 11 or 4, and one along columns gives 10 or 5. A turn from {2,1} to {1,2} gives diff
	 * {0,2}, which selects turnTiles[2][0], tile 7. A stop ({1,1}) reuses from, so the last tile
	 * counts as straight.
	 */
	private byte pickTile(byte[] from, byte[] to, boolean finished, boolean allowed) {
		if (to[0] == 1 && to[1] == 1) to = from;
		byte[] diff = new byte[from.length];
		for (int i = 0; i < diff.length; i++) {
			diff[i] = (byte)(to[i] - from[i] + 1);
		}
		if (diff[0] == 1 && diff[1] == 1) {
			if (from[1] == 1) {
				return (allowed && (!finished || Resources.randomBelow(3) == 0)) ? (byte)11 : 4;
			}
			return (allowed && (!finished || Resources.randomBelow(3) == 0)) ? (byte)10 : 5;
		}
		return turnTiles[diff[1]][diff[0]];
	}

	/**
	 * Moves along the axis with the larger gap, and along columns on ties; from (0,4) toward (9,3)
	 * this gives {2,1}, one row down.
	 */
	private byte[] stepDirection(byte[] from, byte[] to) {
		if (from[0] == to[0] && from[1] == to[1]) return new byte[]{1, 1};
		if (Math.abs(from[0] - to[0]) > Math.abs(from[1] - to[1])) {
			if (from[0] < to[0]) return new byte[]{2, 1};
			if (from[0] > to[0]) return new byte[]{0, 1};
		} else {
			if (from[1] < to[1]) return new byte[]{1, 2};
			if (from[1] > to[1]) return new byte[]{1, 0};
		}
		return new byte[]{1, 1};
	}

	/**
	 * Each unit row holds a type from 0 to 4, then row, then column. Each unit lands next to the
	 * one before it, so a set forms a chain; rows not yet placed are still zero when pickCell
	 * checks them.
	 */
	private byte[][] buildUnits(int count, byte[][] grid, byte[] start, byte[][] used) throws Exception {
		byte[][] units = new byte[count][3];
		units[0][0] = (byte)Resources.randomBelow(5);
		byte[] pos = pickCell(grid, start, units, used);
		units[0][1] = pos[0];
		units[0][2] = pos[1];
		for (int k = 1; k < units.length; k++) {
			units[k][0] = (byte)Resources.randomBelow(5);
			byte[] cell = pickCell(grid, new byte[]{units[k - 1][1], units[k - 1][2]}, units, used);
			units[k][1] = cell[0];
			units[k][2] = cell[1];
		}
		return units;
	}

	/**
	 * After 20 misses, the last cell tried is set to 0 if its value is below 4, so path tiles 4
	 * and up stay. The search then restarts at a random edge point with a fresh count, so the loop
	 * ends only by returning a free cell.
	 */
	private byte[] pickCell(byte[][] grid, byte[] start, byte[][] units, byte[][] used) throws Exception {
		int tries = 0;
		byte x = -1; byte y = -1; byte[] pos;
		while (tries++ < 20) {
			pos = clampPosition(start, grid.length, grid[0].length);
			x = pos[0]; y = pos[1];
			if (isFree(x, y, grid, units, used)) return new byte[]{x, y};
			// after 20 misses clear the cell and restart from a random edge
			if (tries >= 20) {
				if (grid[x][y] < 4) grid[x][y] = 0;
				start = clampVector(randomDirection(), grid.length, grid[0].length);
				tries = 0;
			}
		}
		return new byte[]{x, y};
	}

	private byte[] clampPosition(byte[] start, int rows, int cols) {
		// randomDirection is never {1,1}, so this is one of eight neighbours; at a corner the
		// clamp can give back start itself.
		byte[] dir = randomDirection();
		byte x = clampIndex(start[0] + dir[0] - 1, rows);
		byte y = clampIndex(start[1] + dir[1] - 1, cols);
		return new byte[]{x, y};
	}

	private byte clampIndex(int value, int max) {
		if (value < 0) return 0;
		if (value >= max) return (byte)(max - 1);
		return (byte)value;
	}

	private boolean isFree(int x, int y, byte[][] grid, byte[][] units, byte[][] used) {
		if (grid[x][y] != 0) return false;
		if (!notTaken(x, y, units)) return false;
		if (!notTaken(x, y, used)) return false;
		return true;
	}

	/**
	 * Rows 1 and 2 of each entry are the unit's row and column.
	 */
	private boolean notTaken(int x, int y, byte[][] cells) {
		for (int i = 0; i < cells.length; i++) {
			if (y == cells[i][2] && x == cells[i][1]) return false;
		}
		return true;
	}

	private byte[] randomDirection() {
		int dx = 1; int dy = 1;
		while (dx == 1 && dy == 1) {
			dx = Resources.randomBelow(3);
			dy = Resources.randomBelow(3);
		}
		return new byte[]{(byte)dx, (byte)dy};
	}

	/**
	 * Maps 0, 1 and 2 to the first, middle and last index: a size of 9 gives 0, 4 and 8.
	 */
	private byte scaleIndex(int mode, int size) {
		if (mode == 0) return 0;
		if (mode == 1) return (byte)(size / 2);
		return (byte)(size - 1);
	}

	private byte[] clampVector(byte[] dir, int rows, int cols) {
		return new byte[]{scaleIndex(dir[0], rows), scaleIndex(dir[1], cols)};
	}

	private byte[] flipVector(byte[] dir) {
		return new byte[]{flipDigit(dir[0]), flipDigit(dir[1])};
	}

	private byte flipDigit(byte value) {
		if (value == 0) return 2;
		if (value == 1) return 1;
		return 0;
	}

	private byte[] swapDirection(byte[] dir) {
		// An axis step such as {0,1} becomes {1,0}; a diagonal such as {0,2} has its row part
		// mirrored, giving {2,2}.
		if (dir[0] == 1 || dir[1] == 1) return new byte[]{dir[1], dir[0]};
		return new byte[]{(byte)(dir[0] == 0 ? 2 : 0), dir[1]};
	}

	/**
	 * Success always leads to CountrySelectScreen; after a failure, a non-null argument leads to
	 * MainMenu and null leads to nextScreen.
	 */
	public void onAction(Object previous) {
		BaseScreen screen = nextScreen;
		if (previous != null) screen = MainMenu.getInstance();
		if (!failed) screen = CountrySelectScreen.getInstance();
		ScreenManager.showScreen(screen);
	}
}
