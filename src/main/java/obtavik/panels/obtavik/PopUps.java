/*
 * Shows a classpath image as the icon of a single button in an undecorated window, and clicking
 * the button hides the window. The constructor builds the button first, then sets the icon and
 * sizes the window. The window is never shown here, so the caller must make it visible.
 */
package obtavik.panels.obtavik;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JWindow;

public class PopUps extends JWindow {

    public PopUps( String image) {
        initComponents();
        
        ImageIcon icon = new ImageIcon(getClass().getResource(image));
        jButton1.setIcon( icon );
        // This size replaces the one from pack in initComponents, which ran before the button had
        // an icon.
        this.setSize( icon.getIconWidth(), icon.getIconHeight());


    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jButton1 = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        // The button fills the whole content pane and grows with the window, so a click anywhere
        // in the window reaches it.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jButton1, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // This only hides the window; it is not disposed and can be shown again with
        // setVisible(true).
        setVisible(false);
    }//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    // End of variables declaration//GEN-END:variables

}
