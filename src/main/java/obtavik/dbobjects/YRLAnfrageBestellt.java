/*
 * A row list of sold request products that have no bestellung_id yet, joined to the date of their
 * request. Once rows are assigned to an order, postErledigt gives them status bestellt, saves, and
 * reloads.
 */
package obtavik.dbobjects;

import obtavik.dbobjects.domains.YLUDAnfragestatus;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;
import projektY.database.YSession;

/**
 * Verkaufte Produkte, die noch nicht bestellt sind; "bestellen" wählt sie für die Bestellung aus
 */
public class YRLAnfrageBestellt extends YRowObjectList
{
   public YRLAnfrageBestellt(YSession session) throws YException
   {
      super(session, "anfragebestellt", "vh_anfrageprodukte", "anfrageprodukt_id");
      setSQLSelect("SELECT p.*, a.datum FROM vh_anfrageprodukte p JOIN vh_anfragen a USING (anfrage_id)");
      // Rows drop out of this list once bestellung_id is saved, which is why postErledigt fetches
      // again after posting.
      setAndWhere("p.verkauft AND p.bestellung_id IS NULL");
      setOrder(new String[]{"a.datum", "p.anfrageprodukt_id"}, false);
      // datum comes from the joined vh_anfragen, so it is read-only here.
      addDBField("datum", YColumnDefinition.FieldType.DATE).setReadOnly();
      getColumnDefinition("bezeichnung").setReadOnly();
      addField("bestellen", YColumnDefinition.FieldType.BOOL);
   }

   /** speichert die Zeilen, die einer Bestellung zugeordnet wurden, als bestellt */
   public void postErledigt() throws YException
   {
      // Rows still without an order keep their status; only rows that were given a bestellung_id
      // are switched to bestellt before saving.
      for (int iRow = 0; iRow < getRowCount(); iRow++)
         if (!getFieldValue(iRow, "bestellung_id").isNull())
            setAsInt(iRow, "status", YLUDAnfragestatus.Key.bestellt.asInt());
      post();
      // Reloads so that the rows just saved with an order disappear from the list.
      fetch();
   }
}
