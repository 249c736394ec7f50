/*
 * Shows one image in a frame. The constructor loads the image as a classpath resource, sets it as
 * the icon of a label filling the content pane, and packs the frame to fit it. The frame never
 * makes itself visible.
 */
package obtavik.panels.obtavik;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import projektY.swing.Utils;

/**
 * Popup Panel
 */
public class PopUp extends JFrame {

    public PopUp( String image) {

        JPanel contentPane;
      contentPane =  new JPanel();
      jLabel3 = new JLabel();
      contentPane.setLayout( new BorderLayout() );

      contentPane.add( jLabel3 );
      ImageIcon icon = new ImageIcon(getClass().getResource(image));
      jLabel3.setIcon(icon);

      setContentPane( contentPane );
      pack();
      Utils.centerWindow(this);
    }

    // Variables declaration - do not modify
    private JLabel jLabel3;
    // End of variables declaration

}
