/*
 * Modal dialog that writes up to four evaluation lists to CSV files in a chosen directory. The
 * caller hands the lists over through execute, which stores them and then shows the dialog. Each
 * list is paired by position with a checkbox and a filename field. The Start handler makes sure
 * the target directory exists, creating it after confirmation. Then, for every checked row with a
 * non-empty filename, it asks before overwriting, writes the list with fetchAsCSV and unchecks the
 * row. The directory button swaps the target through the file chooser, and Close only hides the
 * dialog.
 */
package obtavik.forms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import projektY.base.YException;
import projektY.database.YEvaluationList;
import projektY.swing.Utils;

public class DlgExport extends JDialog {

    /**
     * Lists to export, filled by execute before the dialog is shown; in cmdStartActionPerformed
     * each index maps one of them to its checkbox and filename field.
     */
    YEvaluationList evAnfragen, evTopProdukte, evTopEinsatzbereiche,
                    evTopVerkaeufer;
    /**
     * Target directory for all CSV files; it starts as the working directory (user.dir) and is
     * replaced only by an approved choice in the directory chooser.
     */
    File directory;
    /**
     * Created once in the constructor, limited to a single directory selection and preselected
     * with the starting directory.
     */
    JFileChooser fileChooser;



    public DlgExport(Frame parent) {
        // Modal, so the setVisible(true) in execute blocks until the dialog is hidden or disposed.
        super(parent, true);
        initComponents();
        directory = new File(System.getProperty("user.dir"));
        fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Ausgabeverzeichnis");
	fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
	fileChooser.setSelectedFile(directory);
	fileChooser.setApproveButtonText("Auswählen");
        // Replaces the placeholder text set in initComponents with the real path.
        lblDirectory.setText(directory.getAbsolutePath());
	// Packed again because the label text changed after the pack in initComponents, so the width
	// now fits the actual path.
	pack();
	Utils.centerWindow(this);
    }



    /**
     * Stores the four lists before showing the dialog; because the dialog is modal, setVisible
     * returns only once it is closed, and the lists stay referenced in the fields afterwards.
     */
    public void execute(YEvaluationList evAnfragen,
    	    	    	YEvaluationList evTopProdukte,
    			YEvaluationList evTopEinsatzbereiche,
    			YEvaluationList evTopVerkaeufer) {
        this.evAnfragen = evAnfragen;
	this.evTopProdukte = evTopProdukte;
        this.evTopEinsatzbereiche = evTopEinsatzbereiche;
	this.evTopVerkaeufer = evTopVerkaeufer;
	setVisible(true);
    }



    private void initComponents() {//GEN-BEGIN:initComponents
        panExport = new JPanel();
        cbAnfragen = new JCheckBox();
        cbTopProdukte = new JCheckBox();
        cbTopEinsatzbereiche = new JCheckBox();
        cbTopVerkaeufer = new JCheckBox();
        fldTopEinsatzbereiche = new JTextField();
        fldTopProdukte = new JTextField();
        fldAnfragen = new JTextField();
        jLabel2 = new JLabel();
        fldTopVerkaeufer = new JTextField();
        lblDirectory = new JLabel();
        cmdDirectory = new JButton();
        cmdStart = new JButton();
        cmdClose = new JButton();

        // Closing through the window frame disposes the dialog, while the Close button merely
        // hides it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Export");
        panExport.setBackground(new Color(255, 255, 255));
        panExport.setBorder(BorderFactory.createTitledBorder("Ausgabedateien festlegen"));
        // All four rows start checked with default filenames, so pressing Start without changes
        // exports every list into the current directory.
        cbAnfragen.setSelected(true);
        cbAnfragen.setText("Anfragen");
        cbAnfragen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAnfragenActionPerformed(evt);
            }
        });

        cbTopProdukte.setSelected(true);
        cbTopProdukte.setText("Top-Produkte");

        cbTopEinsatzbereiche.setSelected(true);
        cbTopEinsatzbereiche.setText("Top-Einsatzbereiche");

        cbTopVerkaeufer.setSelected(true);
        cbTopVerkaeufer.setText("Top-Verkäufer");

        fldTopEinsatzbereiche.setText("top_einsatzbereiche.csv");

        fldTopProdukte.setText("top_produkte.csv");

        fldAnfragen.setText("anfragen.csv");

        jLabel2.setText("Verzeichnis:");

        fldTopVerkaeufer.setText("top_verkaeufer.csv");

        lblDirectory.setText("<verzeichnis>");

        cmdDirectory.setText("...");
        cmdDirectory.setToolTipText("Verzeichnis festlegen ...");
        cmdDirectory.setMargin(new Insets(2, 6, 2, 6));
        cmdDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDirectoryActionPerformed(evt);
            }
        });

        cmdStart.setText("Start !");
        cmdStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdStartActionPerformed(evt);
            }
        });

        cmdClose.setText("Schliessen");
        cmdClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        GroupLayout panExportLayout = new GroupLayout(panExport);
        panExport.setLayout(panExportLayout);
        // Horizontally, the directory row and the four checkbox/filename rows share one column of
        // fields. Each filename field has a preferred width of 195 and a maximum of
        // Short.MAX_VALUE, so it stretches with the dialog, and Start and Close sit at the
        // trailing edge.
        panExportLayout.setHorizontalGroup(
            panExportLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panExportLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panExportLayout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addContainerGap())
                        .addGroup(panExportLayout.createSequentialGroup()
                            .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(panExportLayout.createSequentialGroup()
                                    .addComponent(cbTopVerkaeufer)
                                    .addGap(39, 39, 39)
                                    .addComponent(fldTopVerkaeufer, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                                .addGroup(panExportLayout.createSequentialGroup()
                                    .addComponent(cbTopEinsatzbereiche)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(fldTopEinsatzbereiche, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                                .addGroup(GroupLayout.Alignment.TRAILING, panExportLayout.createSequentialGroup()
                                    .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(cbAnfragen)
                                        .addComponent(cbTopProdukte))
                                    .addGap(43, 43, 43)
                                    .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(fldAnfragen, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                                        .addComponent(fldTopProdukte, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                                        .addGroup(panExportLayout.createSequentialGroup()
                                            .addComponent(lblDirectory)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 78, Short.MAX_VALUE)
                                            .addComponent(cmdDirectory)))))
                            .addContainerGap()))
                    .addGroup(GroupLayout.Alignment.TRAILING, panExportLayout.createSequentialGroup()
                        .addComponent(cmdStart)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdClose)
                        .addContainerGap())))
        );
        // Vertically, the rows are stacked top to bottom, each aligned on the text baseline, with
        // a fixed 19-pixel gap below the directory row and the remaining space pushed below the
        // buttons.
        panExportLayout.setVerticalGroup(
            panExportLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panExportLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(lblDirectory)
                    .addComponent(cmdDirectory))
                .addGap(19, 19, 19)
                .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbAnfragen)
                    .addComponent(fldAnfragen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbTopProdukte)
                    .addComponent(fldTopProdukte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbTopEinsatzbereiche)
                    .addComponent(fldTopEinsatzbereiche, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbTopVerkaeufer)
                    .addComponent(fldTopVerkaeufer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panExportLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdClose)
                    .addComponent(cmdStart))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(panExport, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents



    private void cmdCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCloseActionPerformed
	setVisible(false);
    }//GEN-LAST:event_cmdCloseActionPerformed



    private void cmdStartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdStartActionPerformed
        try {
	    // These three arrays are parallel: index 0 is Anfragen, 1 Top-Produkte, 2
	    // Top-Einsatzbereiche and 3 Top-Verkäufer, so reordering one without the others would
	    // write a list into the wrong file.
	    JCheckBox[] cbAuswahl = {cbAnfragen, cbTopProdukte,
	    	    	    	     cbTopEinsatzbereiche, cbTopVerkaeufer};
	    JTextField[] fldDateinamen = {fldAnfragen, fldTopProdukte,
	    	    	    	    	  fldTopEinsatzbereiche, fldTopVerkaeufer};
	    YEvaluationList[] evListen = {evAnfragen, evTopProdukte,
	    	    	    	    	  evTopEinsatzbereiche, evTopVerkaeufer};
            // An existing path that is not a directory aborts the whole export before any file is
            // written.
            if (directory.exists()) {
                if (!directory.isDirectory()) {
		    JOptionPane.showMessageDialog(this, directory.getPath() + " ist kein Verzeichnis.",
		    	    "Fehler", JOptionPane.ERROR_MESSAGE);
	    	    return;
		}
	    }
	    else {
		int antwort;
		// A missing directory is created only after OK; Cancel, or closing the confirmation,
		// returns without exporting anything.
		antwort = JOptionPane.showConfirmDialog(this,
			"Das Verzeichnis " + directory.getPath() + " existiert nicht.\n"+
			"Soll es angelegt werden ?", "Verzeichnis anlegen",
			JOptionPane.OK_CANCEL_OPTION);
                if (antwort != JOptionPane.OK_OPTION) return;
                directory.mkdirs();
	    }
    	    // Rows are processed in array order. An IOException or YException leaves the loop, so
    	    // rows after the failing one are not written, while earlier successful rows are
    	    // already unchecked.
    	    for (int i=0; i < cbAuswahl.length; i++) {
                if (cbAuswahl[i].isSelected()) {
                    String csvFileName = fldDateinamen[i].getText();
		    // A checked row with an empty filename is skipped without a message and stays checked.
		    if (csvFileName.length() != 0) {
			// The filename is resolved relative to directory; for example, anfragen.csv with the
			// working directory as target becomes that directory plus anfragen.csv.
			File csvFile = new File(directory, csvFileName);
                        if (csvFile.exists()) {
                            int antwort = JOptionPane.showConfirmDialog(this,
                            	csvFile + " existiert bereits ?\n" +
                            	"Datei überschreiben ?",
				"Datei existiert bereits",
			    	JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
                            // Declining to overwrite skips only this row, which stays checked, and
                            // the loop continues with the next one.
                            if (antwort != JOptionPane.YES_OPTION) continue;
			}
	    		FileOutputStream fos = new FileOutputStream(csvFile);
    	    	    	// The writer uses the platform encoding from the file.encoding property,
    	    	    	// so the bytes in the file depend on the running JVM's setting.
    	    	    	OutputStreamWriter osw = new OutputStreamWriter(fos,
    	    	            System.getProperty("file.encoding"));
		    	try {
		    	    // Writes the list with ';' as field separator, '"' as quote character and the
		    	    // platform line separator.
		    	    evListen[i].fetchAsCSV(osw, ';', '"',
                                System.getProperty("line.separator"), true);
		    	}
		    	finally {
		    	    // Closing in finally flushes and releases the file even when fetchAsCSV
		    	    // throws, and the exception still propagates to the catch blocks below.
		    	    osw.close();
		    	}
	            	// Unchecking marks the row as done, so pressing Start again exports only the
	            	// rows not yet written.
	            	cbAuswahl[i].setSelected(false); // Auswahl aufheben
	            }
                }
	    }
	}
	catch(IOException e) {
	    // Errors are reported in a message box and the export dialog stays open, so the user can
	    // adjust the selection and start again.
	    JOptionPane.showMessageDialog(this, e.toString(),
	    	    "I/O-Fehler", JOptionPane.ERROR_MESSAGE);
	}
	catch(YException e) {
	    JOptionPane.showMessageDialog(this, e.toString(),
	    	    "Fehler", JOptionPane.ERROR_MESSAGE);
	}
    }//GEN-LAST:event_cmdStartActionPerformed



    private void cmdDirectoryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDirectoryActionPerformed
        // Any result other than approval, such as cancel or an error, keeps the previous
        // directory.
        int rc = fileChooser.showSaveDialog(this);
	if (rc != JFileChooser.APPROVE_OPTION) return;
	directory = fileChooser.getSelectedFile();
	lblDirectory.setText(directory.getAbsolutePath());
    }//GEN-LAST:event_cmdDirectoryActionPerformed



    private void cbAnfragenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbAnfragenActionPerformed
        // Keeps the Anfragen filename field enabled only while its checkbox is checked.
        fldAnfragen.setEnabled(cbAnfragen.isSelected());
}//GEN-LAST:event_cbAnfragenActionPerformed



  //<editor-fold defaultstate="collapsed" desc=" Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables ">
    private JButton cmdClose;
    private JButton cmdDirectory;
    private JButton cmdStart;
    private JCheckBox cbAnfragen;
    private JCheckBox cbTopEinsatzbereiche;
    private JCheckBox cbTopProdukte;
    private JCheckBox cbTopVerkaeufer;
    private JLabel jLabel2;
    private JLabel lblDirectory;
    private JPanel panExport;
    private JTextField fldAnfragen;
    private JTextField fldTopEinsatzbereiche;
    private JTextField fldTopProdukte;
    private JTextField fldTopVerkaeufer;
    //// Ende der Variablendeklaration//GEN-END:variables
  //</editor-fold>

}
