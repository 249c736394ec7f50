/*
 * Panel on which one measured value of a customer is typed in by hand and handed to the navigator.
 * The constructor builds the components first, then sets the headline and unit texts and names the
 * text field after the measurement. Only after that does it create a panel manager over panControl
 * and the customer, so the manager sees the final field name. Pressing Enter in the field and
 * clicking "weiter" run the same handler, which parses the text and passes it, with the
 * measurement key, to frmNavigator.setEinsbedingung.
 */
package obtavik.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.swing.YJPanelManager;

/**
 * Meßgröße, die von Hand eingegeben wird (Griffweite, Gewicht, Fußlänge): das Feld gehört
 * zum Kunden, "weiter" wählt die passende Einsatzbedingung.
 */
abstract class PanMesswert extends PanMessung {
    /**
     * Measurement key, used both as the text field's name and as the first argument of
     * setEinsbedingung.
     */
    private final String messgroesse;

    /**
     * Subclasses supply the headline, the measurement key and the unit text. initComponents must
     * run before the three setters, because the labels and the field are only created there;
     * calling a setter first would end in a NullPointerException.
     */
    PanMesswert(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator,
                String ueberschrift, String messgroesse, String einheit) throws YException {
        super(session, kunde, frmNavigator);
        this.messgroesse = messgroesse;
        initComponents();
        lblUeberschrift.setText(ueberschrift);
        fldWert.setName(messgroesse);
        lblEinheit.setText(einheit);
        YJPanelManager.createPanelManager(panControl, kunde);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        panControl = new javax.swing.JPanel();
        lblUeberschrift = new javax.swing.JLabel();
        fldWert = new javax.swing.JTextField();
        lblEinheit = new javax.swing.JLabel();
        cmdWeiter = new javax.swing.JButton();
        panFill = new javax.swing.JPanel();

        setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        setLayout(new java.awt.GridBagLayout());

        panControl.setLayout(new java.awt.GridBagLayout());

        lblUeberschrift.setForeground(new java.awt.Color(212, 55, 28));
        lblUeberschrift.setName("headline");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
        panControl.add(lblUeberschrift, gridBagConstraints);

        fldWert.setColumns(6);
        fldWert.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Enter in the field triggers the same handler as the button, so a value can be typed and
        // confirmed without the mouse.
        fldWert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdWeiterActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        panControl.add(fldWert, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        panControl.add(lblEinheit, gridBagConstraints);

        cmdWeiter.setText("weiter");
        cmdWeiter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdWeiterActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        panControl.add(cmdWeiter, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(panControl, gridBagConstraints);

        // panFill takes all spare space (both weights 1.0), which keeps panControl pinned to the
        // top left corner.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panFill, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Any YException thrown by parseFloat or by the navigator is shown in an error dialog. The
     * field keeps its text so the user can correct it and try again.
     */
    private void cmdWeiterActionPerformed(ActionEvent evt) {
        try {
            frmNavigator.setEinsbedingung(messgroesse, parseFloat(fldWert.getText()));
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private javax.swing.JButton cmdWeiter;
    private javax.swing.JTextField fldWert;
    private javax.swing.JLabel lblEinheit;
    private javax.swing.JLabel lblUeberschrift;
    private javax.swing.JPanel panControl;
    private javax.swing.JPanel panFill;
}
