/*
 * Runs a modal search dialog in which the user filters user records by dealer name and postal
 * code, picks one row from the result table and confirms it, optionally switching the session
 * locale. The constructor binds a YEVBenutzer query object to the table via YJTableManager and
 * preselects the session's locale in the combo box. The search button refills benutzer with
 * filters, the login button reads the selected row and the cancel button clears the result. The
 * caller shows the dialog and, once it is hidden, reads getUser(), which is null unless a row was
 * confirmed.
 */
package obtavik.forms;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVBenutzer;

import projektY.base.YException;
import projektY.database.YRowValues;
import projektY.swing.Utils;
import projektY.swing.YJTableManager;

/*
 * Dialog zur Suche nach einem Benutzer.
 *
 */
public class DlgBenutzersuche extends javax.swing.JDialog
{
   YObtavikSession session;     // Aktive Datenbank-Session
   //.....................................................................
   YEVBenutzer benutzer;
   /**
    * Login name handed to the caller through getUser(); set only by the login button, and reset to
    * null by the constructor and the cancel button.
    */
   private String user;
   /**
    * Locale string in the form language_COUNTRY, e.g. "de_DE", matching the combo box entries; at
    * login it is compared with the combo selection to detect a change.
    */
   private String locale;

   //----------------------------------------------------------------------
   public DlgBenutzersuche(java.awt.Frame parent, YObtavikSession session)
           throws YException
   {
      // Modal: a caller's setVisible(true) blocks until a button hides the dialog or the window is
      // closed.
      super(parent, true);
      initComponents();

      // Only horizontal grid lines and zero spacing between cells, so the table reads as a plain
      // list of rows.
      tblBenutzer.setShowHorizontalLines(true);
      tblBenutzer.setShowVerticalLines(false);
      tblBenutzer.setIntercellSpacing(new Dimension(0, 0));
      this.session = session;

      // The display fields choose which columns of the query object the table shows (firma, rolle,
      // vorname, name); the "user" column read at login is not among them.
      benutzer = new YEVBenutzer(session);
      benutzer.setDispFields(new String[]{"firma", "rolle", "vorname", "name"});
      YJTableManager.createTableManager(tblBenutzer, benutzer, true);

      user = null;
      // Built from the session locale, e.g. language "de" and country "DE" give "de_DE"; if the
      // result is none of the four combo entries, setSelectedItem on the non-editable combo leaves
      // its first entry "en_US" selected, so a later login calls session.setLocale with that entry
      // even if the user never touched the combo.
      locale = session.getLocale().getLanguage() + "_" + session.getLocale().getCountry();
      cmbLocale.setSelectedItem(locale);
      Utils.centerWindow(this);
   }

   //----------------------------------------------------------------------
   // Anmeldename des ausgewählten Benutzers (wenn vorhanden)
   //----------------------------------------------------------------------
   public String getUser()
   {
      // Null until the login button confirms a row, and null after cancel or after closing the
      // window, so callers must handle null.
      return user;
   }

   //----------------------------------------------------------------------
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // Builds the widget tree: a filter panel with dealer and postal-code fields plus the search
      // button, the scrollable result table, and a right-aligned bar with locale choice, login and
      // cancel buttons, all inside one bordered panel laid out with GridBagLayout.
      panBenutzersuche = new javax.swing.JPanel();
      panFilter = new javax.swing.JPanel();
      jLabel1 = new javax.swing.JLabel();
      cmdFetch = new javax.swing.JButton();
      jLabel2 = new javax.swing.JLabel();
      fldHaendler = new javax.swing.JTextField();
      fldPlz = new javax.swing.JTextField();
      scrlBenutzer = new javax.swing.JScrollPane();
      tblBenutzer = new javax.swing.JTable();
      panControl = new javax.swing.JPanel();
      cmbLocale = new javax.swing.JComboBox();
      cmdLogin = new javax.swing.JButton();
      cmdCancel = new javax.swing.JButton();
      lblUeberschrift = new javax.swing.JLabel();

      // Closing the window disposes the dialog without any button handler running, so user keeps
      // the null set in the constructor.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Benutzersuche");
      getContentPane().setLayout(new java.awt.GridBagLayout());

      panBenutzersuche.setBorder(BorderFactory.createTitledBorder(""));
      panBenutzersuche.setLayout(new java.awt.GridBagLayout());

      panFilter.setLayout(new java.awt.GridBagLayout());

      jLabel1.setText("H\u00e4ndler:");
      java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 4);
      panFilter.add(jLabel1, gridBagConstraints1);

      cmdFetch.setText("Suchen !");
      cmdFetch.addActionListener(new java.awt.event.ActionListener()
      {

         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            cmdFetchActionPerformed(evt);
         }
      });

      // The search button sits in column 2 of row 1, to the right of the postal-code field in
      // column 1.
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 2;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
      panFilter.add(cmdFetch, gridBagConstraints1);

      jLabel2.setText("PLZ:");
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 4);
      panFilter.add(jLabel2, gridBagConstraints1);

      // weightx 1.0 makes the dealer field absorb any extra width of the filter panel.
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.insets = new java.awt.Insets(0, 4, 5, 4);
      panFilter.add(fldHaendler, gridBagConstraints1);

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
      panFilter.add(fldPlz, gridBagConstraints1);

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 0);
      panBenutzersuche.add(panFilter, gridBagConstraints1);

      scrlBenutzer.setViewportView(tblBenutzer);

      // Fill BOTH with both weights at 1.0 gives the result table all space gained when the dialog
      // grows.
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.weighty = 1.0;
      gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
      panBenutzersuche.add(scrlBenutzer, gridBagConstraints1);

      panControl.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

      // Entries use the same language_COUNTRY form as the locale field, so equals() in the login
      // handler and setSelectedItem in the constructor can match them.
      cmbLocale.setModel(new javax.swing.DefaultComboBoxModel(new String[]
         {
            "en_US", "de_DE", "nl_NL", "it_IT"
         }));
      panControl.add(cmbLocale);

      cmdLogin.setText("Anmelden");
      cmdLogin.addActionListener(new java.awt.event.ActionListener()
      {

         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            cmdLoginActionPerformed(evt);
         }
      });

      panControl.add(cmdLogin);

      cmdCancel.setText("Abbruch");
      cmdCancel.addActionListener(new java.awt.event.ActionListener()
      {

         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            cmdCancelActionPerformed(evt);
         }
      });

      panControl.add(cmdCancel);

      // Row 3, below the table; LINE_END keeps the button bar at the trailing edge.
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
      panBenutzersuche.add(panControl, gridBagConstraints1);

      lblUeberschrift.setForeground(new java.awt.Color(212, 55, 28));
      lblUeberschrift.setText("Benutzersuche");
      lblUeberschrift.setName("headline"); // NOI18N
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
      gridBagConstraints1.insets = new java.awt.Insets(0, 5, 17, 0);
      panBenutzersuche.add(lblUeberschrift, gridBagConstraints1);

      // The outer panel fills the whole content pane and grows with it.
      java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      getContentPane().add(panBenutzersuche, gridBagConstraints);

      // pack() sizes the dialog to its preferred layout; the constructor centers the window only
      // after this has run.
      pack();
   }//GEN-END:initComponents
   //----------------------------------------------------------------------
   private void cmdFetchActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdFetchActionPerformed
   {//GEN-HEADEREND:event_cmdFetchActionPerformed
      try
      {
         // Filters from an earlier search are cleared first; otherwise a field emptied since then
         // would still restrict the result.
         benutzer.clearFilterValues();

         String s = fldHaendler.getText();
         // An empty field adds no filter, so with both fields empty the fetch runs unfiltered and
         // is limited only by the row cap.
         if (s.length() > 0)
         {
            benutzer.setFilterValue("firma", s);
         }

         s = fldPlz.getText();
         if (s.length() > 0)
         {
            benutzer.setFilterValue("plz", s);
         }

         // At most 20 rows are fetched per search into the query object that the constructor
         // attached to tblBenutzer.
         benutzer.setMaxRows(20);
         benutzer.fetch();
      }
      catch (YException e)
      {
         // Failures from filtering or fetching appear in an error box, and the dialog stays open
         // for another search.
         JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }//GEN-LAST:event_cmdFetchActionPerformed
   //----------------------------------------------------------------------
   /*
    * Benutzer ausgewählt. Der Benutzer meldet an.
    * Ablauf:
    * 1. Ggf. Locale anwenden (wenn geändert)
    * 2. Anmeldename holen.
    * 3. Dialog schließen
    */

   private void cmdLoginActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdLoginActionPerformed
   {//GEN-HEADEREND:event_cmdLoginActionPerformed
      try
      {
         // Values of the table's active row; null means no row is selected, so the handler shows a
         // hint and returns with user unchanged.
         YRowValues rowValues = benutzer.getActiveRowValues();
         if (rowValues == null)
         {
            JOptionPane.showMessageDialog(this, "Bitte erst einen Benutzer ausw\u00e4hlen !", "Hinweis", JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         // setLocale is called only when the combo selection differs from the stored locale, e.g.
         // stored "de_DE" and selected "it_IT" lead to session.setLocale("it_IT").
         if (!locale.equals(cmbLocale.getSelectedItem().toString()))
         {
            locale = cmbLocale.getSelectedItem().toString();
            session.setLocale(locale);
         }

         // The login name comes from the row's "user" column, not from one of the displayed
         // columns.
         user = rowValues.getAsString("user");
         // Hiding rather than disposing ends the caller's modal wait, after which the caller can
         // read getUser().
         setVisible(false);
      }
      catch (YException e)
      {
         // On a YException the dialog stays visible and user keeps its previous value.
         JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }//GEN-LAST:event_cmdLoginActionPerformed
   //----------------------------------------------------------------------

   private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
   {//GEN-HEADEREND:event_cmdCancelActionPerformed
      // Clearing user tells the caller that no login was chosen.
      user = null;
      setVisible(false);
   }//GEN-LAST:event_cmdCancelActionPerformed
   //----------------------------------------------------------------------
   // Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
   private javax.swing.JComboBox cmbLocale;
   private javax.swing.JButton cmdCancel;
   private javax.swing.JButton cmdFetch;
   private javax.swing.JButton cmdLogin;
   private javax.swing.JTextField fldHaendler;
   private javax.swing.JTextField fldPlz;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JLabel lblUeberschrift;
   private javax.swing.JPanel panBenutzersuche;
   private javax.swing.JPanel panControl;
   private javax.swing.JPanel panFilter;
   private javax.swing.JScrollPane scrlBenutzer;
   /**
    * Result table; its content comes from benutzer through the table manager attached in the
    * constructor.
    */
   private javax.swing.JTable tblBenutzer;
   // Ende Variablendeklaration//GEN-END:variables
}
