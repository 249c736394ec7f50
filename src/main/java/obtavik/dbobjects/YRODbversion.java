/*
 * A row object on the dbversion table keyed by major. DlgInfo reads its major, minor and revision
 * to show the database version.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObject;
import projektY.database.YSession;

/**
 * Version der Datenbank (major, minor, revision)
 */
public class YRODbversion extends YRowObject
{
   public YRODbversion(YSession session) throws YException
   {
      super(session, "dbversion", "major");
   }
}
