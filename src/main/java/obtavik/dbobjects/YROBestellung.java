/*
 * A row object for one order from vh_bestellungen, keyed by bestellung_id. Its positions come from
 * vh_bestellpos through a plain detail list keyed by bestellpos_id and linked by bestellung_id.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YDetailList;
import projektY.database.YRowObject;
import projektY.database.YSession;

/**
 * Eine Bestellung des Händlers mit ihren Positionen ("bestellpos")
 */
public class YROBestellung extends YRowObject
{
   public YROBestellung(YSession session) throws YException
   {
      super(session, "vh_bestellungen", "bestellung_id");
      addDetailList(new YDetailList(session, "bestellpos", "vh_bestellpos", "bestellpos_id", "bestellung_id"));
   }
}
