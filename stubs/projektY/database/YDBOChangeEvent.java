/*
 * Stand-in for the projektY framework: tells listeners which rows of a data
 * object changed. The no-argument form means: everything.
 */
package projektY.database;

public class YDBOChangeEvent {
    public enum ChangeEventType { ALL, INSERT, UPDATE, DELETE }

    private final ChangeEventType type;
    private final int firstRow, lastRow;

    public YDBOChangeEvent() {
        this(ChangeEventType.ALL, -1, -1);
    }

    public YDBOChangeEvent(ChangeEventType type, int firstRow, int lastRow) {
        this.type = type;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    public ChangeEventType getType() { return type; }
    public int getFirstRow() { return firstRow; }
    public int getLastRow() { return lastRow; }
}
