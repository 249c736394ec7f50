/*
 * Table of the sellers loaded by a YRLVerkaeufer list of the session; the dealer passed in only
 * supplies the heading text. "Neuer Verkäufer" appends a row with an empty "benutzer" and starts
 * editing it. "Passwort setzen" hands the typed password for the selected row to the database's
 * modifyPasswdField, together with that row's "passwort" field value. This is only allowed while
 * the row's "pers_id" is still null. "Speichern" ends any cell edit before posting the list, and
 * "Verwerfen" reverts it.
 */
package obtavik.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import obtavik.YObtavikDatabase;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YRLVerkaeufer;
import obtavik.dbobjects.YROHaendler;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.swing.YJTableManager;

/**
 * (Weitere) Verkäufer des Händlers: anlegen (mit Anmeldename und erstem Passwort), bearbeiten,
 * speichern oder verwerfen.
 */
public class PanVerkaeufer extends javax.swing.JPanel {

    /**
     * Needed to reach the database when an initial password is set.
     */
    private YObtavikSession session;
    /**
     * List behind the table. The table has no row sorter, so a selected table row index is used
     * directly as a list row index.
     */
    private YRLVerkaeufer verkaeufer;

    public PanVerkaeufer(YObtavikSession session, YROHaendler haendler) throws YException {
        this.session = session;
        initComponents();
        lblHaendler.setText("Verkäufer von " + haendler.getAsString("firma"));
        // The list is created after initComponents, bound to the table, and then loaded.
        verkaeufer = new YRLVerkaeufer(session);
        YJTableManager.createTableManager(tblVerkaeufer, verkaeufer);
        verkaeufer.fetch();
    }

    /** Ungespeicherte Änderungen? */
    public boolean hasChanged() throws YException {
        return verkaeufer.hasChanged();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        lblHaendler = new javax.swing.JLabel();
        scrlVerkaeufer = new javax.swing.JScrollPane();
        tblVerkaeufer = new javax.swing.JTable();
        panPasswort = new javax.swing.JPanel();
        fldPasswort = new javax.swing.JPasswordField(15);
        cmdPasswort = new javax.swing.JButton();
        cmdNeu = new javax.swing.JButton();
        cmdSpeichern = new javax.swing.JButton();
        cmdVerwerfen = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        setLayout(new java.awt.GridBagLayout());

        lblHaendler.setForeground(new java.awt.Color(212, 55, 28));
        lblHaendler.setName("headline");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(lblHaendler, gridBagConstraints);

        // Single selection, so the password button always works on exactly one row.
        tblVerkaeufer.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrlVerkaeufer.setViewportView(tblVerkaeufer);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(scrlVerkaeufer, gridBagConstraints);

        // JPanel's default flow layout places the password field and its button side by side.
        panPasswort.setBorder(javax.swing.BorderFactory.createTitledBorder("Erstes Passwort des gewählten neuen Verkäufers"));
        panPasswort.add(fldPasswort);
        cmdPasswort.setText("Passwort setzen");
        cmdPasswort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPasswortActionPerformed(evt);
            }
        });
        panPasswort.add(cmdPasswort);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(panPasswort, gridBagConstraints);

        cmdNeu.setText("Neuer Verkäufer");
        cmdNeu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdNeuActionPerformed(evt);
            }
        });
        cmdVerwerfen.setText("Verwerfen");
        cmdVerwerfen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdVerwerfenActionPerformed(evt);
            }
        });
        cmdSpeichern.setText("Speichern");
        cmdSpeichern.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSpeichernActionPerformed(evt);
            }
        });
        // The three buttons share row 3 in columns 0 to 2, which matches the gridwidth of 3 used
        // by the rows above.
        javax.swing.JButton[] knoepfe = {cmdNeu, cmdVerwerfen, cmdSpeichern};
        for (int i = 0; i < knoepfe.length; i++) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = i;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
            add(knoepfe[i], gridBagConstraints);
        }
    }//GEN-END:initComponents

    private void cmdNeuActionPerformed(ActionEvent evt) {
        try {
            // The new row's index equals the current row count; with 4 rows, index 4 is written.
            // The next lines rely on setAsString at that index having added the row, because they
            // select it and open the editor on its first column.
            int iRow = verkaeufer.getRowCount();
            verkaeufer.setAsString(iRow, "benutzer", "");
            tblVerkaeufer.setRowSelectionInterval(iRow, iRow);
            tblVerkaeufer.editCellAt(iRow, 0);
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdPasswortActionPerformed(ActionEvent evt) {
        try {
            // A missing selection (-1) and a row that already has a "pers_id" value are both
            // refused with the same message.
            int iRow = tblVerkaeufer.getSelectedRow();
            if (iRow < 0 || !verkaeufer.getFieldValue(iRow, "pers_id").isNull())
                throw new YUserException("Bitte erst einen neuen Verkäufer auswählen.");
            // An empty password is refused before anything reaches the database.
            if (fldPasswort.getPassword().length == 0)
                throw new YUserException("Bitte ein Passwort eingeben.");
            ((YObtavikDatabase) session.getDatabase()).modifyPasswdField(
                verkaeufer.getFieldValue(iRow, "passwort"), fldPasswort.getPassword());
            // The field is cleared only after a successful call, so after an error the entry is
            // still there for a retry.
            fldPasswort.setText("");
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdSpeichernActionPerformed(ActionEvent evt) {
        try {
            // A value still inside an open cell editor would not reach the list; stopping the edit
            // first commits it before post.
            if (tblVerkaeufer.isEditing())
                tblVerkaeufer.getCellEditor().stopCellEditing();
            verkaeufer.post();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cmdVerwerfenActionPerformed(ActionEvent evt) {
        try {
            // Drops every unsaved change in the list, including rows added with "Neuer Verkäufer".
            verkaeufer.revert();
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private javax.swing.JButton cmdNeu;
    private javax.swing.JButton cmdPasswort;
    private javax.swing.JButton cmdSpeichern;
    private javax.swing.JButton cmdVerwerfen;
    private javax.swing.JPasswordField fldPasswort;
    private javax.swing.JLabel lblHaendler;
    private javax.swing.JPanel panPasswort;
    private javax.swing.JScrollPane scrlVerkaeufer;
    private javax.swing.JTable tblVerkaeufer;
}
