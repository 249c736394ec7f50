/*
 * A row list of sent orders, filtered by a date range and by open status, where only the status is
 * editable. It has two sub-row lists linked by bestellung_id: the order positions, and the request
 * products assigned to each order, whose status is editable too.
 */
package obtavik.dbobjects;

import obtavik.dbobjects.domains.YLUDAnfragestatus;
import obtavik.dbobjects.domains.YLUDBestellstatus;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;
import projektY.database.YSession;
import projektY.database.YSubRowList;

/**
 * Abgeschickte Bestellungen mit ihren Positionen und den zugeordneten Anfrageprodukten;
 * der Status ist änderbar
 */
public class YRLBestellungen extends YRowObjectList
{
   public YRLBestellungen(YSession session) throws YException
   {
      super(session, "bestellungen", "vh_bestellungen", "bestellung_id");
      setOrder(new String[]{"datum", "bestellung_id"}, true);
      // datum_ab and datum_bis are inclusive bounds and can be used alone or together.
      addFilter("datum_ab", "datum >= :value:", YColumnDefinition.FieldType.DATE);
      addFilter("datum_bis", "datum <= :value:", YColumnDefinition.FieldType.DATE);
      // The condition has no :value: placeholder, so turning the filter on only adds status < 5.
      addFilter("nicht_eingegangen", "status < 5", YColumnDefinition.FieldType.BOOL);
      setDispFields(new String[]{"bestellung_id", "datum", "sofort", "lieferdatum", "mitteilung", "status"});
      // Of the displayed fields, these four are locked; status stays editable through the order
      // status lookup.
      for (String feld : new String[]{"datum", "sofort", "lieferdatum", "mitteilung"})
         getColumnDefinition(feld).setReadOnly();
      getColumnDefinition("status").setLookUpDomain(new YLUDBestellstatus());

      YSubRowList bestellpos = new YSubRowList(session, "bestellpos", "vh_bestellpos", "bestellung_id");
      bestellpos.setDispFields(new String[]{"wawinummer", "bezeichnung", "menge", "ekpreis", "gesamtpreis"});
      addSubRowList(bestellpos);

      // A subclass is used here because the list needs its own pkField set, which a plain
      // YSubRowList does not do.
      YSubRowList bestellanfragen = new YBestellanfragen(session);
      bestellanfragen.setDispFields(new String[]{"bezeichnung", "status"});
      bestellanfragen.getColumnDefinition("bezeichnung").setReadOnly();
      bestellanfragen.getColumnDefinition("status").setLookUpDomain(new YLUDAnfragestatus());
      addSubRowList(bestellanfragen);
   }

   /** die einer Bestellung zugeordneten Anfrageprodukte; ihr Status wird mit gespeichert */
   private static class YBestellanfragen extends YSubRowList
   {
      YBestellanfragen(YSession session) throws YException
      {
         super(session, "bestellanfragen", "vh_anfrageprodukte", "bestellung_id");
         // Setting the inherited pkField to anfrageprodukt_id gives each assigned product its own
         // key, separate from the link column bestellung_id.
         pkField = "anfrageprodukt_id";
      }
   }
}
