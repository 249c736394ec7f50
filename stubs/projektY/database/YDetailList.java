/*
 * Stand-in for the projektY framework: the rows of a table that belong to a row
 * object (foreign key = the row object's primary key). Fetched and posted with
 * the row object; clearDispValues() empties a row, which is deleted when posted.
 */
package projektY.database;

import projektY.base.YException;

public class YDetailList extends YDatabaseList {
    protected final String table;
    private final String fkField;
    private Object masterKey;

    public YDetailList(YSession session, String name, String table, String pkField, String fkField) throws YException {
        super(session, name);
        this.table = table;
        this.pkField = pkField;
        this.fkField = fkField;
        setSQLSelect("SELECT * FROM " + table);
        defineColumns(table);
    }

    void fetchFor(Object key) throws YException {
        masterKey = key;
        if (key == null) {
            rows.clear();
            for (YSubRowList sub : subRowLists.values()) {
                sub.fetchFor(this);
            }
            fireChanged(new YDBOChangeEvent());
        } else {
            load(buildSelect(fkField + "=" + literal(getColumn(fkField).type, key)));
        }
    }

    public void requery() throws YException {
        fetchFor(masterKey);
    }

    /** empties the row's fields; the row is deleted when the master is posted */
    public void clearDispValues(int i) throws YException {
        YRowValues row = row(i);
        for (int c = 0; c < columns.size(); c++) {
            if (!columns.get(c).name.equals(pkField)) {
                row.set(c, null);
            }
        }
        row.geleert = true;
        fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, i, i));
    }

    boolean hasChanged() {
        return rowsChanged();
    }

    void postFor(Object key) throws YException {
        masterKey = key;
        postRows(table, fkField, key);
    }
}
