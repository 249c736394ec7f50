package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;
import projektY.database.YSession;

/**
 * Die Verkäufer des Händlers; ein neuer bekommt auf dem Server eine Anmeldung mit dem Passwort
 */
public class YRLVerkaeufer extends YRowObjectList
{
   public YRLVerkaeufer(YSession session) throws YException
   {
      super(session, "verkaeufer", "vh_verkaeufer", "pers_id");
      setOrder(new String[]{"name", "vorname"}, false);
      // pers_id is the key but is not shown.
      setDispFields(new String[]{"vorname", "name", "benutzer"});
      getColumnDefinition("benutzer").setLabel("Anmeldename");
   }
}
