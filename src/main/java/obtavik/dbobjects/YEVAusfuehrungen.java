package obtavik.dbobjects;

import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

/**
 * Die fünf am besten bewerteten Ausführungen für die gewählten Einsatzbedingungen
 * (das SELECT setzt PanErgebnis); "verkauft" markiert verkaufte Ausführungen
 */
public class YEVAusfuehrungen extends YEvaluationList
{
   public YEVAusfuehrungen(YSession session)
   {
      // 4 is the number of columns, matching the four fields added below.
      super(session, 4);
      addDBField("ausfuehrung_id", YColumnDefinition.FieldType.INT);
      addDBField("bewertung", YColumnDefinition.FieldType.FLOAT).setReadOnly();
      addDBField("bezeichnung", YColumnDefinition.FieldType.STRING).setReadOnly();
      // verkauft exists only in memory; it is not read from or written to the database.
      addField("verkauft", YColumnDefinition.FieldType.BOOL);
      // The filter value is a list of condition ids, expanded into the IN list.
      addFilter("einsbedingung_id", "b.einsbedingung_id IN (:value:)", YColumnDefinition.FieldType.INT);
      setGroupBy(new String[]{"b.ausfuehrung_id", "a.bezeichnung"});
      // Descending by bewertung; with setMaxRows(5) only the five best rows are kept.
      setOrder(new String[]{"bewertung"}, true);
      setMaxRows(5);
   }
}
