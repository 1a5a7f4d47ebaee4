import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MapView extends BaseScreen {
    // Görünür sütun ve satır sayıları
    public static final int visibleCols = GameController.screenWidth / Tile.tileWidth + 3;
    public static final int visibleRows = GameController.screenHeight / Tile.tileHeight + 3;

    // Haritanın boyutları (karo sayısı)
    public static int mapCols = 0;
    public static int mapRows = 0;

    // Harita boyutlarının yarısı
    public static int halfCols = 0;
    public static int halfRows = 0;

    // Harita karo matrisi
    public static Tile[][] tiles;

    // Haritanın piksel boyutları
    public static int mapPixelWidth;
    public static int mapPixelHeight;
    public static int maxScrollX;
    public static int maxScrollY;

    // Singleton örneği
    public static final MapView INSTANCE = new MapView();

    // Çizim döngüsü için değişkenler
    private int loopCol;
    private int loopRow;
    private int offsetX;
    private int offsetY;
    private int startOffsetY;

    // Görünür alanın başlangıç ve bitiş sütun/satır
    private int startCol;
    private int startRow;
    private int endCol;
    private int endRow;

    private MapView() {
        // Geri dönme komutunu ayarla
        setLeftCommand(CommandSet.backCommand);
    }

    // Harita verisini yükle
    public void loadMap(int[][] mapData) {
        if (mapData == null) {
            tiles = null;
            return;
        }

        // Harita boyutlarını al
        mapCols = mapData[0].length;
        mapRows = mapData.length;
        halfCols = mapCols / 2;
        halfRows = mapRows / 2;

        // Karo matrisini oluştur
        tiles = new Tile[mapCols][mapRows];

        // Harita piksel boyutlarını hesapla
        mapPixelWidth = mapCols * Tile.tileWidth;
        mapPixelHeight = mapRows * Tile.tileHeight;

        // Kaydırma sınırlarını hesapla
        maxScrollX = mapPixelWidth - GameController.halfScreenWidth;
        maxScrollY = mapPixelHeight - GameController.halfScreenHeight;

        // Karo matrisini doldur
        for (loopCol = 0; loopCol < mapCols; loopCol++) {
            for (loopRow = 0; loopRow < mapRows; loopRow++) {
                tiles[loopCol][loopRow] = new Tile(mapData[loopRow][loopCol]);
            }
        }
    }

    // Tüm karo bayraklarını temizle
    public static void clearTileFlags() {
        // Tüm karo bayraklarını false yap
        for (int col = 0; col < mapCols; col++) {

            // Satır döngüsü
            for (int row = 0; row < mapRows; row++) {

                tiles[col][row].highlighted = false;

            }
        }
    }

    // Haritayı görünür alanda çiz
    public void drawTiles(Graphics graphics, int viewX, int viewY) {
        // Görünür alanın başlangıç noktasını hesapla
        startCol = viewX / Tile.tileWidth;
        startRow = viewY / Tile.tileHeight;

        // Bitiş noktalarını hesapla
        endCol = startCol + visibleCols;
        if (endCol > mapCols) {
            endCol = mapCols;
        }

        endRow = startRow + visibleRows;
        if (endRow > mapRows) {
            endRow = mapRows;
        }

        // Başlangıç ofsetlerini hesapla
        offsetX = startCol * Tile.tileWidth - viewX;
        offsetY = startRow * Tile.tileHeight - viewY;
        startOffsetY = offsetY;

        // Görünür alandaki karoları çiz
        for (loopCol = startCol; loopCol < endCol; loopCol++) {
            // Each column restarts at the top offset of the visible area.
            offsetY = startOffsetY;

            // Dizi sınırlarını kontrol et
            if (loopCol >= tiles.length) {
                loopCol = tiles.length - 1;
            }

            for (loopRow = startRow; loopRow < endRow; loopRow++) {
                if (loopRow >= tiles[loopCol].length) {
                    loopRow = tiles[loopCol].length - 1;
                }

                // Karoyu çiz
                tiles[loopCol][loopRow].draw(graphics, offsetX, offsetY);
                offsetY += Tile.tileHeight;

                // Ekran sınırını aştıysak döngüyü kır
                if (offsetY >= Display.screenHeight) {
                    break;
                }
            }

            // Sonraki sütun için X ofsetini ayarla
            offsetX += Tile.tileWidth;
        }
    }

    // Tam harita görünümünü çiz (minimap gibi)
    public void paint(Graphics graphics) {
        // Karo boyutunu hesapla (ekrana sığacak şekilde)
        int tileSize = Math.min(Display.screenWidth / mapCols, Display.screenHeight / mapRows);

        // Başlangıç ofsetlerini ayarla
        int offsetX = 0;
        int offsetY = 0;

        // Arkaplanı siyahla temizle
        graphics.setColor(0);
        graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);

        // Tüm haritayı çiz
        for (int col = 0; col < mapCols; col++) {
            int rowOffset = offsetY;

            for (int row = 0; row < mapRows; row++) {
                tiles[col][row].drawCell(graphics, offsetX, rowOffset, tileSize, tileSize);
                rowOffset += tileSize;
            }

            offsetX += tileSize;
        }

        int screenCols;
        int screenRows;

        // Görünür alanın sütun sayısını hesapla
        screenCols = Display.screenWidth / Tile.tileWidth;
        // A leftover over half a tile counts as one more visible column.
        if (Display.screenWidth % Tile.tileWidth > Tile.tileWidth / 2) {
            screenCols++;
        }

        // Görünür alanın satır sayısını hesapla
        screenRows = Display.screenHeight / Tile.tileHeight;
        if (Display.screenHeight % Tile.tileHeight > Tile.tileHeight / 2) {
            screenRows++;
        }

        // İmleci kırmızı renkte çiz
        graphics.setColor(0xff0000);
        graphics.drawRect(
                GameController.getInstance().cursorX * tileSize,
                GameController.getInstance().cursorY * tileSize,
                tileSize,
                tileSize);

        // Görünür alanın çerçevesini siyah renkte çiz
        int viewX = GameController.getInstance().cursorX - screenCols / 2;
        if (viewX < 0) {
            viewX = 0;
        } else if (viewX > mapCols - screenCols) {
            viewX = mapCols - screenCols;
        }

        int viewY = GameController.getInstance().cursorY - screenRows / 2;
        if (viewY < 0) {
            viewY = 0;
        } else if (viewY > mapRows - screenRows) {
            viewY = mapRows - screenRows;
        }

        graphics.setColor(0);
        graphics.drawRect(viewX * tileSize, viewY * tileSize, screenCols * tileSize, screenRows * tileSize);
    }

    // Komut işlendiğinde
    public void onCommand(Command command, Displayable displayable) {
        // Oyun ekranına dön
        ScreenManager.showScreen(GameController.getInstance());
    }
}
