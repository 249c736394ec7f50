/*
 * Stand-in for the projektY framework: notified synchronously after a data object changed.
 */
package projektY.database;

import projektY.base.YException;

public interface YDBOChangeEventListener {
    void DBObjectChanged(YDBOChangeEvent evt) throws YException;
}
