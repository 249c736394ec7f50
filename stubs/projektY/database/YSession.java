/*
 * Stand-in for the projektY framework: a user's session on the database. The
 * constructor connects; row object lists registered here are found by name.
 */
package projektY.database;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.utils.YResourceLabelProvider;

public class YSession {
    private final YPGDatabase database;
    private YResourceLabelProvider labelProvider;
    private final Map<String, YRowObjectList> rowObjectLists = new LinkedHashMap<>();

    public YSession(YPGDatabase database, String user, String password) throws YException {
        this.database = database;
        database.connect(user, password);
    }

    public YPGDatabase getDatabase() {
        return database;
    }

    public String getUser() {
        return database.getUser();
    }

    public void setLabelProvider(YResourceLabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }

    /** caption of a field: from the label provider, else the field name */
    public String getLabel(String field) {
        return labelProvider == null ? field : labelProvider.getLabel(field);
    }

    public void addRowObjectList(YRowObjectList list) {
        rowObjectLists.put(list.getName(), list);
    }

    public YRowObjectList getRowObjectList(String name) throws YException {
        YRowObjectList list = rowObjectLists.get(name);
        if (list == null) {
            throw new YProgramException(this, "Unbekannte Liste: " + name);
        }
        return list;
    }

    public Locale getLocale() {
        return database.getLocale();
    }

    /** locale as "de_DE" */
    public void setLocale(String locale) throws YProgramException {
        String[] teile = locale.split("_");
        if (teile.length != 2) {
            throw new YProgramException(this, "Ungültige Locale: " + locale);
        }
        database.setLocale(new Locale(teile[0], teile[1]));
    }

    /** a new calendar for each call */
    public GregorianCalendar getCal() {
        return new GregorianCalendar(getLocale());
    }

    public String stringToday() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale()).format(new Date());
    }
}
