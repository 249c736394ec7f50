/*
 * Tests the order panel against the demo database. The first test moves a sold, not yet ordered
 * item into the order, sends the order after one declined confirmation, lists the sent orders by
 * date and saves a status change. The second test covers rejecting a non-numeric quantity. Each
 * test opens its own session and panel, reaching panel state through Gui's reflective field access
 * and event-thread clicks. Stored prices are checked directly through JDBC.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLAusfuehrungen;
import obtavik.dbobjects.YRLAnfrageBestellt;
import obtavik.dbobjects.YRLBestellungen;
import obtavik.dbobjects.YROHaendler;
import obtavik.panels.PanBestellungen;

import projektY.base.YLookUpValue;
import projektY.database.YDatabaseList;

class BestellungenTest {

    /**
     * Fetches the dealer record and the shop notes before the constructor receives them. The panel
     * is created on the event thread and returned through a one-element array.
     */
    private PanBestellungen panel(YObtavikSession session) throws Exception {
        YROHaendler haendler = new YROHaendler(session);
        haendler.fetch();
        YEVShophinweise shophinweise = new YEVShophinweise(session);
        shophinweise.fetch();
        PanBestellungen[] pan = new PanBestellungen[1];
        Gui.aufEdt(() -> pan[0] = new PanBestellungen(null, session, haendler, shophinweise));
        return pan[0];
    }

    @Test
    void bestellungAbschickenUndStatusAendern() throws Exception {
        YObtavikSession session = DemoDb.session("radhaus");
        PanBestellungen pan = panel(session);
        YQLAusfuehrungen katalog = Gui.feld(pan, "ausfuehrungen");
        JTextField[] stueckzahlen = Gui.feld(pan, "fldStueckzahlen");
        // There are twelve catalog rows and one quantity field per row, so a row's index is also
        // its field's index.
        assertEquals(12, katalog.getRowCount());
        assertEquals(12, stueckzahlen.length);
        assertEquals("Sättel", katalog.getAsString(0, "gruppe"));

        // das verkaufte, noch nicht bestellte Produkt "Sport 155" in die Bestellung übernehmen
        YRLAnfrageBestellt anfrageBestellt = Gui.feld(pan, "anfrageBestellt");
        // Finds the row of variant 202 in the sold-items list. Marking it and clicking add puts
        // quantity 1 into the matching catalog field.
        int iSport = anfrageBestellt.find("202", "ausfuehrung_id");
        anfrageBestellt.setAsBool(iSport, "bestellen", true);
        Gui.klick(pan, "cmdHinzufuegen");
        int iKatalog = katalog.find("202", "ausfuehrung_id");
        assertEquals("1", stueckzahlen[iKatalog].getText());
        // Variant 101 costs 39.90 to buy, and quantity 2 makes 79.80, the total checked through
        // JDBC below.
        int iComfort = katalog.find("101", "ausfuehrung_id");    // CS-130, EK 39.90
        Gui.aufEdt(() -> stueckzahlen[iComfort].setText("2"));

        // die Rückfrage geschlossen: nichts wird abgeschickt
        Gui.antworten(javax.swing.JOptionPane.CLOSED_OPTION);
        Gui.klick(pan, "cmdAbschicken");
        assertTrue(anfrageBestellt.find("202", "ausfuehrung_id") >= 0);
        Gui.klick(pan, "cmdAbschicken");
        assertTrue(Gui.gemeldet("Ihre Bestellung ist bei Sattelwerk eingegangen."), Gui.meldungen.toString());
        // After sending, the item no longer appears among those still to order.
        assertEquals(-1, anfrageBestellt.find("202", "ausfuehrung_id"));

        // abgeschickte Bestellungen ab heute: nur die neue, mit ihrer Position und dem Anfrageprodukt
        String heute = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY).format(new Date());
        Gui.aufEdt(() -> ((JTextField) Gui.feld(pan, "fldDatumAb")).setText(heute));
        Gui.klick(pan, "cmdFetch");
        YRLBestellungen bestellungen = Gui.feld(pan, "bestellungen");
        // Filtering from today on must list only the order just sent.
        assertEquals(1, bestellungen.getRowCount());
        JTable tblBestellungen = Gui.feld(pan, "tblBestellungen");
        // Selects the single order row before its sub-lists are read.
        Gui.aufEdt(() -> tblBestellungen.setRowSelectionInterval(0, 0));
        YDatabaseList bestellpos = bestellungen.getSubRowList("bestellpos");
        assertEquals(2, bestellpos.getRowCount());
        assertTrue(bestellpos.find("202", "ausfuehrung_id") >= 0);
        // die Preise ohne float-Rest, wie in der Demo-Bestellung
        try (java.sql.Connection con = java.sql.DriverManager.getConnection(DemoDb.URL, "radhaus", "radhaus");
             java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT ekpreis || ' ' || gesamtpreis FROM vh_bestellpos"
                     + " WHERE ausfuehrung_id = 101 AND bestellung_id = (SELECT max(bestellung_id) FROM vh_bestellpos)")) {
            assertTrue(rs.next());
            assertEquals("39.9 79.8", rs.getString(1));
        }
        assertEquals("Sport 155", bestellungen.getSubRowList("bestellanfragen").getAsString(0, "bezeichnung"));

        // Status "storniert" speichern
        Gui.aufEdt(() -> tblBestellungen.getModel().setValueAt(new YLookUpValue(7, "storniert"), 0, 5));
        assertTrue(pan.hasStatusChanged());
        Gui.klick(pan, "cmdStatusaenderung");
        assertFalse(pan.hasStatusChanged());
        // die Statuszelle öffnen und ohne Wahl verlassen: nichts ändert sich
        Gui.aufEdt(() -> {
            // Opening and then stopping the editor without a choice must not count as a change.
            tblBestellungen.editCellAt(0, 5);
            tblBestellungen.getCellEditor().stopCellEditing();
        });
        assertFalse(pan.hasStatusChanged());
        // A new list object reads from the database. With the not-arrived filter, the cancelled
        // order is excluded, giving zero rows.
        YRLBestellungen neu = new YRLBestellungen(session);
        neu.setFilterValue("datum_ab", heute);
        neu.setFilterValue("nicht_eingegangen", "true");
        assertEquals(0, neu.fetch().getRowCount());
        // Clears the filters so that only the date filter applies to the second fetch.
        neu.clearFilterValues();
        neu.setFilterValue("datum_ab", heute);
        assertEquals("storniert", neu.fetch().getDispString(0, 5));
    }

    @Test
    void falscheMengeWirdAbgelehnt() throws Exception {
        PanBestellungen pan = panel(DemoDb.session("radhaus"));
        JTextField[] stueckzahlen = Gui.feld(pan, "fldStueckzahlen");
        // Field 0 belongs to the first catalog row. A non-numeric entry stops the calculation with
        // a message naming the text and the product.
        Gui.aufEdt(() -> stueckzahlen[0].setText("zwei"));
        Gui.klick(pan, "cmdBerechnen");
        assertTrue(Gui.gemeldet("Ungültige Mengenangabe 'zwei' für Comfort 130"));
        Gui.aufEdt(() -> stueckzahlen[0].setText("2"));
        Gui.klick(pan, "cmdBerechnen");
        // With quantity 2 at 39.90, the sum is shown with two decimals.
        assertEquals("79.80", ((javax.swing.JLabel) Gui.feld(pan, "lblSumme")).getText());
    }
}
