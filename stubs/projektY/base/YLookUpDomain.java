/*
 * Stand-in for the projektY framework: the values a column may take, shown by
 * their texts.
 */
package projektY.base;

public class YLookUpDomain {
    private final YLookUpValue[] values;

    public YLookUpDomain(YLookUpValue[] values) {
        this.values = values;
    }

    public YLookUpValue[] getValues() {
        return values;
    }
}
