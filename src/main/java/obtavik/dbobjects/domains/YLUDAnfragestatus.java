/*
 * Defines a lookup domain of request states: the nested Key enum ties five state names to the
 * codes 1 to 5, and the constructor passes the superclass code/label pairs for only three of them,
 * so bestellt and eingegangen have codes but no label here.
 */
package obtavik.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

 /**
  * Datenbank-Lookup: Anfragestatus
  */
public class YLUDAnfragestatus extends YLookUpDomain
{
   public enum Key { 
         angefragt(1),
         bestellt(2),
         eingegangen(3),
         informiert(4),
         verkauft(5);

         private int key;

         Key(int key)        { this.key = key; }
         public int asInt()  { return this.key; }
   }

   //######################################################################
   public YLUDAnfragestatus()
   {
      super( new YLookUpValue[] {
             new YLookUpValue( Key.angefragt.asInt(),   "angefragt" ),
             new YLookUpValue( Key.informiert.asInt(),  "Kunde informiert"),
             new YLookUpValue( Key.verkauft.asInt(),    "verkauft") });
   }
}
