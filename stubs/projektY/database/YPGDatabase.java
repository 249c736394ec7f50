/*
 * Stand-in for the projektY framework: a JDBC connection to PostgreSQL with the
 * transaction model of projektY. initializedTransaction: a transaction was asked
 * for, BEGIN is sent with the next statement; inTransaction: BEGIN was sent.
 * Every access goes through ensureConnection(), which a subclass may override to
 * reconnect; connect() itself never calls it.
 */
package projektY.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Locale;

import projektY.base.YAuthenticationException;
import projektY.base.YException;
import projektY.base.YProgramException;

public abstract class YPGDatabase {
    protected boolean sqlLog;
    protected boolean inTransaction;
    protected boolean initializedTransaction;
    protected YSQLQuery sqlQuery;

    private final String driver;
    private final String url;
    private Locale locale;
    private Connection connection;
    private String user;

    public YPGDatabase(String driver, String url, Locale locale) throws YException {
        this.driver = driver;
        this.url = url;
        this.locale = locale;
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            throw new YProgramException(this, "JDBC-Treiber nicht gefunden: " + driver);
        }
        sqlQuery = new YSQLQuery(this);
    }

    public abstract String getTrue();

    public abstract String getFalse();

    /** id for a new row of the table; 0: the database assigns it */
    public abstract int nextId(String tableName) throws YException;

    public synchronized void connect(String user, String password) throws YException {
        disconnect();
        try {
            connection = DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            if ("28P01".equals(e.getSQLState())) {
                throw new YAuthenticationException(e.getMessage(), false);
            }
            if ("28000".equals(e.getSQLState())) {
                throw new YAuthenticationException(e.getMessage(), true);
            }
            throw new YException("Keine Verbindung zur Datenbank " + url + ":\n" + e.getMessage(), e);
        }
        this.user = user;
    }

    public synchronized void disconnect() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // die Verbindung ist ohnehin weg
            }
        }
        connection = null;
        inTransaction = false;
        initializedTransaction = false;
    }

    public boolean isConnected() {
        return connection != null;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getUser() {
        return user;
    }

    public String getDriver() {
        return driver;
    }

    public String getURL() {
        return url;
    }

    public Locale getLocale() {
        return locale;
    }

    void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setSqlLog(boolean sqlLog) {
        this.sqlLog = sqlLog;
    }

    /**
     * Makes sure that the connection is usable.
     * @return true when it is another connection than dbconn
     */
    protected boolean ensureConnection(Connection dbconn) throws YException {
        if (connection == null) {
            throw new YException("Keine Verbindung zur Datenbank.");
        }
        return dbconn != connection;
    }

    /** asks for a transaction; BEGIN goes out with the next statement */
    public void initTransaction() {
        initializedTransaction = true;
    }

    public synchronized void begin() throws YException {
        initializedTransaction = false;
        ensureConnection(connection);
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new YException(e.getMessage(), e);
        }
        inTransaction = true;
    }

    public synchronized void commit() throws YException {
        endTransaction(true);
    }

    public synchronized void rollback() throws YException {
        endTransaction(false);
    }

    private void endTransaction(boolean ok) throws YException {
        boolean begun = inTransaction;
        inTransaction = false;
        initializedTransaction = false;
        if (begun && connection != null) {
            try {
                if (ok) {
                    connection.commit();
                } else {
                    connection.rollback();
                }
                connection.setAutoCommit(true);
            } catch (SQLException e) {
                throw new YException(e.getMessage(), e);
            }
        }
    }

    public void alterPasswd(String user, char[] passwd) throws YException {
        YSQLQuery query = new YSQLQuery(this);
        query.execute("ALTER ROLE \"" + user.replace("\"", "\"\"") + "\" PASSWORD '"
                      + new String(passwd).replace("'", "''") + "'");
        query.close();
    }
}
