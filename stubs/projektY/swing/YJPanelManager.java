/*
 * Stand-in for the projektY framework: binds the text components of a panel to
 * the fields of a row object by name (component name = field name). The row's
 * values are shown after it changes; the texts go back into the row when its
 * values are requested for storing. Other components are left alone.
 */
package projektY.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import projektY.base.YException;
import projektY.database.YRowObject;

public class YJPanelManager {
    private final YRowObject rowObject;
    private final List<JTextComponent> felder = new ArrayList<>();

    private YJPanelManager(JPanel panel, YRowObject rowObject) throws YException {
        this.rowObject = rowObject;
        suche(panel);
        rowObject.addChangeEventListener(evt -> anzeigen());
        rowObject.addRowRequestListener(rowValues -> speichern());
        anzeigen();
    }

    public static YJPanelManager createPanelManager(JPanel panel, YRowObject rowObject) throws YException {
        return new YJPanelManager(panel, rowObject);
    }

    private void suche(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent && c.getName() != null && istFeld(c.getName())) {
                felder.add((JTextComponent) c);
            } else if (c instanceof Container) {
                suche((Container) c);
            }
        }
    }

    private boolean istFeld(String name) {
        try {
            rowObject.getFieldValue(name);
            return true;
        } catch (YException e) {
            return false;
        }
    }

    private void anzeigen() throws YException {
        for (JTextComponent feld : felder) {
            feld.setText(rowObject.getFieldValue(feld.getName()).getValue());
        }
    }

    private void speichern() throws YException {
        for (JTextComponent feld : felder) {
            if (!feld.getText().equals(rowObject.getFieldValue(feld.getName()).getValue())) {
                rowObject.setAsString(feld.getName(), feld.getText());
            }
        }
    }
}
