/*
 * Drives the evaluations panel through two date ranges and then the export dialog, checking the
 * evaluation lists against the demo database and checking the CSV files written. The panel is
 * built and its date fields are set on the event thread through Gui, and each run starts with a
 * click on the start button. The list objects read once by reflection are refilled in place by a
 * later run. The export dialog receives those same lists, so what it writes depends on the
 * narrowed run before it.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.forms.DlgExport;
import obtavik.panels.PanAuswertungen;

import projektY.database.YEvaluationList;

class AuswertungenTest {

    /**
     * Formats the date a given number of days back in German medium style, the form the date
     * fields take and the list returns. The product tage * 86400000L is a long, so 40 days gives
     * 3456000000 ms without int overflow.
     */
    private static String tageZurueck(int tage) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY)
                .format(new Date(System.currentTimeMillis() - tage * 86400000L));
    }

    @Test
    void auswertungenEinesZeitraumsUndExport() throws Exception {
        // One-element array lets the lambda run on the event thread hand back the panel, because a
        // captured local must stay effectively final.
        PanAuswertungen[] pan = new PanAuswertungen[1];
        YObtavikSession session = DemoDb.session("radhaus");
        Gui.aufEdt(() -> pan[0] = new PanAuswertungen(null, session));
        Gui.aufEdt(() -> {
            ((JTextField) Gui.feld(pan[0], "fldAb")).setText(tageZurueck(40));
            ((JTextField) Gui.feld(pan[0], "fldBis")).setText(tageZurueck(1));
        });
        Gui.klick(pan[0], "cmdStart");
        // Demodaten: verkaufte Produkte vor 30, 3 und 1 Tag(en); Anfragen von Veit Vogel (2) und Hanna Hansen (1)
        YEvaluationList anfragen = Gui.feld(pan[0], "evAnfragen");
        YEvaluationList topVerkaeufer = Gui.feld(pan[0], "evTopVerkaeufer");
        YEvaluationList topEinsatzbereiche = Gui.feld(pan[0], "evTopEinsatzbereiche");
        // The 40-to-1 day range yields three requests, and row 0 carries the latest date, one day
        // back.
        assertEquals(3, anfragen.getRowCount());
        assertEquals(tageZurueck(1), anfragen.getAsString(0, "datum"));
        assertEquals(3, ((YEvaluationList) Gui.feld(pan[0], "evTopProdukte")).getRowCount());
        // Column 0 holds the request count as display text, so the top seller row starts with 2
        // followed by first and last name.
        assertEquals("2 Veit Vogel", topVerkaeufer.getDispString(0, 0) + " " + topVerkaeufer.getAsString(0, "vorname")
                                     + " " + topVerkaeufer.getAsString(0, "name"));
        // Bedingungen der Kunden 1 und 2: sieben, in vier Einsatzbereichen (der Name nur in der ersten Zeile)
        assertEquals(7, topEinsatzbereiche.getRowCount());
        // Only the first row of each area carries the area name, so counting non-empty cells
        // counts areas: seven rows give four.
        int bereiche = 0;
        for (int i = 0; i < 7; i++)
            bereiche += topEinsatzbereiche.getAsString(i, "einsatzbereich").isEmpty() ? 0 : 1;
        assertEquals(4, bereiche);

        // nur der letzte Tag: eine Anfrage
        Gui.aufEdt(() -> ((JTextField) Gui.feld(pan[0], "fldAb")).setText(tageZurueck(1)));
        Gui.klick(pan[0], "cmdStart");
        // The reference taken before the second run shows the new count, so the run refilled that
        // same list.
        assertEquals(1, anfragen.getRowCount());

        // A new temporary directory holds no files yet, so the first export has nothing to
        // overwrite.
        File verzeichnis = Files.createTempDirectory("export").toFile();
        DlgExport[] dlg = new DlgExport[1];
        Gui.aufEdt(() -> dlg[0] = new DlgExport(null));
        // The target directory and the four lists are set straight into the dialog's fields by
        // reflection, not through its controls.
        Gui.setzeFeld(dlg[0], "directory", verzeichnis);
        for (String ev : new String[] {"evAnfragen", "evTopProdukte", "evTopEinsatzbereiche", "evTopVerkaeufer"})
            Gui.setzeFeld(dlg[0], ev, Gui.feld(pan[0], ev));
        Gui.klick(dlg[0], "cmdStart");
        // Decoded with the charset named by the file.encoding property.
        List<String> csv = Files.readAllLines(new File(verzeichnis, "anfragen.csv").toPath(),
                                              java.nio.charset.Charset.forName(System.getProperty("file.encoding")));
        assertEquals("\"Datum\";\"Produkt\";\"Kundennr.\";\"Vorname\";\"Name\";\"Telefon\";\"eMail\"", csv.get(0));
        // The header plus a single data line reflect the one-day range.
        assertEquals(2, csv.size());
        assertTrue(csv.get(1).contains("\"Ergogriff M\";\"1001\";\"Anna\""), csv.get(1));
        // Read as UTF-8 by Files.readAllLines, giving the header and one seller row.
        assertEquals(2, Files.readAllLines(new File(verzeichnis, "top_verkaeufer.csv").toPath()).size());

        // die Rückfrage zum Überschreiben geschlossen: die Datei bleibt
        Files.writeString(new File(verzeichnis, "anfragen.csv").toPath(), "alt");
        // Selecting the requests box makes the export target anfragen.csv again, which now exists.
        Gui.aufEdt(() -> ((javax.swing.JCheckBox) Gui.feld(dlg[0], "cbAnfragen")).setSelected(true));
        // The queued closed answer dismisses the overwrite question, so the file must keep the
        // text "alt".
        Gui.antworten(javax.swing.JOptionPane.CLOSED_OPTION);
        Gui.klick(dlg[0], "cmdStart");
        assertEquals("alt", Files.readString(new File(verzeichnis, "anfragen.csv").toPath()));
    }
}
