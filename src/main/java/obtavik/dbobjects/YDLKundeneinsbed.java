package obtavik.dbobjects;

import projektY.base.YException;
import projektY.database.YDetailList;
import projektY.database.YSession;

/**
 * Die gewählten Einsatzbedingungen eines Kunden; Einsatzbereich und Bedingung als Text
 */
public class YDLKundeneinsbed extends YDetailList
{
   public YDLKundeneinsbed(YSession session) throws YException
   {
      super(session, "vh_kundeneinsbed", "vh_kundeneinsbed", "kundeneinsbed_id", "kunde_id");
      // false gives ascending ids, so the conditions keep one stable order between fetches.
      setOrder(new String[]{"kundeneinsbed_id"}, false);
   }
}
