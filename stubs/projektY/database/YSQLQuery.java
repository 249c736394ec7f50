/*
 * Stand-in for the projektY framework: runs one SQL statement and reads its
 * result. The object can be used again after close().
 */
package projektY.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import projektY.base.YException;

public class YSQLQuery {
    private final YPGDatabase db;
    private Connection conn;
    private Statement stmt;
    private ResultSet rs;

    public YSQLQuery(YPGDatabase db) {
        this.db = db;
    }

    public void execute(String sql) throws YException {
        close();
        synchronized (db) {
            if (db.initializedTransaction && !db.inTransaction) {
                db.begin();
            }
            db.ensureConnection(conn);
            conn = db.getConnection();
            if (db.sqlLog) {
                System.out.println(sql);
            }
            try {
                stmt = conn.createStatement();
                if (stmt.execute(sql)) {
                    rs = stmt.getResultSet();
                }
            } catch (SQLException e) {
                close();
                throw new YException(e.getMessage(), e);
            }
        }
    }

    public boolean next() throws YException {
        try {
            return rs != null && rs.next();
        } catch (SQLException e) {
            throw new YException(e.getMessage(), e);
        }
    }

    public int getInt(String column) throws YException {
        try {
            return rs.getInt(column);
        } catch (SQLException e) {
            throw new YException(e.getMessage(), e);
        }
    }

    ResultSet getResultSet() {
        return rs;
    }

    public void close() {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            // schon geschlossen
        }
        stmt = null;
        rs = null;
    }
}
