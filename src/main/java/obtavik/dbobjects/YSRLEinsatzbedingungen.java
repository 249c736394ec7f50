/*
 * A sub-row list of the einsatzbedingungen table linked by einsbereich_id rather than by sub-area,
 * so it holds all conditions of one area in reihenfolge order.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.database.YSubRowList;

/**
 * Bedingungen eines Einsatzbereichs mit ihren Wertebereichen (wert_min, wert_max)
 */
public class YSRLEinsatzbedingungen extends YSubRowList
{
   public YSRLEinsatzbedingungen(YSession session) throws YException
   {
      super(session, "einsatzbedingungen", "einsatzbedingungen", "einsbereich_id");
      setOrder(new String[]{"reihenfolge", "einsbedingung_id"}, false);
   }
}
