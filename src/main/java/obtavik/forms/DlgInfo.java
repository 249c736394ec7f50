/*
 * A modal dialog that shows the program name, the database version and the logged-in user. The
 * constructor builds the widgets first, then fills the database label from the session's version
 * row. If reading the version fails, the label shows the exception text instead. Last, it packs
 * and centers the window, so its size fits the filled-in labels.
 */
package obtavik.forms;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtavik.YObtavikSession;
import obtavik.dbobjects.YRODbversion;

import projektY.base.YException;
import projektY.swing.Utils;

/**
 * Info: Programm, Version der Datenbank und angemeldeter Benutzer.
 */
public class DlgInfo extends JDialog {

    public DlgInfo(Frame parent, YObtavikSession session) {
        // true makes the dialog modal, so setVisible(true) blocks the caller until the dialog is
        // hidden.
        super(parent, true);
        initComponents();
        YRODbversion dbversion = session.getDbversion();
        try {
            // Example: major 2, minor 0 and revision 5 give "Datenbank: Version 2.0.5". A failed
            // read of any of the three parts replaces the whole text.
            lblDatenbank.setText("Datenbank: Version " + dbversion.getAsInt("major") + "."
                                 + dbversion.getAsInt("minor") + "." + dbversion.getAsInt("revision"));
        } catch (YException e) {
            lblDatenbank.setText("Datenbank: " + e.toString());
        }
        lblBenutzer.setText("Benutzer: " + session.getUser());
        // pack must come after the texts are set; otherwise the window would be sized for the
        // empty labels.
        pack();
        // Centering after pack uses the final window size.
        Utils.centerWindow(this);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        lblProgramm = new JLabel();
        lblDatenbank = new JLabel();
        lblBenutzer = new JLabel();
        cmdClose = new JButton();

        // Closing through the window frame disposes the dialog, while the button below only hides
        // it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Info");
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(new GridBagLayout());

        lblProgramm.setText("Sattelwerk Profiler (Obtavik) 1.2.11");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // The three labels and the button stack in one column, in rows 0 to 3, left-aligned by the
        // WEST anchor.
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(lblProgramm, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // The top inset is 0 from the second row on, so there are 5 pixels between rows instead of
        // 10.
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(lblDatenbank, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(lblBenutzer, gridBagConstraints1);

        cmdClose.setText("Schliessen");
        cmdClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Hiding ends the modal wait in the caller, but the dialog is not disposed here.
                setVisible(false);
            }
        });
        // With no anchor set, the button stays centered in its cell.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        jPanel1.add(cmdClose, gridBagConstraints1);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
    }//GEN-END:initComponents

    private JButton cmdClose;
    private JLabel lblBenutzer;
    private JLabel lblDatenbank;
    private JLabel lblProgramm;
    private JPanel jPanel1;
}
