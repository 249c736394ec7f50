/*
 * Shows a modal settings dialog for five numeric Bike & Fit measurements, a calibration distance,
 * two hip offsets, a hip distance and a crank length, kept as text entries in a YConfigFile under
 * the keys LCALIB, HUEFTEPLUSX, HUEFTEPLUSY, HUEFTABSTAND and PEDALLAENGE. getConfig copies these
 * entries into the text fields, both on construction and when the restore button is pressed. The
 * O.K. button checks that each non-empty field parses as a float, stores each field's text back
 * into the config object, writes the file and hides the dialog, while cancel hides it without
 * saving.
 */
package obtavik.forms;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import projektY.base.YException;
import projektY.swing.Utils;
import projektY.utils.YConfigFile;

/**
 *
 * Einstellungen für Bike & Fit
 */
public class DlgBikeAndFit extends javax.swing.JDialog
{
   /**
    * Config object supplied by the caller; getConfig reads it and the save handler updates and
    * writes it, so changes persist only through this object.
    */
   private YConfigFile    configFile;

   //----------------------------------------------------------------------
   public DlgBikeAndFit(java.awt.Frame parent, YConfigFile configFile)
   {
      super(parent, true);
      initComponents();

      // The config must be assigned before getConfig runs, since getConfig reads from it, and
      // initComponents must run before both so the text fields exist.
      this.configFile = configFile;
      getConfig();
      Utils.centerWindow(this);
   }
   //----------------------------------------------------------------------
   // Konfigurierte Werte holen
   //----------------------------------------------------------------------
   private void getConfig()
   {
      // A key missing from the config yields an empty string, so unset values show as blank
      // fields; the same method serves the restore button and then overwrites any unsaved edits.
      fldLCalib.setText(configFile.getEntry("LCALIB", ""));
      fldLHueftePlusX.setText(configFile.getEntry("HUEFTEPLUSX", ""));
      fldLHueftePlusY.setText(configFile.getEntry("HUEFTEPLUSY", ""));
      fldHueftabstand.setText(configFile.getEntry("HUEFTABSTAND", ""));
      fldPedallaenge.setText(configFile.getEntry("PEDALLAENGE", ""));
   }
   //----------------------------------------------------------------------
   /** 
    * This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // Builds two titled panels of label/field rows, a red hint label above them and a
      // right-aligned button bar below, all placed with GroupLayout.
      panLaengenmessung = new javax.swing.JPanel();
      jLabel1 = new javax.swing.JLabel();
      fldLCalib = new javax.swing.JTextField();
      jLabel2 = new javax.swing.JLabel();
      jLabel3 = new javax.swing.JLabel();
      fldLHueftePlusX = new javax.swing.JTextField();
      fldLHueftePlusY = new javax.swing.JTextField();
      jPanel2 = new javax.swing.JPanel();
      jLabel4 = new javax.swing.JLabel();
      jLabel5 = new javax.swing.JLabel();
      fldPedallaenge = new javax.swing.JTextField();
      fldHueftabstand = new javax.swing.JTextField();
      panControl = new javax.swing.JPanel();
      cmdCancel = new javax.swing.JButton();
      cmdRevert = new javax.swing.JButton();
      cmdSpeichern = new javax.swing.JButton();
      jLabel6 = new javax.swing.JLabel();

      // Closing through the window frame disposes the dialog and saves nothing.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Einstellungen f\u00fcr Bike & Fit");
      // Fixed size: the layout is computed once by pack() and the user cannot stretch it.
      setResizable(false);
      panLaengenmessung.setBorder(javax.swing.BorderFactory.createTitledBorder("L\u00e4ngenmessung"));
      jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
      jLabel1.setText("Abstand der Kalibrierungspunkte in cm:");

      fldLCalib.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      // Each entry field gets a preferred size of 60 by 19 pixels, which the GroupLayout rows keep
      // because they add the fields with PREFERRED_SIZE limits.
      fldLCalib.setPreferredSize(new java.awt.Dimension(60, 19));

      jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
      jLabel2.setText("Abstand des H\u00fcftknochens vom Me\u00dfpunkt in X-Richtung in cm:");

      jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
      jLabel3.setText("Abstand des H\u00fcftknochens vom Me\u00dfpunkt in Y-Richtung in cm:");

      fldLHueftePlusX.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      fldLHueftePlusX.setPreferredSize(new java.awt.Dimension(60, 19));

      fldLHueftePlusY.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      fldLHueftePlusY.setPreferredSize(new java.awt.Dimension(60, 19));

      GroupLayout panLaengenmessungLayout = new GroupLayout(panLaengenmessung);
      panLaengenmessung.setLayout(panLaengenmessungLayout);
      // Each row is a label, a gap that may stretch up to Short.MAX_VALUE, then the field at its
      // preferred size; the preferred gaps 167, 33 and 34 differ per row to make up for the
      // different label widths, and the stretchable gaps push every field to the trailing edge.
      panLaengenmessungLayout.setHorizontalGroup(
         panLaengenmessungLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, panLaengenmessungLayout.createSequentialGroup()
         .addContainerGap()
         .addGroup(panLaengenmessungLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(panLaengenmessungLayout.createSequentialGroup()
         .addComponent(jLabel1)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 167, Short.MAX_VALUE)
         .addComponent(fldLCalib, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addGroup(panLaengenmessungLayout.createSequentialGroup()
         .addComponent(jLabel2)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 33, Short.MAX_VALUE)
         .addComponent(fldLHueftePlusX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addGroup(panLaengenmessungLayout.createSequentialGroup()
         .addComponent(jLabel3)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
         .addComponent(fldLHueftePlusY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
         .addContainerGap())
      );
      // Vertically the three rows follow each other with related gaps, and the label and field of
      // each row share a baseline.
      panLaengenmessungLayout.setVerticalGroup(
         panLaengenmessungLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(panLaengenmessungLayout.createSequentialGroup()
         .addGroup(panLaengenmessungLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabel1)
         .addComponent(fldLCalib, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addGroup(panLaengenmessungLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabel2)
         .addComponent(fldLHueftePlusX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addGroup(panLaengenmessungLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabel3)
         .addComponent(fldLHueftePlusY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
      );
      jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Berechnung des \"Magischen Dreiecks\""));
      jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
      jLabel4.setText("H\u00fcftabstand in cm:");

      jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
      jLabel5.setText("Kurbell\u00e4nge in cm:");

      fldPedallaenge.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      fldPedallaenge.setPreferredSize(new java.awt.Dimension(60, 19));

      fldHueftabstand.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      fldHueftabstand.setPreferredSize(new java.awt.Dimension(60, 19));

      GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      // Same row pattern as the measurement panel, with preferred gaps 288 and 290 for the two
      // shorter labels.
      jPanel2Layout.setHorizontalGroup(
         jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(jPanel2Layout.createSequentialGroup()
         .addContainerGap()
         .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(jPanel2Layout.createSequentialGroup()
         .addComponent(jLabel4)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 288, Short.MAX_VALUE)
         .addComponent(fldHueftabstand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addGroup(jPanel2Layout.createSequentialGroup()
         .addComponent(jLabel5)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 290, Short.MAX_VALUE)
         .addComponent(fldPedallaenge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
         .addContainerGap())
      );
      jPanel2Layout.setVerticalGroup(
         jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(jPanel2Layout.createSequentialGroup()
         .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabel4)
         .addComponent(fldHueftabstand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabel5)
         .addComponent(fldPedallaenge, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
      );
      // Buttons are added in the order cancel, restore, O.K., and FlowLayout.RIGHT keeps that
      // order at the right edge.
      panControl.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

      cmdCancel.setText("Abbruch");
      cmdCancel.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            cmdCancelActionPerformed(evt);
         }
      });

      panControl.add(cmdCancel);

      cmdRevert.setText("Wiederherstellen");
      cmdRevert.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            cmdRevertActionPerformed(evt);
         }
      });

      panControl.add(cmdRevert);

      // This button is the save action: validation, storing and writing all happen in its handler.
      cmdSpeichern.setText("O.K.");
      cmdSpeichern.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            cmdSpeichernActionPerformed(evt);
         }
      });

      panControl.add(cmdSpeichern);

      // Float.valueOf accepts only a dot as decimal separator, so an entry such as "12,5" is
      // rejected on save while "12.5" passes.
      jLabel6.setForeground(java.awt.Color.red);
      jLabel6.setText("Dezimalpunkt statt Komma eingeben !");

      // Horizontally all four parts share one column between container gaps; both panels and the
      // button bar stretch to the full width, the bar with 492 as preferred width, and the hint
      // aligns trailing.
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap()
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(panLaengenmessung, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
         .addComponent(panControl, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 492, Short.MAX_VALUE)
         .addComponent(jLabel6, GroupLayout.Alignment.TRAILING))
         .addContainerGap())
      );
      // Top to bottom: hint label, a gap of preferred size 11 that can grow, the two panels and
      // the button bar, each at its preferred height.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
         .addComponent(jLabel6)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 11, Short.MAX_VALUE)
         .addComponent(panLaengenmessung, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
         .addComponent(panControl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
         .addContainerGap())
      );
      // pack() fixes the window size from the preferred sizes, and it stays that size because the
      // dialog is not resizable.
      pack();
   }//GEN-END:initComponents
   //----------------------------------------------------------------------

   private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
   {//GEN-HEADEREND:event_cmdCancelActionPerformed
      // Hides without touching configFile; edited texts stay in the fields and are not reset.
      setVisible(false);
   }//GEN-LAST:event_cmdCancelActionPerformed
   //----------------------------------------------------------------------

   private void cmdRevertActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdRevertActionPerformed
   {//GEN-HEADEREND:event_cmdRevertActionPerformed
      // Reloads the fields from the config object's current entries, discarding edits.
      getConfig();
   }//GEN-LAST:event_cmdRevertActionPerformed
   //----------------------------------------------------------------------

   private void cmdSpeichernActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSpeichernActionPerformed
   {//GEN-HEADEREND:event_cmdSpeichernActionPerformed
      // entry is declared outside the try so the NumberFormatException handler can show the text
      // that failed to parse.
      String entry = "";
      try
      {
         entry = fldLCalib.getText();
         // Empty text skips the check and is stored as is, which lets a value be cleared;
         // non-empty text is parsed only to validate it, the parsed number is discarded, and the
         // raw text is what gets stored.
         if (entry.length() > 0)
         {
            // Float.valueOf trims surrounding whitespace and also accepts forms such as "1e2",
            // "NaN" or "3f", so these pass and are saved verbatim, e.g. " 3.5 " is stored with its
            // spaces.
            Float.valueOf(entry);
         }
         // Each field is stored right after its own check, so when a later field fails, the
         // earlier ones have already been passed to setEntry while write() is never reached.
         configFile.setEntry("LCALIB", entry);

         entry = fldLHueftePlusX.getText();
         if (entry.length() > 0)
         {
            Float.valueOf(entry);
         }
         configFile.setEntry("HUEFTEPLUSX", entry);

         entry = fldLHueftePlusY.getText();
         if (entry.length() > 0)
         {
            Float.valueOf(entry);
         }
         configFile.setEntry("HUEFTEPLUSY", entry);

         entry = fldHueftabstand.getText();
         if (entry.length() > 0)
         {
            Float.valueOf(entry);
         }
         configFile.setEntry("HUEFTABSTAND", entry);

         entry = fldPedallaenge.getText();
         if (entry.length() > 0)
         {
            Float.valueOf(entry);
         }
         configFile.setEntry("PEDALLAENGE", entry);

         // Writing happens only after all five fields passed their checks, and the dialog is
         // hidden only when the write returns without a YException.
         configFile.write();
         setVisible(false);
      }
      catch (NumberFormatException e)
      {
         // A parse failure keeps the dialog open with the fields as typed and names the text, e.g.
         // "Ungltige Zahl: 12,5".
         JOptionPane.showMessageDialog(this, "Ungltige Zahl: " + entry, "Fehler", JOptionPane.ERROR_MESSAGE);
      }
      catch (YException e)
      {
         // A YException from the config calls is shown as an error and the dialog stays open.
         JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
      }
   }//GEN-LAST:event_cmdSpeichernActionPerformed
   //----------------------------------------------------------------------
   // Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
   private javax.swing.JButton cmdCancel;
   private javax.swing.JButton cmdRevert;
   private javax.swing.JButton cmdSpeichern;
   /**
    * Field-to-key mapping, used alike in getConfig and the save handler: fldHueftabstand
    * HUEFTABSTAND, fldLCalib LCALIB, fldLHueftePlusX HUEFTEPLUSX, fldLHueftePlusY HUEFTEPLUSY,
    * fldPedallaenge PEDALLAENGE.
    */
   private javax.swing.JTextField fldHueftabstand;
   private javax.swing.JTextField fldLCalib;
   private javax.swing.JTextField fldLHueftePlusX;
   private javax.swing.JTextField fldLHueftePlusY;
   private javax.swing.JTextField fldPedallaenge;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JLabel jLabel3;
   private javax.swing.JLabel jLabel4;
   private javax.swing.JLabel jLabel5;
   private javax.swing.JLabel jLabel6;
   private javax.swing.JPanel jPanel2;
   private javax.swing.JPanel panControl;
   private javax.swing.JPanel panLaengenmessung;
   // Ende Variablendeklaration//GEN-END:variables
}
