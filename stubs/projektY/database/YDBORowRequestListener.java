/*
 * Stand-in for the projektY framework: asked to put the values shown in the
 * user interface into the row before it is stored.
 */
package projektY.database;

import projektY.base.YException;

public interface YDBORowRequestListener {
    void requestRowValues(YRowValues rowValues) throws YException;
}
