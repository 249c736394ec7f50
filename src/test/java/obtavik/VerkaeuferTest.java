/*
 * Follows the seller from choosing a customer, through the product search, to saving the inquiry.
 * It then runs a second fitting where only grips are searched. waehleKunde and einsatzbereich are
 * also used by the other GUI tests.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.dbobjects.YROKunde;
import obtavik.panels.PanEinsatzbereich;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanHand;
import obtavik.panels.PanKundendaten;

import projektY.database.YDetailList;

/** Der Weg des Verkäufers: Kunde wählen, Produktsuche, Anfrage speichern. */
class VerkaeuferTest {

    /**
     * Runs the customer search and selects each row whose column 2 equals the name; with several
     * matches the last stays selected, and with none nothing is selected and no error is raised.
     */
    static void waehleKunde(FrmNavigator frm, String name) throws Exception {
        PanKundendaten kundendaten = Gui.feld(frm, "panKundendaten");
        Gui.klick(kundendaten, "cmdSuchen");
        JTable liste = Gui.feld(kundendaten, "tblKundenliste");
        for (int i = 0; i < liste.getRowCount(); i++)
            if (liste.getValueAt(i, 2).equals(name)) {
                int zeile = i;
                Gui.aufEdt(() -> liste.setRowSelectionInterval(zeile, zeile));
            }
    }

    /**
     * Returns the usage-area panel with the given id by a linear scan, failing the test if none
     * has it.
     */
    static PanEinsatzbereich einsatzbereich(FrmNavigator frm, int einsbereichId) throws Exception {
        for (PanEinsatzbereich pan : (PanEinsatzbereich[]) Gui.feld(frm, "panEinsatzbereich"))
            if (pan.getEinsbereichId() == einsbereichId)
                return pan;
        throw new AssertionError("kein PanEinsatzbereich " + einsbereichId);
    }

    @Test
    void kundeProduktsucheUndAnfrage() throws Exception {
        FrmNavigator frm = Programm.start("verkaeufer");
        waehleKunde(frm, "Berger");
        YROKunde kunde = Gui.feld(frm, "kunde");
        assertEquals("Anna Berger", kunde.toString());
        Vector<Integer> ids = new Vector<>();
        assertTrue(einsatzbereich(frm, 6).getEinsbedingungIds(ids));
        assertEquals(java.util.List.of(612), ids);

        JCheckBox[] produktarten = Gui.feld(frm, "cbSuchproduktarten");
        assertTrue(produktarten[0].isSelected());     // Sattel: Sitzknochen und Einsatz sind gewählt
        assertFalse(produktarten[1].isEnabled());     // Griffe: Griffweite fehlt
        // join waits at most 20 s and does not fail on timeout, so the tab and row checks catch a
        // search still running.
        Gui.klick(frm, "cmdProduktsuche");
        ((Thread) Gui.feld(frm, "suchThread")).join(20000);
        PanErgebnis[] ergebnis = Gui.feld(frm, "panErgebnis");
        JTabbedPane produkte = Gui.feld(frm, "panProdukte");
        assertTrue(produkte.isEnabledAt(0));
        assertFalse(produkte.isEnabledAt(1));
        assertEquals(5, ergebnis[0].evAusfuehrungen.getRowCount());

        // Saving after marking the second result as sold adds two inquiry products; the sold one
        // is found by name and keeps its flag.
        int vorher = kunde.getDetailList("vh_anfrageprodukte").getRowCount();
        String verkauft = ergebnis[0].evAusfuehrungen.getAsString(1, "bezeichnung");
        Gui.aufEdt(() -> ergebnis[0].evAusfuehrungen.setAsBool(1, "verkauft", true));
        Gui.klick(frm, "cmdAnfrageSpeichern");
        assertTrue(Gui.gemeldet("Anfrage für Anna Berger speichern ?"));
        YDetailList anfrageprodukte = kunde.getDetailList("vh_anfrageprodukte");
        assertEquals(vorher + 2, anfrageprodukte.getRowCount());
        int iVerkauft = anfrageprodukte.find(verkauft, "bezeichnung");
        assertTrue(anfrageprodukte.getAsBool(iVerkauft, "verkauft"));

        // Neues Fitting, nur Griffe gesucht: der gegraute Sattel-Reiter mit seinen alten Treffern wird nicht gespeichert
        Gui.klick(frm, "mniNeuerKunde");
        PanHand hand = Gui.feld(frm, "panHand");
        Gui.aufEdt(() -> ((JTextField) Gui.feld(hand, "fldWert")).setText("9.2"));
        Gui.klick(hand, "cmdWeiter");
        // The grip search sets a condition in area 6 on the event thread, and afterwards the
        // saddle tab is disabled.
        Gui.aufEdt(() -> einsatzbereich(frm, 6).setEinsbedingung(6, 62, 622));    // Gelände, Mountainbike
        Gui.klick(frm, "cmdProduktsuche");
        ((Thread) Gui.feld(frm, "suchThread")).join(20000);
        assertFalse(produkte.isEnabledAt(0));
        // The three answers go in order to the dialogs of this save; the inquiry then holds one
        // entry, the top product of ergebnis[1].
        Gui.antworten(javax.swing.JOptionPane.NO_OPTION, javax.swing.JOptionPane.OK_OPTION, javax.swing.JOptionPane.YES_OPTION);
        Gui.klick(frm, "cmdAnfrageSpeichern");
        assertEquals(1, anfrageprodukte.getRowCount());
        assertEquals(ergebnis[1].getTopProdukt().getAsString("bezeichnung"), anfrageprodukte.getAsString(0, "bezeichnung"));
    }
}
