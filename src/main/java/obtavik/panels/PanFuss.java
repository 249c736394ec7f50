/*
 * A measurement panel for foot length in centimetres. Its whole behaviour comes from PanMesswert,
 * given here a label, the key fusslaenge and the unit.
 */
package obtavik.panels;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;

/**
 * Meßgröße Fußlänge in cm.
 */
public class PanFuss extends PanMesswert {

    public PanFuss(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator) throws YException {
        super(session, kunde, frmNavigator, "Fußlänge", "fusslaenge", "cm");
    }
}
