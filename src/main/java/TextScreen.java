import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends BaseScreen {
    private CommandHandler listener;
    private String[] lines;
    private int firstLineY;

    public TextScreen(String[] lines, Command command, CommandHandler handler) {
        // Ana komutu ayarla
        setLeftCommand(command);

        // Olay dinleyiciyi kaydet
        this.listener = handler;

        // Metni kaydet
        this.lines = lines;

        // İlk satırın Y pozisyonunu hesapla
        firstLineY = Render.rowY(lines.length);
    }

    // Yeni metin satırlarını ayarla
    public void setLines(String[] lines) {
        this.lines = lines;
        firstLineY = Render.rowY(lines.length);
    }

    // Ekran içeriğini çiz
    public void paint(Graphics graphics) {
        // Ekranı siyahla temizle
        graphics.setColor(0);
        // Black background; lines are drawn in white (0xFFFFFF).
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);

        // Çizim ayarlarını uygula
        Render.drawSplash(graphics);

        // Metin fontunu ayarla
        graphics.setFont(Render.menuFont);

        // Metin satırlarını çiz
        int currentY = firstLineY;
        for (int i = 0; i < lines.length; i++) {
            // Merkezi hizalı çizim
            Render.drawCenteredText(graphics, lines[i], currentY, 16777215);

            // Bir sonraki satıra geç
            currentY += Render.lineHeight;
        }
    }

    // Komut işleme
    public final void onCommand(Command command, Displayable displayable) {
        // Dinleyiciye komutu ilet
        listener.onAction(command);
    }

    // Olay dinleyicisini değiştir
    public final void setListener(CommandHandler newListener) {
        this.listener = newListener;
    }
}
