/*
 * Tests the dealer master-data panel and the seller panel. The first test edits the phone number,
 * saves it, confirms it by fetching again, and then discards a later edit. The second test adds a
 * seller row and expects the server's refusal while the login name is missing. It then sets login
 * and password, saves, and logs in as the new seller.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;


import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.dbobjects.YRLVerkaeufer;
import obtavik.dbobjects.YROHaendler;
import obtavik.panels.PanStammdaten;
import obtavik.panels.PanVerkaeufer;

class HaendlerTest {


    @Test
    void stammdatenAendern() throws Exception {
        YObtavikSession session = DemoDb.session("veloshop");
        YROHaendler haendler = new YROHaendler(session);
        haendler.fetch();
        PanStammdaten[] pan = new PanStammdaten[1];
        Gui.aufEdt(() -> pan[0] = new PanStammdaten(null, haendler));
        JTextField telefon = Gui.textfeld(pan[0], "telefon");
        // These are the values of the dealer loaded for the veloshop session.
        assertEquals("089 654321", telefon.getText());
        assertEquals("Deutschland", ((javax.swing.JComboBox<?>) Gui.feld(pan[0], "cmbLand")).getSelectedItem());
        // Right after loading, the panel counts as unchanged.
        assertFalse(pan[0].hasChanged());

        Gui.aufEdt(() -> telefon.setText("089 111222"));
        assertTrue(pan[0].hasChanged());
        Gui.klick(pan[0], "cmdSpeichern");
        assertFalse(pan[0].hasChanged());
        // A new object fetches again, so the check sees the saved phone number.
        YROHaendler neu = new YROHaendler(session);
        neu.fetch();
        assertEquals("089 111222", neu.getAsString("telefon"));

        Gui.aufEdt(() -> telefon.setText("0"));
        // Discarding returns to the last saved value, not the originally loaded one.
        Gui.klick(pan[0], "cmdVerwerfen");
        assertEquals("089 111222", telefon.getText());
        assertFalse(pan[0].hasChanged());
    }

    @Test
    void neuerVerkaeuferMitAnmeldung() throws Exception {
        YObtavikSession session = DemoDb.session("radhaus");
        YROHaendler haendler = new YROHaendler(session);
        haendler.fetch();
        PanVerkaeufer[] pan = new PanVerkaeufer[1];
        Gui.aufEdt(() -> pan[0] = new PanVerkaeufer(session, haendler));
        YRLVerkaeufer verkaeufer = Gui.feld(pan[0], "verkaeufer");
        JTable tabelle = Gui.feld(pan[0], "tblVerkaeufer");
        int alt = verkaeufer.getRowCount();
        // The login name is vk plus the current millis modulo 10^8, at most eight digits, so
        // repeated runs against one database rarely clash.
        String benutzer = "vk" + System.currentTimeMillis() % 100000000;

        // ohne Anmeldename: die Ablehnung des Servers als Meldung
        Gui.klick(pan[0], "cmdNeu");
        // An editor left open by the new-row click is cancelled first, so its contents cannot
        // replace the values set next.
        Gui.aufEdt(() -> {
            if (tabelle.isEditing())
                tabelle.getCellEditor().cancelCellEditing();
            // Row index alt is the new row, one past the rows that existed before.
            tabelle.setValueAt("Nina", alt, 0);
            tabelle.setValueAt("Neu", alt, 1);
        });
        assertTrue(pan[0].hasChanged());
        Gui.klick(pan[0], "cmdSpeichern");
        assertTrue(Gui.gemeldet("Der Anmeldename des Verkäufers fehlt."));

        Gui.aufEdt(() -> {
            tabelle.setValueAt(benutzer, alt, 2);
            ((JPasswordField) Gui.feld(pan[0], "fldPasswort")).setText("start1");
        });
        // The password is applied before saving, so the new login is created with it.
        Gui.klick(pan[0], "cmdPasswort");
        Gui.klick(pan[0], "cmdSpeichern");
        assertFalse(pan[0].hasChanged());
        assertEquals(alt + 1, verkaeufer.getRowCount());

        YObtavikDatabase db = DemoDb.database();
        // Logs in with the new name and password on a fresh database object, and the session must
        // report role 3.
        YObtavikSession neu = new YObtavikSession(session.getConfigFile(), session.getObtavikHome(), db, benutzer, "start1", null);
        assertEquals(3, neu.getRolle());
    }
}
