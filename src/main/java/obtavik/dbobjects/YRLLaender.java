/*
 * A row list of countries keyed by the land column, sorted by name and represented by bezeichnung
 * when shown as a string.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObjectList;
import projektY.database.YSession;

/**
 * Liste der Länder
 */
public class YRLLaender extends YRowObjectList
{
   public YRLLaender(YSession session) throws YException
   {
      super(session, "laender", "laender", "land");
      setOrder(new String[]{"bezeichnung"}, false);
      setToStringFields("bezeichnung");
   }
}
