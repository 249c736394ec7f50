/*
 * Stand-in for the projektY framework: one column of a data object.
 */
package projektY.database;

import projektY.base.YLookUpDomain;

public class YColumnDefinition {
    public enum FieldType { STRING, INT, FLOAT, BOOL, DATE }

    final String name;
    FieldType type;
    final boolean dbField;       ///< false: a local column that is never read from or written to the database
    String label;
    boolean readOnly;
    YLookUpDomain lookUpDomain;

    YColumnDefinition(String name, FieldType type, boolean dbField) {
        this.name = name;
        this.type = type;
        this.dbField = dbField;
    }

    public YColumnDefinition setLabel(String label) {
        this.label = label;
        return this;
    }

    public YColumnDefinition setLookUpDomain(YLookUpDomain lookUpDomain) {
        this.lookUpDomain = lookUpDomain;
        return this;
    }

    /** not editable in tables */
    public YColumnDefinition setReadOnly() {
        readOnly = true;
        return this;
    }

    public String getName() { return name; }
    public FieldType getType() { return type; }
    public YLookUpDomain getLookUpDomain() { return lookUpDomain; }
}
