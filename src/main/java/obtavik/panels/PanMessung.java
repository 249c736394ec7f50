/*
 * Base panel for the measurement screens of one customer. It holds the session, navigator and
 * customer, and gives subclasses a locale-aware number parser plus two empty hooks, neuerKunde and
 * afterPost. The constructor registers a listener so that each post of the customer calls
 * afterPost, and it binds Alt+Up to move focus to the navigator's panVermessung.
 */
package obtavik.panels;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import obtavik.AfterPostListener;
import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.base.YUserException;

public class PanMessung extends JPanel {

    /** Mutterobjekte */
    protected YObtavikSession session;
    protected FrmNavigator frmNavigator;
    protected YROKunde kunde;

    /** Creates new form PanMessung */
    protected PanMessung(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator) throws YException {
        this.session = session;
        this.kunde = kunde;
        this.frmNavigator = frmNavigator;
        this.kunde.addAfterPostListener(new AfterPostListener() {

            public void afterPost() throws YException {
                PanMessung.this.afterPost();
            }
        });

        AbstractAction actUp = new AbstractAction() {

            public void actionPerformed(ActionEvent evt) {
                frmNavigator.panVermessungRequestFocus();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes Alt+Up work whenever the window has focus, not only when
        // this panel does.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK), "up");
        getActionMap().put("up", actUp);
    }

    /**
     * Parses with the customer's session locale, so "12,5" gives 12.5 in a German locale.
     * NumberFormat.parse stops at the first character it cannot read, so "12x" gives 12, while
     * text with no leading number raises a YUserException.
     */
    protected float parseFloat(String text) throws YException {
        try {
            NumberFormat fmt = NumberFormat.getNumberInstance(kunde.getSession().getLocale());
            Number num = fmt.parse(text);
            return num.floatValue();
        } catch(ParseException e) {
            throw new YUserException("Ungültige Zahl: " + text);
        }
    }

    /** Wird beim Anlegen eines neuen Kunden aufgerufen; standardmaessig leer. */
    protected void neuerKunde() throws YException {
    }

    /**
     * Hook run after the customer is posted; empty by default.
     */
    protected void afterPost() throws YException {
    }


}
