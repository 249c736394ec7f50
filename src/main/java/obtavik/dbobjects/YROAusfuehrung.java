package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YRowObject;
import projektY.database.YSession;

/**
 * Eine Ausführung (Produktvariante) mit Produkt, Produktart, Bild und Beschreibung
 */
public class YROAusfuehrung extends YRowObject
{
   public YROAusfuehrung(YSession session) throws YException
   {
      // Read from ausfuehrungen_produkt and keyed by ausfuehrung_id.
      super(session, "ausfuehrungen_produkt", "ausfuehrung_id");
      setToStringFields("bezeichnung");
   }
}
