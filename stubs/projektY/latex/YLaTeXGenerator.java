/*
 * Stand-in for the projektY framework: writes a LaTeX document whose template
 * YLaTeXParser reads; each placeholder <<name>> of the template gets the LaTeX
 * text that value(name) returns. The generator owns the output stream.
 */
package projektY.latex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import projektY.base.YException;

public abstract class YLaTeXGenerator {
    private final Writer out;

    protected YLaTeXGenerator(OutputStream out) {
        this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    /** LaTeX text for the placeholder; YException for an unknown one */
    protected abstract String value(String placeholder) throws YException;

    /** text with the characters that LaTeX treats specially escaped */
    public static String escape(String text) {
        StringBuilder s = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\': s.append("\\textbackslash{}"); break;
                case '~':  s.append("\\textasciitilde{}"); break;
                case '^':  s.append("\\textasciicircum{}"); break;
                case '&': case '%': case '$': case '#': case '_': case '{': case '}':
                    s.append('\\').append(c); break;
                default:   s.append(c);
            }
        }
        return s.toString();
    }

    void write(String latex) throws YException {
        try {
            out.write(latex);
        } catch (IOException e) {
            throw new YException("Der Bericht kann nicht geschrieben werden: " + e.getMessage(), e);
        }
    }

    void close() throws YException {
        try {
            out.close();
        } catch (IOException e) {
            throw new YException("Der Bericht kann nicht geschrieben werden: " + e.getMessage(), e);
        }
    }
}
