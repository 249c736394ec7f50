/*
 * Gives tests access to the test database: its JDBC URL, superuser SQL run through psql, a
 * database object, and sessions. Each session call creates a new temporary program directory, so
 * files from one test do not reach another.
 */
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
    /**
     * The system property obtavik.test.url overrides this value. The part after the last slash is
     * the database name given to psql.
     */
    public static final String URL = System.getProperty("obtavik.test.url",
                                                        "jdbc:postgresql://localhost:5432/obtavik_test");

    private DemoDb() {
    }

    /** SQL als Superuser, wie db/setup.sh es ausführt (als root über runuser postgres) */
    public static void alsSuperuser(String sql) throws Exception {
        // A URL ending in /obtavik_test passes obtavik_test to -d. ON_ERROR_STOP makes psql exit
        // non-zero at the first failing statement, which the check below turns into an exception.
        java.util.List<String> befehl = new java.util.ArrayList<>(
                java.util.List.of("psql", "-q", "-v", "ON_ERROR_STOP=1", "-d", URL.substring(URL.lastIndexOf('/') + 1), "-c", sql));
        // When run as root, the prefix makes psql run as the postgres user.
        if (System.getProperty("user.name").equals("root"))
            befehl.addAll(0, java.util.List.of("runuser", "-u", "postgres", "--"));
        if (new ProcessBuilder(befehl).inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("psql: " + sql);
    }

    public static YObtavikDatabase database() throws YException {
        return new YObtavikDatabase("org.postgresql.Driver", URL, Locale.GERMANY);
    }

    /** Sitzung wie Main sie öffnet, mit eigenem Programmverzeichnis */
    public static YObtavikSession session(String user) throws Exception {
        // The same string is passed as user and as password, matching the demo roles.
        File home = Files.createTempDirectory("obtavik").toFile();
        YConfigFile config = new YConfigFile(new File(home, "obtavik.conf").getPath());
        return new YObtavikSession(config, home, database(), user, user, null);
    }
}
