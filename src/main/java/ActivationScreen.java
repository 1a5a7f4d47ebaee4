/*
 * Singleton activation form that reads its stored activated flag when built and offers an info
 * screen with OK and back. On OK it shows itself and starts a worker thread, which waits one
 * second, asks the root screen's LicenseChecker to verify, and saves the result. Only on success
 * does it open an options menu that leads back to the main menu. The worker thread writes the
 * activated field, and isActivated reads it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

public final class ActivationScreen extends Form implements Runnable, CommandHandler {
    /**
     * Built during class initialization, before the line arrays below are loaded; this works
     * because the constructor uses none of them.
     */
    private static final ActivationScreen INSTANCE = new ActivationScreen();

    // Kayıt ekranı için durum mesajları
    private static final String[] activationLines = Resources.loadLines("activation.txt");
    private static final String[] successLines = Resources.loadLines("activation_success.txt");
    private static final String[] failedLines = Resources.loadLines("activation_failed.txt");

    private boolean activated;
    private final LicenseChecker verifier;

    public static ActivationScreen getInstance() {
        return INSTANCE;
    }

    private ActivationScreen() {
        super(Resources.texts[20]);

        this.verifier = RootHolder.getInstance().getRootScreen();

        // UI elementlerini ekle
        append(Resources.texts[21]);

        // Daha önce aktif edilmiş mi kontrol et
        String savedState = RecordStorage.getInstance().readString("AOP_activated_0", "false");
        // Only the exact text "true" counts, so the "false" default for a missing record leaves
        // activated off.
        activated = savedState.equals("true");
    }

    public boolean isActivated() {
        return activated;
    }

    public void showActivationScreen() {
        ScreenManager.showScreen(new InfoScreen(activationLines, CommandSet.okCommand,
                CommandSet.backCommand, this));
    }

    private void startVerification() {
        // Doğrulamayı ayrı bir iş parçacığında başlat
        Thread thread = new Thread(this);
        // Verification runs on its own thread so the one-second wait and the check do not block
        // command handling.
        thread.start();
    }

    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        final String[] lines = failedLines;
        String[] finalLines;

        // The stored value is "" + activated, so the constructor reads back exactly "true" after a
        // success.
        try {
            // Lisansı doğrula
            activated = verifier.verify("0100000000", "YOUR_ACTIVATION_CODE");

            // Aktif durumu kaydet
            RecordStorage.getInstance().writeString("AOP_activated_0",
                    "" + activated);

            if (activated) {
                // Aktivasyon başarılı
                finalLines = successLines;
            } else {
                // Aktivasyon başarısız
                finalLines = failedLines;
            }

        } catch (Throwable error) {
            // Hata durumunda başarısız say
            finalLines = failedLines;
        }

        // Başarısız olursa sonuç ekranı gösterilmez
        if (finalLines == failedLines) {
            // failedLines is compared by reference, so a false result and any thrown error both
            // end here with this form still shown.
            return;
        }

        // Aktivasyon sonucunu göster
        ScreenManager.showScreen(new OptionsMenu(finalLines, CommandSet.okCommand,
                new CommandHandler(){
            public void onAction(Object action) {
                // Ana menüye dön
                ScreenManager.showScreen(MainMenu.getInstance());
            }
        }));
    }

    public void onAction(Object action) {
        Command command = (Command) action;

        if (command == CommandSet.okCommand) {
            // Bu ekranı göster
            Display.show(this);

            // The form is shown before the thread starts so it stays on screen during
            // verification.
            startVerification();

        } else {
            // Ana menüye dön
            ScreenManager.showScreen(MainMenu.getInstance());
        }
    }

}
