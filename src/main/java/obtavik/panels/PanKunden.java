/*
 * Shows customer data filtered by conditions chosen for each Einsatzbereich, lets the user edit,
 * save or discard it, and exports the same filtered query as a CSV file. The constructor fetches
 * the Einsatzbereiche row list once and shows it and its vs_einsatzbedingungen sub-list in the two
 * left tables. It then builds kundendaten on top of that list for the right table. Both the fetch
 * button and the export first call setFilter, which turns the ticked "auswahl" rows and the
 * max-results field into filter values on kundendaten, so shown rows and exported rows follow the
 * same rules.
 */
package obtavik.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YRLEinsatzbereiche;
import obtavik.dbobjects.YRLKundendaten;
import obtavik.dbobjects.YSRLVsEinsatzbedingungen;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YDBOChangeEvent;
import projektY.database.YRowValues;
import projektY.swing.YJTableManager;

public class PanKunden extends JPanel {

    private FrmNavigator navigator;
    private YObtavikSession session;
    /**
     * Parent row list of areas, fetched once in the constructor; kundendaten is built from it.
     */
    private YRLEinsatzbereiche rlEinsatzbereiche;
    /**
     * Sub-list of conditions under rlEinsatzbereiche; its "auswahl" flags are the user's filter
     * choices, read by setFilter and reset by the clear button.
     */
    private YSRLVsEinsatzbedingungen srlVsEinsatzbedingungen;
    /**
     * Customer rows shown in tblKundendaten; fetch, post, revert and CSV export all go through
     * this object.
     */
    private YRLKundendaten kundendaten;
    /**
     * Created once and reused, so the chosen folder and filter stay in place between exports.
     */
    private JFileChooser fileChooser;
    /**
     * Kept in a field so the export handler can tell, by identity, whether this filter was active
     * when the user approved.
     */
    private FileFilter csvFilter;

    /** Creates new form PanKunden */
    public PanKunden(FrmNavigator navigator, YObtavikSession session) throws YException {
        // initComponents must run first because the table managers below attach to the JTable
        // fields it creates.
        initComponents();
        this.navigator = navigator;
        this.session = session;
        rlEinsatzbereiche = new YRLEinsatzbereiche(session);
        srlVsEinsatzbedingungen = (YSRLVsEinsatzbedingungen) rlEinsatzbereiche.getSubRowList("vs_einsatzbedingungen");
        rlEinsatzbereiche.fetch();
        // Only the listed columns appear: the area name in the upper table, and the condition text
        // plus its selection flag in the lower one.
        rlEinsatzbereiche.setDispFields(new String[]{"bezeichnung"});
        srlVsEinsatzbedingungen.setDispFields(new String[]{"bedingung", "auswahl"});
        YJTableManager.createTableManager(tblEinsatzbereiche, rlEinsatzbereiche, true);
        YJTableManager.createTableManager(tblEinsatzbedingungen, srlVsEinsatzbedingungen);
        // Built from the area list; setFilter later addresses its filters by "f" plus an area id.
        kundendaten = new YRLKundendaten(rlEinsatzbereiche);
        YJTableManager.createTableManager(tblKundendaten, kundendaten);

        // Save dialog starting in the user's home directory; the approve button reads "Start !"
        // because approving runs the export at once.
        fileChooser = new JFileChooser(System.getProperty("user.home"));
        fileChooser.setDialogTitle("Ausgabedatei");
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setApproveButtonText("Start !");

        // Matches names ending in ".csv" in any letter case, e.g. "Liste.CSV"; every other name,
        // directory names included, is rejected.
        csvFilter = new FileFilter() {

            public boolean accept(File f) {
                String fname = f.getName();
                return fname.toUpperCase().endsWith(".CSV");
            }

            public String getDescription() {
                return "CSV-Dateien";
            }
        };

        fileChooser.addChoosableFileFilter(csvFilter);
        // Made the current filter, so by default a typed name without extension gets ".csv"
        // appended on export.
        fileChooser.setFileFilter(csvFilter);
    }

    /**
     * Reports unsaved edits in the customer rows, as tracked by kundendaten.
     */
    public boolean hasChanged() throws YException {
        return kundendaten.hasChanged();
    }

    /**
     * Rebuilds all filters on kundendaten from the condition rows. Rows are scanned in order and
     * grouped by runs of equal einsbereich_id; when the id changes, the ticked "bedingung" values
     * of the finished run are set under key "f" plus that id. Example: rows (7,"a",ticked),
     * (7,"b",unticked), (9,"c",ticked) give f7=["a"] and f9=["c"]; a run with no ticked row sets
     * no filter for its area.
     */
    private void setFilter() throws YException {
        // The empty start value makes the first row always count as a new group, while the length
        // check below keeps that first switch from flushing anything.
        String einsbereichId0 = "", einsbereichId = "";
        // Cleared first so areas that had ticks last time but have none now no longer filter.
        kundendaten.clearFilterValues(); // alle frueheren Filter aufheben
        int nRows = srlVsEinsatzbedingungen.getAbsRowCount();
        // Sized to the total row count, which bounds nFilter within any single run.
        String[] values = new String[nRows];
        int nFilter = 0;
        for (int iRow = 0; iRow < nRows; iRow++) {
            YRowValues rowValues = srlVsEinsatzbedingungen.getAbsRowValues(iRow);
            einsbereichId = rowValues.getAsString("einsbereich_id");
            if (!einsbereichId.equals(einsbereichId0)) {
                if (einsbereichId0.length() > 0 && nFilter > 0) {
                    // copyOfRange passes only the nFilter values of this run, not entries left
                    // over from earlier, longer runs.
                    kundendaten.setFilterValues("f" + einsbereichId0, Arrays.copyOfRange(values, 0, nFilter));
                }
                einsbereichId0 = einsbereichId;
                nFilter = 0;
            }
            if (rowValues.getAsBool("auswahl", false)) {
                values[nFilter++] = rowValues.getAsString("bedingung");
            }
        }
        // The last run has no following id change, so it is flushed here after the loop.
        if (einsbereichId.length() > 0 && nFilter > 0) {
            kundendaten.setFilterValues("f" + einsbereichId, Arrays.copyOfRange(values, 0, nFilter));
        }
        // An empty field sets 0, "200" limits the result to 200 rows, and text such as "abc"
        // raises a YUserException, which the callers show as an error dialog before any fetch or
        // file write.
        if (fldMaxResults.getText().length() > 0) {
            try {
                kundendaten.setMaxRows(Integer.parseInt(fldMaxResults.getText()));
            }
            catch (NumberFormatException e) {
                throw new YUserException("Ungültige Zahl: " + fldMaxResults.getText());
            }
        }
        else
            kundendaten.setMaxRows(0);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        panControl = new JPanel();
        cmdClearFilter = new JButton();
        cmdFetch = new JButton();
        cmdExport = new JButton();
        cmdPost = new JButton();
        cmdRevert = new JButton();
        jLabel3 = new JLabel();
        fldMaxResults = new JTextField();
        jLabel4 = new JLabel();
        spltDaten = new JSplitPane();
        panFilter = new JPanel();
        scrlEinsatzbereiche = new JScrollPane();
        tblEinsatzbereiche = new JTable();
        scrlEinsatzbedingungen = new JScrollPane();
        tblEinsatzbedingungen = new JTable();
        scrlKundendaten = new JScrollPane();
        tblKundendaten = new JTable();

        // Control bar goes north; the split pane fills the center.
        setLayout(new BorderLayout());

        panControl.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdClearFilter.setText("Filter löschen");
        cmdClearFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearFilterActionPerformed(evt);
            }
        });

        panControl.add(cmdClearFilter);

        cmdFetch.setText("Anzeigen !");
        cmdFetch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFetchActionPerformed(evt);
            }
        });

        panControl.add(cmdFetch);

        cmdExport.setText("Export ...");
        cmdExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdExportActionPerformed(evt);
            }
        });

        panControl.add(cmdExport);

        cmdPost.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/save.gif")));
        cmdPost.setToolTipText("Änderungen an Kundendaten speichern");
        cmdPost.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPostActionPerformed(evt);
            }
        });

        panControl.add(cmdPost);

        cmdRevert.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/undo.gif")));
        cmdRevert.setToolTipText("Änderungen an Kundendaten verwerfen");
        cmdRevert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdRevertActionPerformed(evt);
            }
        });

        panControl.add(cmdRevert);

        jLabel3.setText("(max.");
        panControl.add(jLabel3);

        fldMaxResults.setHorizontalAlignment(JTextField.TRAILING);
        // Default limit of 200 rows; setFilter reads this text on every fetch and export.
        fldMaxResults.setText("200");
        fldMaxResults.setPreferredSize(new Dimension(40, 19));
        panControl.add(fldMaxResults);

        jLabel4.setText("Ergebnisse)");
        panControl.add(jLabel4);

        add(panControl, BorderLayout.NORTH);

        // The filter tables on the left start 300 pixels wide; the customer rows take the rest.
        spltDaten.setDividerLocation(300);

        panFilter.setBorder(BorderFactory.createTitledBorder("Filter"));
        panFilter.setLayout(new GridBagLayout());

        scrlEinsatzbereiche.setViewportView(tblEinsatzbereiche);

        // The area list on top gets weighty 0.8 and the condition list below gets 1.0, so extra
        // height is shared in that ratio.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.8;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        panFilter.add(scrlEinsatzbereiche, gridBagConstraints);

        scrlEinsatzbedingungen.setViewportView(tblEinsatzbedingungen);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        panFilter.add(scrlEinsatzbedingungen, gridBagConstraints);

        spltDaten.setLeftComponent(panFilter);

        scrlKundendaten.setBorder(BorderFactory.createTitledBorder("Kunden"));
        // With auto-resize off, every customer column keeps its width and the scroll pane scrolls
        // horizontally instead of squeezing the columns.
        tblKundendaten.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlKundendaten.setViewportView(tblKundendaten);

        spltDaten.setRightComponent(scrlKundendaten);

        add(spltDaten, BorderLayout.CENTER);

    }
    // </editor-fold>//GEN-END:initComponents

    private void cmdFetchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdFetchActionPerformed
        try {
            // Filters are applied before the fetch so the query uses the current ticks and limit;
            // an invalid limit stops before anything is fetched.
            setFilter();
            kundendaten.fetch();
        }
        catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdFetchActionPerformed

    /**
     * Walks every condition row by absolute index, clears its "auswahl" flag, then fires a change
     * event so the bound tables show the cleared ticks; kundendaten keeps its rows until the next
     * fetch.
     */
    private void cmdClearFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdClearFilterActionPerformed
        try {
            int nRows = srlVsEinsatzbedingungen.getAbsRowCount();
            for (int iRow = 0; iRow < nRows; iRow++) {
                srlVsEinsatzbedingungen.getAbsRowValues(iRow).setAsBool("auswahl", false);
            }
            srlVsEinsatzbedingungen.fireChanged(new YDBOChangeEvent());
        }
        catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdClearFilterActionPerformed

    private void cmdPostActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPostActionPerformed
        try {
            // Writes the edited customer rows back through kundendaten; any YException is shown in
            // an error dialog.
            kundendaten.post();
        }
        catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdPostActionPerformed

    private void cmdRevertActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdRevertActionPerformed
        try {
            // Discards unsaved customer edits through kundendaten.
            kundendaten.revert();
        }
        catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdRevertActionPerformed

    /**
     * Asks for a target file, adds a ".csv" suffix when needed, confirms overwriting, then streams
     * the filtered customer query into the file.
     */
    private void cmdExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdExportActionPerformed
        int rc = fileChooser.showSaveDialog(this);
        if (rc != JFileChooser.APPROVE_OPTION)
            return;
        File csvFile = fileChooser.getSelectedFile();
        // The suffix is added only to a name that does not exist yet: typing "kunden" with the CSV
        // filter active gives "kunden.csv", while an existing file without a suffix is used as
        // chosen.
        if (!csvFile.exists()) {
            if (fileChooser.getFileFilter() == csvFilter && !csvFile.getName().toUpperCase().endsWith(".CSV")) {
                csvFile = new File(csvFile.getAbsolutePath() + ".csv");
            }
        }
        // Checked again after the suffix step, since "kunden.csv" may already exist even when
        // "kunden" did not.
        if (csvFile.exists()) {
            int answer = JOptionPane.showConfirmDialog(this, csvFile + " existiert bereits ?\n" + "Datei überschreiben ?", "Datei existiert bereits", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
        }
        try {
            // Filters are set before the file is opened, so an invalid limit leaves the target
            // file untouched.
            setFilter();
            FileOutputStream fos = new FileOutputStream(csvFile);
            // Writes in the platform encoding named by the file.encoding property.
            OutputStreamWriter osw = new OutputStreamWriter(fos, System.getProperty("file.encoding"));
            try {
                // Fields are separated by ';' and quoted with '"', and lines end with the system
                // line separator.
                kundendaten.fetchAsCSV(osw, ';', '"', System.getProperty("line.separator"), true);
            }
            finally {
                // Closing the writer also closes fos, and the finally block runs even if the
                // export fails partway through.
                osw.close();
            }
        }
        catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "I/O-Fehler", JOptionPane.ERROR_MESSAGE);
        }
        catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }

    }//GEN-LAST:event_cmdExportActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cmdClearFilter;
    private JButton cmdExport;
    private JButton cmdFetch;
    private JButton cmdPost;
    private JButton cmdRevert;
    private JTextField fldMaxResults;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel panControl;
    private JPanel panFilter;
    private JScrollPane scrlEinsatzbedingungen;
    private JScrollPane scrlEinsatzbereiche;
    private JScrollPane scrlKundendaten;
    private JSplitPane spltDaten;
    private JTable tblEinsatzbedingungen;
    private JTable tblEinsatzbereiche;
    private JTable tblKundendaten;
    // End of variables declaration//GEN-END:variables

}
