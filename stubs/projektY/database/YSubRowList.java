/*
 * Stand-in for the projektY framework: the rows that belong to the rows of a
 * master list, linked by a field of the same name in both. All rows are kept,
 * grouped by master row in the master's order; getRowCount and the getters see
 * the window of one master row (setSubWindow, or the master's active row).
 * getAbs* and find() work on all rows. A sub-row list with a primary key is
 * stored with its master list.
 */
package projektY.database;

import java.util.List;
import java.util.Objects;

import projektY.base.YException;

public class YSubRowList extends YDatabaseList {
    final String linkField;
    final String table;
    private int windowStart, windowCount;

    public YSubRowList(YSession session, String name, String table, String linkField) throws YException {
        super(session, name);
        this.linkField = linkField;
        this.table = table;
        setSQLSelect("SELECT * FROM " + table);
        defineColumns(table);
    }

    void fetchFor(YDatabaseList master) throws YException {
        List<YRowValues> all = query(buildSelect(null));
        rows.clear();
        for (YRowValues m : master.rows) {
            Object key = m.get(linkField);
            for (YRowValues r : all) {
                if (Objects.equals(r.get(linkField), key)) {
                    rows.add(r);
                }
            }
        }
        windowStart = windowCount = 0;
        fireChanged(new YDBOChangeEvent());
    }

    /** the rows whose link field has the value */
    void setWindow(Object key) throws YException {
        windowStart = windowCount = 0;
        for (int i = 0; key != null && i < rows.size(); i++) {
            if (Objects.equals(rows.get(i).get(linkField), key)) {
                if (windowCount++ == 0) {
                    windowStart = i;
                }
            }
        }
        fireChanged(new YDBOChangeEvent());
    }

    /** the rows of the master row with this id */
    public void setSubWindow(int masterRowId) throws YException {
        setWindow(masterRowId);
    }

    @Override
    int windowStart() {
        return windowStart;
    }

    @Override
    public int getRowCount() {
        return windowCount;
    }

    public int getAbsRowCount() {
        return rows.size();
    }

    public YRowValues getAbsRowValues(int absRow) {
        return rows.get(absRow);
    }

    /** absolute index of the first row whose field shows the value, -1 if none */
    @Override
    public int find(String value, String field) throws YException {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getAsString(field).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
