/*
 * Runs report output end to end from the main window. It saves a customer whose name holds LaTeX
 * special characters, enters a hand measurement and hand-placed body markers, searches products,
 * and then prints and mails the report. Printing is checked in two ways: the directory named by
 * OBTAVIK_DRUCKER must gain one PDF, and the generated .tex under the program home must hold the
 * expected lines. Mail is checked through the newest .eml file in the directory named by
 * OBTAVIK_POST. The last steps replace the print script and then the template to check how a
 * failing script and an unknown placeholder are reported, so the steps depend on this order.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.panels.PanErgebnis;
import obtavik.panels.PanHand;
import obtavik.panels.PanKoerper;
import obtavik.panels.PanKundendaten;

/** Drucken und Email des Berichts (pdflatex, Stand-ins lp und sendmail auf PATH). */
class BerichtTest {


    /**
     * Returns the file with the given ending that has the latest modification time, or null if
     * none matches. Because of >=, a tie goes to the file listed later.
     */
    private static File neueste(File ordner, String endung) {
        File neueste = null;
        for (File f : ordner.listFiles())
            if (f.getName().endsWith(endung) && (neueste == null || f.lastModified() >= neueste.lastModified()))
                neueste = f;
        return neueste;
    }

    @Test
    void druckenUndEmail() throws Exception {
        FrmNavigator frm = Programm.start("verkaeufer");
        VerkaeuferTest.waehleKunde(frm, "Krause");
        PanKundendaten kundendaten = Gui.feld(frm, "panKundendaten");
        Gui.aufEdt(() -> {
            // The name contains &, _ and %, which LaTeX treats specially. The database must store
            // them unchanged, and the .tex below must show them escaped.
            Gui.textfeld(kundendaten, "name").setText("Krause & Co_50%");
            Gui.textfeld(kundendaten, "email").setText("bernd@kunde.example");
        });
        Gui.klick(kundendaten, "cmdSpeichern");
        // A separate object fetches customer 2 from the database, so the check sees the stored
        // values and not the panel's fields.
        obtavik.dbobjects.YROKunde gespeichert = new obtavik.dbobjects.YROKunde(((YObtavikSession) Gui.feld(frm, "session")));
        gespeichert.fetch(2);
        assertEquals("Krause & Co_50%", gespeichert.getAsString("name"));

        // Griffweite 10 cm: Griff L, damit sind Sattel und Griffe suchbar
        PanHand hand = Gui.feld(frm, "panHand");
        Gui.aufEdt(() -> ((JTextField) Gui.feld(hand, "fldWert")).setText("10"));
        Gui.klick(hand, "cmdWeiter");
        // Bike & Fit: die Marker von Hand gesetzt
        PanKoerper koerper = Gui.feld(frm, "panKoerper");
        Gui.aufEdt(() -> {
            ((JTabbedPane) Gui.feld(frm, "panSQfitDaten")).setSelectedComponent(koerper);
            koerper.paintImmediately(koerper.getBounds());
            // Marker positions are given in cm and converted to pixels as 200 + 10*x and 400 +
            // 10*y, so {40, -30} becomes (600, 100). The panel is painted once before the markers
            // are moved.
            double[][] cm = {{40, -30}, {-5, 95}, {0, 0}, {58, -6}, {27, 36}, {78, 9}, {10.5, 87}, {65, 95}, {-14, 11}};
            for (int i = 0; i < 9; i++)
                koerper.getKoerperberechnung().messpunkte.get(i).move((int) Math.round(200 + 10 * cm[i][0]),
                                                                       (int) Math.round(400 + 10 * cm[i][1]));
        });
        Gui.klick(koerper, "cmdBerechnen");
        Gui.klick(frm, "cmdProduktsuche");
        ((Thread) Gui.feld(frm, "suchThread")).join(20000);
        PanErgebnis[] ergebnis = Gui.feld(frm, "panErgebnis");

        File drucker = new File(System.getenv("OBTAVIK_DRUCKER"));
        // Counting the files already present means exactly one new file is required, whatever
        // earlier runs left. A missing directory counts as zero.
        long vorher = drucker.exists() ? drucker.list().length : 0;
        Gui.klick(frm, "cmdDrucken");
        assertTrue(drucker.exists(), Gui.meldungen.toString());
        assertEquals(vorher + 1, drucker.list().length, Gui.meldungen.toString());
        // A PDF begins with %PDF. ISO-8859-1 maps every byte to a character, so the binary file
        // reads as a string without decoding errors.
        assertTrue(Files.readString(neueste(drucker, ".pdf").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        String tex = Files.readString(new File(Programm.home, ".obtavik/tmp/BikeAndFitBeratung.tex").toPath());
        // Each of &, _ and % must appear with a backslash in the template output.
        assertTrue(tex.contains("Bernd Krause \\& Co\\_50\\%"), tex);
        assertTrue(tex.contains("Radhaus Nord"));
        // vor dem Speichern: Meßwert und Einsatzbedingung, wie sie auf dem Bildschirm stehen
        assertTrue(tex.contains("Griffweite & 10 cm") && tex.contains("Griffweite & Griff L"), tex);
        // (?s) lets . cross line breaks, and [.,] accepts either decimal separator. The pattern
        // also fixes which of the two lines comes first.
        assertTrue(tex.matches("(?s).*Oberkörper & 50[.,]0 cm.*Rückenwinkel & 143[.,]1 Grad.*"), tex);
        assertTrue(tex.contains("Sattel & " + ergebnis[0].getTopProdukt().getAsString("bezeichnung")), tex);
        assertTrue(tex.contains("Griffe & " + ergebnis[1].getTopProdukt().getAsString("bezeichnung")), tex);

        Gui.klick(frm, "cmdEmail");
        assertTrue(Gui.gemeldet("Die Email wurde abgeschickt."), Gui.meldungen.toString());
        String mail = Files.readString(neueste(new File(System.getenv("OBTAVIK_POST")), ".eml").toPath());
        // The header must open with the recipient saved above and a sender built from the seller
        // and the shop.
        assertTrue(mail.startsWith("To: bernd@kunde.example\nFrom: Veit Vogel (Radhaus Nord) <info@radhaus.example>"), mail);
        assertTrue(mail.contains("Content-Type: application/pdf; name=\"BikeAndFitBeratung.pdf\""));

        // ein Druckskript mit viel Ausgabe und Fehlerstatus: das Programm wartet es ab und meldet den Fehler
        Files.writeString(new File(Programm.home, ".obtavik/bin/latexprint.sh").toPath(),
                          "#!/bin/sh\nyes | head -c 200000\nyes Fehler | head -c 200000 >&2\nexit 3\n");
        // The click runs in a daemon thread, so a hang fails the check after 30 s instead of
        // blocking the whole test run.
        Thread drucken = new Thread(() -> {
            try {
                Gui.klick(frm, "cmdDrucken");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        drucken.setDaemon(true);
        drucken.start();
        drucken.join(30000);
        assertFalse(drucken.isAlive(), "Drucken wartet auf das Skript");
        // The message must show exit status 3 and the script's stderr text.
        assertTrue(Gui.gemeldet("Das Drucken wurde mit dem Fehlerstatus3 beendet:\nFehler"), Gui.meldungen.toString());

        // Overwrites the template with one known and one unknown placeholder in <<name>> form.
        // Printing must name the unknown one.
        Files.writeString(new File(Programm.home, ".obtavik/print/BikeAndFitBeratung.tex").toPath(), "<<firma>> <<gibtsnicht>>");
        Gui.klick(frm, "cmdDrucken");
        assertTrue(Gui.gemeldet("Unbekannter Platzhalter in der Druckvorlage: gibtsnicht"));
    }
}
