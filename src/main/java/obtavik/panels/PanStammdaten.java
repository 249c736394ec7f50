/*
 * Form for the dealer's master data: each plain text field is named after a dealer column, and a
 * panel manager is created over the form and the dealer. The country and the discount are handled
 * by hand. The combo box lists the session's countries in row order, and a row-request listener
 * writes the selected country code back into "land". A change listener re-selects the combo entry
 * and refreshes the read-only discount label through anzeigen. "Speichern" posts the dealer, and
 * "Verwerfen" fetches it again.
 */
package obtavik.panels;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YRLLaender;
import obtavik.dbobjects.YROHaendler;

import projektY.base.YException;
import projektY.swing.YJPanelManager;

/**
 * Stammdaten des Händlers anzeigen, bearbeiten und speichern.
 */
public class PanStammdaten extends javax.swing.JPanel {

    private YROHaendler haendler;
    /**
     * Country list taken from the session; its rows are added to cmbLand in order, so a combo
     * index and a row index of laender always refer to the same country.
     */
    private YRLLaender laender;

    public PanStammdaten(Frame frame, YROHaendler haendler) throws YException {
        this.haendler = haendler;
        laender = ((YObtavikSession) haendler.getSession()).getLaender();
        initComponents();
        // One combo item per country row, in row order. Combo index i is row i, which the two
        // listeners below depend on.
        for (int iRow = 0; iRow < laender.getRowCount(); iRow++)
            cmbLand.addItem(laender.getRowValues(iRow).toString());
        // cmbLand and lblRabatt carry no component name; they are kept in step with the dealer by
        // the two listeners registered next.
        YJPanelManager.createPanelManager(panStammdaten, haendler);
        // When the dealer requests its row values, the code of the selected country row is written
        // into "land". For example, selected index 2 stores laender.getAsString(2, "land"). With
        // nothing selected (index -1), an empty string is stored instead.
        haendler.addRowRequestListener(rowValues -> haendler.setAsString("land",
            cmbLand.getSelectedIndex() < 0 ? "" : laender.getAsString(cmbLand.getSelectedIndex(), "land")));
        // Every change event of the dealer refreshes the combo selection and the discount label.
        haendler.addChangeEventListener(evt -> anzeigen());
        // Called once directly so the display is filled before any change event arrives.
        anzeigen();
    }

    private void anzeigen() throws YException {
        // The stored country code is searched in the "land" column, and the row found is used
        // directly as the combo index.
        cmbLand.setSelectedIndex(laender.find(haendler.getAsString("land"), "land"));
        // The discount is only displayed, with a percent sign appended; for example "10" becomes
        // "10 %".
        lblRabatt.setText(haendler.getAsString("rabatt") + " %");
    }

    /** Ungespeicherte Änderungen? */
    public boolean hasChanged() throws YException {
        return haendler.hasChanged();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        panStammdaten = new javax.swing.JPanel();
        cmbLand = new javax.swing.JComboBox<String>();
        lblRabatt = new javax.swing.JLabel();
        cmdSpeichern = new javax.swing.JButton();
        cmdVerwerfen = new javax.swing.JButton();
        panFill = new javax.swing.JPanel();

        setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        setLayout(new java.awt.GridBagLayout());

        panStammdaten.setBorder(javax.swing.BorderFactory.createTitledBorder("Stammdaten"));
        panStammdaten.setLayout(new java.awt.GridBagLayout());
        // Pairs of column name and label text. Row i of the grid gets the label in column 0 and
        // the editor in column 1. "land" and "rabatt" get the prepared combo box and label; every
        // other entry gets a 30-column text field named after its column.
        String[][] felder = {{"firma", "Firma"}, {"strasse", "Straße"}, {"plz", "PLZ"}, {"ort", "Ort"},
                             {"land", "Land"}, {"telefon", "Telefon"}, {"email", "eMail"}, {"rabatt", "Rabatt"}};
        for (int i = 0; i < felder.length; i++) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
            panStammdaten.add(new javax.swing.JLabel(felder[i][1] + ":"), gridBagConstraints);
            // GridBagLayout keeps its own copy of the constraints passed to add, so the same
            // object can be changed and reused for the editor in column 1.
            gridBagConstraints.gridx = 1;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            if (felder[i][0].equals("land"))
                panStammdaten.add(cmbLand, gridBagConstraints);
            else if (felder[i][0].equals("rabatt"))
                panStammdaten.add(lblRabatt, gridBagConstraints);
            else {
                javax.swing.JTextField fld = new javax.swing.JTextField(30);
                fld.setName(felder[i][0]);
                panStammdaten.add(fld, gridBagConstraints);
            }
        }

        cmdVerwerfen.setText("Verwerfen");
        cmdVerwerfen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdVerwerfenActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The buttons go into the row after the last field, which is row 8 for the eight entries.
        gridBagConstraints.gridy = felder.length;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        panStammdaten.add(cmdVerwerfen, gridBagConstraints);

        cmdSpeichern.setText("Speichern");
        cmdSpeichern.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSpeichernActionPerformed(evt);
            }
        });
        // The constraints are reused again: same row and insets, but column 1 and anchored to the
        // right.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        panStammdaten.add(cmdSpeichern, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(panStammdaten, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panFill, gridBagConstraints);
    }//GEN-END:initComponents

    private void cmdSpeichernActionPerformed(ActionEvent evt) {
        try {
            // Errors from storing are shown in a dialog, and the edited values stay in the form.
            haendler.post();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdVerwerfenActionPerformed(ActionEvent evt) {
        try {
            // Reloads the dealer, replacing edits that were not yet posted.
            haendler.fetch();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private javax.swing.JComboBox<String> cmbLand;
    private javax.swing.JButton cmdSpeichern;
    private javax.swing.JButton cmdVerwerfen;
    private javax.swing.JLabel lblRabatt;
    private javax.swing.JPanel panFill;
    private javax.swing.JPanel panStammdaten;
}
