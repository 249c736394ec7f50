/*
 * Lets the user search for customers, select one or start a new one, edit and save the contact
 * details, and see the customer's past enquiries. The search table is filled from vh_kunden
 * through a filtered YEvaluationList. Selecting a row loads that customer into the shared YROKunde
 * object in place. Every PanMessung found in the navigator's content pane is then told about the
 * change. The contact fields and the enquiry table are bound to that same object once, in the
 * constructor. Before the customer changes, unsaved changes must be confirmed for discarding, and
 * the auswahlAktiv flag hides selection events caused by the code itself.
 */
package obtavik.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.swing.YJPanelManager;
import projektY.swing.YJTableManager;

/**
 * Kundendaten: Kunden suchen und auswählen oder einen neuen anlegen, Kontaktdaten
 * bearbeiten und speichern; die bisherigen Anfragen des Kunden.
 */
public class PanKundendaten extends javax.swing.JPanel {

    /**
     * The object is fetched or cleared in place and never replaced, so the table and panel
     * managers bound in the constructor stay attached to it.
     */
    private YROKunde kunde;
    private FrmNavigator frmNavigator;
    private YEvaluationList kundenliste;
    /**
     * While false, selection events are ignored, so clearing the selection from code does not
     * start loading a customer.
     */
    private boolean auswahlAktiv = true;

    public PanKundendaten(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator) throws YException {
        this.kunde = kunde;
        this.frmNavigator = frmNavigator;
        initComponents();

        kundenliste = new YEvaluationList(session, 5);
        kundenliste.addDBField("kunde_id", YColumnDefinition.FieldType.INT);
        kundenliste.addDBField("kundennr", YColumnDefinition.FieldType.STRING);
        kundenliste.addDBField("vorname", YColumnDefinition.FieldType.STRING);
        kundenliste.addDBField("name", YColumnDefinition.FieldType.STRING);
        kundenliste.addDBField("ort", YColumnDefinition.FieldType.STRING);
        // Only these five columns are read; kunde_id is loaded but not displayed, and is used to
        // fetch the customer that was picked.
        kundenliste.setSQLSelect("SELECT kunde_id, kundennr, vorname, name, ort FROM vh_kunden");
        // The search text matches when it occurs anywhere in the surname or first name, ignoring
        // case (ILIKE), or when it equals the customer number exactly. For example, "mei" finds
        // "Meier", but part of a customer number finds nothing.
        kundenliste.addFilter("suche", "(name ILIKE '%' || :value: || '%' OR vorname ILIKE '%' || :value: || '%'"
                              + " OR kundennr = :value:)", YColumnDefinition.FieldType.STRING);
        kundenliste.setOrder(new String[]{"name", "vorname"}, false);
        // The list shows at most 100 customers, ordered by surname and then first name.
        kundenliste.setMaxRows(100);
        // The list is finalised after all fields, the query, the filter and the order are defined,
        // and before the display fields and the table manager are set.
        kundenliste.finalize();
        kundenliste.setDispFields(new String[]{"kundennr", "vorname", "name", "ort"});
        YJTableManager.createTableManager(tblKundenliste, kundenliste, true);
        // This table shows the enquiry detail list of the current customer object.
        YJTableManager.createTableManager(tblAnfragen, kunde.getDetailList("vh_anfrageprodukte"));
        // The contact panel is bound to the customer; its text fields are named after the columns
        // in initComponents.
        YJPanelManager.createPanelManager(panKontakt, kunde);
    }

    public YROKunde getKunde() {
        return kunde;
    }

    /** Ungespeicherte Kunden- oder Profilerdaten? */
    public boolean hasChanged() throws YException {
        // This covers every unsaved change in the customer object, not only the fields on this
        // panel.
        return kunde.hasChanged();
    }

    /** Nach "Neues Fitting": keine Auswahl in der Kundenliste, die Meßpanels zeigen den leeren Kunden */
    public void clearKundenlisteSelection() throws YException {
        // The flag is turned off around clearSelection so the listener does not react.
        auswahlAktiv = false;
        tblKundenliste.clearSelection();
        auswahlAktiv = true;
        // The search starts at the whole content pane, so measurement panels on other parts of the
        // window are reached as well.
        neuerKunde(frmNavigator.getContentPane());
    }

    /** meldet allen Meßpanels einen neu geladenen oder geleerten Kunden */
    private void neuerKunde(Container container) throws YException {
        // The search is depth-first: a PanMessung is notified but not searched further, and any
        // other container is searched recursively.
        for (Component c : container.getComponents()) {
            if (c instanceof PanMessung)
                ((PanMessung) c).neuerKunde();
            else if (c instanceof Container)
                neuerKunde((Container) c);
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        panSuche = new javax.swing.JPanel();
        fldSuche = new javax.swing.JTextField();
        cmdSuchen = new javax.swing.JButton();
        cmdNeu = new javax.swing.JButton();
        scrlKundenliste = new javax.swing.JScrollPane();
        tblKundenliste = new javax.swing.JTable();
        panKontakt = new javax.swing.JPanel();
        cmdSpeichern = new javax.swing.JButton();
        scrlAnfragen = new javax.swing.JScrollPane();
        tblAnfragen = new javax.swing.JTable();

        setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        setLayout(new java.awt.GridBagLayout());

        panSuche.setBorder(javax.swing.BorderFactory.createTitledBorder("Kunde suchen (Name oder Kundennummer)"));
        panSuche.setLayout(new java.awt.GridBagLayout());
        fldSuche.setColumns(20);
        // Pressing Enter in the search field searches just like the button does.
        fldSuche.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSuchenActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        panSuche.add(fldSuche, gridBagConstraints);
        cmdSuchen.setText("Suchen");
        cmdSuchen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSuchenActionPerformed(evt);
            }
        });
        panSuche.add(cmdSuchen, new java.awt.GridBagConstraints());
        cmdNeu.setText("Neuer Kunde");
        cmdNeu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdNeuActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        panSuche.add(cmdNeu, gridBagConstraints);
        // Single selection ensures getSelectedRow identifies exactly one customer.
        tblKundenliste.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tblKundenliste.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                tblKundenlisteValueChanged(evt);
            }
        });
        scrlKundenliste.setViewportView(tblKundenliste);
        scrlKundenliste.setPreferredSize(new java.awt.Dimension(450, 150));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        panSuche.add(scrlKundenliste, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        add(panSuche, gridBagConstraints);

        panKontakt.setBorder(javax.swing.BorderFactory.createTitledBorder("Kontaktdaten"));
        panKontakt.setLayout(new java.awt.GridBagLayout());
        // Each pair gives a column name and a label; the column name becomes the text field's
        // component name, so the field labelled "PLZ" is named plz.
        String[][] felder = {{"vorname", "Vorname"}, {"name", "Name"}, {"strasse", "Straße"}, {"plz", "PLZ"},
                             {"ort", "Ort"}, {"land", "Land (DE, AT, CH, NL)"}, {"telefon", "Telefon"}, {"email", "eMail"}};
        for (int i = 0; i < felder.length; i++) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
            panKontakt.add(new javax.swing.JLabel(felder[i][1] + ":"), gridBagConstraints);
            javax.swing.JTextField fld = new javax.swing.JTextField(25);
            fld.setName(felder[i][0]);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            panKontakt.add(fld, gridBagConstraints);
        }
        cmdSpeichern.setText("Kundendaten speichern");
        cmdSpeichern.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSpeichernActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // The save button goes in the row just below the last contact field.
        gridBagConstraints.gridy = felder.length;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        panKontakt.add(cmdSpeichern, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(panKontakt, gridBagConstraints);

        scrlAnfragen.setBorder(javax.swing.BorderFactory.createTitledBorder("Bisherige Anfragen"));
        scrlAnfragen.setViewportView(tblAnfragen);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        add(scrlAnfragen, gridBagConstraints);
    }//GEN-END:initComponents

    private void cmdSuchenActionPerformed(ActionEvent evt) {
        try {
            // Filters are cleared first, so an empty search fetches all customers up to the
            // 100-row limit.
            kundenliste.clearFilterValues();
            if (fldSuche.getText().trim().length() > 0)
                kundenliste.setFilterValue("suche", fldSuche.getText().trim());
            kundenliste.fetch();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void tblKundenlisteValueChanged(ListSelectionEvent evt) {
        int iRow = tblKundenliste.getSelectedRow();
        // Skips events while the selection is still changing, selections changed by code, and rows
        // that are deselected (row -1).
        if (evt.getValueIsAdjusting() || !auswahlAktiv || iRow < 0)
            return;
        try {
            int kundeId = kundenliste.getAsInt(iRow, "kunde_id");
            // Selecting the customer already loaded does nothing: no prompt and no reload.
            if (kundeId == kunde.getPkFieldValueAsInt())
                return;
            // If the user keeps the unsaved changes, the current customer stays loaded.
            if (!aenderungenVerwerfen()) {
                auswahlAktiv = false;
                tblKundenliste.clearSelection();   // die Liste zeigt nicht den anderen Kunden
                auswahlAktiv = true;
                return;
            }
            // This call comes before the customer object changes.
            frmNavigator.disableProdukte();
            kunde.fetch(kundeId);
            // Once the fetch succeeds, every measurement panel is told to show the newly loaded
            // customer.
            neuerKunde(frmNavigator.getContentPane());
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** true, wenn es keine ungespeicherten Änderungen gibt oder der Benutzer sie verwirft */
    private boolean aenderungenVerwerfen() throws YException {
        // The dialog appears only when there are changes; only OK discards them, and Cancel or
        // closing the dialog keeps them.
        return !hasChanged() || JOptionPane.showConfirmDialog(this,
                "Die Änderungen für " + kunde.toString() + " gehen verloren.", "Warnung",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
    }

    private void cmdNeuActionPerformed(ActionEvent evt) {
        try {
            if (!aenderungenVerwerfen())
                return;
            frmNavigator.disableProdukte();
            // The shared customer is emptied in place. Clearing the selection afterwards also
            // notifies the measurement panels, so they show the empty customer.
            kunde.clear();
            clearKundenlisteSelection();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdSpeichernActionPerformed(ActionEvent evt) {
        try {
            // If post fails, no success message appears; the customer number in the message is
            // read after the post.
            kunde.post();
            JOptionPane.showMessageDialog(this, "Die Kundendaten von " + kunde.toString()
                                          + " (Kundennr. " + kunde.getAsString("kundennr") + ") wurden gespeichert.");
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private javax.swing.JButton cmdNeu;
    private javax.swing.JButton cmdSpeichern;
    private javax.swing.JButton cmdSuchen;
    private javax.swing.JTextField fldSuche;
    private javax.swing.JPanel panKontakt;
    private javax.swing.JPanel panSuche;
    private javax.swing.JScrollPane scrlAnfragen;
    private javax.swing.JScrollPane scrlKundenliste;
    private javax.swing.JTable tblAnfragen;
    private javax.swing.JTable tblKundenliste;
}
