/*
 * A row object for one application area, keyed by einsbereich_id, that holds its sub-areas as a
 * detail list. Each sub-area in turn carries its conditions, which gives a three-level tree.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObject;
import projektY.database.YSession;

/**
 * Ein Einsatzbereich mit seinen Teilbereichen und deren Bedingungen
 */
public class YROEinsatzbereich extends YRowObject
{
   /**
    * Kept as a field so callers reach the typed detail list through getEinsatzteilbereiche.
    */
   private YPDLEinsatzteilbereiche einsatzteilbereiche;

   public YROEinsatzbereich(YSession session) throws YException
   {
      super(session, "einsatzbereiche", "einsbereich_id");
      setToStringFields("bezeichnung");
      einsatzteilbereiche = new YPDLEinsatzteilbereiche(session);
      addDetailList(einsatzteilbereiche);
   }

   public YPDLEinsatzteilbereiche getEinsatzteilbereiche()
   {
      return einsatzteilbereiche;
   }
}
