/*
 * Writes and reads a customer through the data objects without any panel. It creates a customer
 * with one condition row, finds and edits them through a filtered customer list, adds a request
 * with two product rows, and finally clears the condition again. The steps build on one another in
 * order. The detail list taken from the customer at the start is still read after each fetch, so
 * fetching refills that same object.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import obtavik.dbobjects.YDLAnfrageProdukte;
import obtavik.dbobjects.YDLKundeneinsbed;
import obtavik.dbobjects.YRLEinsatzbereiche;
import obtavik.dbobjects.YRLKundendaten;
import obtavik.dbobjects.YROAnfrage;
import obtavik.dbobjects.YROKunde;

/**
 * Kunde mit Einsatzbedingungen und Anfrage, wie PanEinsatzbereich und FrmNavigator sie schreiben.
 */
class KundenTest {

    @Test
    void kundeMitEinsatzbedingungenUndAnfrage() throws Exception {
        YObtavikSession session = DemoDb.session("verkaeufer");
        YROKunde kunde = new YROKunde(session);
        int[] nachDemSpeichern = {0};
        // Counts the after-post listener calls, and exactly one call is expected per post.
        kunde.addAfterPostListener(() -> nachDemSpeichern[0]++);
        kunde.clear();
        kunde.setAsString("vorname", "Paula");
        // The apostrophe must survive saving, as the toString check below shows.
        kunde.setAsString("name", "O'Probe");
        assertFalse(kunde.hasKontaktDaten());
        kunde.setAsString("email", "paula@kunde.example");
        assertTrue(kunde.hasKontaktDaten());
        YDLKundeneinsbed einsbed = (YDLKundeneinsbed) kunde.getDetailList("vh_kundeneinsbed");
        einsbed.setAsInt(0, "kunde_id", kunde.getPkFieldValueAsInt());
        einsbed.setAsInt(0, "einsbereich_id", 6);
        einsbed.setAsString(0, "einsatzbereich", "Einsatz");
        einsbed.setAsInt(0, "einsbedingung_id", 613);
        einsbed.setAsString(0, "bedingung", "Rennrad");
        assertTrue(kunde.hasChanged());
        kunde.post();
        assertFalse(kunde.hasChanged());
        assertEquals(1, nachDemSpeichern[0]);
        int kundeId = kunde.getPkFieldValueAsInt();
        assertTrue(kundeId > 0);
        // The post assigns a key above zero and a customer number.
        assertFalse(kunde.getAsString("kundennr").isEmpty());
        assertEquals("Paula O'Probe", kunde.toString());

        // die Kundenliste des Händlers findet ihn über die Bedingung "Rennrad" seines Einsatzbereichs
        YRLEinsatzbereiche einsatzbereiche = new YRLEinsatzbereiche(session);
        einsatzbereiche.fetch();
        YRLKundendaten kundendaten = new YRLKundendaten(einsatzbereiche);
        // Filter f6 matches any of the given values, and the customer matches through the
        // condition stored in area 6.
        kundendaten.setFilterValues("f6", new String[] {"Rennrad", "Cross"});
        kundendaten.fetch();
        assertEquals(1, kundendaten.getRowCount());
        assertEquals("Rennrad", kundendaten.getAsString(0, "f6"));
        kundendaten.setAsString(0, "telefon", "040 999");
        assertTrue(kundendaten.hasChanged());
        kundendaten.post();
        // The condition column keeps its value after posting the phone change.
        assertEquals("Rennrad", kundendaten.getAsString(0, "f6"));

        // Anfrage mit zwei Produkten, eines verkauft
        YROAnfrage anfrage = new YROAnfrage(session);
        anfrage.clear();
        anfrage.setAsString("datum", session.stringToday());
        YDLAnfrageProdukte produkte = (YDLAnfrageProdukte) anfrage.getDetailList("vh_anfrageprodukte");
        // Adds two product rows for variants 201 and 202 of product 2, with only the second marked
        // as sold.
        for (int i = 0; i < 2; i++) {
            produkte.setAsInt(i, "produkt_id", 2);
            produkte.setAsInt(i, "ausfuehrung_id", 201 + i);
            produkte.setAsString(i, "bezeichnung", i == 0 ? "Sport 143" : "Sport 155");
            produkte.setAsInt(i, "prodart_id", 1);
            produkte.setAsBool(i, "verkauft", i == 1);
        }
        anfrage.setAsInt("kunde_id", kundeId);
        anfrage.post();
        // The customer's detail list is requeried so it sees the rows written by the request's
        // post.
        kunde.getDetailList("vh_anfrageprodukte").requery();
        assertEquals(2, kunde.getDetailList("vh_anfrageprodukte").getRowCount());

        // wieder geholt: die Bedingung ist da; geleert und gespeichert ist sie gelöscht
        kunde.clear();
        kunde.fetch(kundeId);
        assertEquals("040 999", kunde.getAsString("telefon"));
        assertEquals(1, einsbed.getRowCount());
        assertEquals("Rennrad", einsbed.getAsString(0, "bedingung"));
        // Clearing the display values sets the area id to 0, and the post then removes the row, as
        // the empty refetch shows.
        einsbed.clearDispValues(0);
        assertEquals(0, einsbed.getAsInt(0, "einsbereich_id", 0));
        kunde.post();
        kunde.fetch(kundeId);
        assertEquals(0, einsbed.getRowCount());
        // Fetching a key that has no record throws a YException.
        assertThrows(projektY.base.YException.class, () -> kunde.fetch(999999));
    }
}
