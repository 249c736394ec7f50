package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObject;
import projektY.database.YSession;

/**
 * Der Händler des angemeldeten Benutzers; fetch() holt ihn
 */
public class YROHaendler extends YRowObject
{
   public YROHaendler(YSession session) throws YException
   {
      super(session, "vh_haendler", "haendler_id");
      // The text form of this object shows firma.
      setToStringFields("firma");
   }
}
