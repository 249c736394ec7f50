/*
 * Stand-in for the projektY framework: a read-only list of one fixed SELECT;
 * values may be changed locally, they are not stored.
 */
package projektY.database;

public class YQueryList extends YDatabaseList {

    protected YQueryList(YSession session, String name, String sqlSelect) {
        super(session, name);
        setSQLSelect(sqlSelect);
    }
}
