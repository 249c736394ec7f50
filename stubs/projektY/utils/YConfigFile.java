/*
 * Stand-in for the projektY framework: a configuration file of KEY=VALUE lines.
 * Split at the first '=', no escaping; comments and unknown lines are kept.
 * A missing file is an empty configuration; write() creates it.
 */
package projektY.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import projektY.base.YException;

public class YConfigFile {
    private final File file;
    private final List<String> lines = new ArrayList<>();

    public YConfigFile(String path) throws YException {
        file = new File(path);
        if (file.exists()) {
            try {
                lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new YException("Konfigurationsdatei " + path + " nicht lesbar: " + e.getMessage(), e);
            }
        }
    }

    private int indexOf(String key) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#") && line.substring(0, eq).trim().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean entryExists(String key) {
        return indexOf(key) >= 0;
    }

    /** value of the key, "" when it is absent */
    public String findValue(String key) {
        return getEntry(key, "");
    }

    public String getEntry(String key, String defaultValue) {
        int i = indexOf(key);
        if (i < 0) {
            return defaultValue;
        }
        String line = lines.get(i);
        return line.substring(line.indexOf('=') + 1).trim();
    }

    /** changes the entry in memory; write() stores it */
    public void setEntry(String key, String value) {
        int i = indexOf(key);
        if (i < 0) {
            lines.add(key + "=" + value);
        } else {
            lines.set(i, key + "=" + value);
        }
    }

    public void write() throws YException {
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new YException("Konfigurationsdatei " + file + " nicht schreibbar: " + e.getMessage(), e);
        }
    }
}
