/*
 * A measurement panel for body weight in kilograms. Everything except the label, the key gewicht
 * and the unit is inherited from PanMesswert.
 */
package obtavik.panels;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;

/**
 * Meßgröße Körpergewicht in kg.
 */
public class PanGewicht extends PanMesswert {

    public PanGewicht(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator) throws YException {
        super(session, kunde, frmNavigator, "Körpergewicht", "gewicht", "kg");
    }
}
