/*
 * A sub-row list of einsbereichprodart rows linked by prodart_id, giving the application areas of
 * one search product type, with no ordering set.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.database.YSubRowList;

/**
 * Einsatzbereiche einer Suchproduktart
 */
public class YSRLEinsbereichprodart extends YSubRowList
{
   public YSRLEinsbereichprodart(YSession session) throws YException
   {
      super(session, "einsbereichprodart", "einsbereichprodart", "prodart_id");
   }
}
