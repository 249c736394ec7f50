/*
 * A query list of image names from the bilder table. Two extra in-memory flags per row record
 * separately whether the full image and its thumbnail were checked.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YQueryList;
import projektY.database.YSession;

/**
 * Bilder auf dem Bildserver; aktuell / aktuell_thumb merken, ob die Kopie im Cache
 * in dieser Sitzung schon geprüft wurde
 */
public class YQLBilder extends YQueryList
{
   public YQLBilder(YSession session)
   {
      super(session, "bilder", "SELECT name FROM bilder");
      addField("aktuell", YColumnDefinition.FieldType.BOOL);
      addField("aktuell_thumb", YColumnDefinition.FieldType.BOOL);
   }

   /**
    * Returns false for a name not in the list (negative row index) and for a row whose chosen flag
    * was never set.
    */
   public boolean isAktuell(String name, boolean isThumb) throws YException
   {
      int iRow = find(name, "name");
      return iRow >= 0 && getAsBool(iRow, isThumb ? "aktuell_thumb" : "aktuell");
   }

   /**
    * Only ever sets a flag to true; a name missing from the list is silently ignored.
    */
   public void setAktuell(String name, boolean isThumb) throws YException
   {
      int iRow = find(name, "name");
      if (iRow >= 0)
         setAsBool(iRow, isThumb ? "aktuell_thumb" : "aktuell", true);
   }
}
