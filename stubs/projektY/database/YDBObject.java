/*
 * Stand-in for the projektY framework: what row objects and lists share —
 * columns, conversion between values, display texts and SQL literals, writing
 * rows, change listeners.
 */
package projektY.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition.FieldType;

public abstract class YDBObject {
    protected final YSession session;
    final List<YColumnDefinition> columns = new ArrayList<>();
    private final List<YDBOChangeEventListener> changeListeners = new ArrayList<>();

    protected YDBObject(YSession session) {
        this.session = session;
    }

    public YSession getSession() {
        return session;
    }

    YPGDatabase db() {
        return session.getDatabase();
    }

    // ------------------------------------------------------------ columns

    int findCol(String field) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(field)) {
                return i;
            }
        }
        return -1;
    }

    int colIndex(String field) throws YException {
        int i = findCol(field);
        if (i < 0) {
            throw new YProgramException(this, "Unbekanntes Feld: " + field);
        }
        return i;
    }

    private YColumnDefinition addColumn(String name, FieldType type, boolean dbField) {
        int i = findCol(name);
        if (i >= 0) {
            return columns.get(i);
        }
        YColumnDefinition c = new YColumnDefinition(name, type, dbField);
        columns.add(c);
        return c;
    }

    /** a column that is read from the database */
    public YColumnDefinition addDBField(String name, FieldType type) {
        return addColumn(name, type, true);
    }

    /** a local column, never read from or written to the database */
    public YColumnDefinition addField(String name, FieldType type) {
        return addColumn(name, type, false);
    }

    /** columns of a table or view, from its metadata */
    protected void defineColumns(String table) throws YException {
        query("SELECT * FROM " + table + " LIMIT 0");
    }

    int[] addColumns(ResultSetMetaData md) throws SQLException {
        int[] index = new int[md.getColumnCount()];
        for (int i = 0; i < index.length; i++) {
            String name = md.getColumnLabel(i + 1);
            int c = findCol(name);
            if (c < 0) {
                addDBField(name, typeOf(md.getColumnType(i + 1)));
                c = columns.size() - 1;
            }
            index[i] = columns.get(c).dbField ? c : -1;
        }
        return index;
    }

    private static FieldType typeOf(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER: case Types.SMALLINT: case Types.BIGINT: case Types.TINYINT:
                return FieldType.INT;
            case Types.NUMERIC: case Types.DECIMAL: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
                return FieldType.FLOAT;
            case Types.BOOLEAN: case Types.BIT:
                return FieldType.BOOL;
            case Types.DATE:
                return FieldType.DATE;
            default:
                return FieldType.STRING;
        }
    }

    /** caption of a column */
    String label(YColumnDefinition c) {
        return c.label != null ? c.label : session.getLabel(c.name);
    }

    // ------------------------------------------------------------ values

    YRowValues newRow() {
        return new YRowValues(this);
    }

    /** rows of a SELECT */
    List<YRowValues> query(String sql) throws YException {
        List<YRowValues> result = new ArrayList<>();
        YSQLQuery q = new YSQLQuery(db());
        try {
            q.execute(sql);
            ResultSet rs = q.getResultSet();
            int[] index = addColumns(rs.getMetaData());
            while (rs.next()) {
                YRowValues row = newRow();
                for (int i = 0; i < index.length; i++) {
                    if (index[i] >= 0) {
                        row.set(index[i], read(rs, i + 1, columns.get(index[i]).type));
                    }
                }
                row.stored();
                result.add(row);
            }
        } catch (SQLException e) {
            throw new YException(e.getMessage(), e);
        } finally {
            q.close();
        }
        return result;
    }

    private static Object read(ResultSet rs, int i, FieldType type) throws SQLException {
        Object v;
        switch (type) {
            case INT:   v = rs.getInt(i); break;
            case FLOAT: v = rs.getDouble(i); break;
            case BOOL:  v = rs.getBoolean(i); break;
            case DATE:  java.sql.Date d = rs.getDate(i); v = d == null ? null : d.toLocalDate(); break;
            default:    v = rs.getString(i);
        }
        return rs.wasNull() ? null : v;
    }

    /** display text of a value in the session's locale; "" for NULL */
    String format(YColumnDefinition c, Object v) {
        if (v == null) {
            return "";
        }
        switch (c.type) {
            case FLOAT:
                NumberFormat nf = NumberFormat.getNumberInstance(session.getLocale());
                nf.setGroupingUsed(false);
                nf.setMaximumFractionDigits(4);
                return nf.format(v);
            case DATE:
                return DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale())
                        .format(Date.from(((LocalDate) v).atStartOfDay(ZoneId.systemDefault()).toInstant()));
            default:
                return v.toString();
        }
    }

    /** value of a text in the session's locale; "" is NULL */
    Object parse(FieldType type, String text) throws YException {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String t = text.trim();
        try {
            switch (type) {
                case INT:
                    return Integer.valueOf(t);
                case FLOAT: {
                    ParsePosition pos = new ParsePosition(0);
                    Number n = NumberFormat.getNumberInstance(session.getLocale()).parse(t, pos);
                    if (n == null || pos.getIndex() != t.length()) {
                        throw new NumberFormatException(t);
                    }
                    return n.doubleValue();
                }
                case BOOL:
                    return t.equalsIgnoreCase("true") || t.equalsIgnoreCase("t") || t.equals("1");
                case DATE: {
                    if (t.matches("\\d{4}-\\d{2}-\\d{2}")) {
                        return LocalDate.parse(t);
                    }
                    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
                    df.setLenient(false);
                    ParsePosition pos = new ParsePosition(0);
                    Date d = df.parse(t, pos);
                    if (d == null || pos.getIndex() != t.length()) {
                        throw new NumberFormatException(t);
                    }
                    return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                }
                default:
                    return text;
            }
        } catch (RuntimeException e) {
            throw new YUserException("Ungültiger Wert: " + text);
        }
    }

    /** SQL literal of a value */
    String literal(FieldType type, Object v) {
        if (v == null) {
            return "NULL";
        }
        switch (type) {
            case INT: case FLOAT:
                return v.toString();
            case BOOL:
                return (Boolean) v ? db().getTrue() : db().getFalse();
            default:
                return "'" + v.toString().replace("'", "''") + "'";
        }
    }

    // ------------------------------------------------------------ writing

    /** INSERT of a new row (id from nextId unless the database assigns it), read back */
    void insertRow(String table, String pkField, YRowValues row) throws YException {
        int pk = pkField == null ? -1 : findCol(pkField);
        if (pk >= 0 && row.get(pk) == null) {
            int id = db().nextId(table);
            if (id > 0) {
                row.set(pk, id);
            }
        }
        StringBuilder cols = new StringBuilder(), vals = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            YColumnDefinition c = columns.get(i);
            if (c.dbField && row.get(i) != null) {
                cols.append(cols.length() > 0 ? ", " : "").append(c.name);
                vals.append(vals.length() > 0 ? ", " : "").append(literal(c.type, row.get(i)));
            }
        }
        String sql = cols.length() == 0 ? "INSERT INTO " + table + " DEFAULT VALUES"
                                        : "INSERT INTO " + table + " (" + cols + ") VALUES (" + vals + ")";
        readBack(sql + " RETURNING *", row);
    }

    /** UPDATE of the changed fields, read back */
    void updateRow(String table, String pkField, YRowValues row) throws YException {
        StringBuilder set = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            YColumnDefinition c = columns.get(i);
            if (c.dbField && row.isModified(i)) {
                set.append(set.length() > 0 ? ", " : "").append(c.name).append('=').append(literal(c.type, row.get(i)));
            }
        }
        if (set.length() > 0) {
            readBack("UPDATE " + table + " SET " + set + " WHERE " + pkCondition(pkField, row) + " RETURNING *", row);
        }
    }

    void deleteRow(String table, String pkField, YRowValues row) throws YException {
        YSQLQuery q = new YSQLQuery(db());
        q.execute("DELETE FROM " + table + " WHERE " + pkCondition(pkField, row));
        q.close();
    }

    private String pkCondition(String pkField, YRowValues row) throws YException {
        int pk = colIndex(pkField);
        return pkField + "=" + literal(columns.get(pk).type, row.getOriginal(pk));
    }

    private void readBack(String sql, YRowValues row) throws YException {
        List<YRowValues> result = query(sql);
        if (result.isEmpty()) {
            throw new YException("Der Datensatz wurde nicht gespeichert.");
        }
        YRowValues stored = result.get(0);
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).dbField && !columns.get(i).readOnly) {
                row.set(i, stored.get(i));
            }
        }
        row.stored();
    }

    /** runs the work in one transaction: commit on success, rollback on error */
    void transaction(Work work) throws YException {
        YPGDatabase db = db();
        synchronized (db) {
            db.initTransaction();
            try {
                work.run();
                db.commit();
            } catch (YException | RuntimeException e) {
                db.rollback();
                throw e;
            }
        }
    }

    interface Work {
        void run() throws YException;
    }

    /** fields whose values make up a row's display text */
    private String[] textFields;

    protected void setToStringFields(String... fields) {
        textFields = fields;
    }

    String[] defaultTextFields() {
        return new String[0];
    }

    String rowText(YRowValues row) {
        StringBuilder text = new StringBuilder();
        for (String f : textFields != null ? textFields : defaultTextFields()) {
            int i = findCol(f);
            if (i >= 0 && row.get(i) != null) {
                text.append(text.length() > 0 ? " " : "").append(format(columns.get(i), row.get(i)));
            }
        }
        return text.toString();
    }

    // ------------------------------------------------------------ events

    public void addChangeEventListener(YDBOChangeEventListener listener) {
        changeListeners.add(listener);
    }

    public void fireChanged(YDBOChangeEvent evt) throws YException {
        for (YDBOChangeEventListener l : new ArrayList<>(changeListeners)) {
            l.DBObjectChanged(evt);
        }
    }
}
