/*
 * Stand-in for the projektY framework: the values of one row, a live view of
 * the row in its list or row object.
 */
package projektY.database;

import java.util.Arrays;
import java.util.Objects;

import projektY.base.YException;

public class YRowValues {
    final YDBObject owner;
    private Object[] values = new Object[0];
    private Object[] original = new Object[0];
    boolean neu = true;          ///< not stored yet
    boolean geleert;             ///< emptied by clearDispValues: deleted when posted

    YRowValues(YDBObject owner) {
        this.owner = owner;
    }

    Object get(int i) {
        return i < values.length ? values[i] : null;
    }

    Object getOriginal(int i) {
        return i < original.length ? original[i] : null;
    }

    void set(int i, Object v) {
        if (i >= values.length) {
            values = Arrays.copyOf(values, owner.columns.size());
        }
        values[i] = v;
    }

    boolean isModified(int i) {
        return !Objects.equals(get(i), getOriginal(i));
    }

    boolean isModified() {
        for (int i = 0; i < owner.columns.size(); i++) {
            if (owner.columns.get(i).dbField && isModified(i)) {
                return true;
            }
        }
        return false;
    }

    /** the values are those in the database now */
    void stored() {
        original = values.clone();
        neu = false;
    }

    void revert() {
        values = original.clone();
        geleert = false;
    }

    Object get(String field) throws YException {
        return get(owner.colIndex(field));
    }

    /** sets a value from its text or object, marks the row as not emptied */
    void setValue(String field, Object value) throws YException {
        int i = owner.colIndex(field);
        set(i, value instanceof String ? owner.parse(owner.columns.get(i).type, (String) value) : value);
        geleert = false;
    }

    public YFieldValue getFieldValue(String field) throws YException {
        return new YFieldValue(this, owner.colIndex(field));
    }

    public int getAsInt(String field) throws YException {
        Object v = get(field);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public float getAsFloat(String field) throws YException {
        Object v = get(field);
        return v == null ? 0f : ((Number) v).floatValue();
    }

    public String getAsString(String field) throws YException {
        int i = owner.colIndex(field);
        return owner.format(owner.columns.get(i), get(i));
    }

    public boolean getAsBool(String field, boolean defaultIfNull) throws YException {
        Object v = get(field);
        return v == null ? defaultIfNull : (Boolean) v;
    }

    public void setAsBool(String field, boolean value) throws YException {
        setValue(field, value);
    }

    /** the row's display text */
    @Override
    public String toString() {
        return owner.rowText(this);
    }
}
