/*
 * Shows up to five top-rated variants of one product type for a given set of condition IDs and
 * lets the user inspect each of them. holeProdukte runs the ranking query, loads one record per
 * slot and prepares each slot's detail query, then selects row 0. That selection fires the table
 * listener, which calls zeigeProdukt to load the picture, fill and size the details table, and
 * show the description on a plain or HTML card. getVerkauft and getTopProdukt read the slots
 * filled by the last holeProdukte call, so they only make sense after it.
 */
package obtavik.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YEVAusfuehrungen;
import obtavik.dbobjects.YEVProduktbewertung;
import obtavik.dbobjects.YROAusfuehrung;

import projektY.base.YException;
import projektY.swing.YJTableManager;
import projektY.swing.YTableModel;

public class PanErgebnis extends JPanel
{
    /**
     * Number of product slots; the slot arrays, the five edpanHtml panes and the card names
     * cardHtml1 to cardHtml5 all assume this value, so changing it means adding or removing panes
     * and cards as well.
     */
    private static final int maxTopProdukte = 5;
            
    /**
     * Concatenated directly into the SQL join of holeProdukte to restrict products to this type.
     */
    private int prodartId;
    private YObtavikSession session;
    /**
     * Backs tblTopProdukte; its row i describes the variant loaded into slot i of the arrays
     * below.
     */
    public YEVAusfuehrungen evAusfuehrungen;
    /**
     * One reusable record per slot, created in the constructor; holeProdukte refetches only the
     * first n slots, so the rest keep whatever they held before.
     */
    public YROAusfuehrung[] roTopProdukte;
    /**
     * Per-slot detail query; holeProdukte only sets its filters, and zeigeProdukt fetches it each
     * time the slot is shown.
     */
    public YEVProduktbewertung[] evProduktBewertungen;
    
    private JEditorPane[] editorPanes;
    /**
     * True once a slot's HTML pane has been filled since the last holeProdukte, so the text is
     * built and set only once per load.
     */
    private boolean[] beschreibungAngezeigt;

    private YTableModel tmTopProdukte;
    private JNimbusTable tblTopProdukte;
    private JNimbusTable tblDetails;
    private ImageViewer imageViewer;
    
    /**
     * Draws the product picture stretched to IMAGE_WIDTH and a proportional height; as the
     * ImageObserver it learns the size asynchronously and grows its preferred height once the
     * whole image has arrived.
     */
    private class ImageViewer extends JPanel
    {
        Image image;
        boolean bildGeladen;
        /**
         * Natural width and height from the image; after loading completes, h holds the scaled
         * display height instead.
         */
        int w, h;
        
        /**
         * Image.getWidth/getHeight return -1 while the size is still unknown and register this
         * panel for imageUpdate callbacks, which fill w and h later.
         */
        public void setImage (String bildName) throws YException
         {
            image = session.createImage(bildName);
            w = h = 0;
            // Cleared first so paint draws nothing until the new image has fully loaded.
            bildGeladen = false;
            w = image.getWidth(this);
            h = image.getHeight(this);
            repaint();
        }
        
        /**
         * Returning true keeps AWT sending updates; returning false after ALLBITS tells it no more
         * are needed.
         */
        public boolean imageUpdate (Image img, int infoflags, int x, int y, int width, int height)
        {
            if ((infoflags & ImageObserver.WIDTH) != 0) w = width;
            if ((infoflags & ImageObserver.HEIGHT) != 0) h = height;
            
            if ((infoflags & ImageObserver.ALLBITS) != 0)
            {
                if (!bildGeladen)
                {
                    Dimension preferredSize = getPreferredSize();
                    // Scale factor to the fixed width, e.g. a 600x400 image gives f = 0.5 and h =
                    // 200 + 1 = 201 after truncation.
                    float f = (float)IMAGE_WIDTH/w;
                    h = (int)(h * f) + 1;
                    // The panel is resized only when the height changes; revalidate makes the
                    // enclosing layout give it the new height.
                    if (h != preferredSize.height)
                    {
                        preferredSize.height = h;
                        this.setPreferredSize(preferredSize);
                        revalidate();
                    }
                    // Set after scaling so a later ALLBITS callback does not scale h a second
                    // time.
                    bildGeladen = true;
                }
                repaint();
                return false;
            }
            return true;
        }
        
        /**
         * Draws only a fully loaded image, at the fixed width and the scaled height computed in
         * imageUpdate.
         */
        public void paint (Graphics g)
        {
            super.paint(g);
            if (image != null && bildGeladen)
                g.drawImage(image, 0, 0, IMAGE_WIDTH, h, this);
        }
    }
    /**
     * Fixed display width of the picture, used for the viewer's initial preferred size and the
     * scale factor.
     */
    private static final int IMAGE_WIDTH = 300;
            
    /** Creates new form PanErgebnis */
    public PanErgebnis(YObtavikSession session, int prodartId) throws YException
    {
        // Must run first: it creates panBild, panTopProdukte, panDetails and the edpanHtml panes
        // used below.
        initComponents();
        this.session = session;
        this.prodartId = prodartId;

        imageViewer = new ImageViewer();
        // Placeholder height of 100 until imageUpdate sets the real scaled height.
        imageViewer.setPreferredSize(new Dimension(IMAGE_WIDTH, 100));
        panBild.add(imageViewer);

        evAusfuehrungen = new YEVAusfuehrungen(session);
        // Columns shown in the top-products table, in this order.
        evAusfuehrungen.setDispFields(new String[] { "bewertung", "bezeichnung", "verkauft" } );
        
        tblTopProdukte = new JNimbusTable();
        tmTopProdukte = YJTableManager.createTableManager(
                tblTopProdukte, evAusfuehrungen).getTableModel();
        // Every selection change, including the one holeProdukte makes on row 0, ends up in
        // zeigeProdukt.
        tblTopProdukte.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        tblTopProdukteRowSelected(e);
                    }
                });
        panTopProdukte.add(tblTopProdukte, BorderLayout.CENTER);

        tblDetails = new JNimbusTable();
        // Fixed three read-only string columns; zeigeProdukt writes getDispColCount columns into
        // this model, so that count must not exceed three.
        tblDetails.setModel(new DefaultTableModel(0, 3) {
            public Class getColumnClass(int columnIndex) { return String.class; }
            public boolean isCellEditable(int rowIndex, int columnIndex) { return false; } });
        tblDetails.setColumnAlignRight(2);
        panDetails.add(tblDetails, BorderLayout.PAGE_START);
        
        // All slot objects exist up front, so holeProdukte and getTopProdukt never see null
        // entries.
        roTopProdukte = new YROAusfuehrung[maxTopProdukte];
        evProduktBewertungen = new YEVProduktbewertung[maxTopProdukte];
        beschreibungAngezeigt = new boolean[maxTopProdukte];
        for (int i = 0; i < maxTopProdukte; i++)
        {
            roTopProdukte[i] = new YROAusfuehrung(session);
            evProduktBewertungen[i] = new YEVProduktbewertung(session);
            beschreibungAngezeigt[i] = false;
        }

        // Pane index i pairs with the card named "cardHtml" + (i + 1) in panBeschreibung.
        editorPanes = new JEditorPane[maxTopProdukte];
        editorPanes[0] = edpanHtml1;
        editorPanes[1] = edpanHtml2;
        editorPanes[2] = edpanHtml3;
        editorPanes[3] = edpanHtml4;
        editorPanes[4] = edpanHtml5;
        
        // When the session supplies rules, each HTML pane gets a white body background followed by
        // those rules; with null the panes keep their default style sheet.
        String[] style = session.getStyle();
        if (style != null)
        {
            for (int iPan = 0; iPan < maxTopProdukte; iPan++)
            {
                // The cast holds because initComponents sets content type text/html, which
                // installs an HTMLEditorKit.
                StyleSheet styleSheet = ((HTMLEditorKit)editorPanes[iPan].getEditorKit()).getStyleSheet();
                styleSheet.addRule("body {background-color: white}");
                for (int iRule = 0; iRule < style.length; iRule++)
                    styleSheet.addRule(style[iRule]);
            }
        }

        // tblDetails und tblTopProdukte anpassen
        tblDetails.setShowHorizontalLines(true);
        tblDetails.setShowVerticalLines(false);
        // Zero spacing together with horizontal lines only gives rows separated by single lines
        // with no column gaps.
        tblDetails.setIntercellSpacing(new Dimension(0, 0));

        tblTopProdukte.setShowHorizontalLines(true);
        tblTopProdukte.setShowVerticalLines(false);
        tblTopProdukte.setIntercellSpacing(new Dimension(0, 0));
    }
    
    /**
     * Shows slot iProdukt on the right-hand side and in the picture and details areas; the slot
     * must have been filled by holeProdukte.
     */
    private void zeigeProdukt(int iProdukt) throws YException
    {
        YEVProduktbewertung produktBewertung = evProduktBewertungen[iProdukt];
        
        imageViewer.setImage(roTopProdukte[iProdukt].getAsString("bildname"));
        // Fetched on every display, so the details always reflect the current filters.
        produktBewertung.fetch();
        DefaultTableModel tmDetails = (DefaultTableModel)tblDetails.getModel();
        // Resizing the model drops surplus rows or adds empty ones before the loop overwrites
        // every cell.
        tmDetails.setRowCount(produktBewertung.getRowCount());
        for (int iRow = 0; iRow < produktBewertung.getRowCount(); iRow++)
            for (int iCol = 0; iCol < produktBewertung.getDispColCount(); iCol++)
                tmDetails.setValueAt(produktBewertung.getDispString(iRow, iCol), iRow, iCol);

        TableColumnModel columnModel = tblDetails.getColumnModel();
        // Each column's preferred width becomes the widest rendered cell, measured as unselected
        // and unfocused; with no rows the width is 0.
        for (int iCol = 0; iCol < tblDetails.getColumnCount(); iCol++)
        {
            int max = 0;
            for (int iRow = 0; iRow < tblDetails.getRowCount(); iRow++)
            {
                TableCellRenderer rend = tblDetails.getCellRenderer(iRow, iCol);
                Object value = tblDetails.getValueAt(iRow, iCol);
                Component comp = rend.getTableCellRendererComponent(
                        tblDetails, value, false, false, iRow, iCol);
                max = Math.max(comp.getPreferredSize().width, max);
            }
            TableColumn column = columnModel.getColumn(iCol);
            column.setPreferredWidth(max);
        }
        
        String beschreibung = roTopProdukte[iProdukt].getAsString("beschreibung");
        // Only the exact prefixes <HTML> and <html> count as HTML; any other casing, or leading
        // whitespace, goes to the plain text area.
        if (beschreibung.startsWith("<HTML>") || beschreibung.startsWith("<html>"))
        {
            // HTML-Bilder-Link möglicherweise anpassen
            if (!beschreibungAngezeigt[iProdukt])
            {
                // Lines are processed one at a time and joined again with '\n'; 100 extra
                // characters are reserved for the rewritten links.
                StringBuffer htmlBeschreibung = new StringBuffer(beschreibung.length()+100);
                StringReader stringReader = new StringReader(beschreibung);
                LineNumberReader lineReader = new LineNumberReader(stringReader);
                String line;
                Matcher matcher;
                // Group 1 captures the path after the host inside double quotes; per line only the
                // first match is replaced.
                Pattern pattern = Pattern.compile("\"http://bilder.shop.example/([^\"]*)\"");
                String imgsource = "http://bilder.shop.example/";
                try {
                    while ((line = lineReader.readLine()) != null) {
                        matcher = pattern.matcher(line);
                            if (matcher.find())
                                line = matcher.replaceFirst("\"" + imgsource + matcher.group(1) + "\"");
                        htmlBeschreibung.append(line).append('\n');
                    }
                } catch (IOException ex) {}
                editorPanes[iProdukt].setText(htmlBeschreibung.toString());
            }
            ((CardLayout)panBeschreibung.getLayout()).show(panBeschreibung, "cardHtml" + (iProdukt + 1));
        }
        else
        {
            // A single plain text area is shared by all slots and overwritten on each display.
            txtPlain.setText(beschreibung);
            ((CardLayout)panBeschreibung.getLayout()).show(panBeschreibung, "cardPlain");
        }
        
        // Also set for plain descriptions, where the flag has no effect.
        beschreibungAngezeigt[iProdukt] = true;
    }
    
    /**
     * Loads the top variants for the given condition IDs into the slots and selects the first one.
     */
    public void holeProdukte (Vector<Integer> einsbedingungIds)
            throws YException
    {
        Object[] objEinsbedingungIds = einsbedingungIds.toArray();
        // The summed rating is divided by the number of condition IDs; the ".0" forces decimal
        // division, e.g. a sum of 10 over 4 IDs gives 2.5. An empty vector makes the divisor 0.0.
        evAusfuehrungen.setSQLSelect(
              "SELECT b.ausfuehrung_id,"
            + " SUM(b.bewertung)/" + einsbedingungIds.size() + ".0 AS bewertung, a.bezeichnung"
            + " FROM bewertungen b"
            + " JOIN ausfuehrungen a ON (a.ausfuehrung_id=b.ausfuehrung_id)"
            + " JOIN produkte p ON (p.produkt_id=a.produkt_id AND p.prodart_id=" + prodartId + ")");
        // All condition IDs become one filter on einsbedingung_id, reused below for each slot's
        // detail query.
        evAusfuehrungen.setFilterValues("einsbedingung_id", objEinsbedingungIds);
        evAusfuehrungen.fetch();
        
        // At most five slots are filled: 8 result rows fill slots 0 to 4, while 2 rows fill slots
        // 0 and 1 and leave 2 to 4 unchanged.
        int n = Math.min(roTopProdukte.length, evAusfuehrungen.getRowCount());
        for (int i = 0; i < n; i++)
        {
            roTopProdukte[i].fetch(evAusfuehrungen.getAsInt(i, "ausfuehrung_id"));
            evProduktBewertungen[i].setFilterValues("einsbedingung_id", objEinsbedingungIds);
            // Each detail query is limited to the same conditions and to this slot's variant.
            evProduktBewertungen[i].setFilterValue("ausfuehrung_id", evAusfuehrungen.getAsString(i, "ausfuehrung_id"));
            // Forces zeigeProdukt to rebuild the HTML pane for the newly loaded product.
            beschreibungAngezeigt[i] = false;
        }
        
        // Triggers the selection listener, which shows the first product.
        if (n > 0)
            tblTopProdukte.getSelectionModel().setSelectionInterval(0, 0);
    }
    
    /**
     * Appends to both vectors in parallel without clearing them: row 0 always, other rows only
     * when flagged as sold. With flags false, true, false you get slots 0 and 1 and the values
     * false, true.
     */
    public void getVerkauft (Vector<YROAusfuehrung> produkte, Vector<Boolean> verkauft)
            throws YException
    {
        for (int iRow = 0; iRow < evAusfuehrungen.getRowCount(); iRow++)
        {
            boolean v = evAusfuehrungen.getAsBool(iRow, "verkauft");
            if (iRow == 0 || v)
            {
                produkte.add(roTopProdukte[iRow]);
                verkauft.add(v);
            }
        }
    }
    
    /**
     * Slot 0, which holds the top result after holeProdukte.
     */
    public YROAusfuehrung getTopProdukt()
    {
        return roTopProdukte[0];
    }
    
    private void tblTopProdukteRowSelected(ListSelectionEvent e)
    {
        try
        {
            // Intermediate events while the selection is still changing are skipped; only the
            // final one loads the product.
            if (e.getValueIsAdjusting())
                return;
            int iRow = tblTopProdukte.getSelectedRow();
            // getSelectedRow returns -1 when the selection is cleared, in which case nothing is
            // shown.
            if (iRow >= 0)
                zeigeProdukt(iRow);
        }
        catch (YException ex)
        {
            // Load errors are reported to the user in a dialog instead of being thrown out of the
            // listener.
            JOptionPane.showMessageDialog(this,
                    ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }
        
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        bgBestellen = new javax.swing.ButtonGroup();
        panLinks = new javax.swing.JPanel();
        scrlProdukte = new javax.swing.JScrollPane();
        panProdukte = new javax.swing.JPanel();
        lblUeberschrift = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        lblUeberschrift1 = new javax.swing.JLabel();
        lblUeberschrift2 = new javax.swing.JLabel();
        panTopProdukte = new javax.swing.JPanel();
        panBestellen = new javax.swing.JPanel();
        panBild = new javax.swing.JPanel();
        lblBild = new javax.swing.JLabel();
        panDetails = new javax.swing.JPanel();
        panRechts = new javax.swing.JPanel();
        panBeschreibung = new javax.swing.JPanel();
        scrlPlain = new javax.swing.JScrollPane();
        txtPlain = new javax.swing.JTextArea();
        scrlHtml1 = new javax.swing.JScrollPane();
        edpanHtml1 = new javax.swing.JEditorPane();
        scrlHtml2 = new javax.swing.JScrollPane();
        edpanHtml2 = new javax.swing.JEditorPane();
        scrlHtml3 = new javax.swing.JScrollPane();
        edpanHtml3 = new javax.swing.JEditorPane();
        scrlHtml4 = new javax.swing.JScrollPane();
        edpanHtml4 = new javax.swing.JEditorPane();
        scrlHtml5 = new javax.swing.JScrollPane();
        edpanHtml5 = new javax.swing.JEditorPane();

        // Left panel holds headings in grid rows 0, 1, 3 and 5, the top-products table in row 2,
        // the picture in row 4 and the details in row 6; the right panel holds the description
        // cards.
        setLayout(new java.awt.GridBagLayout());

        panLinks.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panLinks.setLayout(new java.awt.GridBagLayout());

        panProdukte.setLayout(new java.awt.GridBagLayout());

        lblUeberschrift.setForeground(new java.awt.Color(212, 55, 28));
        lblUeberschrift.setText("Produktempfehlung");
        lblUeberschrift.setName("headline");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 17, 0);
        panProdukte.add(lblUeberschrift, gridBagConstraints);

        jLabel1.setText("Verkaufte oder bestellte Produkte bitte kennzeichnen:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panProdukte.add(jLabel1, gridBagConstraints);

        lblUeberschrift1.setForeground(new java.awt.Color(212, 55, 28));
        lblUeberschrift1.setText("Abbildung");
        lblUeberschrift1.setName("headline");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 17, 0);
        panProdukte.add(lblUeberschrift1, gridBagConstraints);

        lblUeberschrift2.setForeground(new java.awt.Color(212, 55, 28));
        lblUeberschrift2.setText("Detailergebnisse");
        lblUeberschrift2.setName("headline");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 17, 0);
        panProdukte.add(lblUeberschrift2, gridBagConstraints);

        panTopProdukte.setLayout(new java.awt.BorderLayout());
        // The table itself is added to the CENTER of panTopProdukte later by the constructor.
        panTopProdukte.add(panBestellen, java.awt.BorderLayout.SOUTH);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        panProdukte.add(panTopProdukte, gridBagConstraints);

        // The constructor later adds the ImageViewer next to this label.
        panBild.add(lblBild);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panProdukte.add(panBild, gridBagConstraints);

        panDetails.setLayout(new java.awt.BorderLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panProdukte.add(panDetails, gridBagConstraints);

        scrlProdukte.setViewportView(panProdukte);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panLinks.add(scrlProdukte, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Both side panels use default grid positions with equal weights, so they sit side by side
        // and share extra space equally.
        add(panLinks, gridBagConstraints);

        panRechts.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panRechts.setLayout(new java.awt.GridBagLayout());

        // Card names added here must match the names zeigeProdukt passes to CardLayout.show.
        panBeschreibung.setLayout(new java.awt.CardLayout());

        txtPlain.setColumns(20);
        txtPlain.setEditable(false);
        txtPlain.setLineWrap(true);
        txtPlain.setRows(5);
        txtPlain.setWrapStyleWord(true);
        scrlPlain.setViewportView(txtPlain);

        panBeschreibung.add(scrlPlain, "cardPlain");

        // Setting text/html installs the HTMLEditorKit whose style sheet the constructor casts to
        // and extends.
        edpanHtml1.setContentType("text/html");
        edpanHtml1.setEditable(false);
        scrlHtml1.setViewportView(edpanHtml1);

        panBeschreibung.add(scrlHtml1, "cardHtml1");

        edpanHtml2.setContentType("text/html");
        edpanHtml2.setEditable(false);
        scrlHtml2.setViewportView(edpanHtml2);

        panBeschreibung.add(scrlHtml2, "cardHtml2");

        edpanHtml3.setContentType("text/html");
        edpanHtml3.setEditable(false);
        scrlHtml3.setViewportView(edpanHtml3);

        panBeschreibung.add(scrlHtml3, "cardHtml3");

        edpanHtml4.setContentType("text/html");
        edpanHtml4.setEditable(false);
        scrlHtml4.setViewportView(edpanHtml4);

        panBeschreibung.add(scrlHtml4, "cardHtml4");

        edpanHtml5.setContentType("text/html");
        edpanHtml5.setEditable(false);
        scrlHtml5.setViewportView(edpanHtml5);

        panBeschreibung.add(scrlHtml5, "cardHtml5");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panRechts.add(panBeschreibung, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panRechts, gridBagConstraints);

    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup bgBestellen;
    /**
     * The five panes are collected into editorPanes by slot index in the constructor.
     */
    private javax.swing.JEditorPane edpanHtml1;
    private javax.swing.JEditorPane edpanHtml2;
    private javax.swing.JEditorPane edpanHtml3;
    private javax.swing.JEditorPane edpanHtml4;
    private javax.swing.JEditorPane edpanHtml5;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel lblBild;
    private javax.swing.JLabel lblUeberschrift;
    private javax.swing.JLabel lblUeberschrift1;
    private javax.swing.JLabel lblUeberschrift2;
    /**
     * Uses the CardLayout with cardPlain and cardHtml1 to cardHtml5.
     */
    private javax.swing.JPanel panBeschreibung;
    private javax.swing.JPanel panBestellen;
    private javax.swing.JPanel panBild;
    private javax.swing.JPanel panDetails;
    private javax.swing.JPanel panLinks;
    private javax.swing.JPanel panProdukte;
    private javax.swing.JPanel panRechts;
    private javax.swing.JPanel panTopProdukte;
    private javax.swing.JScrollPane scrlHtml1;
    private javax.swing.JScrollPane scrlHtml2;
    private javax.swing.JScrollPane scrlHtml3;
    private javax.swing.JScrollPane scrlHtml4;
    private javax.swing.JScrollPane scrlHtml5;
    private javax.swing.JScrollPane scrlPlain;
    private javax.swing.JScrollPane scrlProdukte;
    private javax.swing.JTextArea txtPlain;
    // End of variables declaration//GEN-END:variables
    
    
}
