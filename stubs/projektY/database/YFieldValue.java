/*
 * Stand-in for the projektY framework: one field of one row.
 */
package projektY.database;

public class YFieldValue {
    private final YRowValues row;
    private final int col;

    YFieldValue(YRowValues row, int col) {
        this.row = row;
        this.col = col;
    }

    public boolean isNull() {
        return row.get(col) == null;
    }

    /** the stored value is NULL */
    public boolean wasNull() {
        return row.getOriginal(col) == null;
    }

    /** display text, "" for NULL */
    public String getValue() {
        return row.owner.format(row.owner.columns.get(col), row.get(col));
    }

    public boolean getValueAsBool() {
        return Boolean.TRUE.equals(row.get(col));
    }

    public void modifyValue(String value) throws projektY.base.YException {
        row.setValue(row.owner.columns.get(col).name, value);
    }

    @Override
    public String toString() {
        return getValue();
    }
}
