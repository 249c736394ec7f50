/*
 * Builds the result panel for product type 1 on a seller session and checks that a search for two
 * condition ids lists the matching variants by averaged rating, highest first, with the top
 * product and its ratings taken from the first row.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import obtavik.dbobjects.YEVAusfuehrungen;
import obtavik.panels.PanErgebnis;

class ProduktsucheTest {

    @Test
    void topProdukteEinerProduktart() throws Exception {
        YObtavikSession session = DemoDb.session("verkaeufer");
        PanErgebnis[] pan = new PanErgebnis[1];
        // The panel is built and filled on the event thread; the array carries it out of the
        // lambda.
        Gui.aufEdt(() -> pan[0] = new PanErgebnis(session, 1));
        // Sattel 143 mm (121) und Touren (612); Bewertung der Demodaten (7a + 3b) % 10 + 1, gemittelt:
        // 103 und 203: 6,5; 102 und 202: 4,5; 101 und 201: 2,5 -> fünf Zeilen, absteigend
        Gui.aufEdt(() -> pan[0].holeProdukte(new Vector<>(java.util.List.of(121, 612))));
        YEVAusfuehrungen ev = pan[0].evAusfuehrungen;
        assertEquals(5, ev.getRowCount());
        String[] erwartet = {"6,5", "6,5", "4,5", "4,5", "2,5"};
        for (int i = 0; i < 5; i++)
            assertEquals(erwartet[i], ev.getAsString(i, "bewertung"));
        // 103 and 203 tie at 6,5, so either may come first, and the top product must be that first
        // row.
        assertTrue(java.util.Set.of(103, 203).contains(ev.getAsInt(0, "ausfuehrung_id")));
        assertEquals(ev.getAsInt(0, "ausfuehrung_id"), pan[0].getTopProdukt().getAsInt("ausfuehrung_id"));
        assertEquals(1, pan[0].getTopProdukt().getAsInt("prodart_id"));
        // die Bewertungen des gewählten Produkts: Einsatzbereich, Bedingung, Bewertung
        assertEquals(2, pan[0].evProduktBewertungen[0].getRowCount());
        assertEquals(3, pan[0].evProduktBewertungen[0].getDispColCount());
        assertEquals("Sitzknochen", pan[0].evProduktBewertungen[0].getDispString(0, 0));
    }
}
