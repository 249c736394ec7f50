/*
 * An evaluation list that reads the shop's promotion and shipping texts, with two columns and no
 * filters or ordering.
 */
package obtavik.dbobjects;

import projektY.database.YEvaluationList;
import projektY.database.YSession;

/**
 * Hinweise des Shops (Aktion, Versand)
 */
public class YEVShophinweise extends YEvaluationList
{
   public YEVShophinweise(YSession session)
   {
      super(session, 2);
      setSQLSelect("SELECT aktionstext, versandtext FROM shophinweise");
   }
}
