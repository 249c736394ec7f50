package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YQueryList;
import projektY.database.YSession;

/**
 * Konfiguration auf dem Server (name, wert); wird beim ersten Zugriff geholt
 */
public class YQLConfig extends YQueryList
{
   private boolean geholt = false;

   public YQLConfig(YSession session)
   {
      super(session, "config", "SELECT name, wert FROM config");
   }

   /** Wert des Eintrags, null wenn es ihn nicht gibt */
   public String findWert(String name) throws YException
   {
      if (!geholt)
      {
         // Fetched once per instance; later changes on the server are not seen.
         fetch();
         geholt = true;
      }
      int iRow = find(name, "name");
      // A missing name gives null, not an empty string.
      return iRow < 0 ? null : getAsString(iRow, "wert");
   }
}
