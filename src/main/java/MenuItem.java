import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image and a string held together, used to display menu items later on in a MenuScreen.
 * If the icon parameter of the constructor is null, the item becomes a static text label only.
 */
public final class MenuItem {
    private final Image icon;
    private final String label;

    public MenuItem(final Image icon, final String label) {
        this.icon = icon;
        this.label = label;
    }

    public MenuItem(final String label) {
        this(null, label);
    }

    public int getWidth() {
        // 15 covers the fixed spacing that draw adds, plus a little spare room.
        int w = 15; 
        if (icon != null) {
            w += icon.getWidth();
        }
        if (label != null) {
            w += Render.menuFont.stringWidth(label);
        }

        return w;
    }

    /**
     * Paints the icon and the label; if shadow is set, the label gets a black shadow.
     */
    public void draw(final Graphics g, int x, final int y, final int color, final boolean shadow) {
        // The 5-pixel inset, plus either icon width + 5 or the 2 pixels below, stays within the 15
        // that getWidth reserves.
        x += 5;
        // Paint the icon (if any) and the text.
        if (icon != null) {
            g.drawImage(icon, x, y, Graphics.LEFT | Graphics.TOP);
            x += icon.getWidth() + 5;
        } else {
            x += 2;
        }
        
        if (label != null) {
            if (shadow) {
                g.setColor(0);
                g.drawString(label, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
            }
            g.setColor(color);
            g.drawString(label, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    public Image getIcon() { return icon; }
    public String getLabel() { return label; }

}
