/*
 * Swing panel for measuring the sitting-bone distance. A button runs an external scan command in a
 * background ScanThread, which reads the command's output line by line. Lines of the form
 * "Progress: NN.N%" drive the progress bar, and all other lines are collected as an error text.
 * When the command exits with 0 and its image file exists, the image is shown and the scanned flag
 * is set. afterPost copies that image to S<7-digit id>.JPEG under the SITIMG_URL directory, which
 * is the same file neuerKunde later looks for. The distance field is filled by setAbstand, and the
 * "weiter" button hands its parsed value to the navigator.
 */
package obtavik.panels;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.swing.YJPanelManager;

public class PanSitzknochen extends PanMessung  {
    private PanScanImage panImage;
    /**
     * Placeholder image loaded from the classpath; shown whenever no scan or stored scan exists
     * for the current customer.
     */
    private Image defaultImage = Toolkit.getDefaultToolkit().
        createImage(this.getClass().getResource("/obtavik/pictures/Vermessung-Sitzknochen.jpg"));
    /**
     * True only after a scan run produced its image file. neuerKunde and a successful afterPost
     * reset it, and afterPost copies the scan only while it is true.
     */
    private boolean scanned;
    /**
     * Executable resolved once from the session in the constructor; it is checked for existence
     * and execute permission before every scan.
     */
    private File scanCmd;
    /**
     * Most recently started scan thread, kept so the error button can read its messages; null
     * until the first scan is started.
     */
    private ScanThread scanThread;
    /**
     * File the scan command is expected to write; its existence after exit code 0 decides whether
     * the scan counts as successful.
     */
    private File scanImage;

    /**
     * Thread zum Starten des Scannens. Das Scannen wird im
     * Hintergrund durchgeführt. Dadurch lässt sich der Fortschritt
     * im Progressbalken anzeigen.
     */
    private class ScanThread extends Thread {
        private String scanCmd;
        private Process proc;
        private BufferedReader procerr;
        private StringBuffer errmsg;
        /**
         * Set when the run fails; finally uses it to decide whether the error button is visible.
         */
        private boolean error;

        /** 
         * Dem Konstruktor wird als Parameter
         * das Shell-Kommando als String uebergeben.
         */
        public ScanThread(String scanCmd) {
            super();
            this.scanCmd = scanCmd;
            errmsg = new StringBuffer(80);
        }
      
        /**
         * Drives one scan from start to exit and updates the panel's widgets directly from this
         * thread.
         */
        public void run() {
            error = false;
            Cursor hourglassCursor = new Cursor(java.awt.Cursor.WAIT_CURSOR);
            // setCursor here is the enclosing panel's method, since Thread has none; the wait
            // cursor stays until the finally block restores the default.
            setCursor(hourglassCursor);

            try {
                String line;

                errmsg.setLength(0);
                // The whole path is passed as a single program name, so the command gets no
                // arguments.
                proc = new ProcessBuilder(scanCmd).start();
                // On Windows the script's standard output is read, elsewhere its error stream;
                // progress lines and messages are expected on that stream only.
                if (session.isWindows()) {
                    procerr = new BufferedReader
                        (new InputStreamReader(proc.getInputStream()));
                } else {
                    procerr = new BufferedReader
                        (new InputStreamReader(proc.getErrorStream()));
                }
                // The whole line must match and carry exactly one decimal, e.g. "Progress: 42.5%"
                // gives 42.5, which Math.round turns into 43; "Progress: 42%" does not match and
                // ends up in the error text.
                Pattern pattern = Pattern.compile("Progress: ([0-9]+\\.[0-9])%");
                while ( (line = procerr.readLine()) != null) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        String strProgress = matcher.group(1);
                        int iProgress = Math.round(Float.parseFloat(strProgress));
                        progress.setValue(iProgress);
                    } else {
                        // Every non-progress line is kept, so on success the buffer may still hold
                        // messages, but the button stays hidden because error is false.
                        errmsg.append(line + "\n");                        
                    }
                }                
                procerr.close();
                // The stream is read to its end before waiting, so the loop above ends only when
                // the process closes that stream.
                proc.waitFor();
                if (proc.exitValue() == 0) {
                    if (scanImage.exists()) {
                        Image image = Toolkit.getDefaultToolkit().
                            createImage(scanImage.getPath());
                        panImage.setImage(image);
                        scanned = true;
                        // Flags the customer record as changed so the scan is picked up by the
                        // next post, which leads to afterPost.
                        kunde.setExternalChanges();
                    } else {
                        errmsg.append("Das Scannerbild wurde nicht erzeugt\noder unter falschem Namen abgelegt.");
                        error = true;
                        scanned = false;
                    }
                } else {
                    // A non-zero exit adds no text of its own; the user sees only the output
                    // captured above.
                    error = true;
                    scanned = false;
                }
            } catch(Exception e) {
                // Any failure, including a failed start, lands here; the process is killed if it
                // was started, and finally still runs despite the return.
                errmsg.append(e.toString() + "\n");
                error = true;
                if (proc != null)
                    proc.destroy();
                return;
            } finally {
                cmdMeldung.setVisible(error);
                // Re-enables the button that cmdScannenActionPerformed disabled, on success and on
                // failure alike.
                cmdScannen.setEnabled(true);
                Cursor defaultCursor = new Cursor(java.awt.Cursor.DEFAULT_CURSOR);
                setCursor(defaultCursor);
            }
        }

        /**
         * Returns a fixed German notice instead of an empty string when nothing was captured.
         */
        public String getErrmsg() {
            if(errmsg.length() == 0) {
                return "Keine Meldung vorhanden";
            }
            return errmsg.toString();
        }
    }
    
    /** Creates new form PanSitzknochen */
    public PanSitzknochen(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator)
        throws YException {
        // panImage must exist before initComponents, which puts it into the scroll pane; the panel
        // manager is attached to panControl only after that panel has been built.
        super(session, kunde, frmNavigator);
        panImage = new PanScanImage(this, defaultImage);
        scanThread = null;
        scanned = false;
        initComponents();
        YJPanelManager.createPanelManager(panControl, kunde);
        scanCmd = session.createScanCmd();
        scanImage = session.createScanImage();
    }

    /**
     * Resets the scan state for a newly shown customer and shows the stored scan if one exists.
     * Otherwise, or for an id of zero or below, it shows the placeholder.
     */
    protected void neuerKunde() throws YException {
        int kundeId = kunde.getPkFieldValueAsInt();
        scanned = false;
        if (kundeId > 0) {
            // Versuche ein bereits eingescanntes Scanbild anzuzeigen.
            String imgPathname = session.getConfigFile().findValue("SITIMG_URL").substring(7); // skip file:// 
            // The id is zero-padded to seven digits, e.g. id 42 gives "S0000042.JPEG".
            String imgName = String.format("S%07d.JPEG", kundeId);
            File imgFile = new File(imgPathname, imgName);
            if (imgFile.exists()) {
                Image image = Toolkit.getDefaultToolkit().
                    createImage(imgFile.getPath());
                panImage.setImage(image);
                return;
            }
        }
        panImage.setImage(defaultImage);
    }
  
    /** Verkopiert die eingescannte Datei. */
    public void copyFile(File in, File out) throws YException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;	    
        try {
            inChannel = new FileInputStream(in).getChannel();
            outChannel = new FileOutputStream(out).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch(IOException e) {
            throw new YException(e.toString());
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch(IOException e) {}
        }
    }
    
    /**
     * Runs after the customer has been saved; does nothing unless a scan succeeded since the last
     * reset.
     */
    protected void afterPost() throws YException {
        if (!scanned) return;
      
        // Kopiere die eingescannte Datei unter dem Namen, den das
        // Obtavik braucht: S<kunde id>.JPEG
        int kundeId = kunde.getPkFieldValueAsInt();
        String imgPathname = session.getConfigFile().findValue("SITIMG_URL").substring(7); // skip file:// 
        String imgName = String.format("S%07d.JPEG", kundeId);
        File imgFile = new File(imgPathname, imgName);
        // If the copy throws, scanned stays true, so the next post tries the copy again.
        copyFile(scanImage, imgFile);
        // Cleared only after a successful copy, so a later post without a new scan does not copy
        // again.
        scanned = false;
    }
  
    /**
     * Shows the distance with at most one decimal place, using the default locale's separators,
     * e.g. 12.34f gives "12,3" under a German locale or "12.3" under an English one.
     */
    public void setAbstand(float abstand) {
        NumberFormat fmt = DecimalFormat.getNumberInstance(Locale.getDefault());
        // The pattern is applied only if the factory returned a DecimalFormat; otherwise the
        // locale's default number format is used unchanged.
        if (fmt instanceof DecimalFormat) {
            // Festlegen wieviele Nachkommastellen
            String numFormat = "##.#";
            ((DecimalFormat)fmt).applyPattern(numFormat); 
        }
        fldAbstand.setText(fmt.format(abstand));             
    }
     
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Places the image scroll pane at the grid's left, where it takes all extra space, and the
        // control column to its right. The column holds, row by row: the scan button, the progress
        // bar, the error button, the distance field with its unit label and "weiter" button, and a
        // filler.
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        scrlImage = new javax.swing.JScrollPane();
        scrlImage.setViewportView(panImage);
        panControl = new javax.swing.JPanel();
        cmdScannen = new javax.swing.JButton();
        progress = new javax.swing.JProgressBar();
        cmdMeldung = new javax.swing.JButton();
        // Hidden until a scan run ends with error set.
        cmdMeldung.setVisible(false);
        fldAbstand = new javax.swing.JTextField();
        lblCm = new javax.swing.JLabel();
        cmdAbstand = new javax.swing.JButton();
        panFill = new javax.swing.JPanel();
        lblUeberschrift = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        scrlImage.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.add(scrlImage, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(jPanel1, gridBagConstraints);

        panControl.setLayout(new java.awt.GridBagLayout());

        cmdScannen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/obtavik/pictures/messen-128x128.png")));
        cmdScannen.setToolTipText("Sitzknochen vermessen");
        cmdScannen.setMaximumSize(new java.awt.Dimension(200, 200));
        cmdScannen.setMinimumSize(new java.awt.Dimension(200, 200));
        cmdScannen.setPreferredSize(new java.awt.Dimension(200, 200));
        cmdScannen.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    cmdScannenActionPerformed(evt);
                }
            });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 4, 4);
        panControl.add(cmdScannen, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        panControl.add(progress, gridBagConstraints);

        cmdMeldung.setText("Fehler ...");
        cmdMeldung.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdMeldungActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        panControl.add(cmdMeldung, gridBagConstraints);

        fldAbstand.setMinimumSize(new java.awt.Dimension(80, 19));
        fldAbstand.setName("l_sitzknochen");
        fldAbstand.setPreferredSize(new java.awt.Dimension(80, 19));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
        panControl.add(fldAbstand, gridBagConstraints);

        lblCm.setText("cm");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        panControl.add(lblCm, gridBagConstraints);

        cmdAbstand.setText("weiter");
        cmdAbstand.setToolTipText("Für die Produktauswahl übernehmen");
        cmdAbstand.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    cmdAbstandActionPerformed(evt);
                }
            });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        panControl.add(cmdAbstand, gridBagConstraints);

        GroupLayout panFillLayout = new GroupLayout(panFill);
        panFill.setLayout(panFillLayout);
        panFillLayout.setHorizontalGroup(
            panFillLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 208, Short.MAX_VALUE)
        );
        panFillLayout.setVerticalGroup(
            panFillLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        // The filler's vertical weight takes the column's spare height, keeping the controls above
        // it packed at the top.
        panControl.add(panFill, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        add(panControl, gridBagConstraints);

        lblUeberschrift.setForeground(new java.awt.Color(212, 55, 28));
        lblUeberschrift.setText("Sitzknochenabstand");
        lblUeberschrift.setName("headline");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 17, 0);
        add(lblUeberschrift, gridBagConstraints);

    }//GEN-END:initComponents

/**
 * Refuses to start if the command file is missing or not executable. Otherwise it resets the
 * progress bar, error button and distance field before starting a new ScanThread.
 */
private void cmdScannenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdScannenActionPerformed
    if (!scanCmd.exists()) {
        JOptionPane.showMessageDialog(this, "Die Kommandodatei '" +
                                      scanCmd.getPath() + "' zum Scannen existiert nicht.", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
    }
    if (!scanCmd.canExecute()) {
        JOptionPane.showMessageDialog(this, "Die Kommandodatei '" +
                                      scanCmd.getPath() + "' zum Scannen ist nicht ausführbar.", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
    }
    // On Windows the old image is replaced by the placeholder before the scan starts; on other
    // systems it stays visible until a new image arrives.
    if (session.isWindows()) panImage.setImage(defaultImage); // Image explizit löschen
    // Disabled here and re-enabled only in the thread's finally block, which keeps a second scan
    // from starting while one runs.
    cmdScannen.setEnabled(false);
    progress.setValue(0);
    cmdMeldung.setVisible(false);
    fldAbstand.setText("");
    // The thread is created and started in a later event-queue task, after this handler has
    // returned.
    SwingUtilities.invokeLater(new Runnable() {
            public void run()  {
                scanThread = new ScanThread(scanCmd.getPath());
                scanThread.start();
            }
        });
}//GEN-LAST:event_cmdScannenActionPerformed

private void cmdMeldungActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdMeldungActionPerformed
    // Before the first scan there is no thread and so no message to show.
    if (scanThread == null) return;
    JOptionPane.showMessageDialog(this, scanThread.getErrmsg(),
                                  "Fehlermeldung", JOptionPane.ERROR_MESSAGE);
}//GEN-LAST:event_cmdMeldungActionPerformed

private void cmdAbstandActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdAbstandActionPerformed
    try {
        // Passes the field's parsed value to the navigator under the key "sitzknochenabstand"; a
        // YException from parsing or from the navigator is shown as an error dialog.
        frmNavigator.setEinsteilbereich("sitzknochenabstand", parseFloat(fldAbstand.getText()));
    } catch(YException e) {
        JOptionPane.showMessageDialog(this, e.toString(),
                                      "Fehler", JOptionPane.ERROR_MESSAGE);
    }
}//GEN-LAST:event_cmdAbstandActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdAbstand;
    private javax.swing.JButton cmdMeldung;
    private javax.swing.JButton cmdScannen;
    private javax.swing.JTextField fldAbstand;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblCm;
    private javax.swing.JLabel lblUeberschrift;
    private javax.swing.JPanel panControl;
    private javax.swing.JPanel panFill;
    private javax.swing.JProgressBar progress;
    private javax.swing.JScrollPane scrlImage;
    // End of variables declaration//GEN-END:variables
    
}
