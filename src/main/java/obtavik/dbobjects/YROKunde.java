/*
 * A customer row object with two detail lists, chosen conditions and requested products, and
 * extended change tracking. setExternalChanges marks changes made outside the fields, such as a
 * new scanner image, so that hasChanged reports them; post, clear and fetch reset that mark. After
 * each successful post, every registered listener is called in the order it was added.
 */
package obtavik.dbobjects;

import java.util.Vector;

import obtavik.AfterPostListener;
import obtavik.dbobjects.domains.YLUDAnfragestatus;

import projektY.base.YException;
import projektY.database.YDetailList;
import projektY.database.YRowObject;
import projektY.database.YSession;

/**
 * Der aktuelle Kunde mit seinen Einsatzbedingungen ("vh_kundeneinsbed") und seinen
 * angefragten Produkten ("vh_anfrageprodukte")
 */
public class YROKunde extends YRowObject
{
   /**
    * True from setExternalChanges until the next successful post, or the next clear or fetch.
    */
   private boolean externalChanges = false;
   private Vector<AfterPostListener> afterPostListeners = new Vector<AfterPostListener>();

   public YROKunde(YSession session) throws YException
   {
      super(session, "vh_kunden", "kunde_id");
      setToStringFields("vorname", "name");
      addDetailList(new YDLKundeneinsbed(session));
      YDetailList anfrageprodukte = new YDetailList(session, "vh_anfrageprodukte", "vh_anfrageprodukte", "anfrageprodukt_id", "kunde_id");
      // Products are ordered by request, then by product id.
      anfrageprodukte.setOrder(new String[]{"anfrage_id", "anfrageprodukt_id"}, true);
      anfrageprodukte.setDispFields(new String[]{"bezeichnung", "verkauft", "status"});
      anfrageprodukte.getColumnDefinition("bezeichnung").setReadOnly();
      anfrageprodukte.getColumnDefinition("verkauft").setReadOnly();
      anfrageprodukte.getColumnDefinition("status").setLookUpDomain(new YLUDAnfragestatus());
      addDetailList(anfrageprodukte);
   }

   /** Telefon oder eMail sind angegeben */
   public boolean hasKontaktDaten() throws YException
   {
      // trim() makes whitespace-only entries count as missing.
      return getAsString("telefon").trim().length() > 0 || getAsString("email").trim().length() > 0;
   }

   /** Änderungen außerhalb der Felder (z.B. ein neues Scannerbild) */
   public void setExternalChanges()
   {
      externalChanges = true;
   }

   public boolean hasChanged() throws YException
   {
      // External changes count even when no field value differs.
      return externalChanges || super.hasChanged();
   }

   public void addAfterPostListener(AfterPostListener listener)
   {
      afterPostListeners.add(listener);
   }

   public void post() throws YException
   {
      // The flag is reset and listeners run only after super.post() returns. If it throws, the
      // flag stays set and no listener is called.
      super.post();
      externalChanges = false;
      for (AfterPostListener listener : afterPostListeners)
         listener.afterPost();
   }

   public void clear() throws YException
   {
      // Reset before clearing, so an emptied object never keeps the flag.
      externalChanges = false;
      super.clear();
   }

   public void fetch(int kundeId) throws YException
   {
      // Reset before loading, so a newly fetched customer never inherits the flag, even if the
      // fetch throws.
      externalChanges = false;
      super.fetch(kundeId);
   }
}
