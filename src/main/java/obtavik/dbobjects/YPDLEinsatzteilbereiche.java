/*
 * A detail list of the sub-areas of one application area, in reihenfolge order. Each sub-area
 * carries its conditions in an attached sub-row list, which getEinsatzbedingungen returns.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YDetailList;
import projektY.database.YSession;

/**
 * Die Teilbereiche eines Einsatzbereichs; ihre Bedingungen liegen in einer Unterliste
 */
public class YPDLEinsatzteilbereiche extends YDetailList
{
   /**
    * Created once in the constructor and registered with addSubRowList, so the getter always
    * returns that registered instance.
    */
   private YSPDLEinsatzbedingungen einsatzbedingungen;

   public YPDLEinsatzteilbereiche(YSession session) throws YException
   {
      super(session, "einsatzteilbereiche", "einsatzteilbereiche", "einsteilbereich_id", "einsbereich_id");
      // einsteilbereich_id breaks ties between equal reihenfolge values.
      setOrder(new String[]{"reihenfolge", "einsteilbereich_id"}, false);
      setToStringFields("bezeichnung");
      einsatzbedingungen = new YSPDLEinsatzbedingungen(session);
      addSubRowList(einsatzbedingungen);
   }

   public YSPDLEinsatzbedingungen getEinsatzbedingungen()
   {
      return einsatzbedingungen;
   }
}
