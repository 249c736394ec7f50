/*
 * A detail list over the view vh_anfrageprodukte for one request, which passes anfrageprodukt_id
 * and anfrage_id as its key columns.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YDetailList;
import projektY.database.YSession;

/**
 * Die Produkte einer Anfrage, mit "verkauft"
 */
public class YDLAnfrageProdukte extends YDetailList
{
   public YDLAnfrageProdukte(YSession session) throws YException
   {
      super(session, "vh_anfrageprodukte", "vh_anfrageprodukte", "anfrageprodukt_id", "anfrage_id");
   }
}
