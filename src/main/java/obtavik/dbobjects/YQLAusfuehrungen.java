/*
 * A query list over the view ausfuehrungen_katalog. Sorting by product group, product and
 * execution id keeps the executions of one product together.
 */
package obtavik.dbobjects;

import projektY.database.YQueryList;
import projektY.database.YSession;

/**
 * Bestellkatalog: alle Ausführungen nach Produktgruppe und Produkt
 */
public class YQLAusfuehrungen extends YQueryList
{
   public YQLAusfuehrungen(YSession session)
   {
      super(session, "ausfuehrungen", "SELECT * FROM ausfuehrungen_katalog");
      setOrder(new String[]{"prodgruppe_id", "produkt_id", "ausfuehrung_id"}, false);
   }
}
