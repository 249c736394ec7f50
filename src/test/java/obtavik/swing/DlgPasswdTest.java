/*
 * Checks the password dialog by driving it from a second thread while the test thread sits in
 * requestPassword: one run confirms with cmdOk and expects the typed characters in the vector, the
 * other cancels and expects false and an empty vector.
 */
package obtavik.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

import obtavik.Gui;

class DlgPasswdTest {

    /** wartet, bis der Dialog sichtbar ist, tippt das Passwort und drückt den Knopf */
    private static void bediene(DlgPasswd dlg, String passwort, String knopf) {
        new Thread(() -> {
            try {
                // Polls every 20 ms; without this wait, the text would be set and the button
                // clicked before the dialog is showing.
                while (!dlg.isShowing())
                    Thread.sleep(20);
                Gui.aufEdt(() -> ((JPasswordField) Gui.feld(dlg, "fldPasswort")).setText(passwort));
                Gui.klick(dlg, knopf);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    @Test
    void passwortOderAbbruch() throws Exception {
        DlgPasswd dlg = new DlgPasswd(null);
        Vector<Character> passwd = new Vector<>();
        bediene(dlg, "geheim", "cmdOk");
        assertTrue(dlg.requestPassword(passwd, "verkaeufer"));
        assertEquals("[g, e, h, e, i, m]", passwd.toString());
        assertEquals("Neue Anmeldung für verkaeufer", dlg.getTitle());

        passwd.clear();
        bediene(dlg, "egal", "cmdCancel");
        assertFalse(dlg.requestPassword(passwd, "verkaeufer"));
        assertTrue(passwd.isEmpty());
    }
}
