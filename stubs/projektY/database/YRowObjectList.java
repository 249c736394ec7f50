/*
 * Stand-in for the projektY framework: an editable list of rows of one table or
 * view, with its sub-row lists; post() stores the changes in one transaction.
 */
package projektY.database;

import projektY.base.YException;
import projektY.base.YProgramException;

public class YRowObjectList extends YDatabaseList {
    protected final String table;

    protected YRowObjectList(YSession session, String name, String table, String pkField) throws YException {
        super(session, name);
        this.table = table;
        this.pkField = pkField;
        setSQLSelect("SELECT * FROM " + table);
        defineColumns(table);
    }

    @Override
    public YRowObjectList fetch() throws YException {
        super.fetch();
        return this;
    }

    public YSubRowList getSubRowList(String name) throws YException {
        YSubRowList sub = subRowLists.get(name);
        if (sub == null) {
            throw new YProgramException(this, "Unbekannte Unterliste: " + name);
        }
        return sub;
    }

    public boolean hasChanged() {
        boolean changed = rowsChanged();
        for (YSubRowList sub : subRowLists.values()) {
            changed |= sub.pkField != null && sub.rowsChanged();
        }
        return changed;
    }

    public void post() throws YException {
        transaction(() -> {
            postRows(table, null, null);
            for (YSubRowList sub : subRowLists.values()) {
                if (sub.pkField != null) {
                    sub.postRows(sub.table, null, null);
                }
            }
        });
        fireChanged(new YDBOChangeEvent());
    }

    public void revert() throws YException {
        revertRows();
        for (YSubRowList sub : subRowLists.values()) {
            sub.revertRows();
        }
    }
}
