/*
 * A row list of all application areas in reihenfolge order. Each area carries three sub-row lists:
 * its sub-areas, its conditions, and a copy of the conditions with a selection flag for filtering.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObjectList;
import projektY.database.YSession;

/**
 * Alle Einsatzbereiche in der Reihenfolge der Reiter, mit ihren Teilbereichen und Bedingungen
 */
public class YRLEinsatzbereiche extends YRowObjectList
{
   public YRLEinsatzbereiche(YSession session) throws YException
   {
      super(session, "einsatzbereiche", "einsatzbereiche", "einsbereich_id");
      // einsbereich_id breaks ties between equal reihenfolge values.
      setOrder(new String[]{"reihenfolge", "einsbereich_id"}, false);
      setToStringFields("bezeichnung");
      // All three sub-lists are linked by einsbereich_id.
      addSubRowList(new YSRLEinsatzteilbereiche(session));
      addSubRowList(new YSRLEinsatzbedingungen(session));
      addSubRowList(new YSRLVsEinsatzbedingungen(session));
   }
}
