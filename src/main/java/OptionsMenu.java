import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A BaseScreen that paints a popup box with a list of labels, and forwards
 * the player's commands to its command listener.
 * 
 */
public class OptionsMenu
extends BaseScreen {
    private static final Font menuFont;
    private static final int fontHeight;
    private static final int padding;
    private static final int rowHeight;

    private CommandHandler listener;
    private String[] labels;
    
    private final int left;
    private final int top;
    private final int boxWidth;
    private final int boxHeight;

    /**
     * Initialization.
     */
    static {
        menuFont = Display.font;
        fontHeight = menuFont.getHeight();
        // The padding is one third of the font height. For a 15-pixel font that is 5, which makes
        // each row 20 pixels high.
        padding = fontHeight / 3;
        rowHeight = fontHeight + padding;
    }

    /**
     * Creates a Canvas with an options menu on it, ready to be displayed on screen.
     * @param optionLabels  The label of each option.
     * @param option        The command to add to the screen.
     * @param listener      The handler that receives the commands.
     */
    public OptionsMenu(final String[] optionLabels, final Command option, final CommandHandler listener) {
        // Add the "option" command:
        setLeftCommand(option);

        // Labels must be set before the size is computed, because maxLabelWidth reads them.
        this.listener = listener;
        this.labels = optionLabels;

        // Compute menu dimensions
        this.boxWidth = maxLabelWidth() + padding * 2;
        // The height is every row plus padding above and below. For 3 rows of 20 pixels and
        // padding 5, that is 70.
        this.boxHeight = ((labels.length * rowHeight) + padding * 2);

        this.left = (Display.screenWidth - boxWidth) / 2;
        this.top = (Display.screenHeight - boxHeight) / 2;
    }
    
    private int maxLabelWidth() {
        // With no labels this returns -1, so the box is narrower than the padding alone.
        int maxWidth = -1;
        for (int i = 0; i < labels.length; i++) {
            final int width = menuFont.stringWidth(labels[i]);
            if (width > maxWidth)
                maxWidth = width;
        }
        return maxWidth;
    }

    /**
    * Paints the box with the labels centered on the screen.
    */
    public void paint(final Graphics g) {
        // Clear canvas with black background:
        g.setColor(0);
        g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);

        // Clear:
        Render.drawSplash(g);
        // Draw menu box:
        g.setColor(16755200);
        g.fillRect(left, top, boxWidth, boxHeight);
        // Draw border:
        g.setColor(16777215);
        // drawRect spans one pixel more than fillRect, so the border sits just around the filled
        // box.
        g.drawRect(left, top, boxWidth, boxHeight);

        // Draw menu entries:
        g.setFont(menuFont);
        int y = top + padding;
        for (int i = 0; i < labels.length; i++) {
            drawCentered(g, labels[i], y, 16777215);
            y += rowHeight;
        }
    }

    private void drawCentered(final Graphics g, final String label, final int y, final int color) {
        final int width = g.getFont().stringWidth(label);
        final int x = (Display.screenWidth - width) / 2;
        g.setColor(0);
        // Drawing black one pixel down and to the right first gives the label a shadow.
        g.drawString(label, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
        g.setColor(color);
        g.drawString(label, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Forwards the command acted upon by the player to the listener.
     * @param c The command that triggered the event.
     * @param d The displayable that sent the command.
     */
    public final void onCommand(final Command c, final Displayable d) {
        // Every command goes to the listener, which then decides what to do.
        listener.onAction(c);
    }

}
