import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MissionLoader implements Runnable {
    public static MissionLoader INSTANCE = new MissionLoader();

    // Mevcut görev dosyalarını say (mission*.msn)
    private static final int missionCount = countMissions();

    private MissionLoader() {
    }

    public void advanceMission(int mission) {
        // Yalnızca en son açılan görev tamamlandığında ilerle
        if (mission < getMaxMission() || mission >= missionCount) {
            return;
        }

        // Maksimum mission numarasını artır
        mission++;
        MissionMenu.getInstance().addNextMission();

        // Mission numarasını kaydet
        saveMaxMission(mission);
    }

    public int getMaxMission() {
        int maxMission = 1;

        // Kayıtlı maksimum mission'u oku
        byte[] data = RecordStorage.getInstance().readRecord("AOP_MAX_0");

        if (data != null) {

            // Kayıt varsa değeri al
            maxMission = data[0];
        } else {

            // Yoksa varsayılanı kaydet
            saveMaxMission(maxMission);
        }

        // Mission sayısını aşmama
        if (maxMission > missionCount) {
            maxMission = missionCount;
        }
        return maxMission;
    }

    // Maksimum mission numarasını kaydeder
    private void saveMaxMission(int missionNumber) {
        byte[] data = new byte[]{(byte) missionNumber};
        try {
            RecordStorage.getInstance().writeRecord("AOP_MAX_0", data);
        } catch (Exception e) {
            // A failed save keeps the number saved before; the menu lists the new mission until
            // the game closes.
        }
    }

    // Toplam mission sayısını hesaplar
    private static int countMissions() {
        int count = 1;
        Class loader = INSTANCE.getClass();

        // mission1.msn, mission2.msn, ... formatında dosyaları say
        while (true) {
            try {
                InputStream stream = loader.getResourceAsStream("/mission" + (count) + ".msn");
                if (stream == null) {
                    break;
                }
                stream.close();
            } catch (Exception e) {
                break;
            }
            count++;
        }

        // Geriye kalan sayıyı döndür
        return count - 1;
    }

    public int[][][] loadMissionFile(int mission) throws IOException {
        // Belirtilen mission'u yükle
        return readMissionResource("/mission" + mission + ".msn");
    }

    // Kaynak dosyasından görev verisini okur
    private int[][][] readMissionResource(String path) throws IOException {
        InputStream stream = INSTANCE.getClass().getResourceAsStream(path);
        return readMissionData(stream);
    }

    // Bayt dizisinden görev verisini okur
    public int[][][] parseMission(byte[] data) throws Exception {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        return readMissionData(stream);
    }

    // Stream'den görev verisini binary formatta okur
    private int[][][] readMissionData(InputStream inputStream) throws IOException {
        DataInputStream stream = new DataInputStream(inputStream);

        // Genişlik ve yükseklik bilgisi
        byte width = stream.readByte();
        byte height = stream.readByte();

        // Harita verisi 
        int[][] map = new int[height][width];

        // Haritayı oku
        for (int x = 0; x < map[0].length; x++) {
            for (int y = 0; y < map.length; y++) {
                map[y][x] = stream.readByte();

            }
        }

        // SideOne birim sayısı ve verileri
        int sideOneCount = stream.readByte();
        int[][] sideOne = new int[sideOneCount][3];

        for (int i = 0; i < sideOne.length; i++) {
            sideOne[i][0] = stream.readByte();
            sideOne[i][2] = stream.readByte();
            sideOne[i][1] = stream.readByte();
        }

        // SideTwo birim sayısı ve verileri
        int sideTwoCount = stream.readByte();
        int[][] sideTwo = new int[sideTwoCount][3];

        for (int i = 0; i < sideTwo.length; i++) {
            sideTwo[i][0] = stream.readByte();
            sideTwo[i][2] = stream.readByte();
            sideTwo[i][1] = stream.readByte();
        }

        // Stream'i kapat ve birleştirilmiş veriyi döndür
        stream.close();
        return new int[][][]{map, sideOne, sideTwo};
    }

    // Mission yükleme işlemini async olarak çalıştır (loading screen için)
    public void run() {
        LoadingBar.advance();
        try {

            // Seçili mission'u yükle
            GameController.getInstance().loadMission(MissionMenu.getInstance().getSelectedIndex()
                    + (MissionMenu.getInstance().hasMission ? 0 : 1));
        } catch (Throwable error) {

            // Hata durumunda hata ekranı göster
            Display.show(new TextForm("error", "" + error, MainMenu.getInstance()));

            return;
        }
        // Advances the bar once and then ten more times to fill it after loading.
        LoadingBar.advance();

        // Yükleme çubuğunu tamamla
        for (int i = 0; i < 10; i++) {
            LoadingBar.advance();
        }
    }
}
