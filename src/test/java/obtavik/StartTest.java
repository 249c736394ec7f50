/*
 * Starts the real program through Programm and checks what each login sees. A seller starts in a
 * fresh home with created files and config, and a newer server minor version brings only an
 * out-of-date notice. Wrong or locked logins keep the login dialog, an admin picks a seller from
 * the user search, and a dealer gets five tabs.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import obtavik.forms.DlgBenutzersuche;
import projektY.swing.DlgConnect;
import projektY.utils.YConfigFile;

/** Start und Anmeldung für jede Rolle, wie ein Benutzer sie erlebt (README: Start). */
class StartTest {

    @Test
    void verkaeuferAufNeuemHeimatverzeichnis() throws Exception {
        // Messages are cleared first, so the check after start sees only what this start raised.
        Gui.meldungen.clear();
        FrmNavigator frm = Programm.start("verkaeufer");
        assertEquals("Sattelwerk Profiler - verkaeufer", frm.getTitle());
        assertTrue(Gui.meldungen.isEmpty(), Gui.meldungen.toString());
        File obtavik = new File(Programm.home, ".obtavik");
        for (String datei : new String[] {"bin/scannen.sh", "bin/email.sh", "print/BikeAndFitBeratung.tex",
                                          "bodyimg/beispielfoto.jpg", "tmp/bodyimage.jpeg", "cache/images/thumbs"})
            assertTrue(new File(obtavik, datei).exists(), datei);
        // The scan script must be executable, and the config must hold the URL typed into the
        // login dialog.
        assertTrue(new File(obtavik, "bin/scannen.sh").canExecute());
        YConfigFile conf = new YConfigFile(new File(obtavik, "obtavik.conf").getPath());
        assertEquals(DemoDb.URL, conf.findValue("DBURL"));
        assertEquals("Veit Vogel", ((javax.swing.JLabel) Gui.feld(frm, "lblWillkommen")).getText());
        assertEquals(3, ((JTabbedPane) Gui.feld(frm, "panMain")).getTabCount());
    }

    @Test
    void neuereServerversionIstKeinKonflikt() throws Exception {
        // The version is changed directly in the database and reset in finally to minor 2,
        // revision 11, so a failure cannot affect later tests.
        DemoDb.alsSuperuser("UPDATE dbversion SET minor = 3, revision = 0");
        try {
            Gui.meldungen.clear();
            Programm.start("verkaeufer");
            assertTrue(Gui.gemeldet("Ihre Software ist nicht aktuell."), Gui.meldungen.toString());
            assertFalse(Gui.gemeldet("Die Version Ihrer Software paßt nicht zum verbundenen Server."));
        } finally {
            DemoDb.alsSuperuser("UPDATE dbversion SET minor = 2, revision = 11");
        }
    }

    @Test
    void falschesPasswortUndGesperrterZugang() throws Exception {
        Gui.meldungen.clear();
        Programm.anmelden("radhaus", "falsch");
        // After the failed login the same dialog stays, so dlg is reused for the second attempt
        // and cancelled at the end.
        DlgConnect dlg = Programm.warteAuf(DlgConnect.class);
        assertTrue(Gui.gemeldet("Benutzername oder Passwort falsch"), Gui.meldungen.toString());
        Gui.aufEdt(() -> {
            ((JTextField) Gui.feld(dlg, "fldUser")).setText("gesperrt");
            ((JTextField) Gui.feld(dlg, "fldPassword")).setText("gesperrt");
        });
        Gui.klick(dlg, "cmdOk");
        Programm.warteAuf(DlgConnect.class);
        assertTrue(Gui.gemeldet("Ihr Zugang ist nicht aktiv"), Gui.meldungen.toString());
        Gui.klick(dlg, "cmdAbbruch");
    }

    @Test
    void adminMeldetSichAlsVerkaeuferAn() throws Exception {
        Programm.anmelden("sattelwerk", "sattelwerk");
        DlgBenutzersuche suche = Programm.warteAuf(DlgBenutzersuche.class);
        Gui.aufEdt(() -> ((JTextField) Gui.feld(suche, "fldHaendler")).setText("radh"));
        Gui.klick(suche, "cmdFetch");
        JTable tabelle = Gui.feld(suche, "tblBenutzer");
        // Every row must belong to the dealer matched by radh; zeile stays -1 if no row names the
        // wanted last name, and is copied into the effectively final vogel for the lambda.
        int zeile = -1;
        for (int i = 0; i < tabelle.getRowCount(); i++) {
            assertEquals("Radhaus Nord", tabelle.getValueAt(i, 0));
            if (tabelle.getValueAt(i, 3).equals("Vogel"))
                zeile = i;
        }
        int vogel = zeile;
        Gui.aufEdt(() -> tabelle.setRowSelectionInterval(vogel, vogel));
        Gui.klick(suche, "cmdLogin");
        FrmNavigator frm = Programm.warteAuf(FrmNavigator.class);
        assertEquals("Veit Vogel", ((javax.swing.JLabel) Gui.feld(frm, "lblWillkommen")).getText());
    }

    @Test
    void haendlerWaehltDieRolleHaendler() throws Exception {
        Gui.meldungen.clear();
        FrmNavigator frm = Programm.start("radhaus");
        // A dealer login first asks which kind of login to use; the dealer view then has five
        // tabs, from Bestellungen to Kunden.
        assertTrue(Gui.gemeldet("Bitte wählen Sie die gewünschte Art der Anmeldung."));
        JTabbedPane tabs = Gui.feld(frm, "panMain");
        assertEquals(5, tabs.getTabCount());
        assertEquals("Bestellungen", tabs.getTitleAt(0));
        assertEquals("Kunden", tabs.getTitleAt(4));
    }
}
