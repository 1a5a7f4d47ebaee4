import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameController extends BaseScreen implements CommandHandler {

    /**
     * Both halves are integer divisions, so on an odd screen width the camera centre sits one
     * pixel left of true centre.
     */
    public static final int screenWidth = Display.screenWidth;
    public static final int screenHeight = Display.screenHeight;
    public static final int halfScreenWidth = screenWidth / 2;
    public static final int halfScreenHeight = screenHeight / 2;
    /**
     * Two frames in one row; paint() cycles them every frame to blink the target marker.
     */
    private static final Sprite targetSprite = new Sprite(Resources.loadImage("target"), 2, 1);

    private int spriteFrame = 0;

    public static final MapView mapView = MapView.INSTANCE;

    private int view_x = 0;
    private int view_y = 0;

    // Kamera merkezinin piksel konumu
    private int cameraX = halfScreenWidth;
    private int cameraY = halfScreenHeight;

    // İmleç pozisyonları
    public int cursorX;
    public int cursorY;
    private int targetPixelX;
    private int targetPixelY;

    // Ekran kaydırma için
    private int prevCameraX;
    private int prevCameraY;

    // Sıralardaki birimleri işlemek için Playlist objeleri
    private static final Playlist sideOne = new Playlist(0);
    private static final Playlist sideTwo = new Playlist(1);

    // Geçerli sıradaki birimler
    public Playlist currentSide;

    // The side that has lost all its units
    public Playlist defeatedSide;
    // startSide'ın rakibi olan taraf
    public static Playlist opponentSide;

    // Oyun başlangıcındaki playlist
    public static Playlist startSide;
    // Seçili birim
    public Cell selectedUnit;
    // Bilgisayarın hamle sırası
    public boolean computerTurn;
    // Oyun bitti
    private boolean gameOver;
    // Taraf değişimi bekleniyor
    public boolean turnOver;
    // Oyuncunun hamle sayısı

    public static int moveCount;


    // Info screen and text screen

    private static final InfoScreen menuScreen = new InfoScreen(
            new String[]{Resources.texts[6]},
            CommandSet.paddedOkCommand,
            CommandSet.quitCommand, null
    );
    private static final TextScreen resultScreen = new TextScreen(new String[0], CommandSet.okCommand, null);

    /**
     * Built during class initialisation, after menuScreen and resultScreen, because the
     * constructor sets itself as their listener.
     */
    private static final GameController INSTANCE = new GameController(); // Singleton pattern

    private int missionNumber = 1; // Mevcut mission numarası
    public static GameController getInstance() {
        return INSTANCE;
    }

    private int lastKey; // Son basılan tuş
    private static Cell activeUnit = null; // Bilgisayarın o an işlediği birim

    /**
     * Both screens send quit, ok and resume back to onAction here.
     */
    private GameController() {
        // Menü ekranlarına listener ekle
        menuScreen.setListener(this);
        resultScreen.setListener(this);

        setLeftCommand(CommandSet.confirmCommand);
        setRightCommand(CommandSet.cancelCommand);
    }

    // Loads the mission data and initializes the game state
    public void loadMission(int mission) throws Exception {
        // Frees the previous mission's arrays before the new map and unit lists are allocated.
        System.gc();

        missionNumber = mission;
        int[][][] data = null;

        // Mission verisini yükle, 0 numaralı görev kayıttan okunur
        if (mission == 0) {
            // Mission 0 comes from the record store as raw bytes; other numbers come from the
            // bundled mission files.
            data = MissionLoader.INSTANCE.parseMission(RecordStorage.getInstance().readRecord("AOP_MISSION_0"));
        } else {
            data = MissionLoader.INSTANCE.loadMissionFile(mission);
        }

        // Harita verisini ayarla
        mapView.loadMap(data[0]);

        // Birim listelerini oluştur
        sideOne.load(data[1]);
        sideTwo.load(data[2]);

        // Taraf atama, seçilen ülkeye göre
        if (CountrySelectScreen.getInstance().getSelectedIndex() != 1) {
            currentSide = sideTwo;
        } else {
            currentSide = sideOne;
        }

        startSide = currentSide;

        // Rakip tarafı belirle
        opponentSide = startSide == sideTwo ? sideOne : sideTwo;

        // Starting with both flags set makes the first update() call switchSide(), which flips
        // currentSide to the other list and clears computerTurn.
        computerTurn = true;
        turnOver = true;
        gameOver = false;

        // Stale counts from a previous mission would make update() return early on every frame.
        Cell.explosionFrame = 0;
        Cell.fireFrame = 0;
        // A unit left half-way through resolveMove by a quit belongs to the released mission.
        activeUnit = null;

        // İlk birimi seç
        selectedUnit = (currentSide == sideTwo ? sideOne : sideTwo).next();

        // İmleci seçili birimin konumuna yerleştir
        cursorX = selectedUnit.row;
        cursorY = selectedUnit.column;

        // Piksel pozisyonlarını hesapla
        targetPixelX = cursorX * Tile.tileWidth + Tile.halfTileWidth;
        // The camera restarts at the top-left limit and scrollCamera() then moves it toward the
        // target 5 pixels per frame.
        cameraX = halfScreenWidth;

        targetPixelY = cursorY * Tile.tileHeight + Tile.halfTileHeight;
        cameraY = halfScreenHeight;

        moveCount = 0;
    }

    /**
     * Called when leaving the game, so the large mission arrays can be collected while the menus
     * are shown.
     */
    private void releaseMissionData() {
        // Görev verisini bellekten bırak
        mapView.loadMap(null);
        sideOne.load(null);
        sideTwo.load(null);
        startSide = null;
        opponentSide = null;
        defeatedSide = null;
        currentSide = null;
    }

    /**
     * View origin is clamped only at 0; the upper limit comes from scrollCamera keeping cameraX at
     * or below maxScrollX.
     */
    public void paint(Graphics graphics) {
        super.paint(graphics);

        // Kamera pozisyonunu hesapla
        view_x = cameraX - halfScreenWidth;
        if (view_x < 0) {
            view_x = 0;
        }

        view_y = cameraY - halfScreenHeight;
        if (view_y < 0) {
            view_y = 0;
        }

        // Harita karolarını çiz
        mapView.drawTiles(graphics, view_x, view_y);

        // The target marker is hidden while the computer side is moving.
        if (!computerTurn) {
            // Hedef işaretini çiz
            targetSprite.drawFrame(graphics,
                    cursorX * Tile.tileWidth - view_x,
                    cursorY * Tile.tileHeight - view_y,
                    spriteFrame);

            // Frame animasyonu güncelleme
            if (++spriteFrame > targetSprite.columns - 1) {
                spriteFrame = 0;
            }
        }
    }

    // Oyunu günceller ve ekranı yeniler
    public void run() {
        update();
        Display.repaintCanvas();
    }

    //Updates the game state on each turn
    private void update() {
        // Animasyon veya kaydırma var mı kontrol et
        if (Cell.explosionFrame > 0 || Cell.fireFrame > 0) {
            return;
        }

        if (scrollCamera()) {
            return;
        }

        if (gameOver) {
            showResult();
            return;
        }

        if (turnOver) {
            switchSide();
        }

        if (computerTurn) {
            resolveMove();
            return;
        }

    }

    /**
     * Moves the camera up to 5 px per axis each frame and clamps it to [half screen, maxScroll].
     * If the map fits the screen on an axis, that axis never scrolls. It returns true while the
     * camera moved this frame, so update() waits until it stops.
     */
    private boolean scrollCamera() {
        prevCameraX = cameraX;
        prevCameraY = cameraY;

        // Yatay kaydırma
        if (MapView.mapPixelWidth > screenWidth) {
            // Example: cursorX 4 with 16-px tiles and an 8-px centre offset gives a target of 72.
            targetPixelX = cursorX * Tile.tileWidth + Tile.halfTileWidth;

            // Hedefe doğru kaydır
            if (cameraX < targetPixelX) {
                cameraX += 5;
                // Prevents overshoot so the camera settles exactly on target and scrollCamera can
                // return false.
                if (cameraX > targetPixelX) {
                    cameraX = targetPixelX;
                }
            } else if (cameraX > targetPixelX) {
                cameraX -= 5;
                if (cameraX < targetPixelX) {
                    cameraX = targetPixelX;
                }
            }

            // Sınırlama
            if (cameraX < halfScreenWidth) {
                cameraX = halfScreenWidth;
            } else if (cameraX > MapView.maxScrollX) {
                cameraX = MapView.maxScrollX;
            }
        }

        // Dikey kaydırma
        if (MapView.mapPixelHeight > screenHeight) {
            targetPixelY = cursorY * Tile.tileHeight + Tile.halfTileHeight;

            // Hedefe doğru kaydır
            if (cameraY < targetPixelY) {
                cameraY += 5;
                if (cameraY > targetPixelY) {
                    cameraY = targetPixelY;
                }
            } else if (cameraY > targetPixelY) {
                cameraY -= 5;
                if (cameraY < targetPixelY) {
                    cameraY = targetPixelY;
                }
            }

            // Sınırla
            if (cameraY < halfScreenHeight) {
                cameraY = halfScreenHeight;
            } else if (cameraY > MapView.maxScrollY) {
                cameraY = MapView.maxScrollY;
            }
        }

        // Değişiklik var mı kontrol et
        return prevCameraX != cameraX || prevCameraY != cameraY;
    }

    /*
        Handles player key press behaviour
     */
    public void handleKey(int keyCode) {
        // Bilgisayarın sırasıysa veya oyun bitmişse tuşları yok say
        if (computerTurn || gameOver) {
            return;
        }

        // Oyun eylemini al
        int action = Display.gameAction(keyCode);

        // Diagonal keys call two moves in a row; each one checks the border, so at an edge only
        // the other axis moves.
        if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            // Ateş / 5 tuşu: onayla
            confirmMove();
        } else if (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            // Sol yön
            moveLeft();
        } else if (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            // Sağ yön
            moveRight();
        } else if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            // Üst yön
            moveUp();
        } else if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            // Alt yön
            moveDown();
        } else if (keyCode == Canvas.KEY_NUM1) {
            // 1 tuşu (Sol üst)
            moveLeft();
            moveUp();
        } else if (keyCode == Canvas.KEY_NUM3) {
            // 3 tuşu (Sağ üst)
            moveRight();
            moveUp();
        } else if (keyCode == Canvas.KEY_NUM9) {
            // 9 tuşu (Sağ alt)
            moveRight();
            moveDown();
        } else if (keyCode == Canvas.KEY_NUM7) {
            // 7 tuşu (Sol alt)
            moveLeft();
            moveDown();
        } else if (keyCode == Canvas.KEY_POUND && lastKey == Canvas.KEY_STAR) {
            // * then #: the second side is defeated
            endGame(sideTwo);
        }

        // Son basılan tuşu sakla
        lastKey = keyCode;
    }

    /**
     * First press selects a unit of the current side. Later presses act on the cursor tile: attack
     * a targetable enemy, act on the unit's own tile, switch to another unfinished friendly unit,
     * or move to a reachable empty tile. When the unit finishes, the next one of the side is
     * picked.
     */
    private void confirmMove() {
        // Seçili birim yoksa geç
        if (selectedUnit == null) {
            return;
        }

        // Seçili birim sıradaki tarafın değilse geç
        if (selectedUnit.team != currentSide) {
            return;
        }

        // Birim henüz seçilmemişse seç
        if (!selectedUnit.selected) {
            clearHighlights(); // Vurguları temizle
            selectedUnit.highlightAttackRange(); // Birimi seç
            return;
        }

        // İmleçteki karoda birim var mı
        if (MapView.tiles[cursorX][cursorY].unit != null) {
            // Karodaki birim rakip taraftansa
            if (MapView.tiles[cursorX][cursorY].unit.team != selectedUnit.team) {
                if (MapView.tiles[cursorX][cursorY].unit.inRange) {
                    // Hedef alınabiliyorsa saldır
                    if (currentSide == opponentSide) {
                        moveCount++;
                    }
                    selectedUnit.moveTo(cursorX, cursorY);
                }
            } else if (MapView.tiles[cursorX][cursorY].unit == selectedUnit) {
                selectedUnit.moveTo(cursorX, cursorY);
            } else if (!MapView.tiles[cursorX][cursorY].unit.moveCompleted) {
                selectedUnit = MapView.tiles[cursorX][cursorY].unit;
                clearHighlights();
                selectedUnit.highlightAttackRange();
            }
        } else if (MapView.tiles[cursorX][cursorY].highlighted) {
            if (currentSide == opponentSide) {
                moveCount++;
            }
            selectedUnit.moveTo(cursorX, cursorY);
        }

        // The unit may need several actions; control passes on only once it is marked finished.
        if (!selectedUnit.moveCompleted) {
            return;
        }

        clearHighlights();

        // Sıradaki birime geç
        selectedUnit = currentSide.next();

        // When the side has no units left, update() will call switchSide() on the next frame.
        if ((turnOver = selectedUnit == null)) {
            return;
        }

        selectedUnit.highlightAttackRange();
        cursorX = selectedUnit.row;
        cursorY = selectedUnit.column;

    }

    /**
     * Clears tile reachability and the unit flags on both sides before a new selection.
     */
    private void clearHighlights() {
        // Haritadaki karoları temizle
        MapView.clearTileFlags();

        // Playlist'lerdeki birimleri temizle
        sideTwo.clearFlags();
        sideOne.clearFlags();
    }

    // İmleci sola hareket ettir
    private void moveLeft() {
        if (cursorX > 0) {
            cursorX--;
            selectUnitAtCursor();
        }
    }

    // İmleci sağa hareket ettir
    private void moveRight() {
        if (cursorX < MapView.mapCols - 1) {
            cursorX++;
            selectUnitAtCursor();
        }
    }

    // İmleci yukarı hareket ettir
    private void moveUp() {
        if (cursorY > 0) {
            cursorY--;
            selectUnitAtCursor();
        }
    }

    // İmleci aşağı hareket ettir
    private void moveDown() {
        if (cursorY < MapView.mapRows - 1) {
            cursorY++;
            selectUnitAtCursor();
        }
    }

    public void onCommand(Command command, Displayable displayable) {
        if (command == CommandSet.cancelCommand) {
            // Harita görünümünü göster
            ScreenManager.showScreen(MapView.INSTANCE);
        } else {
            // Oyun menüsünü göster
            ScreenManager.showScreen(menuScreen);
        }
    }

    // Tarafları değiştir, yenile vs
    private void switchSide() {

        turnOver = false;
        computerTurn = !computerTurn;

        // Oynatma listesini değiştir
        currentSide = (currentSide == sideOne) ? sideTwo : sideOne;

        // Birimleri sıfırla
        currentSide.resetVisited();

        // Listedeki sonraki birimi al
        selectedUnit = currentSide.next();

        // Birim kalmadıysa oyun bitti
        if ((gameOver = selectedUnit == null)) {
            return;
        }

        // Eğer computerTurn false ise birimi seç
        if (!computerTurn) {
            selectedUnit.highlightAttackRange();
        }

        // İmleci seçili birimin pozisyonuna getir
        cursorX = selectedUnit.row;
        cursorY = selectedUnit.column;
    }

    private void showResult() {
        // Counts as a win only if defeatedSide is startSide; a null defeatedSide counts as a loss.
        boolean won = defeatedSide == startSide;

        String[] lines;
        if (won) {
            lines = new String[]{Resources.texts[13], moveCount + " " + Resources.texts[28]};
        } else {
            lines = new String[]{Resources.texts[14]};
        }

        resultScreen.setLines(lines);

        ScreenManager.showScreen(resultScreen);

        // Unlocks the next mission only after a win.
        if (won) {
            MissionLoader.INSTANCE.advanceMission(missionNumber);
        }
    }

    // Endgame
    public void endGame(Playlist side) {
        defeatedSide = side;
        gameOver = true;
    }

    // İmleçteki karonun birimini seç
    public void selectUnitAtCursor() {
        if (selectedUnit == null || !selectedUnit.selected) {
            // İmleç konumundaki karodaki birimi seç
            selectedUnit = MapView.tiles[cursorX][cursorY].unit;
        }
    }

    /*
        Handling user action
     */
    public void onAction(Object action) {
        Command command = (Command) action;

        if (command == CommandSet.quitCommand || command == CommandSet.okCommand) {

            releaseMissionData();

            // Ana menüye dön
            ScreenManager.showScreen(MainMenu.getInstance());

        } else if (command == CommandSet.paddedOkCommand) {

            // Oyuna dön
            ScreenManager.showScreen(this);
        }
    }

    /**
     * Runs in two frames per unit: the first takes a unit from startSide and moves the cursor to
     * it (so the camera scrolls there), the second selects it, picks a target and acts. When
     * startSide has no units left, turnOver is set.
     */
    private void resolveMove() {
        if (activeUnit == null) {
            // İlk birimi başlat
            activeUnit = startSide.next();

            // Yeni birim yoksa
            if((turnOver = activeUnit == null)) {
                return;
            }

            // İmleci yeni birime taşı
            cursorX = activeUnit.row;
            cursorY = activeUnit.column;
            selectUnitAtCursor();

        } else {
            // Birimi seç
            activeUnit.highlightAttackRange();

            // Hedef karoyu seç
            chooseTargetTile();

            // Birimi hedef konuma taşı
            activeUnit.moveTo(activeUnit.targetRow, activeUnit.targetColumn);

            // Vurguları temizle
            MapView.clearTileFlags();
            startSide.clearFlags();
            opponentSide.clearFlags();
            activeUnit = null;
        }
    }

    /**
     * First it takes the targetable enemy with the largest positive attack-minus-defence (column 0
     * of the attacker's stats minus column 1 of the target's). If an enemy is on that tile, it
     * attacks it. Otherwise it moves to the reachable tile closest to the living enemy with the
     * lowest health.
     */
    private void chooseTargetTile() {
        // Saldırı avantajı en yüksek hedefi seç
        int bestAdvantage = 0;
        // The target starts on the unit's own tile, not where an earlier turn aimed.
        activeUnit.targetRow = activeUnit.row;
        activeUnit.targetColumn = activeUnit.column;

        for (int i = 0; i < opponentSide.entries.length; i++) {
            if (opponentSide.entries[i].inRange) {
                // Example: attack 5 against defence 3 gives 2. Ties and values of 0 or below never
                // replace the current choice.
                int advantage = Cell.unitStats[activeUnit.type][0] -
                        Cell.unitStats[opponentSide.entries[i].type][1];

                if (advantage > bestAdvantage) {
                    bestAdvantage = advantage;
                    activeUnit.targetRow = opponentSide.entries[i].row;
                    activeUnit.targetColumn = opponentSide.entries[i].column;
                }
            }
        }

        // Düşman birim zaten hedef karodaysa işlem yapma
        if ((MapView.tiles[activeUnit.targetRow][activeUnit.targetColumn].unit != null) &&
                (MapView.tiles[activeUnit.targetRow][activeUnit.targetColumn].unit.team == opponentSide)) {
            return;
        }

        // En zayıf rakibi seç
        int minHP = 100;
        int targetIndex = 0;

        for (int i = 0; i < opponentSide.entries.length; i++) {
            if (!opponentSide.entries[i].dead &&
                    opponentSide.entries[i].health < minHP) {
                targetIndex = i;
                minHP = opponentSide.entries[i].health;
            }
        }

        //Birimin erişebileceği karoları hesapla
        int minX = activeUnit.row - Cell.unitStats[activeUnit.type][2];
        if (minX < 0) {
            minX = 0;
        }

        int maxX = activeUnit.row + Cell.unitStats[activeUnit.type][2];
        if (maxX > MapView.mapCols - 1) {
            maxX = MapView.mapCols - 1;
        }

        int minY = activeUnit.column - Cell.unitStats[activeUnit.type][2];
        if (minY < 0) {
            minY = 0;
        }

        int maxY = activeUnit.column + Cell.unitStats[activeUnit.type][2];
        if (maxY > MapView.mapRows - 1) {
            maxY = MapView.mapRows - 1;
        }

        // En yakın hedef karo seç
        int minDist = 100;

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                if (MapView.tiles[x][y].highlighted) {
                    // Manhattan distance. Example: target at (5,2), tile at (3,3) gives 2+1=3.
                    int dist = Math.abs(opponentSide.entries[targetIndex].row - x) +
                            Math.abs(opponentSide.entries[targetIndex].column - y);

                    if (dist < minDist) {
                        minDist = dist;
                        activeUnit.targetRow = x;
                        activeUnit.targetColumn = y;
                    }
                }
            }
        }
    }
}
