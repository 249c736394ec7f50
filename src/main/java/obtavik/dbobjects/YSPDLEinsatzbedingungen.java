/*
 * A sub-row list of conditions grouped by sub-area through einsteilbereich_id, in reihenfolge
 * order and labelled by bezeichnung. YPDLEinsatzteilbereiche attaches it to each sub-area.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.database.YSubRowList;

/**
 * Die Bedingungen der Teilbereiche eines Einsatzbereichs, gruppiert nach Teilbereich
 */
public class YSPDLEinsatzbedingungen extends YSubRowList
{
   public YSPDLEinsatzbedingungen(YSession session) throws YException
   {
      super(session, "einsatzbedingungen", "einsatzbedingungen", "einsteilbereich_id");
      setOrder(new String[]{"reihenfolge", "einsbedingung_id"}, false);
      setToStringFields("bezeichnung");
   }
}
