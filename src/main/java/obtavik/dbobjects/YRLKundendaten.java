/*
 * Builds a customer list whose SELECT, columns, filters and display fields depend on the
 * application areas passed in. For each area it adds a read-only column f<id>, holding that
 * customer's conditions as text, and a filter on the same subquery. The areas must already be
 * fetched when the constructor runs, because they are read only once here.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YRowObjectList;

/**
 * Kunden des Händlers mit je einer Spalte "f<einsbereich_id>" für die gewählten Bedingungen
 * jedes Einsatzbereichs; der Filter "f<einsbereich_id>" wählt Kunden mit einer der Bedingungen
 */
public class YRLKundendaten extends YRowObjectList
{
   public YRLKundendaten(YRLEinsatzbereiche einsatzbereiche) throws YException
   {
      super(einsatzbereiche.getSession(), "kundendaten", "vh_kunden", "kunde_id");
      StringBuilder select = new StringBuilder("SELECT k.*");
      String[] kundenFelder = {"kundennr", "vorname", "name", "strasse", "plz", "ort", "land", "telefon", "email"};
      // The display fields are the nine customer fields followed by one f<id> per area. Example:
      // areas 3 and 7 give eleven entries ending in f3 and f7.
      String[] dispFields = new String[kundenFelder.length + einsatzbereiche.getRowCount()];
      System.arraycopy(kundenFelder, 0, dispFields, 0, kundenFelder.length);
      // The customer number is shown but cannot be edited here.
      getColumnDefinition("kundennr").setReadOnly();
      for (int iRow = 0; iRow < einsatzbereiche.getRowCount(); iRow++)
      {
         int id = einsatzbereiche.getAsInt(iRow, "einsbereich_id");
         String bedingungen = "FROM vh_kundeneinsbed b WHERE b.kunde_id = k.kunde_id AND b.einsbereich_id = " + id;
         // string_agg joins the condition names alphabetically with ", ". A customer with no
         // conditions in the area gets NULL.
         select.append(", (SELECT string_agg(b.bedingung, ', ' ORDER BY b.bedingung) ").append(bedingungen).append(") AS f").append(id);
         // The column label is the area's name, so the table header shows that name instead of
         // f<id>.
         addDBField("f" + id, YColumnDefinition.FieldType.STRING).setReadOnly().setLabel(einsatzbereiche.getAsString(iRow, "bezeichnung"));
         // EXISTS matches customers who have at least one of the given condition names in this
         // area.
         addFilter("f" + id, "EXISTS (SELECT 1 " + bedingungen + " AND b.bedingung IN (:value:))", YColumnDefinition.FieldType.STRING);
         dispFields[kundenFelder.length + iRow] = "f" + id;
      }
      // The alias k is needed because each generated subquery refers to k.kunde_id.
      setSQLSelect(select.append(" FROM vh_kunden k").toString());
      setOrder(new String[]{"name", "vorname"}, false);
      setDispFields(dispFields);
   }
}
