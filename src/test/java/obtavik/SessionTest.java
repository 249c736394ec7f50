/*
 * Exercises YObtavikSession and YObtavikDatabase against the demo database without the GUI. It
 * covers the roles of the demo logins, login failures, an admin acting as another user across a
 * reconnect, id allocation within transactions, and password changes.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import projektY.base.YAuthenticationException;
import projektY.base.YException;
import projektY.database.YSQLQuery;

class SessionTest {

    /**
     * Asks the server which user id the connection acts as; next() must yield a row before the
     * value is read, and the query is closed after.
     */
    private static int benutzerId(YObtavikDatabase db) throws YException {
        YSQLQuery q = new YSQLQuery(db);
        q.execute("SELECT GetBenutzerId() AS id");
        assertTrue(q.next());
        int id = q.getInt("id");
        q.close();
        return id;
    }

    @Test
    void rollenDerDemoBenutzer() throws Exception {
        YObtavikSession haendler = DemoDb.session("radhaus");
        assertEquals(2, haendler.getRolle());
        assertEquals(1, haendler.getFunktionen());
        assertEquals(11, haendler.getDbversion().getAsInt("revision"));
        assertEquals(3, DemoDb.session("verkaeufer").getRolle());
        YObtavikSession nurHaendler = DemoDb.session("veloshop");
        assertEquals(2, nurHaendler.getFunktionen());
    }

    @Test
    void falschesPasswortUndGesperrteRolle() {
        // A wrong password fails without the missing-permission flag, while the locked login fails
        // with the flag set.
        YAuthenticationException falsch = assertThrows(YAuthenticationException.class,
                () -> DemoDb.database().connect("radhaus", "falsch"));
        assertFalse(falsch.isMissingPermission());
        YAuthenticationException gesperrt = assertThrows(YAuthenticationException.class,
                () -> DemoDb.session("gesperrt"));
        assertTrue(gesperrt.isMissingPermission());
    }

    @Test
    void adminHandeltAlsAndererUndVerbindetSichNeu() throws Exception {
        YObtavikDatabase db = DemoDb.database();
        db.connect("sattelwerk", "sattelwerk");
        // login(null) keeps the admin's own id 1, while login with a user name switches to id 2,
        // which the server function confirms.
        assertEquals(1, db.login(null));
        assertEquals(2, db.login("radhaus"));
        assertEquals(2, benutzerId(db));

        List<String> gefragt = new ArrayList<>();
        // On reconnect the listener receives the admin name, adds the password char by char and
        // returns true; the query after disconnect reconnects and still acts as id 2, after
        // exactly one request.
        db.setPasswdRequestListener((passwd, name) -> {
            gefragt.add(name);
            for (char c : "sattelwerk".toCharArray())
                passwd.add(c);
            return true;
        });
        db.disconnect();
        assertEquals(2, benutzerId(db));   // neu verbunden, weiterhin als radhaus
        assertEquals(List.of("sattelwerk"), gefragt);

        // A listener returning false refuses the password, so the next query after disconnect
        // fails.
        db.setPasswdRequestListener((passwd, name) -> false);
        db.disconnect();
        assertThrows(YException.class, () -> benutzerId(db));
    }

    @Test
    void nurAdminsDuerfenAlsAndererHandeln() throws Exception {
        YObtavikDatabase db = DemoDb.database();
        db.connect("verkaeufer", "verkaeufer");
        YException e = assertThrows(YException.class, () -> db.login("radhaus"));
        assertTrue(e.getMessage().contains("Keine Berechtigung"), e.getMessage());
    }

    @Test
    void nextIdNurInTransaktion() throws Exception {
        YObtavikDatabase db = DemoDb.database();
        db.connect("radhaus", "radhaus");
        // nextId fails outside a transaction; inside one, kunden follows vh_kunden with id + 1,
        // vh_verkaeufer gives 0, and rollback ends the transaction.
        assertThrows(YException.class, () -> db.nextId("vh_kunden"));
        db.initTransaction();
        int id = db.nextId("vh_kunden");
        assertTrue(id > 0);
        assertTrue(db.isInTransaction());
        assertEquals(id + 1, db.nextId("kunden"));
        assertEquals(0, db.nextId("vh_verkaeufer"));
        db.rollback();
        assertFalse(db.isInTransaction());
    }

    @Test
    void passwortAendern() throws Exception {
        YObtavikSession session = DemoDb.session("verkaeufer");
        assertThrows(YAuthenticationException.class,
                () -> session.alterPassword("falsch".toCharArray(), "neu".toCharArray()));
        session.alterPassword("verkaeufer".toCharArray(), "neu".toCharArray());
        // The old password is restored in finally because other tests log in with it.
        try {
            assertThrows(YAuthenticationException.class, () -> DemoDb.database().connect("verkaeufer", "verkaeufer"));
            DemoDb.database().connect("verkaeufer", "neu");
        } finally {
            session.alterPassword("neu".toCharArray(), "verkaeufer".toCharArray());
        }
    }
}
