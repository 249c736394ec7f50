package obtavik;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JTextField;

import projektY.swing.DlgConnect;

/**
 * Startet das Programm wie ein Benutzer: Main.main mit einem neuen Heimatverzeichnis, die
 * Anmeldung im Dialog, bis das Hauptfenster erscheint. System.exit beendet nicht die Tests,
 * sondern wirft eine SecurityException ("exit N").
 */
public final class Programm {
    public static File home;

    static {
        // Permits everything and intercepts only exit. On recent Java versions this call works
        // only if the JVM allows a security manager to be set.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                boolean exit = false;
                // Walks the stack from the innermost frame. Once the Runtime.exit frame is seen,
                // the first caller in obtavik outside Programm turns the exit into an exception;
                // other exits go through.
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    exit |= e.getClassName().equals("java.lang.Runtime") && e.getMethodName().equals("exit");
                    if (exit && e.getClassName().startsWith("obtavik.") && !e.getClassName().startsWith("obtavik.Programm"))
                        throw new SecurityException("exit " + status);
                }
            }
        });
    }

    private Programm() {
    }

    /** das sichtbare Fenster dieser Klasse, wartet höchstens 30 s */
    @SuppressWarnings("unchecked")
    public static <T extends Window> T warteAuf(Class<T> klasse) throws Exception {
        // 600 tries × 50 ms = 30 s.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows())
                if (klasse.isInstance(w) && w.isShowing())
                    return (T) w;
            Thread.sleep(50);
        }
        throw new AssertionError(klasse.getSimpleName() + " erscheint nicht; Meldungen: " + Gui.meldungen);
    }

    /** bedient einen modalen Dialog, sobald er erscheint (in einem eigenen Thread) */
    public static <T extends Window> Thread imDialog(Class<T> klasse, java.util.function.Consumer<T> aktion) {
        Thread t = new Thread(() -> {
            try {
                // An exception here ends only this thread. The caller's join returns normally and
                // sees just the missing effect.
                aktion.accept(warteAuf(klasse));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        return t;
    }

    /** Main starten und im Anmeldedialog anmelden */
    public static void anmelden(String user, String passwort) throws Exception {
        // neues Heimatverzeichnis: ~/.obtavik entfernen (die Skripte lesen $HOME, das ist dasselbe)
        home = new File(System.getProperty("user.home"));
        File obtavik = new File(home, ".obtavik");
        if (obtavik.exists())
            try (java.util.stream.Stream<java.nio.file.Path> pfade = Files.walk(obtavik.toPath())) {
                // Reverse order deletes files before their directories, so each directory is empty
                // when it is deleted.
                pfade.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        home.mkdirs();
        // Disposes windows left by earlier tests so that warteAuf cannot find a stale window.
        for (Window w : Window.getWindows())
            w.dispose();
        Thread main = new Thread(() -> {
            try {
                // A SecurityException from an intercepted exit ends up here and is ignored.
                Main.main(new String[0]);
            } catch (Exception e) {
                // Ende durch System.exit
            }
        });
        // A daemon thread, so a main that is still blocked does not keep the JVM running.
        main.setDaemon(true);
        main.start();
        DlgConnect dlg = warteAuf(DlgConnect.class);
        Gui.aufEdt(() -> {
            ((JTextField) Gui.feld(dlg, "fldUser")).setText(user);
            ((JTextField) Gui.feld(dlg, "fldPassword")).setText(passwort);
            ((JTextField) Gui.feld(dlg, "fldUrl")).setText(DemoDb.URL);
        });
        Gui.klick(dlg, "cmdOk");
    }

    /** das Hauptfenster nach der Anmeldung */
    public static FrmNavigator start(String user) throws Exception {
        anmelden(user, user);
        return warteAuf(FrmNavigator.class);
    }
}
