/*
 * Defines a lookup domain of order states: the nested Key enum ties seven state names to the codes
 * 1 to 7, and the constructor passes the superclass code/label pairs for only ausgeloest,
 * angenommen and storniert, with the umlaut of the first label written as a Unicode escape.
 */
package obtavik.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

 /**
  * Datenbank-Lookup: Bestellstatus
  */
public class YLUDBestellstatus extends YLookUpDomain
{
   public enum Key { 
         inBearbeitung(1),
         ausgeloest(2),
         weitergeleitet(3),
         angenommen(4),
         geliefert(5),
         erledigt(6),
         storniert(7);

         private int key;

         Key(int key)        { this.key = key; }
         public int asInt()  { return this.key; }
   }

   //######################################################################
   public YLUDBestellstatus()
    {
      super( new YLookUpValue[] {
            new YLookUpValue ( Key.ausgeloest.asInt(),     "ausgel\u00f6st" ),
            new YLookUpValue ( Key.angenommen.asInt(),     "angenommen" ),
            new YLookUpValue ( Key.storniert.asInt(),      "storniert" ) });
    }
}
