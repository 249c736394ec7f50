package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObjectList;
import projektY.database.YSession;

/**
 * Produktarten, nach denen gesucht werden kann, mit den Einsatzbereichen, die für sie zählen
 */
public class YRLSuchproduktarten extends YRowObjectList
{
   public YRLSuchproduktarten(YSession session) throws YException
   {
      super(session, "suchproduktarten", "suchproduktarten", "prodart_id");
      setOrder(new String[]{"prodart_id"}, false);
      setToStringFields("produktart");
      // The sub list is linked by prodart_id, the key of this list.
      addSubRowList(new YSRLEinsbereichprodart(session));
   }
}
