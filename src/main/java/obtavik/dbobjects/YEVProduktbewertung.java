/*
 * Lists the ratings of one execution for a set of chosen conditions. Each rating is joined to its
 * condition and that condition's application area, so every row carries readable area and
 * condition names.
 */
package obtavik.dbobjects;

import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

/**
 * Die Bewertungen einer Ausführung für die gewählten Einsatzbedingungen
 */
public class YEVProduktbewertung extends YEvaluationList
{
   public YEVProduktbewertung(YSession session)
   {
      // The count passed here equals the three selected columns.
      super(session, 3);
      addDBField("einsatzbereich", YColumnDefinition.FieldType.STRING);
      addDBField("bedingung", YColumnDefinition.FieldType.STRING);
      addDBField("bewertung", YColumnDefinition.FieldType.FLOAT);
      setSQLSelect("SELECT e.bezeichnung AS einsatzbereich, b.bezeichnung AS bedingung, w.bewertung"
                   + " FROM bewertungen w JOIN einsatzbedingungen b ON (b.einsbedingung_id = w.einsbedingung_id)"
                   + " JOIN einsatzbereiche e ON (e.einsbereich_id = b.einsbereich_id)");
      // The IN (:value:) placeholder takes a list of condition ids, while the ausfuehrung_id
      // filter below compares against a single id.
      addFilter("einsbedingung_id", "w.einsbedingung_id IN (:value:)", YColumnDefinition.FieldType.INT);
      addFilter("ausfuehrung_id", "w.ausfuehrung_id = :value:", YColumnDefinition.FieldType.INT);
      // Sorting by the area's reihenfolge, then the condition's, follows the configured display
      // order rather than ids.
      setOrder(new String[]{"e.reihenfolge", "b.reihenfolge"}, false);
      finalize();
   }
}
