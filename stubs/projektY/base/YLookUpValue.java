/*
 * Stand-in for the projektY framework: one key and its display text.
 */
package projektY.base;

public class YLookUpValue {
    private final int key;
    private final String text;

    public YLookUpValue(int key, String text) {
        this.key = key;
        this.text = text;
    }

    public int getKey() {
        return key;
    }

    @Override
    public String toString() {
        return text;
    }
}
