/*
 * Stand-in for the projektY framework: a list of rows from one SELECT. The SQL
 * is put together at fetch time:
 *   <select> [WHERE <and-where> AND <filters>] [GROUP BY ..] [ORDER BY .. [DESC]] [LIMIT n]
 * A filter "name" with the condition "col >= :value:" is added only when a value
 * was given for it; several values become a comma list. Setting a value in the
 * row after the last appends a row. Sub-row lists follow the active row.
 */
package projektY.database;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.database.YColumnDefinition.FieldType;

public abstract class YDatabaseList extends YDBObject {
    private static final Pattern PLATZHALTER = Pattern.compile(":(\\w+)\\((\\w+)\\):");

    protected final String name;
    protected String pkField;
    final List<YRowValues> rows = new ArrayList<>();
    private int activeRow = -1;
    private String[] dispFields;
    final Map<String, YSubRowList> subRowLists = new LinkedHashMap<>();

    private String sqlSelect;
    private String andWhere;
    private String[] groupBy;
    private String[] order;
    private boolean descending;
    private int maxRows;
    private YParamSql.Filter[] paramFilters;
    private final Map<String, String[]> filters = new HashMap<>();       ///< name -> {condition, type}
    private final Map<String, Object[]> filterValues = new HashMap<>();

    protected YDatabaseList(YSession session, String name) {
        super(session);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // ------------------------------------------------------------ definition

    public void setSQLSelect(String sqlSelect) {
        this.sqlSelect = sqlSelect;
    }

    public void setAndWhere(String condition) {
        andWhere = condition;
    }

    public void setGroupBy(String[] columns) {
        groupBy = columns;
    }

    public void setOrder(String[] columns, boolean descending) {
        order = columns;
        this.descending = descending;
    }

    public void addFilter(String name, String sqlCondition, FieldType valueType) {
        filters.put(name, new String[] {sqlCondition, valueType.name()});
    }

    /** complete SQL with ":name(FEXPR):" parts, see YParamSql */
    public void setParamSelect(String sql, YParamSql.Filter[] filters) {
        sqlSelect = sql;
        paramFilters = filters;
    }

    public void setDispFields(String[] fields) {
        dispFields = fields;
    }

    public String[] getDispFields() {
        if (dispFields == null) {
            List<String> f = new ArrayList<>();
            for (YColumnDefinition c : columns) {
                f.add(c.name);
            }
            return f.toArray(new String[0]);
        }
        return dispFields;
    }

    @Override
    String[] defaultTextFields() {
        return getDispFields();
    }

    YColumnDefinition getColumn(String field) throws YException {
        return columns.get(colIndex(field));
    }

    public YColumnDefinition getColumnDefinition(String field) throws YException {
        return getColumn(field);
    }

    public String getColumnLabel(String field) {
        int i = findCol(field);
        return i < 0 ? session.getLabel(field) : label(columns.get(i));
    }

    /** may the user edit the field in a table? local fields always, stored ones in lists with a key */
    public boolean isEditable(String field) {
        int i = findCol(field);
        return i >= 0 && !columns.get(i).readOnly && (!columns.get(i).dbField || (pkField != null && !field.equals(pkField)));
    }

    protected void addSubRowList(YSubRowList sub) {
        subRowLists.put(sub.getName(), sub);
    }

    // ------------------------------------------------------------ filters

    public void clearFilterValues() {
        filterValues.clear();
    }

    public void setFilterValue(String name, String value) {
        filterValues.put(name, new Object[] {value});
    }

    public void setFilterValues(String name, Object[] values) {
        filterValues.put(name, values);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /** literals of the values given for a filter or parameter, null when none */
    private String literals(String name, FieldType type) throws YException {
        Object[] values = filterValues.get(name);
        if (values == null || values.length == 0) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (Object v : values) {
            s.append(s.length() > 0 ? ", " : "").append(literal(type, parse(type, String.valueOf(v))));
        }
        return s.toString();
    }

    String buildSelect(String extraCondition) throws YException {
        if (sqlSelect == null) {
            throw new YProgramException(this, "SQL der Liste " + name + " fehlt.");
        }
        String sql = sqlSelect;
        if (paramFilters != null) {
            for (YParamSql.Filter f : paramFilters) {
                String teil = f.sql;
                Matcher m = PLATZHALTER.matcher(f.sql);
                while (teil != null && m.find()) {
                    String werte = literals(m.group(1), FieldType.valueOf(m.group(2)));
                    teil = werte == null ? null : teil.replace(m.group(), werte);
                }
                sql = sql.replace(":" + f.name + "(FEXPR):", teil == null ? "" : teil);
            }
        }
        List<String> conditions = new ArrayList<>();
        if (andWhere != null) {
            conditions.add(andWhere);
        }
        if (extraCondition != null) {
            conditions.add(extraCondition);
        }
        for (Map.Entry<String, String[]> f : filters.entrySet()) {
            String werte = literals(f.getKey(), FieldType.valueOf(f.getValue()[1]));
            if (werte != null) {
                conditions.add(f.getValue()[0].replace(":value:", werte));
            }
        }
        StringBuilder s = new StringBuilder(sql);
        if (!conditions.isEmpty()) {
            s.append(hasWhere(sql) ? " AND " : " WHERE ").append(String.join(" AND ", conditions));
        }
        if (groupBy != null) {
            s.append(" GROUP BY ").append(String.join(", ", groupBy));
        }
        if (order != null) {
            s.append(" ORDER BY ").append(String.join(descending ? " DESC, " : ", ", order)).append(descending ? " DESC" : "");
        }
        if (maxRows > 0) {
            s.append(" LIMIT ").append(maxRows);
        }
        return s.toString();
    }

    /** WHERE outside of parentheses */
    private static boolean hasWhere(String sql) {
        int tiefe = 0;
        String u = sql.toUpperCase();
        for (int i = 0; i < u.length(); i++) {
            char c = u.charAt(i);
            if (c == '(') tiefe++;
            else if (c == ')') tiefe--;
            else if (tiefe == 0 && u.startsWith("WHERE", i) && (i == 0 || !Character.isLetterOrDigit(u.charAt(i - 1)))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------ fetching

    public YDatabaseList fetch() throws YException {
        load(buildSelect(null));
        return this;
    }

    void load(String sql) throws YException {
        List<YRowValues> result = query(sql);
        rows.clear();
        rows.addAll(result);
        activeRow = -1;
        for (YSubRowList sub : subRowLists.values()) {
            sub.fetchFor(this);
        }
        fireChanged(new YDBOChangeEvent());
    }

    // ------------------------------------------------------------ rows

    int windowStart() {
        return 0;
    }

    public int getRowCount() {
        return rows.size();
    }

    YRowValues row(int i) throws YException {
        if (i < 0 || i >= getRowCount()) {
            throw new YProgramException(this, "Zeile " + i + " gibt es nicht in " + name);
        }
        return rows.get(windowStart() + i);
    }

    /** the row to write to; the row after the last is appended */
    private YRowValues rowToSet(int i) throws YException {
        if (i == getRowCount()) {
            YRowValues row = newRow();
            rows.add(windowStart() + i, row);
            return row;
        }
        return row(i);
    }

    private void set(int i, String field, Object value) throws YException {
        boolean neu = i == getRowCount();
        rowToSet(i).setValue(field, value);
        fireChanged(new YDBOChangeEvent(neu ? YDBOChangeEvent.ChangeEventType.INSERT
                                            : YDBOChangeEvent.ChangeEventType.UPDATE, i, i));
    }

    public YRowValues getRowValues(int i) throws YException {
        return row(i);
    }

    public YFieldValue getFieldValue(int i, String field) throws YException {
        return row(i).getFieldValue(field);
    }

    public int getAsInt(int i, String field) throws YException {
        return row(i).getAsInt(field);
    }

    public int getAsInt(int i, String field, int defaultIfNull) throws YException {
        return row(i).get(field) == null ? defaultIfNull : row(i).getAsInt(field);
    }

    public float getAsFloat(int i, String field) throws YException {
        return row(i).getAsFloat(field);
    }

    public String getAsString(int i, String field) throws YException {
        return row(i).getAsString(field);
    }

    public boolean getAsBool(int i, String field) throws YException {
        return row(i).getAsBool(field, false);
    }

    public void setAsInt(int i, String field, int value) throws YException {
        set(i, field, value);
    }

    public void setAsFloat(int i, String field, float value) throws YException {
        set(i, field, Double.parseDouble(Float.toString(value)));   // the float's own decimal value, without binary noise
    }

    public void setAsBool(int i, String field, boolean value) throws YException {
        set(i, field, value);
    }

    /** text in the session's locale */
    public void setAsString(int i, String field, String value) throws YException {
        set(i, field, value == null ? "" : value);
    }

    public float parseFloat(YFieldValue fv) throws YException {
        Object v = parse(FieldType.FLOAT, fv.getValue());
        return v == null ? 0f : ((Double) v).floatValue();
    }

    /** row index of the first row whose field shows the value, -1 if none */
    public int find(String value, String field) throws YException {
        for (int i = 0; i < getRowCount(); i++) {
            if (getAsString(i, field).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** id of a row: its primary key, which windows the sub-lists */
    public int getRowId(int i) throws YException {
        return getAsInt(i, pkField);
    }

    public void setActiveRow(int i) throws YException {
        activeRow = i;
        for (YSubRowList sub : subRowLists.values()) {
            sub.setWindow(i < 0 ? null : row(i).get(sub.linkField));
        }
    }

    /** null when no row is active */
    public YRowValues getActiveRowValues() throws YException {
        return activeRow < 0 || activeRow >= getRowCount() ? null : row(activeRow);
    }

    // ------------------------------------------------------------ display

    public int getDispColCount() {
        return getDispFields().length;
    }

    public String getDispString(int i, int dispCol) throws YException {
        YColumnDefinition c = getColumn(getDispFields()[dispCol]);
        Object v = row(i).get(c.name);
        if (c.lookUpDomain != null && v != null) {
            for (projektY.base.YLookUpValue lv : c.lookUpDomain.getValues()) {
                if (lv.getKey() == ((Number) v).intValue()) {
                    return lv.toString();
                }
            }
        }
        return format(c, v);
    }

    /** fetches and writes the display columns as CSV */
    public void fetchAsCSV(Writer out, char separator, char quote, String lineSeparator, boolean header) throws YException {
        fetch();
        String[] fields = getDispFields();
        try {
            if (header) {
                String[] labels = new String[fields.length];
                for (int c = 0; c < fields.length; c++) {
                    labels[c] = label(getColumn(fields[c]));
                }
                writeCSVLine(out, Arrays.asList(labels), separator, quote, lineSeparator);
            }
            for (int i = 0; i < getRowCount(); i++) {
                List<String> line = new ArrayList<>();
                for (int c = 0; c < fields.length; c++) {
                    line.add(getDispString(i, c));
                }
                writeCSVLine(out, line, separator, quote, lineSeparator);
            }
            out.flush();
        } catch (IOException e) {
            throw new YException("CSV-Datei nicht schreibbar: " + e.getMessage(), e);
        }
    }

    private static void writeCSVLine(Writer out, List<String> values, char separator, char quote, String lineSeparator)
            throws IOException {
        for (int c = 0; c < values.size(); c++) {
            if (c > 0) {
                out.write(separator);
            }
            out.write(quote + values.get(c).replace(String.valueOf(quote), "" + quote + quote) + quote);
        }
        out.write(lineSeparator);
    }

    // ------------------------------------------------------------ storing

    boolean rowsChanged() {
        for (YRowValues row : rows) {
            if (row.neu ? !row.geleert && row.isModified() : row.geleert || row.isModified()) {
                return true;
            }
        }
        return false;
    }

    /** writes new, changed and emptied rows; fkField gets the master's key */
    void postRows(String table, String fkField, Object fkValue) throws YException {
        for (YRowValues row : new ArrayList<>(rows)) {
            if (row.geleert) {
                if (!row.neu) {
                    deleteRow(table, pkField, row);
                }
                rows.remove(row);
                continue;
            }
            if (fkField != null) {
                row.set(colIndex(fkField), fkValue);
            }
            if (row.neu) {
                insertRow(table, pkField, row);
            } else if (row.isModified()) {
                updateRow(table, pkField, row);
            }
        }
    }

    void revertRows() throws YException {
        rows.removeIf(row -> row.neu);
        for (YRowValues row : rows) {
            row.revert();
        }
        fireChanged(new YDBOChangeEvent());
    }
}
