import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A BaseScreen that lets the player to choose from multiple labelled elements.
 */
public class MenuScreen
extends BaseScreen {

    /**
     * The number of whole rows that fit between the top and bottom margins. It is fixed at
     * construction, so later font changes do not update it.
     */
    private final int visibleRows = (Display.screenHeight - Render.padding * 2) / Render.lineHeight;
    // These index the item within the menu:
    private int firstIndex = 0;         // The first row (index of first visible item)
    private int selectedIndex = 0;      // The selected row (index of the selected item)

    private int maxWidth;
    private final Vector items = new Vector();


    public MenuScreen() {
        // By default, there is an 'OK' on the left softkey:
        setLeftCommand(CommandSet.okCommand);
    }

    /**
     * Adds the given menuitem at the end of the internal container,
     * precalculates if the item is wider than the current max item width.
     */
    public final void addItem(final MenuItem item) {
        items.addElement(item);
        int width = item.getWidth();
        // maxWidth only ever grows; clearItems does not reset it, so the box stays as wide as the
        // widest item ever added.
        if (maxWidth < width) {
            maxWidth = width;
        }
    }

    /**
     * Returns the number of items currently in the menu.
     */
    public final int getItemCount() {
        return items.size();
    }
        
    /**
     * Defines how the menu gets displayed on the device.
     */
    public final void paint(final Graphics g) {
        // Clear:
        Render.drawSplash(g);

        // The menu is centered:
        final int x = (Display.screenWidth - maxWidth) / 2;

        // Draw box behind the menu:
        Render.tileFilter(g, x, 0, maxWidth, Display.screenHeight);

        // Set font:
        g.setFont(Render.menuFont);

        // Draw menu items:
        int y;
        final int size = items.size();
        // The vertical start centers whichever is smaller, the item count or the visible rows.
        y = Render.rowY(size < visibleRows ? size : visibleRows);
        for (int i = firstIndex; i < size; i++) {
            final MenuItem item = (MenuItem) items.elementAt(i);
            int color = 16755200;
            // Both branches give the same orange, so only the selected row stands out, in white.
            if (i == selectedIndex - 1 || i == selectedIndex + 1) {
                color = 16755200;
            } else if (i == selectedIndex)
                color = 16777215;

            // Set paint color:
            g.setColor(color);
            final int width = item.getWidth();
            int itemX = x;
            if (item.getIcon() == null) {
                // If this is a label, center it:
                itemX = (Display.screenWidth - width) / 2;
            }

            item.draw(g, itemX, y, color, true);

            y += Render.lineHeight;
            // Stops before a row would cross the bottom margin, even if more items are left.
            if (y + Render.lineHeight > Display.screenHeight - Render.padding) {
                break;
            }
        }
    }

    /**
     * Moves the selection or executes the selected option depending on which key was pressed.
     */
    public final void handleKey(final int key) {
        final int action = Display.gameAction(key);
        // An empty menu throws here, because there is no item at selectedIndex.
        if (action == Canvas.FIRE || key == Canvas.KEY_NUM5) {
            // Show the selected option:
            onSelect(((MenuItem) items.elementAt(selectedIndex)).getLabel());
        } else if (action == Canvas.DOWN || action == Canvas.RIGHT || key == Canvas.KEY_NUM8 || key == Canvas.KEY_NUM6) {
            // Go down:
            if (selectedIndex < items.size() - 1) {
                // Go down inside window:
                selectedIndex++;
                // Scrolls so that the selection stays on the last visible row. With 5 rows and
                // selection 7, the first visible index becomes 3.
                if (selectedIndex - firstIndex >= visibleRows) {
                    firstIndex = selectedIndex - visibleRows + 1;
                }

                if (firstIndex < 0)
                    firstIndex = 0;
            } else {
                // Jump to page start:
                selectedIndex = 0;
                // Going past the last item wraps to the top of the list.
                firstIndex = 0;
            }
        } else if (action == Canvas.UP || action == Canvas.LEFT || key == Canvas.KEY_NUM2 || key == Canvas.KEY_NUM4) {
            // Go up:
            if (selectedIndex > 0) {
                // Go up inside window:
                --selectedIndex;
                if (firstIndex > selectedIndex) {
                    firstIndex = selectedIndex;
                }
            } else {
                // Jump to page end:
                selectedIndex = items.size() - 1;
                // Wrapping to the last item scrolls it to the bottom row, clamped to zero for
                // short lists.
                firstIndex = selectedIndex - visibleRows + 1;
                if (firstIndex < 0) {
                    firstIndex = 0;
                }
            }
        }
    }

    /**
     * Moves the selection to the item with the given linear index.
     */
    public void setSelectedIndex(int index) {
        // No bounds check here. The up and down moves that follow shift the selection back by one,
        // then forward again, and scroll the window to it.
        selectedIndex = index;
        // Step up and back down so the visible window follows the selection:
        handleKey(Canvas.KEY_NUM2);
        handleKey(Canvas.KEY_NUM8);
    }

    /**
     * Returns the index of the currently selected MenuItem.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the item label at the currently selected index.
     */
    public String getSelectedLabel() {
        return ((MenuItem) items.elementAt(selectedIndex)).getLabel();
    }

    /**
     * Passes the label of the selected item to onSelect when a command is issued.
     *
     * @param c This value is not used.
     * @param d This value is not used.
     */
    public void onCommand(Command c, Displayable d) {
        onSelect(((MenuItem) items.elementAt(selectedIndex)).getLabel());
    }

    /**
     * A callback function, just like CommandAction,
     * Subclasses with menu items should override this function,
     * and do what they are supposed to do, when the user selects an 
     * item from the list.
     *
     * @param label The label of the item selected by the player.
     */
    public void onSelect(final String label) {
    }

    /**
     * Repaints the menu.
     */
    public void run() {
        Display.repaintCanvas();
    }

    /** Empties the Vector of Menuitems. */
    public void clearItems() {
        // selectedIndex and firstIndex are not reset here, so they must be set again before the
        // next key press or paint.
        items.removeAllElements();
    }

}
