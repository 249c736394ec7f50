/*
 * Stand-in for the projektY framework: one row of a table or view with its
 * detail lists. post() asks the row request listeners for the values shown,
 * then inserts (id from nextId, unless the database assigns it) or updates the
 * row, posts the detail lists with the row's key, commits and reads back what
 * the database filled in.
 */
package projektY.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import projektY.base.YException;
import projektY.base.YProgramException;

public abstract class YRowObject extends YDBObject {
    protected final String table;
    protected final String pkField;
    protected YRowValues row;
    private final Map<String, YDetailList> detailLists = new LinkedHashMap<>();
    private final List<YDBORowRequestListener> rowRequestListeners = new ArrayList<>();
    /** while the listeners put their values into the row, no listener is told of a change */
    private boolean anfordernd;

    protected YRowObject(YSession session, String table, String pkField) throws YException {
        super(session);
        this.table = table;
        this.pkField = pkField;
        defineColumns(table);
        row = newRow();
    }

    protected void addDetailList(YDetailList detailList) {
        detailLists.put(detailList.getName(), detailList);
    }

    public YDetailList getDetailList(String name) throws YException {
        YDetailList d = detailLists.get(name);
        if (d == null) {
            throw new YProgramException(this, "Unbekannte Detailliste: " + name);
        }
        return d;
    }

    @Override
    String[] defaultTextFields() {
        return new String[] {pkField};
    }

    // ------------------------------------------------------------ fetching

    /** the (first) row that the table or view gives */
    public void fetch() throws YException {
        load("SELECT * FROM " + table + " LIMIT 1");
    }

    public void fetch(int pk) throws YException {
        load("SELECT * FROM " + table + " WHERE " + pkField + "=" + pk);
        if (row.neu) {
            throw new YException("Datensatz " + pk + " in " + table + " nicht gefunden.");
        }
    }

    private void load(String sql) throws YException {
        List<YRowValues> result = query(sql);
        row = result.isEmpty() ? newRow() : result.get(0);
        for (YDetailList d : detailLists.values()) {
            d.fetchFor(row.neu ? null : row.get(pkField));
        }
        fireChanged(new YDBOChangeEvent());
    }

    /** a new, empty row */
    public void clear() throws YException {
        row = newRow();
        for (YDetailList d : detailLists.values()) {
            d.fetchFor(null);
        }
        fireChanged(new YDBOChangeEvent());
    }

    // ------------------------------------------------------------ values

    public YFieldValue getFieldValue(String field) throws YException {
        return row.getFieldValue(field);
    }

    public YFieldValue getPkFieldValue() throws YException {
        return row.getFieldValue(pkField);
    }

    /** 0 while the row is not stored */
    public int getPkFieldValueAsInt() throws YException {
        return row.getAsInt(pkField);
    }

    public int getAsInt(String field) throws YException {
        return row.getAsInt(field);
    }

    public float getAsFloat(String field) throws YException {
        return row.getAsFloat(field);
    }

    public String getAsString(String field) throws YException {
        return row.getAsString(field);
    }

    public boolean getAsBool(String field) throws YException {
        return row.getAsBool(field, false);
    }

    private void set(String field, Object value) throws YException {
        row.setValue(field, value);
        if (!anfordernd) {
            fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, 0, 0));
        }
    }

    /** text in the session's locale */
    public void setAsString(String field, String value) throws YException {
        set(field, value == null ? "" : value);
    }

    public void setAsInt(String field, int value) throws YException {
        set(field, value);
    }

    public void setAsFloat(String field, float value) throws YException {
        set(field, Double.parseDouble(Float.toString(value)));   // the float's own decimal value, without binary noise
    }

    public void setAsBool(String field, boolean value) throws YException {
        set(field, value);
    }

    public void modifyToNull(String field) throws YException {
        set(field, null);
    }

    // ------------------------------------------------------------ storing

    public void addRowRequestListener(YDBORowRequestListener listener) {
        rowRequestListeners.add(listener);
    }

    /** the listeners put the values shown into the row */
    public void requestValuesToStore() throws YException {
        anfordernd = true;
        try {
            for (YDBORowRequestListener l : new ArrayList<>(rowRequestListeners)) {
                l.requestRowValues(row);
            }
        } finally {
            anfordernd = false;
        }
    }

    /** takes in the values that the panels show, then compares them with the stored ones */
    public boolean hasChanged() throws YException {
        requestValuesToStore();
        if (row.isModified()) {
            return true;
        }
        for (YDetailList d : detailLists.values()) {
            if (d.hasChanged()) {
                return true;
            }
        }
        return false;
    }

    public void post() throws YException {
        requestValuesToStore();
        transaction(() -> {
            if (row.neu) {
                insertRow(table, pkField, row);
            } else {
                updateRow(table, pkField, row);
            }
            for (YDetailList d : detailLists.values()) {
                d.postFor(row.get(pkField));
            }
        });
        fireChanged(new YDBOChangeEvent());
    }

    @Override
    public String toString() {
        return row.toString();
    }
}
