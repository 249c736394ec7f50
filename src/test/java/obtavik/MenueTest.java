/*
 * Drives the running application through its menus as a dealer and as a seller, and each test
 * starts a fresh program through Programm.start. The dealer test sets the timeout, then empties
 * and refills the thumbnail cache from a local HTTP server. It then filters, edits and exports
 * customers and quits. The seller test reads the info dialog, changes and restores the password,
 * and checks the unsaved-changes questions around a new fitting. Widget changes run on the event
 * thread through Gui.aufEdt.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.MediaTracker;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.dbobjects.YROKunde;
import obtavik.forms.DlgEigenesPasswort;
import obtavik.forms.DlgInfo;
import obtavik.panels.PanBestellungen;
import obtavik.panels.PanGewicht;
import obtavik.panels.PanKunden;

import projektY.utils.YConfigFile;

/** Menü, Kunden-Reiter und Beenden der beiden Rollen. */
class MenueTest {

    /**
     * Opens a new YConfigFile on obtavik.conf under the home set by the last login, so the checks
     * after quitting see what the program wrote then.
     */
    private static YConfigFile konfiguration() throws Exception {
        return new YConfigFile(new File(Programm.home, ".obtavik/obtavik.conf").getPath());
    }

    /** Export der Kundenliste: im Dateidialog die Datei wählen */
    private static void exportieren(PanKunden kunden, File datei) throws Exception {
        // The click on cmdExport is expected to block while the chooser is open, so a second
        // thread polls every 50 ms until it shows, then selects and approves the file on the event
        // thread; join makes the caller wait until that is done.
        JFileChooser wahl = Gui.feld(kunden, "fileChooser");
        Thread t = new Thread(() -> {
            try {
                while (!wahl.isShowing())
                    Thread.sleep(50);
                Gui.aufEdt(() -> {
                    wahl.setSelectedFile(datei);
                    wahl.approveSelection();
                });
            } catch (Exception e) {
                // The sleep throws a checked exception that cannot leave the lambda, so it is
                // rethrown wrapped.
                throw new IllegalStateException(e);
            }
        });
        t.start();
        Gui.klick(kunden, "cmdExport");
        t.join();
    }

    @Test
    void haendlerEinrichtenKundenUndBeenden() throws Exception {
        FrmNavigator frm = Programm.start("radhaus");
        YObtavikSession session = Gui.feld(frm, "session");

        // Einrichten: Timeout
        Gui.antworten("5");
        // The answer 5 goes to the timeout prompt; the manager then holds 5 × 60 = 300 seconds,
        // while the config keeps the entered 5, as checked after quitting.
        Gui.klick(frm, "mniTimeout");
        assertTrue(Gui.gemeldet("Das Timeout wurde neu gesetzt."));
        assertEquals(300, (int) Gui.feld(Gui.feld(session.getDatabase(), "timeoutManager"), "sekunden"));

        // Einrichten: Bildercache leeren, die Bilder kommen wieder vom Bildserver (Stand-in)
        Process bildserver = new ProcessBuilder("python3", "-m", "http.server", "8099", "--bind", "127.0.0.1",
                                                "--directory", "stubs/bilder").start();
        // The HTTP server is destroyed in finally, so a failed assertion does not leave the
        // process running on port 8099.
        try {
            File thumb = new File(Programm.home, ".obtavik/cache/images/thumbs/sattel_comfort.jpg");
            // The server needs time to start listening, so creation is retried up to 50 times 100
            // ms apart, about 5 s, until the thumbnail exists.
            for (int i = 0; i < 50 && !thumb.exists(); i++) {
                Thread.sleep(100);
                session.createThumbImage("sattel_comfort");
            }
            assertTrue(thumb.exists());
            Gui.klick(frm, "mniClearCache");
            assertTrue(Gui.gemeldet("Dateien wurden gelöscht."));
            assertFalse(thumb.exists());
            session.createThumbImage("sattel_comfort");
            assertTrue(thumb.exists());
            // der Cache als relativer Pfad (vom Arbeitsverzeichnis aus): dasselbe Bild
            String cache = session.getConfigFile().findValue("CACHEDIR");
            // CACHEDIR is set relative to the working directory, e.g. working directory /w and
            // cache /w/h/.obtavik/cache give h/.obtavik/cache; the image must still load, and the
            // absolute value is restored right after the call.
            session.getConfigFile().setEntry("CACHEDIR",
                    new File("").getAbsoluteFile().toPath().relativize(new File(cache).toPath()).toString());
            ImageIcon bild = new ImageIcon(session.createThumbImage("sattel_comfort"));
            session.getConfigFile().setEntry("CACHEDIR", cache);
            assertEquals(MediaTracker.COMPLETE, bild.getImageLoadStatus());
        } finally {
            bildserver.destroy();
        }

        // Kunden: Filter "Touren" im Einsatzbereich "Einsatz", Telefon ändern und speichern
        PanKunden kunden = Gui.feld(frm, "panKunden");
        JTable bereiche = Gui.feld(kunden, "tblEinsatzbereiche");
        JTable bedingungen = Gui.feld(kunden, "tblEinsatzbedingungen");
        // Every row named Einsatz is selected and the Touren condition ticked in column 1 before
        // cmdFetch reads them.
        Gui.aufEdt(() -> {
            for (int i = 0; i < bereiche.getRowCount(); i++)
                if (bereiche.getValueAt(i, 0).equals("Einsatz"))
                    bereiche.setRowSelectionInterval(i, i);
            for (int i = 0; i < bedingungen.getRowCount(); i++)
                if (bedingungen.getValueAt(i, 0).equals("Touren"))
                    bedingungen.setValueAt(true, i, 1);
        });
        Gui.klick(kunden, "cmdFetch");
        JTable tabelle = Gui.feld(kunden, "tblKundendaten");
        assertEquals(1, tabelle.getRowCount());
        assertEquals("Anna", tabelle.getValueAt(0, 1));
        // Column 7 holds the phone number; hasChanged confirms the edit registered before posting.
        Gui.aufEdt(() -> tabelle.setValueAt("040 123", 0, 7));
        assertTrue(kunden.hasChanged());
        Gui.klick(kunden, "cmdPost");
        // A fresh YROKunde reloads row 1 from the database, so the check sees the stored value,
        // not the table's copy.
        YROKunde anna = new YROKunde(session);
        anna.fetch(1);
        assertEquals("040 123", anna.getAsString("telefon"));

        // Export: eine ungültige Höchstzahl und eine geschlossene Rückfrage lassen die Datei stehen
        File csv = new File(Programm.home, "kunden.csv");
        // Seeding the file with alt makes any overwrite visible: an invalid maximum and a closed
        // confirmation must both leave it, and only the third export writes the quoted name.
        Files.writeString(csv.toPath(), "alt");
        JTextField hoechstzahl = Gui.feld(kunden, "fldMaxResults");
        Gui.aufEdt(() -> hoechstzahl.setText("viele"));
        exportieren(kunden, csv);
        assertTrue(Gui.gemeldet("Ungültige Zahl: viele"));
        assertEquals("alt", Files.readString(csv.toPath()));
        Gui.aufEdt(() -> hoechstzahl.setText(""));
        Gui.antworten(javax.swing.JOptionPane.CLOSED_OPTION);
        exportieren(kunden, csv);
        assertEquals("alt", Files.readString(csv.toPath()));
        exportieren(kunden, csv);
        assertTrue(Files.readString(csv.toPath()).contains("\"Anna\""));

        // Beenden mit einem nicht abgeschickten Bestelleintrag: zurück zur Bestellung
        PanBestellungen bestellungen = Gui.feld(frm, "panBestellungen");
        JTextField[] stueckzahlen = Gui.feld(bestellungen, "fldStueckzahlen");
        // A quantity in the first order row counts as an unsent entry, so quitting warns and,
        // after YES, the program stays open.
        Gui.aufEdt(() -> stueckzahlen[0].setText("1"));
        Gui.antworten(javax.swing.JOptionPane.YES_OPTION);
        Gui.klick(frm, "mniBeenden");
        assertTrue(Gui.gemeldet("Es gibt nicht abgeschickte Einträge in der Bestellungen."));
        Gui.aufEdt(() -> stueckzahlen[0].setText(""));
        // With the entry cleared, quitting reaches System.exit(0), which the security manager
        // installed by Programm turns into a SecurityException with message exit 0.
        SecurityException exit = assertThrows(SecurityException.class, () -> Gui.klick(frm, "mniBeenden"));
        assertEquals("exit 0", exit.getMessage());
        assertEquals("false", konfiguration().findValue("MAXIMIZED"));
        assertEquals("5", konfiguration().findValue("TIMEOUT"));
        assertFalse(session.getDatabase().isConnected());
    }

    @Test
    void verkaeuferInfoPasswortNeuesFittingUndBeenden() throws Exception {
        FrmNavigator frm = Programm.start("verkaeufer");
        // The one-element array lets the dialog thread pass the label text back, since a lambda
        // cannot assign a local variable.
        String[] info = new String[1];
        // imDialog serves the dialog from its own thread while the menu click blocks; join waits
        // until it has been closed.
        Thread t = Programm.imDialog(DlgInfo.class, dlg -> {
            try {
                info[0] = ((JLabel) Gui.feld(dlg, "lblDatenbank")).getText();
                Gui.klick(dlg, "cmdClose");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Gui.klick(frm, "mniInfo");
        t.join();
        assertEquals("Datenbank: Version 1.2.11", info[0]);

        t = Programm.imDialog(DlgEigenesPasswort.class, dlg -> {
            try {
                Gui.aufEdt(() -> {
                    ((JPasswordField) Gui.feld(dlg, "fldAktuell")).setText("verkaeufer");
                    ((JPasswordField) Gui.feld(dlg, "fldNeu")).setText("neu2");
                    ((JPasswordField) Gui.feld(dlg, "fldWdhl")).setText("neu2");
                });
                Gui.klick(dlg, "cmdChange");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Gui.klick(frm, "mniPasswort");
        t.join();
        assertTrue(Gui.gemeldet("Benutzen Sie Ihr neues Passwort bei der nächsten Anmeldung."));
        YObtavikSession session = Gui.feld(frm, "session");
        // The password is set back because Programm.start logs in with the user name as password.
        session.alterPassword("neu2".toCharArray(), "verkaeufer".toCharArray());

        // Neues Fitting nach einer ungespeicherten Auswahl
        VerkaeuferTest.waehleKunde(frm, "Berger");
        PanGewicht gewicht = Gui.feld(frm, "panGewicht");
        Gui.aufEdt(() -> ((JTextField) Gui.feld(gewicht, "fldWert")).setText("90"));
        Gui.klick(gewicht, "cmdWeiter");
        YROKunde kunde = Gui.feld(frm, "kunde");
        Gui.antworten(javax.swing.JOptionPane.YES_OPTION);
        Gui.klick(frm, "mniBeenden");
        assertTrue(Gui.gemeldet("Kunden- bzw. Profilerdaten speichern?"));
        assertTrue(kunde.hasChanged());
        // A closed warning on New customer discards nothing; the second click, made without
        // calling Gui.antworten again, shows the loss warning, clears the key and disables the
        // first product type.
        Gui.antworten(javax.swing.JOptionPane.CLOSED_OPTION);
        Gui.klick(frm, "mniNeuerKunde");
        assertTrue(kunde.hasChanged());    // Warnung geschlossen: nichts verworfen
        Gui.klick(frm, "mniNeuerKunde");
        assertTrue(Gui.gemeldet("Die Änderungen für Anna Berger gehen verloren."));
        assertTrue(kunde.getPkFieldValue().isNull());
        assertFalse(((javax.swing.JCheckBox[]) Gui.feld(frm, "cbSuchproduktarten"))[0].isEnabled());

        // ohne Änderung keine Frage, auch zweimal hintereinander; ein nur getipptes Ort-Feld wird erkannt
        Gui.meldungen.clear();
        Gui.klick(frm, "mniNeuerKunde");
        Gui.klick(frm, "mniNeuerKunde");
        assertTrue(Gui.meldungen.isEmpty());
        VerkaeuferTest.waehleKunde(frm, "Berger");
        JTextField ort = Gui.textfeld(Gui.feld(frm, "panKundendaten"), "ort");
        // A value only typed into the place field must count as a change; CANCEL keeps both the
        // text and the loaded customer.
        Gui.aufEdt(() -> ort.setText("Hamburg-Nord"));
        Gui.antworten(javax.swing.JOptionPane.CANCEL_OPTION);
        Gui.klick(frm, "mniNeuerKunde");
        assertTrue(Gui.gemeldet("Die Änderungen für Anna Berger gehen verloren."));
        assertEquals("Hamburg-Nord", ort.getText());
        assertFalse(kunde.getPkFieldValue().isNull());
    }
}
