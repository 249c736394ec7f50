/*
 * An evaluation list over the benutzer table with six columns, filtered by company and postcode
 * prefix and sorted by company, name and first name.
 */
package obtavik.dbobjects;

import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YSession;

/**
 * Benutzersuche für die Anmeldung eines Admins als ein anderer Benutzer
 */
public class YEVBenutzer extends YEvaluationList
{
   public YEVBenutzer(YSession session)
   {
      super(session, 6);
      // "user" is quoted because it is a reserved word in PostgreSQL.
      setSQLSelect("SELECT firma, plz, rolle, vorname, name, \"user\" FROM benutzer");
      // ILIKE makes the company filter case-insensitive. The appended '%' turns the value into a
      // prefix match, while plz uses case-sensitive LIKE.
      addFilter("firma", "firma ILIKE :value: || '%'", YColumnDefinition.FieldType.STRING);
      addFilter("plz", "plz LIKE :value: || '%'", YColumnDefinition.FieldType.STRING);
      setOrder(new String[]{"firma", "name", "vorname"}, false);
   }
}
