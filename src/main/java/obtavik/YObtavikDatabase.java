/*
 * Extends the PostgreSQL database class with an idle-timeout thread, sequence-based id allocation,
 * server-side login and function queries, and automatic reconnection. connect and login record the
 * last user and login name. ensureConnection replays both after a lost connection, asking a
 * PasswdRequestListener for the password. Both the timeout thread and ensureConnection lock on the
 * database object, so an idle disconnect cannot interleave with a connection check or restore.
 */
package obtavik;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.database.YFieldValue;
import projektY.database.YPGDatabase;
import projektY.database.YSQLQuery;

public class YObtavikDatabase extends YPGDatabase {

	TimeoutManager timeoutManager;
	private PasswdRequestListener passwdRequestListener;
	private String lastUser;
	private String lastLoginName;

	// ---------------- class TimeoutManager -----------------------------

	private class TimeoutManager extends Thread {
		private int sekunden;
		private final YObtavikDatabase database;

		public TimeoutManager(YObtavikDatabase db, int sekunden) {
			database = db;
			this.sekunden = sekunden;
		}

		/**
		 * Interrupting the sleeping thread makes run re-read sekunden at once, so a value of zero
		 * or less ends the thread.
		 */
		public void setTimeout(int sekunden) {
			this.sekunden = sekunden;
			this.interrupt();
		}

		/**
		 * Each pass sleeps for sekunden seconds, and an interrupt restarts the wait. A wake-up
		 * during a transaction just waits again, so only an idle, connected database is
		 * disconnected. The loop keeps running after a disconnect and ends only when sekunden is
		 * zero or less.
		 */
		public void run() {
			for (;;) {
				if (sekunden <= 0) {
					if (sqlLog) {
						System.out.println("Timeout beendet");
					}
					break;
				} else {
					try {
						if (sqlLog) {
							System.out.println("Timeout gestartet");
						}
						Thread.sleep(sekunden * 1000);
						synchronized (database) {
							if (sqlLog) {
								System.out.println("Timeout erreicht");
							}
							if (database.isInTransaction()) {
								continue;
							}
							if (database.isConnected()) {
								database.disconnect();
								if (sqlLog) {
									System.out.println("disconnect() ausgeführt");
								}
							}
						}
					} catch (InterruptedException e) {
						if (sqlLog) {
							System.out.print("Timeout zurückgesetzt ... ");
						}
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------

	/** Mapping views to tables for next_id */
	private String[][] viewToTable = { { "vh_haendler", "haendler"},
													   { "vh_personen", "personen"},
													   { "vh_kunden", "kunden"},
														 { "vh_anfragen", "anfragen"},
													   { "vh_bestellungen", "bestellungen"},
														 { "vh_bestellpos", "bestellpos"},
														 { "vh_anfrageprodukte", "anfrageprodukte"},
														 { "vh_kundeneinsbed", "kundeneinsbed"},
													   { "vh_verkaeufer", "dummy" } };

	public YObtavikDatabase(String driver, String URL, Locale locale)
		throws YException {

		super(driver, URL, locale);
	  timeoutManager = null;
	}

	public void setTimeout(int sekunden) {
		// A new thread is started when none exists or the previous one has ended, for example
		// after setTimeout(0).
		if (timeoutManager == null || !timeoutManager.isAlive()) {
			timeoutManager	 = new TimeoutManager(this, sekunden);
			timeoutManager.start();
		}
		else {
			timeoutManager.setTimeout(sekunden);
			if (sekunden <= 0) {
				// Wait briefly for the timeout thread to end
				try {
					// The interrupted thread ends on its own; dropping the reference lets the next
					// positive call start a fresh one.
					Thread.sleep(100);
				}
				catch (InterruptedException ex) {
				}
				timeoutManager = null;
			}
		}
	}

	public
	String getTrue() {
		return "'t'";
	}

	public
	String getFalse() {
		return "'f'";
	}

	public int nextId(String tableName)
		throws YException {

		// With no open transaction, an id is handed out only if a transaction was initialized;
		// begin() then opens it first.
		if (!inTransaction) {
			if (!initializedTransaction) {
				throw new YException(
					"Zur Bereitstellung von next_id muß sich die Datenbank " +
					"in einer Transaktion befinden.");
			}
			begin();
		}

		// View names map to their base tables, so "vh_kunden" reads sequence seq_kunden; names not
		// listed are used unchanged.
		for (int i = 0; i < viewToTable.length; i++) {
			if (viewToTable[i][0].equals(tableName)) {
				tableName = viewToTable[i][1];
				break;
			}
		}
		// vh_verkaeufer maps here, and its id is 0 without any query.
		if (tableName.equals("dummy")) {
			return 0;
		}
		sqlQuery.execute("SELECT nextval('seq_" + tableName + "') AS next_id");
		if (sqlQuery.next()) {
			return sqlQuery.getInt("next_id");
		}
		else {
			throw new YException("next_id für Tabelle " + tableName +
														 " konnte nicht ermittelt werden.");
		}
	}

	public void connect(String user, String password)
		throws YException {

		super.connect(user, password);
		this.lastUser = user;   // Last user connected
	}

	int login(String loginName)
		throws YException {

		YSQLQuery sqlQuery = new YSQLQuery(this);
		int rolle = 0;
		if (loginName == null) {
			sqlQuery.execute("SELECT Login() AS rolle");
		}
		else {
			// Single quotes in the name are doubled so the name stays inside the SQL string
			// literal.
			sqlQuery.execute("SELECT Login('" + loginName.replace("'", "''") + "') AS rolle");
		}
		// If no row comes back, rolle stays 0.
		if (sqlQuery.next()) {
			rolle = sqlQuery.getInt("rolle");
		}
		sqlQuery.close();
		// The name is stored even when it is null, so a reconnect through ensureConnection calls
		// Login() without an argument.
		this.lastLoginName = loginName;   // Last login connected
		return rolle;
	}

	int getFunktionen()
		throws YException {

		try {
			// Uses the shared sqlQuery; the finally block closes it on both the result path and
			// the exception path.
			sqlQuery.execute("SELECT GetFunktionen() AS funktionen");
			if (sqlQuery.next()) {
				return sqlQuery.getInt("funktionen");
			}
			throw new YException("Kein Ergebnis bei SELECT GetFunktionen().");
		}
		finally {
			sqlQuery.close();
		}
	}

	void alterPassword(char[] pwdNeu)
		throws YException {

		super.alterPasswd(this.getUser(), pwdNeu);
	}

	public void modifyPasswdField(YFieldValue pwdFv, char[] passwd)
		throws YException {

		pwdFv.modifyValue(new String(passwd));
	}

	public void setPasswdRequestListener(PasswdRequestListener passwdRequestListener) {
		this.passwdRequestListener = passwdRequestListener;
	}

	protected boolean ensureConnection(Connection dbconn)
		throws YException {

		boolean tryReconnect = false;
		boolean reconnected = false;

		synchronized(this) {
			if (isConnected()) {
				try {
					// If the isClosed check itself fails with an SQLException, the connection is
					// treated as closed.
					if (this.getConnection().isClosed()) {
						tryReconnect = true;
					}
				} catch (SQLException e) {
					tryReconnect = true;
				}
			}
			else {
				tryReconnect = true;
			}

			if (tryReconnect) {
				if (passwdRequestListener == null) {
					throw new YProgramException(this, "PasswortRequestListener ist nicht definiert.");
				}
				// The listener fills this vector with the password characters; a false return
				// means no password was given.
				Vector<Character> passwd = new Vector<Character>(40);
				if (!passwdRequestListener.requestPassword(passwd, this.lastUser)) {
					throw new YUserException("Wiederherstellen der Verbindung ist nicht möglich.\n" +
												 "Das Passwort wurde nicht angegeben.");
				}
				char[] pwdArray = new char[passwd.size()];
				int i;
				for (i = 0; i < pwdArray.length; i++) {
					pwdArray[i] = passwd.get(i);
				}
				connect(this.lastUser, new String(pwdArray));
				// Both password copies are cleared right after connect, and login then restores
				// the server-side login of the earlier session.
				passwd.clear();
				for (i = 0; i < pwdArray.length; i++) {
					pwdArray[i] = 0;
				}
				login(this.lastLoginName);
				reconnected = true;
			}
			// Each connection check restarts the idle countdown.
			if (timeoutManager != null) {
				timeoutManager.interrupt();
			}
		}

		// True tells the caller that its handle dbconn is no longer current, either because a
		// reconnect happened or because it was a different connection.
		return reconnected || dbconn != this.getConnection();
	}
}
