/*
 * Checks the seller's measurement panels. A weight typed by hand must map to one usage condition
 * or be refused with a message, and keys on the usage tabs pick conditions. A scan from the scan
 * script is measured by two clicks, and the distance is then saved with the other values. Each
 * test starts the program afresh.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.dbobjects.YROKunde;
import obtavik.panels.PanEinsatzbereich;
import obtavik.panels.PanGewicht;
import obtavik.panels.PanKundendaten;
import obtavik.panels.PanScanImage;
import obtavik.panels.PanSitzknochen;

/** Meßgrößen des Verkäufers: Gewicht von Hand, Sitzknochen mit dem Scanner (Stand-in auf PATH). */
class MessungTest {

    /**
     * Calls keyPressed of each registered listener directly instead of posting an event, so it
     * acts at once and must itself run on the event thread; the key code doubles as the key char.
     */
    private static void taste(JComponent c, int code) {
        for (KeyListener l : c.getKeyListeners())
            l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, (char) code));
    }

    @Test
    void gewichtWaehltDieBedingung() throws Exception {
        FrmNavigator frm = Programm.start("verkaeufer");
        PanGewicht gewicht = Gui.feld(frm, "panGewicht");
        JTextField wert = Gui.feld(gewicht, "fldWert");
        Gui.aufEdt(() -> wert.setText("72"));
        Gui.klick(gewicht, "cmdWeiter");
        Vector<Integer> ids = new Vector<>();
        assertTrue(VerkaeuferTest.einsatzbereich(frm, 3).getEinsbedingungIds(ids));
        assertEquals(java.util.List.of(312), ids);     // 65 bis 85 kg

        // A weight of 200 matches no case and a non-number is refused; each is reported only by a
        // message.
        Gui.aufEdt(() -> wert.setText("200"));
        Gui.klick(gewicht, "cmdWeiter");
        assertTrue(Gui.gemeldet("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden."));
        Gui.aufEdt(() -> wert.setText("viel"));
        Gui.klick(gewicht, "cmdWeiter");
        assertTrue(Gui.gemeldet("Ungültige Zahl: viel"));

        // Tasten im Einsatzbereich: "a" bei nur einem Teilbereich tut nichts,
        // "1" wählt im zuletzt gesetzten Teilbereich ("breit")
        JTabbedPane daten = Gui.feld(frm, "panSQfitDaten");
        PanEinsatzbereich sitzbereich = VerkaeuferTest.einsatzbereich(frm, 1);
        // One event-thread block keeps tab selection and listener calls in order: a on area 3 must
        // change nothing, and after sub-area 13 is set on area 1, the key 1 yields condition 131.
        Gui.aufEdt(() -> {
            daten.setSelectedComponent(VerkaeuferTest.einsatzbereich(frm, 3));
            taste(daten, KeyEvent.VK_A);
            sitzbereich.setEinsbedingung(1, 13, 0);
            daten.setSelectedComponent(sitzbereich);
            taste(daten, KeyEvent.VK_1);
        });
        ids.clear();
        assertTrue(sitzbereich.getEinsbedingungIds(ids));
        assertEquals(java.util.List.of(131), ids);
    }

    @Test
    void sitzknochenScannenMessenUndSpeichern() throws Exception {
        FrmNavigator frm = Programm.start("verkaeufer");
        VerkaeuferTest.waehleKunde(frm, "Krause");
        YROKunde kunde = Gui.feld(frm, "kunde");
        PanSitzknochen sitz = Gui.feld(frm, "panSitzknochen");
        // The loop treats a re-enabled cmdScannen as the end of the scan, polling up to 100 × 100
        // ms, about 10 s, then waits 200 ms more before the progress check.
        Gui.klick(sitz, "cmdScannen");
        for (int i = 0; i < 100 && !((javax.swing.JButton) Gui.feld(sitz, "cmdScannen")).isEnabled(); i++)
            Thread.sleep(100);
        Thread.sleep(200);
        assertEquals(100, ((javax.swing.JProgressBar) Gui.feld(sitz, "progress")).getValue());
        // The message supplier runs only on failure and then reads errmsg of scanThread.
        assertFalse(((javax.swing.JButton) Gui.feld(sitz, "cmdMeldung")).isVisible(),
                    () -> { try { return Gui.feld(Gui.feld(sitz, "scanThread"), "errmsg").toString(); } catch (Exception e) { return e.toString(); } });
        assertTrue(kunde.hasChanged());

        // zwei Klicks: 395 Pixel bei 1180 Pixeln für 29,9 cm = 10 cm
        JPanel scan = Gui.feld(sitz, "panImage");
        // The clicks lie 795 − 400 = 395 pixels apart; 395 × 29.9 / 1180 ≈ 10.01 cm, shown as 10.
        for (int x : new int[] {400, 795})
            Gui.aufEdt(() -> scan.dispatchEvent(new MouseEvent(scan, MouseEvent.MOUSE_CLICKED, 0, 0, x, 410, 1, false,
                                                               MouseEvent.BUTTON1)));
        assertEquals("10", ((JTextField) Gui.feld(sitz, "fldAbstand")).getText());
        // ein Scan mit doppelt so vielen Pixeln wird ebenso groß gezeichnet: dieselben Klicks sind 10 cm
        Gui.aufEdt(() -> ((PanScanImage) scan).setImage(new BufferedImage(2360, 1680, BufferedImage.TYPE_INT_RGB)));
        for (int x : new int[] {400, 795})
            Gui.aufEdt(() -> scan.dispatchEvent(new MouseEvent(scan, MouseEvent.MOUSE_CLICKED, 0, 0, x, 410, 1, false,
                                                               MouseEvent.BUTTON1)));
        assertEquals("10", ((JTextField) Gui.feld(sitz, "fldAbstand")).getText());
        Gui.klick(sitz, "cmdAbstand");
        JRadioButton[] teilbereiche = Gui.feld(VerkaeuferTest.einsatzbereich(frm, 1), "rbEinsatzteilbereiche");
        assertTrue(teilbereiche[0].isSelected());    // schmal: bis 11 cm

        // Griffweite, Gewicht und Fußlänge auf ihren Panels, dann einmal speichern
        for (String[] messung : new String[][] {{"panHand", "9"}, {"panGewicht", "72"}, {"panFuss", "27"}}) {
            Object pan = Gui.feld(frm, messung[0]);
            Gui.aufEdt(() -> ((JTextField) Gui.feld(pan, "fldWert")).setText(messung[1]));
        }
        PanKundendaten kundendaten = Gui.feld(frm, "panKundendaten");
        Gui.klick(kundendaten, "cmdSpeichern");
        // A new YROKunde reloads the saved row by key, so one line compares all four stored
        // values.
        YROKunde gespeichert = new YROKunde((YObtavikSession) Gui.feld(frm, "session"));
        gespeichert.fetch(kunde.getPkFieldValueAsInt());
        assertEquals("10 9 72 27", gespeichert.getAsString("l_sitzknochen") + " " + gespeichert.getAsString("griffweite") + " "
                     + gespeichert.getAsString("gewicht") + " " + gespeichert.getAsString("fusslaenge"));
        assertEquals("9", ((JTextField) Gui.feld(Gui.feld(frm, "panHand"), "fldWert")).getText());
        // The scan is stored as S plus the key padded to seven digits, e.g. key 42 gives
        // S0000042.JPEG.
        assertTrue(new File(Programm.home, String.format(".obtavik/sitimg/S%07d.JPEG", kunde.getPkFieldValueAsInt())).exists());
    }
}
