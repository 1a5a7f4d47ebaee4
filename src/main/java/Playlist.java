/**
 * A list of cells that is stepped through in a circle, skipping the cells
 * that are done or reserved.
 * 
 */
public final class Playlist {

    public Cell[] entries;
    /**
     * Only two colors are listed; anything indexing this table must stay within 0 to 1.
     */
    public static final int[] PALETTE = {16711680, 255};

    public int mode;

    private int cursor;

    /** Creates a new list with the specified mode. */
    public Playlist(final int mode) {
        setMode(mode);
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    /**
     * Fills this list with new cells built from the given data and resets the cursor.
     * @param data Three values for each cell; null leaves the list empty.
     */
    public void load(final int[][] data) {
        // Cleared first, so a null argument leaves the list with no entries; the other methods
        // then throw until load is called again.
        entries = null;
        
        if (data == null) {
            return;
        }
        
        entries = new Cell[data.length];
        for (int j = 0; j < entries.length; j++) {
            // Each row needs at least three values, and every cell keeps a reference back to this
            // list.
            entries[j] = new Cell(this, data[j][0], data[j][1], data[j][2]);
        }
        cursor = 0;
    }
    
    public boolean hasRemaining() {
        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].dead) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns off the reserved marker for all remaining cells (those that are not done yet).
     */
    public void resetVisited() {
        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].dead) {
                entries[i].moveCompleted = false;
            }
        }
    }

    /**
     * Returns the next cell after the cursor that is neither done nor reserved.
     * Returns null if no such cell exists.
     */
    public Cell next() {
        // Counts wraps of the cursor, so the search gives up after one full pass instead of
        // looping forever.
        int loop = 0;
        Cell next = null;
        do {
            // Step:
            if (++cursor >= entries.length) {
                // Make a full loop:
                if (loop != 0) {
                    // If not succeeded even after a full sweep, give up.
                    return next;
                }

                // The first time the scan wraps around, start again from the beginning:
                loop = 1;
                cursor = 0;
            }
        } while (entries[cursor].dead || entries[cursor].moveCompleted);

        next = entries[cursor];

        return next;
    }

    /*
     * Clears the inRange and selected flags of all cells.
     */
    public void clearFlags() {
        for (int i = 0; i < entries.length; i++) {
            entries[i].inRange = false;
            entries[i].selected = false;
        }
    }

}
