/*
 * Draws a jointed stick-figure preview from muscle images and five angle sliders. Each slider
 * change calls DrawBody, which reads all slider values and builds two chains of StrampelVektor
 * segments, one for the upper body and one for the lower body. It hands each chain to
 * DrawVektorZug, which loads one PNG per segment and rotates it by the running sum of segment
 * angles. findJoint locates a green marker pixel where the image attaches and a yellow marker
 * pixel where the next segment attaches. Both chains start from the same anchor point.
 */
package obtavik.panels;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YROKunde;

import projektY.base.YException;
import projektY.swing.YJPanelManager;

/**
 * Overview Panel
 */
public class PanVorschau extends PanMessung {

    /**
     * Overview Panel
     * @throws YException on error
     */
    public PanVorschau(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavi) throws YException {
        super(session, kunde, frmNavi);

        // initComponents must run first, because DrawBody reads the slider fields it creates and
        // the panel manager below is given panKoerperMasse, which holds those sliders.
        initComponents();

        // If the scroll pane is not yet displayable, getGraphics returns null and this call draws
        // nothing; the slider listeners redraw later.
        DrawBody();
        
        YJPanelManager.createPanelManager(panKoerperMasse, kunde);

    }

    /**
     * Redraws the whole figure from the current slider values. Drawing goes straight to the
     * graphics context returned by getGraphics, not through a paint method, so every caller
     * triggers a complete redraw.
     */
    private void DrawBody() throws YException {
        jScrollPane1.getViewport().removeAll();
        // getGraphics returns null while the pane is not displayable, which is why the early
        // return below is needed.
        Graphics g = jScrollPane1.getGraphics();

        if (g == null) {
            return;
        }

        // These fixed segment lengths are carried into each StrampelVektor, one per image.
        int lOK = 68;
        int lOA = 37;
        int lUA = 39;

        int lOS = 54;
        int lUS = 59;
        int lFL = 15;

        // Slider values are used as angles in degrees. With the defaults: RW=50 (JSlider's own
        // initial value, since none is set), SW=45, EW=120, BW=140, KW=90.
        int RW = sliRW.getValue();
        int SW = sliSW.getValue();
        int EW = sliEW.getValue();
        int BW = sliBW.getValue();
        int KW = sliKW.getValue();

        // Each angle is relative to the previous segment, and DrawVektorZug sums them. With the
        // defaults: OS 140-50=90, US 180-90=90 (running 180), FS 270 (running 450 mod 360 = 90).
        // BW-RW can go negative, e.g. 0-150 = -150.
        StrampelVektor lowerbody[] = {
            new StrampelVektor(lOS, BW - RW, "OS"),
            new StrampelVektor(lUS, 180 - KW, "US"),
            new StrampelVektor(lFL, 270, "FS")
        };

        // With the defaults: OK 180+50=230, OA 180-45=135 (running 365 mod 360 = 5), UA
        // 180+120=300 (running 305). RW raises the first upper angle and lowers the first lower
        // angle by the same amount.
        StrampelVektor upperbody[] = {
            new StrampelVektor(lOK, 180 + RW, "OK"),
            new StrampelVektor(lOA, 180 - SW, "OA"),
            new StrampelVektor(lUA, 180 + EW, "UA")
        };

        Dimension size = getSize();
        g.clearRect(0, 0, size.width, size.height);
        g.setColor(java.awt.Color.black);

        // The anchor is a quarter of this panel's width and half its height; for an 800x600 panel
        // both chains start at (200, 300).
        int x = size.width / 4;
        int y = size.height / 2;

        // Both chains start at the same anchor, so the two halves of the body meet there. The
        // lower chain is drawn second, on top of the upper one.
        DrawVektorZug(upperbody, x, y, g);
        DrawVektorZug(lowerbody, x, y, g);
        // The context obtained from getGraphics is owned by this method, so it is disposed once
        // both chains are drawn.
        g.dispose();
    }

    /**
     * Draws a chain starting at (startx, starty). Each image is placed so its green pixel sits on
     * the current attachment point, and its yellow pixel becomes the next attachment point.
     * Rotations accumulate along the chain.
     */
    private void DrawVektorZug(StrampelVektor vektorzug[], int startx, int starty, Graphics g) {
        BufferedImage img = null;
        // This is the running absolute rotation in degrees, kept within (-360, 360) by the
        // remainder below. Java's % keeps the sign, so a negative sum stays negative.
        int anglefromdefault = 0;

        Point lastjoint = new Point(startx, starty);

        for (StrampelVektor strampelVektor : vektorzug) {
            // Bild laden
            try {
                // The image is looked up on the classpath by segment name; for example, "OS" gives
                // /obtavik/pictures/sitzvorschau/muscles/OS.png.
                URL imageUrl = this.getClass().getResource("/obtavik/pictures/sitzvorschau/muscles/" + strampelVektor.Image + ".png");
                img = ImageIO.read(imageUrl);
            } catch (IOException e) {
                // A read failure is written as text at the chain's start point, and the loop
                // carries on with whatever img holds.
                g.drawString(e.getMessage(), startx, starty);
            }

            // Bild anpassen
            anglefromdefault = (anglefromdefault + strampelVektor.Angle) % 360;
            // Rotation happens before the marker search, so both joints are found in the rotated
            // image's coordinates.
            img = scaleAndRotateImg(img, strampelVektor.Length, anglefromdefault);

            // Gelenk bestimmen (grüner Pixel)
            Point joint = findJoint(img, 0, 255, 0);

            // zeichnen
            g.drawImage(img, lastjoint.x - joint.x, lastjoint.y - joint.y, this);

            // nächstes Gelenk bestimmen (gelber Pixel)
            Point nextjoint = findJoint(img, 255, 255, 0);

            // The attachment point moves by the offset from the green pixel to the yellow pixel.
            // Example: lastjoint (100, 200), joint (10, 5), nextjoint (40, 60): the image is drawn
            // at (90, 195) and the next point is (130, 255).
            lastjoint = new Point(lastjoint.x + (nextjoint.x - joint.x), lastjoint.y - (joint.y - nextjoint.y));
        }
    }

    /**
     * Rotates the image about its centre, using integer halves of width and height, with bilinear
     * interpolation. Filtering into a null destination makes the op create a new image, so the
     * input image is left unchanged.
     */
    private BufferedImage scaleAndRotateImg(BufferedImage img, int scalex, int degrotation) {
        // rotate bild
        AffineTransform at = new AffineTransform();
        at.rotate(Math.toRadians(degrotation), img.getWidth() / 2, img.getHeight() / 2);

        // Bild rendern
        BufferedImageOp bio = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
        img = bio.filter(img, null);

        return img;
    }

    /**
     * Returns the first pixel whose red, green and blue match exactly, scanning rows from the top
     * and each row left to right; alpha is ignored. If no pixel matches it returns (0, 0), so the
     * image's top-left corner then lands on the point.
     */
    private Point findJoint(BufferedImage img, int r, int g, int b) {
        int h = img.getHeight(this);
        int w = img.getWidth(this);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = img.getRGB(x, y);

                // getRGB gives packed ARGB; for 0xFF00FF00 this yields red 0, green 255, blue 0,
                // which is the green joint marker.
                int red = (c >> 16) & 0xff;
                int green = (c >> 8) & 0xff;
                int blue = c & 0xff;

                if (green == g && red == r && blue == b) {
                    return new Point(x, y);
                }
            }
        }

        return new Point(0, 0);
    }

    /**
     * Holds one chain segment: an image name, a length, and an angle in degrees relative to the
     * running angle of the segments before it. As a non-static inner class, each instance is tied
     * to a PanVorschau.
     */
    class StrampelVektor {

        protected String Image;
        protected int Length;
        protected int Angle;

        public StrampelVektor(int Length, int Angle, String Image) {
            this.Length = Length;
            this.Angle = Angle;
            this.Image = Image;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public int getAngle() {
            return Angle;
        }

        public void setAngle(int Angle) {
            this.Angle = Angle;
        }

        public int getLength() {
            return Length;
        }

        public void setLength(int Length) {
            this.Length = Length;
        }
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        panKoerperMasse = new JPanel();
        sliEW = new JSlider();
        sliRW = new JSlider();
        sliSW = new JSlider();
        sliBW = new JSlider();
        sliKW = new JSlider();

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder("Vorschau"));
        // A no-argument GridLayout puts all children in one row, so the scroll pane and the slider
        // panel share the width equally.
        jPanel1.setLayout(new java.awt.GridLayout());

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.add(jScrollPane1);

        panKoerperMasse.setBackground(new java.awt.Color(255, 255, 255));
        panKoerperMasse.setBorder(BorderFactory.createTitledBorder("Längen (cm):"));
        panKoerperMasse.setToolTipText("");
        panKoerperMasse.setLayout(new java.awt.GridBagLayout());

        // EW, RW, BW and KW range from 0 to 150, while SW keeps JSlider's default range of 0 to
        // 100.
        sliEW.setMaximum(150);
        sliEW.setMinorTickSpacing(1);
        sliEW.setPaintLabels(true);
        sliEW.setToolTipText("Ellenbogen");
        sliEW.setValue(120);
        sliEW.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliEWStateChanged(evt);
            }
        });
        // Sliders stack in one column by gridy: RW 0, SW 1, EW 2, BW 3, KW 4. Each gets the same
        // padding, which adds 194 pixels to its width.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 194;
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        panKoerperMasse.add(sliEW, gridBagConstraints);

        sliRW.setMaximum(150);
        sliRW.setMinorTickSpacing(1);
        sliRW.setPaintLabels(true);
        sliRW.setToolTipText("Oberkörper");
        sliRW.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliRWStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 194;
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // RW is the top row, so it gets a larger top inset than the sliders below it.
        gridBagConstraints.insets = new java.awt.Insets(20, 10, 0, 0);
        panKoerperMasse.add(sliRW, gridBagConstraints);

        sliSW.setMinorTickSpacing(1);
        sliSW.setPaintLabels(true);
        sliSW.setToolTipText("Schulter");
        sliSW.setValue(45);
        sliSW.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliSWStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 194;
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        panKoerperMasse.add(sliSW, gridBagConstraints);

        sliBW.setMaximum(150);
        sliBW.setMinorTickSpacing(1);
        sliBW.setPaintLabels(true);
        sliBW.setToolTipText("Bein");
        sliBW.setValue(140);
        sliBW.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliBWStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 194;
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        panKoerperMasse.add(sliBW, gridBagConstraints);

        sliKW.setMaximum(150);
        sliKW.setMinorTickSpacing(1);
        sliKW.setPaintLabels(true);
        sliKW.setToolTipText("Knie");
        sliKW.setValue(90);
        sliKW.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sliKWStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 194;
        gridBagConstraints.ipady = -3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        panKoerperMasse.add(sliKW, gridBagConstraints);

        jPanel1.add(panKoerperMasse);

        // jPanel1 fills this panel and takes all extra space in both directions.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * All five slider listeners do the same thing: redraw the whole figure and log any YException
     * at SEVERE. stateChanged cannot declare the checked exception, so it is caught here.
     */
    private void sliRWStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sliRWStateChanged
        try {
            DrawBody();
        } catch (YException ex) {
            Logger.getLogger(PanVorschau.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_sliRWStateChanged

    private void sliSWStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sliSWStateChanged
        try {
            DrawBody();
        } catch (YException ex) {
            Logger.getLogger(PanVorschau.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_sliSWStateChanged

    private void sliEWStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sliEWStateChanged
        try {
            DrawBody();
        } catch (YException ex) {
            Logger.getLogger(PanVorschau.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_sliEWStateChanged

    private void sliBWStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sliBWStateChanged
        try {
            DrawBody();
        } catch (YException ex) {
            Logger.getLogger(PanVorschau.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_sliBWStateChanged

    private void sliKWStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sliKWStateChanged
        try {
            DrawBody();
        } catch (YException ex) {
            Logger.getLogger(PanVorschau.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_sliKWStateChanged
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JPanel panKoerperMasse;
    private JSlider sliBW;
    private JSlider sliEW;
    private JSlider sliKW;
    private JSlider sliRW;
    private JSlider sliSW;
    // End of variables declaration//GEN-END:variables
}
