/*
 * Modal dialog that lets the session's user change their own password. The user enters the current
 * password, a new one and a repetition of the new one. The Change handler checks that all three
 * are non-empty and that the new password and its repetition match character by character. It then
 * passes the current and new password as char arrays to the session's alterPassword. A YException
 * from that call is shown as an error and leaves the dialog open for another try, while success
 * shows a notice and hides the dialog.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import obtavik.YObtavikSession;

import projektY.base.YException;
import projektY.swing.Utils;

public class DlgEigenesPasswort extends JDialog {

     /**
      * Session whose user appears in the title and whose alterPassword performs the change; it is
      * set once in the constructor and read only there and in the Change handler.
      */
     private YObtavikSession session;


   /** Creates new form DlgEigenesPasswort */
    public DlgEigenesPasswort(Frame parent, YObtavikSession session) {
        // Passing true makes the dialog modal, so the caller's setVisible(true) blocks until the
        // dialog is hidden or disposed.
        super(parent, true);
        initComponents();
        this.session = session;
        // session must be non-null at this point, because getUser is called on it directly.
        setTitle("Passwortänderung für " + session.getUser());
	Utils.centerWindow(this);
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        cmdCancel = new JButton();
        jLabel1 = new JLabel();
        cmdChange = new JButton();
        fldAktuell = new JPasswordField();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        fldWdhl = new JPasswordField();
        fldNeu = new JPasswordField();

        // Closing through the window frame disposes the dialog, whereas Cancel and a successful
        // change only hide it with setVisible(false).
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(new GridBagLayout());

        cmdCancel.setText("Abbruch");
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        jPanel1.add(cmdCancel, gridBagConstraints1);

        jLabel1.setText("Aktuelles Passwort:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(jLabel1, gridBagConstraints1);

        cmdChange.setText("Passwort änd\u0065rn");
        cmdChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdChangeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(cmdChange, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(fldAktuell, gridBagConstraints1);

        jLabel3.setText("Wiederholung:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(jLabel3, gridBagConstraints1);

        jLabel2.setText("Neues Passwort:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(jLabel2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(fldWdhl, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 6, 5);
        jPanel1.add(fldNeu, gridBagConstraints1);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents


    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        setVisible(false);
    }//GEN-LAST:event_cmdCancelActionPerformed


    private void cmdChangeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdChangeActionPerformed

        // The three fields are read as char arrays, which are checked here and then handed to
        // alterPassword unchanged.
        char[] pwdAktuell = fldAktuell.getPassword();
        char[] pwdNeu = fldNeu.getPassword();
        char[] pwdWdhl = fldWdhl.getPassword();
        try {
            // The empty checks run in field order, so only the first empty field is reported and
            // focused, and nothing reaches the session until all three pass.
            if (pwdAktuell.length == 0) {
                JOptionPane.showMessageDialog(this,
                    "Bitte Ihr aktuelles Passwort eingeben !",
		    "Hinweis", JOptionPane.INFORMATION_MESSAGE);
                fldAktuell.requestFocus();
                return;
            }
            if (pwdNeu.length == 0) {
                JOptionPane.showMessageDialog(this,
                    "Bitte Ihr neues Passwort eingeben !",
		    "Hinweis", JOptionPane.INFORMATION_MESSAGE);
                fldNeu.requestFocus();
                return;
            }
            if (pwdWdhl.length == 0) {
                JOptionPane.showMessageDialog(this,
                    "Bitte Ihr neues Passwort wiederholen !",
		    "Hinweis", JOptionPane.INFORMATION_MESSAGE);
                fldWdhl.requestFocus();
                return;
            }
    	    // Compares new password and repetition without building Strings: i only advances while
    	    // the lengths are equal and the characters agree. Because pwdNeu is non-empty, l is at
    	    // least 1, so a length difference leaves i at 0 and counts as a mismatch. Example: abc
    	    // against abd stops at i=2, below 3; abc against ab never enters the loop, leaving
    	    // i=0, below 3; abc against abc ends at i=3, equal to l, and passes.
    	    int l = pwdNeu.length;
            int i = 0;
            if (pwdWdhl.length == l) {
		while (i < l && pwdNeu[i] == pwdWdhl[i]) {
                    i++;
                }
            }
            // i below l means the loop stopped early or never ran, so focus returns to the
            // new-password field for retyping.
            if (i < l) {
                JOptionPane.showMessageDialog(this,
                    "Neues Passwort und Wiederholung stimmen nicht überein.",
		    "Fehler", JOptionPane.ERROR_MESSAGE);
                fldNeu.requestFocus();
                return;
            }
            // If alterPassword throws a YException, the success message and the hiding below are
            // skipped, and the catch block shows the error while the dialog stays open.
            session.alterPassword(pwdAktuell, pwdNeu);
            JOptionPane.showMessageDialog(this, "Benutzen Sie Ihr neues Passwort bei der nächsten Anmeldung.");
            setVisible(false);
        }
        catch(YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_cmdChangeActionPerformed


   //(( Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
    private JButton cmdCancel;
    private JButton cmdChange;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPasswordField fldAktuell;
    private JPasswordField fldNeu;
    private JPasswordField fldWdhl;
    //// Ende der Variablendeklaration//GEN-END:variables

}
