/*
 * Builds a two-tab Swing panel for placing and tracking orders. The first tab lists every product
 * variant from YQLAusfuehrungen with a quantity field, totals the prices and sends the order; the
 * second tab filters, shows and saves status changes of orders already sent. The constructor must
 * run initComponents first, then loads the variants and the bestellt requests, builds the variant
 * grid and binds the lists to their tables. The array fldStueckzahlen runs parallel to the rows of
 * ausfuehrungen and is the shared state read by the sum, submit and take-over handlers. Submitting
 * fills bestellung with one detail row per non-empty quantity, posts it, then links matching
 * bestellt requests to the new order's key and posts those.
 */
package obtavik.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLAusfuehrungen;
import obtavik.dbobjects.YRLAnfrageBestellt;
import obtavik.dbobjects.YRLBestellungen;
import obtavik.dbobjects.YROBestellung;
import obtavik.dbobjects.YROHaendler;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDatabaseList;
import projektY.database.YDetailList;
import projektY.swing.YJTableManager;

/**
 * Panel holding both tabs. Callers construct it with the session, the dealer and the shop notes;
 * afterwards they can query hasBestellpos and hasStatusChanged and switch tabs with
 * setSelectedPanel.
 */
public class PanBestellungen extends javax.swing.JPanel {

    /**
     * Used to create the lists, build thumbnails, and supply the locale and calendar for the date
     * buttons.
     */
    private YObtavikSession session;
    /**
     * Variant list fetched once in the constructor. Its row order fixes the grid layout and the
     * index of each quantity field.
     */
    private YQLAusfuehrungen ausfuehrungen;
    /**
     * One quantity field per variant row, at the same index as in ausfuehrungen; an empty text
     * means that variant is not ordered.
     */
    private JTextField[] fldStueckzahlen;
    /**
     * Order header reused for each submission. It is cleared at the start of every submit, so
     * positions from an aborted attempt do not carry over.
     */
    private YROBestellung bestellung;
    /**
     * Sent orders shown on the second tab. The refresh button filters and fetches it, the two
     * status buttons post or revert it, and it supplies the two sub-row lists shown beside it.
     */
    private YRLBestellungen bestellungen;
    /**
     * Requests listed in the small table on the first tab. Their bestellen flag feeds the
     * take-over button, and after a submit the matching rows receive the new order's key.
     */
    private YRLAnfrageBestellt anfrageBestellt;

    /**
     * Any YException from the fetches propagates, and the panel is then not built. The discount
     * from haendler is only displayed; every sum in this panel uses ekpreis unchanged.
     */
    public PanBestellungen(Frame parentFrame, YObtavikSession session,
            YROHaendler haendler, YEVShophinweise shophinweise) throws YException {
        // Init components first because they are needed by the following factory methods
        initComponents();

        this.session = session;

        // Fetched before the array is sized, because getRowCount decides how many quantity fields
        // exist.
        ausfuehrungen = new YQLAusfuehrungen(session);
        ausfuehrungen.fetch();

        // Every slot is filled by the second loop below, one field per row.
        fldStueckzahlen = new JTextField[ausfuehrungen.getRowCount()];
        anfrageBestellt = new YRLAnfrageBestellt(session);
        // The request table's columns are set before the table manager is created on this list,
        // and the fetch follows the binding.
        anfrageBestellt.setDispFields(new String[]{"datum", "bezeichnung", "bestellen"});
        YJTableManager.createTableManager(tblAnfrageBestellt, anfrageBestellt);
        anfrageBestellt.fetch();

        // gridProduktY counts rows of panPositionen, which are group headings and products.
        // gridAusfuehrungY counts rows inside the current product's variant panel.
        int iRow;
        int gridProduktY = 0;
        int gridAusfuehrungY = 0;
        // First pass: measure the widest 'wawinummer (ausfuehrung)' text with one reusable label
        // of the same font. Each product later gets its own GridBagLayout panel whose columns are
        // sized independently of the others, so giving every variant label this common width keeps
        // the quantity and Lieferbar columns aligned across products.
        JLabel lblAusfuehrung = new JLabel();
        lblAusfuehrung.setFont(new Font("Dialog", Font.PLAIN, 12));
        int maxWidth = 0;
        for (iRow = 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
            lblAusfuehrung.setText(ausfuehrungen.getAsString(iRow, "wawinummer") +
                    " (" + ausfuehrungen.getAsString(iRow, "ausfuehrung") + ")");
            if (lblAusfuehrung.getPreferredSize().getSize().width > maxWidth) {
                maxWidth = lblAusfuehrung.getPreferredSize().getSize().width;
            }
        }
        // Height comes from the last measured label. All labels share one font and one line, so
        // this height fits every label; with no rows it is never used.
        int height = lblAusfuehrung.getPreferredSize().getSize().height;

        // Zero marks that no group or product has been seen yet. A new group or product starts
        // whenever the id differs from the previous row's, so rows with equal prodgruppe_id and
        // produkt_id must be adjacent, or headings repeat.
        int prodgruppeId0 = 0;
        int produktId0 = 0;
        // Variant panel of the product being built. It is added to panPositionen only when the
        // next product or group starts, or after the loop.
        JPanel panAusfuehrungen = null;
        for (iRow = 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
            int prodgruppeId = ausfuehrungen.getAsInt(iRow, "prodgruppe_id");
            // New product group: first close the pending variant panel, then add a bold heading
            // row holding the group name and the VK, EK and order-number column titles.
            if (prodgruppeId != prodgruppeId0) {
                // The pending panel belongs to the last product row, which is gridProduktY - 1.
                // Example: the heading sits at row 0 and the product at row 1, so gridProduktY is
                // 2 and the panel goes to column 4, row 1.
                if (panAusfuehrungen != null) {
                    GridBagConstraints gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 4;
                    gridBagConstraints.gridy = gridProduktY - 1;
                    gridBagConstraints.anchor = GridBagConstraints.WEST;
                    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
                    panPositionen.add(panAusfuehrungen, gridBagConstraints);
                    panAusfuehrungen = null;
                }

                JLabel lblGruppe = new JLabel();
                lblGruppe.setFont(new Font("Dialog", Font.BOLD, 18));
                // JLabel renders text starting with <html> as HTML; the u tags underline the
                // heading.
                lblGruppe.setText("<html><u>" + ausfuehrungen.getAsString(iRow, "gruppe") + "</u></html>");
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = gridProduktY;
                gridBagConstraints.gridwidth = 2;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(4, 0, 4, 0);
                panPositionen.add(lblGruppe, gridBagConstraints);

                JLabel lblGruppeVk = new JLabel();
                lblGruppeVk.setFont(new Font("Dialog", Font.BOLD, 18));
                lblGruppeVk.setText("<html><u>VK</u></html>");
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 2;
                gridBagConstraints.gridy = gridProduktY;
                panPositionen.add(lblGruppeVk, gridBagConstraints);

                JLabel lblGruppeEk = new JLabel();
                lblGruppeEk.setFont(new Font("Dialog", Font.BOLD, 18));
                lblGruppeEk.setText("<html><u>EK</u></html>");
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 3;
                gridBagConstraints.gridy = gridProduktY;
                panPositionen.add(lblGruppeEk, gridBagConstraints);

                JLabel lblGruppeAusfuehrungen = new JLabel();
                lblGruppeAusfuehrungen.setFont(new Font("Dialog", Font.BOLD, 18));
                lblGruppeAusfuehrungen.setText("<html><u>Bestellnr. (Bez.)</u></html>");
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 4;
                gridBagConstraints.gridy = gridProduktY;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                // weightx 1.0 lets column 4, where the variant panels sit, take the extra width of
                // panPositionen.
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(4, 8, 4, 4);
                panPositionen.add(lblGruppeAusfuehrungen, gridBagConstraints);

                // Remember the group and move below its heading, so the next product row starts
                // one row lower.
                prodgruppeId0 = prodgruppeId;
                gridProduktY++;
            }

            int produktId = ausfuehrungen.getAsInt(iRow, "produkt_id");
            // New product: close the previous product's variant panel by the same row rule as
            // above. Then add the name, thumbnail, VK and EK in columns 0 to 3 of the new product
            // row.
            if (produktId != produktId0) {
                if (panAusfuehrungen != null) {
                    GridBagConstraints gridBagConstraints = new GridBagConstraints();
                    gridBagConstraints.gridx = 4;
                    gridBagConstraints.gridy = gridProduktY - 1;
                    gridBagConstraints.insets = new Insets(4, 8, 4, 4);
                    gridBagConstraints.anchor = GridBagConstraints.WEST;
                    panPositionen.add(panAusfuehrungen, gridBagConstraints);
                    panAusfuehrungen = null;
                }

                JLabel lblProdukt = new JLabel();
                lblProdukt.setFont(new Font("Dialog", Font.PLAIN, 12));
                lblProdukt.setText(ausfuehrungen.getAsString(iRow, "produkt"));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = gridProduktY;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(0, 4, 0, 4);
                panPositionen.add(lblProdukt, gridBagConstraints);

                JLabel lblImage = new JLabel();
                // Thumbnail built by the session from the row's bild value, wrapped in an icon for
                // the label.
                Image image = session.createThumbImage(ausfuehrungen.getAsString(iRow, "bild"));
                lblImage.setIcon(new ImageIcon(image));
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = gridProduktY;
                gridBagConstraints.insets = new Insets(4, 4, 4, 4);
                panPositionen.add(lblImage, gridBagConstraints);

                JLabel lblVk = new JLabel();
                lblVk.setFont(new Font("Dialog", Font.PLAIN, 12));
                lblVk.setText(ausfuehrungen.getAsString(iRow, "vkbruttopreis"));
                lblVk.setHorizontalTextPosition(SwingConstants.RIGHT);
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 2;
                gridBagConstraints.gridy = gridProduktY;
                gridBagConstraints.insets = new Insets(0, 4, 0, 4);
                panPositionen.add(lblVk, gridBagConstraints);

                JLabel lblEk = new JLabel();
                lblEk.setFont(new Font("Dialog", Font.PLAIN, 12));
                lblEk.setText(ausfuehrungen.getAsString(iRow, "ekpreis"));
                lblEk.setHorizontalTextPosition(SwingConstants.RIGHT);
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 3;
                gridBagConstraints.gridy = gridProduktY;
                gridBagConstraints.insets = new Insets(0, 4, 0, 4);
                panPositionen.add(lblEk, gridBagConstraints);

                // Start a fresh variant panel. Its row 0 holds the Stück and Lieferbar titles
                // above the quantity and availability columns, so variants start at row 1.
                gridAusfuehrungY = 0;
                panAusfuehrungen = new JPanel();
                panAusfuehrungen.setLayout(new GridBagLayout());

                JLabel lblStueck = new JLabel();
                lblStueck.setFont(new Font("Dialog", Font.PLAIN, 12));
                lblStueck.setText("Stück");
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = gridAusfuehrungY;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                panAusfuehrungen.add(lblStueck, gridBagConstraints);

                JLabel lblLieferbar = new JLabel();
                lblLieferbar.setFont(new Font("Dialog", Font.PLAIN, 12));
                lblLieferbar.setText("Lieferbar");
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 2;
                gridBagConstraints.gridy = gridAusfuehrungY;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(4, 4, 4, 0);
                panAusfuehrungen.add(lblLieferbar, gridBagConstraints);
                gridAusfuehrungY++;

                // The product row is used up here. Its variant panel is placed at gridProduktY - 1
                // once it is closed.
                produktId0 = produktId;
                gridProduktY++;
            }

            // Every row, whether or not it starts a new product, adds one variant line: a label at
            // the measured common width, a quantity field and the availability text.
            lblAusfuehrung = new JLabel();
            lblAusfuehrung.setFont(new Font("Dialog", Font.PLAIN, 12));
            lblAusfuehrung.setText(ausfuehrungen.getAsString(iRow, "wawinummer") +
                    " (" + ausfuehrungen.getAsString(iRow, "ausfuehrung") + ")");
            lblAusfuehrung.setPreferredSize(new Dimension(maxWidth, height));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = gridAusfuehrungY;
            gridBagConstraints.insets = new Insets(0, 0, 0, 4);
            panAusfuehrungen.add(lblAusfuehrung, gridBagConstraints);

            JTextField fldStueck = new JTextField();
            fldStueck.setHorizontalAlignment(SwingConstants.RIGHT);
            // The fixed 40 x 19 size keeps the quantity fields uniform, and the text is
            // right-aligned like numbers.
            fldStueck.setPreferredSize(new Dimension(40, 19));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = gridAusfuehrungY;
            panAusfuehrungen.add(fldStueck, gridBagConstraints);
            // Stored at the row index, so the handlers pair each field with its variant's data
            // through the same iRow.
            fldStueckzahlen[iRow] = fldStueck;

            JLabel lblLieferbar = new JLabel();
            lblLieferbar.setText(ausfuehrungen.getAsString(iRow, "lieferbar"));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = gridAusfuehrungY;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(4, 4, 4, 0);
            panAusfuehrungen.add(lblLieferbar, gridBagConstraints);
            gridAusfuehrungY++;
        }
        // The last product's panel has no following product to close it, so it is added here. The
        // panel is null only when there were no rows.
        if (panAusfuehrungen != null) {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 4;
            gridBagConstraints.gridy = gridProduktY - 1;
            gridBagConstraints.insets = new Insets(4, 8, 4, 4);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            panPositionen.add(panAusfuehrungen, gridBagConstraints);
        }

        // Empty order header, reused by each submit.
        bestellung = new YROBestellung(session);
        bestellungen = new YRLBestellungen(session);
        // Bind the sent-orders list and its two sub-row lists, bestellpos and bestellanfragen, to
        // the three tables of the second tab. The sub-lists are cast to YDatabaseList for
        // createTableManager.
        YJTableManager.createTableManager(tblBestellungen, bestellungen);
        YJTableManager.createTableManager(tblBestellpos, (YDatabaseList) bestellungen.getSubRowList("bestellpos"), true);
        YJTableManager.createTableManager(tblBestellanfragen, (YDatabaseList) bestellungen.getSubRowList("bestellanfragen"));

        // Only the first row of the shop notes is used. When that row is missing or its
        // versandtext is null, the placeholder text from initComponents stays.
        if (shophinweise.getRowCount() > 0 &&
            !shophinweise.getFieldValue(0, "versandtext").isNull()) {
            lblVersandtext.setText(shophinweise.getAsString(0, "versandtext"));
        }
        lblKundenRabatt.setText(haendler.getAsString("rabatt"));
    }

    /**
     * Formats a total held in cents as euros with two decimals. Example: 3750 gives 37 and 50,
     * shown as 37.50; 1205 gives 12.05 because of the %02d padding. Holding cent integers avoids
     * float rounding while positions are added.
     */
    private void setLblSumme(int summe) {
        lblSumme.setText(String.format("%d.%02d", summe / 100, summe % 100));
    }

    /**
     * Reports the change state of the sent-orders list, which the save button posts and the revert
     * button rolls back.
     */
    public boolean hasStatusChanged() throws YException {
        return bestellungen.hasChanged();
    }

    /**
     * True as soon as any quantity field has text, without parsing it; a field holding only spaces
     * also counts.
     */
    public boolean hasBestellpos() throws YException {
        for (int iRow = 0; iRow < ausfuehrungen.getRowCount(); iRow++) {
            if (fldStueckzahlen[iRow].getText().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 selects the new-order tab; any other value, negatives included, selects the sent-orders
     * tab.
     */
    public void setSelectedPanel(int iPanel) {
        tabBestellungen.setSelectedIndex(iPanel == 0 ? 0 : 1);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // The fixed widgets of both tabs are created here and then placed. The variant grid is
        // filled later by the constructor into panPositionen, which must already exist by then.
        tabBestellungen = new javax.swing.JTabbedPane();
        panNeu = new javax.swing.JPanel();
        panControl = new javax.swing.JPanel();
        lblLiefertermin = new javax.swing.JLabel();
        fldLieferdatum = new javax.swing.JTextField();
        cmdBerechnen = new javax.swing.JButton();
        lblSumme = new javax.swing.JLabel();
        lblWaehrung = new javax.swing.JLabel();
        cmdAbschicken = new javax.swing.JButton();
        lblHinweis = new javax.swing.JLabel();
        scrlMitteilung = new javax.swing.JScrollPane();
        txtMitteilung = new javax.swing.JTextArea();
        lblRabatt = new javax.swing.JLabel();
        lblKundenRabatt = new javax.swing.JLabel();
        lblVersandtext = new javax.swing.JLabel();
        cbLieferungSofort = new javax.swing.JCheckBox();
        panAnfrageBestellt = new javax.swing.JPanel();
        scrlAnfrageBestellt = new javax.swing.JScrollPane();
        tblAnfrageBestellt = new javax.swing.JTable();
        cmdHinzufuegen = new javax.swing.JButton();
        scrlPositionen = new javax.swing.JScrollPane();
        panViewPortPositionen = new javax.swing.JPanel();
        panPositionen = new javax.swing.JPanel();
        panAbgeschickt = new javax.swing.JPanel();
        panFilter = new javax.swing.JPanel();
        lblBis = new javax.swing.JLabel();
        fldDatumAb = new javax.swing.JTextField();
        cmdFetch = new javax.swing.JButton();
        lblAb = new javax.swing.JLabel();
        fldDatumBis = new javax.swing.JTextField();
        cmdStatusaenderung = new javax.swing.JButton();
        cmdStatuszurueck = new javax.swing.JButton();
        panDatumSetzen = new javax.swing.JPanel();
        cmdHeute = new javax.swing.JButton();
        cmdDieseWoche = new javax.swing.JButton();
        cmdDieserMonat = new javax.swing.JButton();
        cbNichtEingegangen = new javax.swing.JCheckBox();
        splitAbgeschickt = new javax.swing.JSplitPane();
        splitBestellungen = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        scrlBestellungen = new javax.swing.JScrollPane();
        tblBestellungen = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        scrlBestellpos = new javax.swing.JScrollPane();
        tblBestellpos = new javax.swing.JTable();
        jPanel3 = new javax.swing.JPanel();
        scrlBestellanfragen = new javax.swing.JScrollPane();
        tblBestellanfragen = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        panNeu.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panNeu.setLayout(new java.awt.GridBagLayout());

        panControl.setLayout(new java.awt.GridBagLayout());

        // panControl rows: 0 discount, 1 shipping note, 3 immediate-delivery box, 4 delivery date,
        // 5 message, 6 sum, 7 submit button, 8 request table; row 2 stays empty.
        lblLiefertermin.setText("Gewünschter Liefertermin");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 8);
        panControl.add(lblLiefertermin, gridBagConstraints1);

        // Not editable at start, matching the preselected Lieferung sofort box.
        // cbLieferungSofortActionPerformed toggles this, and submit writes the date only while the
        // field is editable.
        fldLieferdatum.setEditable(false);
        fldLieferdatum.setMinimumSize(new java.awt.Dimension(100, 19));
        fldLieferdatum.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        panControl.add(fldLieferdatum, gridBagConstraints1);

        // The button captioned as the sum label runs the total calculation; lblSumme next to it
        // shows the result or the hint text.
        cmdBerechnen.setText("Summe:");
        cmdBerechnen.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdBerechnenActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 8);
        panControl.add(cmdBerechnen, gridBagConstraints1);

        // This hint text is restored after a successful submit.
        lblSumme.setText("<- Berechnen");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        panControl.add(lblSumme, gridBagConstraints1);

        lblWaehrung.setText("€");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
        panControl.add(lblWaehrung, gridBagConstraints1);

        cmdAbschicken.setText("Bestellung abschicken ...");
        cmdAbschicken.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAbschickenActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 4);
        panControl.add(cmdAbschicken, gridBagConstraints1);

        lblHinweis.setText("Hinweis an Sattelwerk");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 4, 0, 8);
        panControl.add(lblHinweis, gridBagConstraints1);

        txtMitteilung.setColumns(20);
        txtMitteilung.setRows(5);
        scrlMitteilung.setViewportView(txtMitteilung);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the message area spans to the end of its
        // row. weighty 0.5 shares the vertical space with the request table below.
        gridBagConstraints1.gridwidth = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(4, 0, 4, 4);
        panControl.add(scrlMitteilung, gridBagConstraints1);

        lblRabatt.setText("Berücksichtigter Rabatt");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 4, 8);
        panControl.add(lblRabatt, gridBagConstraints1);

        lblKundenRabatt.setText("(Kundenrabatt)");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 0);
        panControl.add(lblKundenRabatt, gridBagConstraints1);

        lblVersandtext.setText("(Versandhinweis)");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 0);
        panControl.add(lblVersandtext, gridBagConstraints1);

        // Preselected, so a fresh order asks for immediate delivery and needs no date.
        cbLieferungSofort.setSelected(true);
        cbLieferungSofort.setText("Lieferung sofort");
        cbLieferungSofort.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbLieferungSofortActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 4, 0);
        panControl.add(cbLieferungSofort, gridBagConstraints1);

        panAnfrageBestellt.setLayout(new java.awt.GridBagLayout());

        scrlAnfrageBestellt.setViewportView(tblAnfrageBestellt);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        panAnfrageBestellt.add(scrlAnfrageBestellt, gridBagConstraints1);

        cmdHinzufuegen.setText("In die Bestellung eintragen");
        cmdHinzufuegen.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdHinzufuegenActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(4, 0, 4, 0);
        panAnfrageBestellt.add(cmdHinzufuegen, gridBagConstraints1);

        // The request table panel sits in row 8 across three columns and takes the remaining
        // height through weighty 1.0.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
        panControl.add(panAnfrageBestellt, gridBagConstraints1);

        // panControl is column 1 of panNeu, anchored to the top. Column 0 holds the scrollable
        // variant grid, which gets all the extra width.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weighty = 1.0;
        panNeu.add(panControl, gridBagConstraints1);

        scrlPositionen.setBackground(new java.awt.Color(255, 255, 255));

        panViewPortPositionen.setBackground(new java.awt.Color(255, 255, 255));
        panViewPortPositionen.setLayout(new java.awt.BorderLayout());

        panPositionen.setBackground(new java.awt.Color(255, 255, 255));
        panPositionen.setLayout(new java.awt.GridBagLayout());

        // Placed at NORTH of a BorderLayout, so the grid keeps its preferred height and stays at
        // the top of the viewport instead of stretching.
        panViewPortPositionen.add(panPositionen, java.awt.BorderLayout.NORTH);

        scrlPositionen.setViewportView(panViewPortPositionen);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        panNeu.add(scrlPositionen, gridBagConstraints1);

        tabBestellungen.addTab("Neue Bestellung", panNeu);

        panAbgeschickt.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panAbgeschickt.setLayout(new java.awt.BorderLayout());

        // Filter row 0 holds, in columns 0 to 6, the from label and field, the to label and field,
        // and the refresh, save and revert buttons. Row 1 holds the quick date buttons spanning
        // columns 1 to 5 and the not-arrived box in column 6.
        panFilter.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panFilter.setLayout(new java.awt.GridBagLayout());

        lblBis.setText("... bis:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        panFilter.add(lblBis, gridBagConstraints1);

        fldDatumAb.setMinimumSize(new java.awt.Dimension(100, 19));
        fldDatumAb.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
        panFilter.add(fldDatumAb, gridBagConstraints1);

        cmdFetch.setText("Aktualisieren");
        cmdFetch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdFetchActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        panFilter.add(cmdFetch, gridBagConstraints1);

        lblAb.setText("Zeitraum ab:");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        panFilter.add(lblAb, gridBagConstraints1);

        fldDatumBis.setMinimumSize(new java.awt.Dimension(100, 19));
        fldDatumBis.setPreferredSize(new java.awt.Dimension(100, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 4);
        panFilter.add(fldDatumBis, gridBagConstraints1);

        cmdStatusaenderung.setText("Statusänderungen speichern");
        cmdStatusaenderung.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdStatusaenderungActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        panFilter.add(cmdStatusaenderung, gridBagConstraints1);

        cmdStatuszurueck.setText("Statusänderungen zurücknehmen");
        cmdStatuszurueck.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdStatuszurueckActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 4, 4);
        panFilter.add(cmdStatuszurueck, gridBagConstraints1);

        panDatumSetzen.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdHeute.setText("Heute");
        cmdHeute.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdHeuteActionPerformed(evt);
            }
        });

        panDatumSetzen.add(cmdHeute);

        cmdDieseWoche.setText("Diese Woche");
        cmdDieseWoche.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDieseWocheActionPerformed(evt);
            }
        });

        panDatumSetzen.add(cmdDieseWoche);

        cmdDieserMonat.setText("Dieser Monat");
        cmdDieserMonat.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDieserMonatActionPerformed(evt);
            }
        });

        panDatumSetzen.add(cmdDieserMonat);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        panFilter.add(panDatumSetzen, gridBagConstraints1);

        // Preselected, so a refresh adds the nicht_eingegangen filter by default.
        cbNichtEingegangen.setSelected(true);
        cbNichtEingegangen.setText("Noch nicht eingegangen");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 4, 4, 0);
        panFilter.add(cbNichtEingegangen, gridBagConstraints1);

        panAbgeschickt.add(panFilter, java.awt.BorderLayout.NORTH);

        // Vertical split: the top holds the orders/positions split and the bottom the sales table.
        // The divider starts at 200 pixels, and extra height is shared equally.
        splitAbgeschickt.setDividerLocation(200);
        splitAbgeschickt.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        splitAbgeschickt.setResizeWeight(0.5);
        splitBestellungen.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        // 0.4 gives the left side, the position list, 40 percent of the extra width; the order
        // list is on the right side.
        splitBestellungen.setResizeWeight(0.4);
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Bestellungen"));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        scrlBestellungen.setBackground(new java.awt.Color(255, 255, 255));
        scrlBestellungen.setViewportView(tblBestellungen);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(scrlBestellungen, gridBagConstraints1);

        splitBestellungen.setRightComponent(jPanel1);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Positionsliste der ausgewählten Bestellung"));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        scrlBestellpos.setBackground(new java.awt.Color(255, 255, 255));
        scrlBestellpos.setViewportView(tblBestellpos);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(scrlBestellpos, gridBagConstraints1);

        splitBestellungen.setLeftComponent(jPanel2);

        splitAbgeschickt.setLeftComponent(splitBestellungen);

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Verkäufe zur ausgewählten Bestellung"));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        scrlBestellanfragen.setBackground(new java.awt.Color(255, 255, 255));
        scrlBestellanfragen.setViewportView(tblBestellanfragen);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel3.add(scrlBestellanfragen, gridBagConstraints1);

        splitAbgeschickt.setRightComponent(jPanel3);

        panAbgeschickt.add(splitAbgeschickt, java.awt.BorderLayout.CENTER);

        tabBestellungen.addTab("Abgeschickte Bestellungen", panAbgeschickt);

        add(tabBestellungen, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Totals the quantity fields in cents without changing any data. An empty field is skipped.
     * Text that is not an integer, or a value of zero or less, raises YUserException naming the
     * variant; it is shown in an error dialog and lblSumme keeps its old text. Example: ekpreis
     * 12.5 and quantity 3 add 1250 * 3 = 3750, shown as 37.50.
     */
    private void cmdBerechnenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdBerechnenActionPerformed
        try {
            // Check values
            int summe = 0;
            for (int iRow=0; iRow<ausfuehrungen.getRowCount(); iRow++) {
                // The raw text is not trimmed, so '5 ' fails parsing and is reported as invalid.
                String strMenge = fldStueckzahlen[iRow].getText();
                if (strMenge.length() != 0) {
                    int menge;
                    try {
                        menge = Integer.parseInt(strMenge);
                    } catch (NumberFormatException e) {
                        throw new YUserException("Ungültige Mengenangabe '" + strMenge +
                                "' für " + ausfuehrungen.getAsString(iRow, "ausfuehrung"));
                    }
                    // Zero and negatives such as '0' or '-2' are rejected as well.
                    if (menge <= 0) {
                        throw new YUserException("Ungültige Mengenangabe '" + strMenge +
                                "' für " + ausfuehrungen.getAsString(iRow, "ausfuehrung"));
                    }
                    // Math.round on a float returns an int, so each unit price becomes whole cents
                    // before it is multiplied. Submit rounds per unit in the same way, so both
                    // totals match.
                    summe += Math.round(ausfuehrungen.getAsFloat(iRow, "ekpreis") * 100) * menge;
                }
            }
            setLblSumme(summe);
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdBerechnenActionPerformed

    /**
     * Runs in order: build the positions and the total, stop if nothing is ordered or a date is
     * missing, ask for confirmation, fill and post the header, link the matching requests and post
     * them, then clear the form. An invalid quantity stops the loop before anything is posted, and
     * every YException ends in an error dialog.
     */
    private void cmdAbschickenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdAbschickenActionPerformed
        try {
            // Insert bestellpos first:
            bestellung.clear();
            // iBestellpos counts only accepted quantities, so the detail rows use consecutive
            // indexes from 0 whichever variants were skipped.
            YDetailList bestellpos = bestellung.getDetailList("bestellpos");
            int summe = 0;
            int iBestellpos = 0;
            for (int iAusfuehrung=0; iAusfuehrung<ausfuehrungen.getRowCount(); iAusfuehrung++) {
                String strMenge = fldStueckzahlen[iAusfuehrung].getText();
                if (strMenge.length() != 0) {
                    int menge;
                    try {
                        menge = Integer.parseInt(strMenge);
                    } catch (NumberFormatException e) {
                        throw new YUserException("Ungültige Mengenangabe '" + strMenge +
                                "' für " + ausfuehrungen.getAsString(iAusfuehrung, "ausfuehrung"));
                    }
                    if (menge <= 0) {
                        throw new YUserException("Ungültige Mengenangabe '" + strMenge +
                                "' für " + ausfuehrungen.getAsString(iAusfuehrung, "ausfuehrung"));
                    }
                    // The float price is read once and used for the position, its gesamtpreis and
                    // the cent total.
                    float ekpreis = ausfuehrungen.getAsFloat(iAusfuehrung, "ekpreis");
                    bestellpos.setAsInt(iBestellpos, "ausfuehrung_id", ausfuehrungen.getAsInt(iAusfuehrung, "ausfuehrung_id"));
                    bestellpos.setAsString(iBestellpos, "bezeichnung", ausfuehrungen.getAsString(iAusfuehrung, "ausfuehrung"));
                    bestellpos.setAsString(iBestellpos, "wawinummer", ausfuehrungen.getAsString(iAusfuehrung, "wawinummer"));
                    bestellpos.setAsInt(iBestellpos, "menge", menge);
                    bestellpos.setAsFloat(iBestellpos, "ekpreis", ekpreis);
                    bestellpos.setAsInt(iBestellpos, "preiseinheit", ausfuehrungen.getAsInt(iAusfuehrung, "preiseinheit"));
                    // gesamtpreis is the float product of price and quantity, while the displayed
                    // total sums whole cents. Example: 2 units at 9.99 store 19.98 and add 999 * 2
                    // = 1998 cents.
                    bestellpos.setAsFloat(iBestellpos, "gesamtpreis", ekpreis *  menge);
                    summe += Math.round(ekpreis * 100) * menge;
                    iBestellpos++;
                }
            }
            setLblSumme(summe);
            // Checked after the loop, so the total is still displayed; it returns before any post.
            if (iBestellpos == 0) {
                JOptionPane.showMessageDialog(this, "Sie haben nichts bestellt.");
                return;
            }
            // A date is required only when immediate delivery is off; its content is not checked
            // here.
            if (!cbLieferungSofort.isSelected() && fldLieferdatum.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "Bitte gewünschten Liefertermin angeben\n" +
                        "oder \"Lieferung sofort\" auswählen!.");
                return;
            }
            // Any answer other than OK, including closing the dialog, cancels. The positions then
            // stay in bestellung until the next clear.
            int answer = JOptionPane.showConfirmDialog(this, "Ihre Bestellung wird jetzt abgeschickt.", "Hinweis", JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.OK_OPTION) {
                return;
            }
            bestellung.setAsBool("sofort", cbLieferungSofort.isSelected());
            // The field is editable exactly when Lieferung sofort is unchecked, since only the
            // checkbox handler changes it. An immediate order therefore stores lieferdatum as null
            // even if the field still holds text.
            if (fldLieferdatum.isEditable()) {
                bestellung.setAsString("lieferdatum", fldLieferdatum.getText());
            } else {
                bestellung.modifyToNull("lieferdatum");
            }
            bestellung.setAsString("mitteilung", txtMitteilung.getText());
            // Posting must come before the loop below, which needs the new order's primary key.
            bestellung.post(); // Post Bestellung
            // Key of the just-posted header, written into each linked request.
            int bestellungId = bestellung.getPkFieldValueAsInt();
            // Assign ordered bestell-anfragen to the new bestellung:
            for (int iRow=0; iRow<anfrageBestellt.getRowCount(); iRow++) {
                // Only requests not yet linked to an order and marked bestellen are considered.
                // They are linked only if their variant appears among the posted positions; all
                // others keep a null bestellung_id.
                if (anfrageBestellt.getFieldValue(iRow, "bestellung_id").isNull() &&
                    anfrageBestellt.getFieldValue(iRow, "bestellen").getValueAsBool()) {
                    int ausfuehrungId = anfrageBestellt.getAsInt(iRow, "ausfuehrung_id");
                    // find returns the matching row index, or a negative value when no position
                    // has this ausfuehrung_id.
                    if (bestellpos.find(String.valueOf(ausfuehrungId), "ausfuehrung_id") >= 0) {
                        anfrageBestellt.setAsInt(iRow, "bestellung_id", bestellungId);
                    }
                }
            }
            // Posted after the links are set. If this fails, the order header is already posted
            // and the error dialog is shown.
            anfrageBestellt.postErledigt(); // Post Bestellanfragen
            // Reset empty bestellung-Form:
            for (int iAusfuehrung=0; iAusfuehrung<ausfuehrungen.getRowCount(); iAusfuehrung++) {
                fldStueckzahlen[iAusfuehrung].setText("");
            }
            fldLieferdatum.setText("");
            txtMitteilung.setText("");
            // Restores the initial hint text of the sum label.
            lblSumme.setText("<- Berechnen");
            JOptionPane.showMessageDialog(this, "Ihre Bestellung ist bei Sattelwerk eingegangen.\nSie erhalten kein weitere Bestätigung.");
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdAbschickenActionPerformed

    /**
     * Filters are rebuilt from scratch each time; clearing first makes an emptied date field or an
     * unchecked box drop its earlier filter. The date texts are passed as typed, and only
     * non-empty ones are set.
     */
    private void cmdFetchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdFetchActionPerformed
        try {
            bestellungen.clearFilterValues();
            String filter = fldDatumAb.getText();
            if (filter.length() > 0) {
                bestellungen.setFilterValue("datum_ab", filter);
            }
            filter = fldDatumBis.getText();
            if (filter.length() > 0) {
                bestellungen.setFilterValue("datum_bis", filter);
            }
            // When the box is unchecked, no such filter is set at all, rather than one set to
            // false.
            if (cbNichtEingegangen.isSelected()) {
                bestellungen.setFilterValue("nicht_eingegangen", "true");
            }
            bestellungen.fetch();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdFetchActionPerformed

    /**
     * Adds one unit to a variant's quantity field for each request marked bestellen, starting from
     * what the user already typed. Example: a field shows 2 and two marked requests name that
     * variant, so it becomes 4. Pressing again makes it 6, because the marks stay set.
     */
    private void cmdHinzufuegenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdHinzufuegenActionPerformed
        try {
            // Check values
            int stueckzahlen[] = new int[ausfuehrungen.getRowCount()];
            // First analyze all values to prevent double entries in case of bad numbers...
            for (int iRow=0; iRow<ausfuehrungen.getRowCount(); iRow++) {
                // Whitespace is trimmed here. An empty field counts as 0, so one marked request on
                // it yields 1.
                String stueckzahl = fldStueckzahlen[iRow].getText().trim();
                if (stueckzahl.length() == 0) {
                    stueckzahlen[iRow] = 0;
                } else {
                    try {
                        stueckzahlen[iRow] = Integer.parseInt(stueckzahl);
                    } catch (NumberFormatException e) {
                        throw new YUserException("Ungültige Zahlenangabe: " + stueckzahl);
                    }
                }
            }
            for (int iRow=0; iRow<anfrageBestellt.getRowCount(); iRow++) {
                if (anfrageBestellt.getAsBool(iRow, "bestellen")) {
                    // The request's ausfuehrung_id is looked up among the variant rows; a negative
                    // result means the fetched variant list does not contain it.
                    int iAusfuehrung = ausfuehrungen.find(anfrageBestellt.getAsString(iRow, "ausfuehrung_id"), "ausfuehrung_id");
                    if (iAusfuehrung < 0) {
                        JOptionPane.showMessageDialog(this, anfrageBestellt.getAsString(iRow, "bezeichnung") +
                            " kann nicht bestellt werden.\n" +
                            "Bitte kontaktieren Sie Sattelwerk !");
                        // The mark is removed so the request is not counted again. An UPDATE
                        // change event for rows iRow to iRow lets the list's listeners see the row
                        // change.
                        anfrageBestellt.setAsBool(iRow, "bestellen", false);
                        anfrageBestellt.fireChanged(new YDBOChangeEvent(YDBOChangeEvent.ChangeEventType.UPDATE, iRow, iRow));
                    }
                    else {
                        stueckzahlen[iAusfuehrung]++;
                        fldStueckzahlen[iAusfuehrung].setText(String.valueOf(stueckzahlen[iAusfuehrung]));
                    }
                }
            }
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdHinzufuegenActionPerformed

    /**
     * Saves status edits made in the sent-orders table by posting the whole list.
     */
    private void cmdStatusaenderungActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdStatusaenderungActionPerformed
        try {
            bestellungen.post();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdStatusaenderungActionPerformed

    /**
     * Discards the unposted edits of the sent-orders list through revert.
     */
    private void cmdStatuszurueckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdStatuszurueckActionPerformed
        try {
            bestellungen.revert();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdStatuszurueckActionPerformed

    /**
     * Date input is allowed only without immediate delivery. Submit checks the field's editability
     * to decide between writing the date and writing null.
     */
    private void cbLieferungSofortActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbLieferungSofortActionPerformed
        fldLieferdatum.setEditable(!cbLieferungSofort.isSelected());
    }//GEN-LAST:event_cbLieferungSofortActionPerformed

    /**
     * Sets only the from-date, to today in the session locale's MEDIUM format. The to-date is left
     * as it is, and nothing is fetched until Aktualisieren is pressed.
     */
    private void cmdHeuteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdHeuteActionPerformed
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
        GregorianCalendar cal = session.getCal();
        java.util.Date date = cal.getTime();
        fldDatumAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdHeuteActionPerformed

    /**
     * Moves the calendar to the Monday of its current week, whose bounds follow the calendar's
     * first-day-of-week setting, and writes that date as the from-date.
     */
    private void cmdDieseWocheActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDieseWocheActionPerformed
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
        GregorianCalendar cal = session.getCal();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        java.util.Date date = cal.getTime();
        fldDatumAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDieseWocheActionPerformed

    /**
     * Day 1 of the calendar's current month becomes the from-date. The time of day is kept in the
     * calendar but not shown by the date format.
     */
    private void cmdDieserMonatActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDieserMonatActionPerformed
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, session.getLocale());
        GregorianCalendar cal = session.getCal();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        java.util.Date date = cal.getTime();
        fldDatumAb.setText(dateFormat.format(date));
    }//GEN-LAST:event_cmdDieserMonatActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox cbLieferungSofort;
    private javax.swing.JCheckBox cbNichtEingegangen;
    private javax.swing.JButton cmdAbschicken;
    private javax.swing.JButton cmdBerechnen;
    private javax.swing.JButton cmdDieseWoche;
    private javax.swing.JButton cmdDieserMonat;
    private javax.swing.JButton cmdFetch;
    private javax.swing.JButton cmdHeute;
    private javax.swing.JButton cmdHinzufuegen;
    private javax.swing.JButton cmdStatusaenderung;
    private javax.swing.JButton cmdStatuszurueck;
    private javax.swing.JTextField fldDatumAb;
    private javax.swing.JTextField fldDatumBis;
    /**
     * Delivery date; submit reads it only while it is editable.
     */
    private javax.swing.JTextField fldLieferdatum;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel lblAb;
    private javax.swing.JLabel lblBis;
    private javax.swing.JLabel lblHinweis;
    private javax.swing.JLabel lblKundenRabatt;
    private javax.swing.JLabel lblLiefertermin;
    private javax.swing.JLabel lblRabatt;
    private javax.swing.JLabel lblSumme;
    private javax.swing.JLabel lblVersandtext;
    private javax.swing.JLabel lblWaehrung;
    private javax.swing.JPanel panAbgeschickt;
    private javax.swing.JPanel panAnfrageBestellt;
    private javax.swing.JPanel panControl;
    private javax.swing.JPanel panDatumSetzen;
    private javax.swing.JPanel panFilter;
    private javax.swing.JPanel panNeu;
    /**
     * Container of the variant grid built in the constructor.
     */
    private javax.swing.JPanel panPositionen;
    private javax.swing.JPanel panViewPortPositionen;
    private javax.swing.JScrollPane scrlAnfrageBestellt;
    private javax.swing.JScrollPane scrlBestellanfragen;
    private javax.swing.JScrollPane scrlBestellpos;
    private javax.swing.JScrollPane scrlBestellungen;
    private javax.swing.JScrollPane scrlMitteilung;
    private javax.swing.JScrollPane scrlPositionen;
    private javax.swing.JSplitPane splitAbgeschickt;
    private javax.swing.JSplitPane splitBestellungen;
    private javax.swing.JTabbedPane tabBestellungen;
    private javax.swing.JTable tblAnfrageBestellt;
    private javax.swing.JTable tblBestellanfragen;
    private javax.swing.JTable tblBestellpos;
    private javax.swing.JTable tblBestellungen;
    private javax.swing.JTextArea txtMitteilung;
    // End of variables declaration//GEN-END:variables

}
