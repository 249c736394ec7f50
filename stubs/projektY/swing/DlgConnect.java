/*
 * Stand-in for the projektY framework: the login dialog. It collects user,
 * password and database URL; the URL is read from and written back to the
 * configuration (key DBURL), the JDBC driver comes from DBDRIVER (default
 * org.postgresql.Driver). execute() may be called again after a failed login.
 */
package projektY.swing;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import projektY.base.YException;
import projektY.utils.YConfigFile;

public class DlgConnect extends JDialog {
    private final YConfigFile config;
    private final JTextField fldUser = new JTextField(20);
    private final JPasswordField fldPassword = new JPasswordField(20);
    private final JTextField fldUrl = new JTextField(30);
    private final JButton cmdOk = new JButton("Anmelden");
    private final JButton cmdAbbruch = new JButton("Abbruch");
    private boolean ok;

    public DlgConnect(Frame owner, String title, YConfigFile config, boolean modal) {
        super(owner, title, modal);
        this.config = config;
        JPanel panel = new JPanel(new GridLayout(4, 2, 5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("Benutzer:"));
        panel.add(fldUser);
        panel.add(new JLabel("Passwort:"));
        panel.add(fldPassword);
        panel.add(new JLabel("Datenbank:"));
        panel.add(fldUrl);
        cmdOk.addActionListener(e -> beenden(true));
        fldPassword.addActionListener(e -> beenden(true));
        cmdAbbruch.addActionListener(e -> beenden(false));
        panel.add(cmdAbbruch);
        panel.add(cmdOk);
        getContentPane().add(panel);
        getRootPane().setDefaultButton(cmdOk);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        pack();
        Utils.centerWindow(this);
    }

    private void beenden(boolean ok) {
        this.ok = ok;
        setVisible(false);
    }

    public void setUser(String user) {
        fldUser.setText(user);
    }

    /** shows the dialog; true when the user chose to log in */
    public boolean execute() {
        ok = false;
        fldPassword.setText("");
        fldUrl.setText(config.findValue("DBURL"));
        (fldUser.getText().length() == 0 ? fldUser : fldPassword).requestFocusInWindow();
        setVisible(true);
        if (ok && !fldUrl.getText().equals(config.findValue("DBURL"))) {
            config.setEntry("DBURL", fldUrl.getText());
            try {
                config.write();
            } catch (YException e) {
                JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
            }
        }
        return ok;
    }

    public String getUser() {
        return fldUser.getText();
    }

    public String getPassword() {
        return new String(fldPassword.getPassword());
    }

    public String getURL() {
        return fldUrl.getText();
    }

    public String getDriver() {
        return config.getEntry("DBDRIVER", "org.postgresql.Driver");
    }
}
