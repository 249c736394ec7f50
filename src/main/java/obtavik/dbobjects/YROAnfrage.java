/*
 * A row object for one request from vh_anfragen, keyed by anfrage_id, that carries the request's
 * products as a YDLAnfrageProdukte detail list.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObject;
import projektY.database.YSession;

/**
 * Eine Anfrage (Produktempfehlung) mit ihren Produkten
 */
public class YROAnfrage extends YRowObject
{
   public YROAnfrage(YSession session) throws YException
   {
      super(session, "vh_anfragen", "anfrage_id");
      addDetailList(new YDLAnfrageProdukte(session));
   }
}
