/*
 * A sub-row list over a derived table that renames a condition's bezeichnung to bedingung, linked
 * by einsbereich_id. Each row gets an extra in-memory auswahl flag for picking filter values.
 */
package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YSession;
import projektY.database.YSubRowList;

/**
 * Bedingungen eines Einsatzbereichs zur Auswahl als Filter (auswahl wird nicht gespeichert)
 */
public class YSRLVsEinsatzbedingungen extends YSubRowList
{
   public YSRLVsEinsatzbedingungen(YSession session) throws YException
   {
      // The alias b is needed because PostgreSQL requires a name for a subquery in FROM.
      super(session, "vs_einsatzbedingungen",
            "(SELECT einsbereich_id, bezeichnung AS bedingung, reihenfolge, einsbedingung_id FROM einsatzbedingungen) AS b",
            "einsbereich_id");
      setOrder(new String[]{"reihenfolge", "einsbedingung_id"}, false);
      addField("auswahl", YColumnDefinition.FieldType.BOOL);
   }
}
