/*
 * Stand-in for the projektY framework: reads a LaTeX template (UTF-8), copies its
 * text to the generator and hands each placeholder <<name>> to it. Both streams
 * are closed when run() ends.
 */
package projektY.latex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import projektY.base.YException;

public class YLaTeXParser {
    private final InputStream template;

    public YLaTeXParser(InputStream template) {
        this.template = template;
    }

    public void run(YLaTeXGenerator generator) throws YException {
        try {
            String text = new String(template.readAllBytes(), StandardCharsets.UTF_8);
            int pos = 0;
            for (int start; (start = text.indexOf("<<", pos)) >= 0; ) {
                int end = text.indexOf(">>", start);
                if (end < 0) {
                    break;
                }
                generator.write(text.substring(pos, start));
                generator.write(generator.value(text.substring(start + 2, end).trim()));
                pos = end + 2;
            }
            generator.write(text.substring(pos));
        } catch (IOException e) {
            throw new YException("Die Druckvorlage kann nicht gelesen werden: " + e.getMessage(), e);
        } finally {
            try {
                template.close();
            } catch (IOException e) {
                // schon geschlossen
            }
            generator.close();
        }
    }
}
