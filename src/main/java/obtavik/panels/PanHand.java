/*
 * A measurement panel for hand grip width in centimetres. Only the label, the key griffweite and
 * the unit are set here; everything else comes from PanMesswert.
 */
package obtavik.panels;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;

/**
 * Meßgröße Griffweite der Hand in cm.
 */
public class PanHand extends PanMesswert {

    public PanHand(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator) throws YException {
        super(session, kunde, frmNavigator, "Grip & Fit: Griffweite (Handbreite)", "griffweite", "cm");
    }
}
