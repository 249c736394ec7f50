/*
 * A sub-row list of the sub-areas of one application area, linked by einsbereich_id and sorted by
 * reihenfolge, with einsteilbereich_id breaking ties.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.database.YSubRowList;

/**
 * Teilbereiche eines Einsatzbereichs mit ihren Wertebereichen (wert_min, wert_max)
 */
public class YSRLEinsatzteilbereiche extends YSubRowList
{
   public YSRLEinsatzteilbereiche(YSession session) throws YException
   {
      super(session, "einsatzteilbereiche", "einsatzteilbereiche", "einsbereich_id");
      setOrder(new String[]{"reihenfolge", "einsteilbereich_id"}, false);
   }
}
