package obtavik;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import projektY.base.YException;
import projektY.utils.YConfigFile;

/**
 * Zugang zur Testdatenbank (db/setup.sh obtavik_test); Passwort der Demo-Rollen = Name.
 */
public final class DemoDb {
    public static final String URL = System.getProperty("obtavik.test.url",
                                                        "jdbc:postgresql://localhost:5432/obtavik_test");

    private DemoDb() {
    }

    public static YObtavikDatabase database() throws YException {
        return new YObtavikDatabase("org.postgresql.Driver", URL, Locale.GERMANY);
    }

    /** Sitzung wie Main sie öffnet, mit eigenem Programmverzeichnis */
    public static YObtavikSession session(String user) throws Exception {
        File home = Files.createTempDirectory("obtavik").toFile();
        YConfigFile config = new YConfigFile(new File(home, "obtavik.conf").getPath());
        return new YObtavikSession(config, home, database(), user, user, null);
    }
}
