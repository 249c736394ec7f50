/*
 * Modal dialog that asks for the password again after the connection was dropped. requestPassword
 * always shows it on the event dispatch thread and blocks until "Anmelden", "Abbruch" or the
 * window close hides it. Only after "Anmelden" are the typed characters appended to the caller's
 * vector. The ok flag is shared between the button handlers and the question runnable, and is read
 * after the dialog has been hidden.
 */
package obtavik.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import obtavik.PasswdRequestListener;

import projektY.swing.Utils;

/**
 * Fragt nach einer Zeitüberschreitung das Passwort für die neue Verbindung ab.
 */
public class DlgPasswd extends JDialog implements PasswdRequestListener {

    /**
     * True only when the dialog was left with "Anmelden" or Enter. Closing the window leaves it
     * false.
     */
    private boolean ok;

    public DlgPasswd(Frame parent) {
        // Modal, so setVisible(true) in the question runnable blocks until a handler hides the
        // dialog.
        super(parent, true);
        initComponents();
    }

    /**
     * Zeigt den Dialog im Event-Thread.
     * @return false bei Abbruch
     */
    public boolean requestPassword(final Vector<Character> passwd, final String name) {
        // ok is reset before each display, so an earlier answer cannot carry over. The characters
        // are appended to passwd only on success; after a cancel the vector is left unchanged.
        Runnable frage = new Runnable() {
            public void run() {
                ok = false;
                setTitle("Neue Anmeldung für " + name);
                fldPasswort.setText("");
                pack();
                Utils.centerWindow(DlgPasswd.this);
                setVisible(true);
                if (ok) {
                    for (char c : fldPasswort.getPassword()) {
                        passwd.add(c);
                    }
                }
                // Clearing the field after copying means the password does not remain in the
                // dialog until the next request.
                fldPasswort.setText("");
            }
        };
        // invokeAndWait throws an Error when called on the event thread itself, so the question
        // runs directly there. From any other thread, the caller waits until the user has
        // answered.
        if (SwingUtilities.isEventDispatchThread()) {
            frage.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(frage);
            } catch (InterruptedException e) {
                // Both an interrupted wait and an exception inside the runnable count as a
                // cancelled login.
                return false;
            } catch (InvocationTargetException e) {
                return false;
            }
        }
        return ok;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        fldPasswort = new JPasswordField(20);
        cmdOk = new JButton();
        cmdCancel = new JButton();

        // Closing the window only hides it, and ok stays false, so this is treated like "Abbruch".
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Die Verbindung wurde getrennt. Passwort:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(jLabel1, gridBagConstraints1);

        // Enter in the password field confirms like "Anmelden". An empty field is accepted as
        // well.
        fldPasswort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        jPanel1.add(fldPasswort, gridBagConstraints1);

        cmdCancel.setText("Abbruch");
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        jPanel1.add(cmdCancel, gridBagConstraints1);

        cmdOk.setText("Anmelden");
        cmdOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
        jPanel1.add(cmdOk, gridBagConstraints1);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        pack();
    }//GEN-END:initComponents

    private void cmdOkActionPerformed(ActionEvent evt) {
        ok = true;
        setVisible(false);
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        ok = false;
        setVisible(false);
    }

    private JButton cmdCancel;
    private JButton cmdOk;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPasswordField fldPasswort;
}
