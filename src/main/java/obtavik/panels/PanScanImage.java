/*
 * Shows a scanned image and measures a distance on it. The user clicks two points, and the panel
 * converts the pixel distance to centimetres with fixed scale factors, passes the value to
 * panSitzknochen and draws a line with end bars and a label. A marker counts as unset while both
 * its coordinates are at most 0: the first click places marker 1, the second places marker 2, and
 * later clicks move whichever marker is nearer. setImage resets both markers and the label.
 */
package obtavik.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JPanel;

import obtavik.graphics.PositionMarker;
import obtavik.graphics.SimpleMarker;

public class PanScanImage extends JPanel {

    private PanSitzknochen panSitzknochen;
    private Image scanImage;
    private PositionMarker positionMarker1, positionMarker2;
    /**
     * Extra centimetres added to the reported distance and used to lengthen the drawn line; at 0
     * neither changes.
     */
    private final float korrektur = 0f;
    /**
     * Last measured distance in cm, used to scale the korrektur extension when drawing.
     */
    private float fltAbstand;
    /**
     * Label text such as "10 cm"; null means no label is drawn.
     */
    private String strAbstand;
    /**
     * Label anchor, the midpoint between the two markers.
     */
    private int xAbstand, yAbstand;

    /** Creates new form PanScanImage */
    public PanScanImage(PanSitzknochen panSitzknochen, Image image) {
        // Null layout; the panel paints everything itself.
        super(null);
        this.panSitzknochen = panSitzknochen;
        positionMarker1 = new SimpleMarker(40);
        positionMarker2 = new SimpleMarker(40);
        fltAbstand = 0;
        strAbstand = null;
        xAbstand = 0;
        yAbstand = 0;
        scanImage = image;
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                formMouseClicked(evt);
            }


        });
    }

    @Override
    public synchronized void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The image is always stretched to 1180 x 840 pixels, which the pixel-per-cm factors below
        // assume.
        g2d.drawImage(scanImage, 0, 0, 1180, 840, this);
        // XOR drawing keeps the line visible over both light and dark parts of the scan.
        g2d.setXORMode(Color.ORANGE);
        if ((positionMarker1.getX() > 0 || positionMarker1.getY() > 0)
                && (positionMarker2.getX() > 0 || positionMarker2.getY() > 0)) {
            /** Erweitern der Strecke um die Korrektur */
            int x1 = positionMarker1.getX();
            int y1 = positionMarker1.getY();
            int x2 = positionMarker2.getX();
            int y2 = positionMarker2.getY();
            // Each end moves outward by its share of korrektur, since f is korrektur per measured
            // cm; with korrektur at 0, dx and dy are 0 and the line runs from marker to marker.
            float f = korrektur / fltAbstand;
            int dx = (int) ((x1 > x2 ? x1 - x2 : x2 - x1) * f);
            int dy = (int) ((y1 > y2 ? y1 - y2 : y2 - y1) * f);
            if (x1 < x2) {
                x1 -= dx;
                x2 += dx;
            } else {
                x1 += dx;
                x2 -= dx;
            }
            if (y1 < y2) {
                y1 -= dy;
                y2 += dy;
            } else {
                y1 += dy;
                y2 -= dy;
            }
            g2d.drawLine(x1, y1, x2, y2);
            /** Senkrechte Balken anfuegen */
            double ddx = (double) x2 - x1;
            double ddy = (double) y1 - y2;
            double hyp = Math.sqrt(ddx * ddx + ddy * ddy);
            double sin = ddy / hyp;
            double cos = ddx / hyp;
            // Bar half-length: (int) 39.46 is 39, times 3 gives 117 pixels on each side of the end
            // point.
            int d = (int) getXPxPcm() * 3;
            int xa1 = x1 + (int) (sin * d);
            int xa2 = x1 - (int) (sin * d);
            int ya1 = y1 + (int) (cos * d);
            int ya2 = y1 - (int) (cos * d);
            g2d.drawLine(xa1, ya1, xa2, ya2);
            xa1 = x2 + (int) (sin * d);
            xa2 = x2 - (int) (sin * d);
            ya1 = y2 + (int) (cos * d);
            ya2 = y2 - (int) (cos * d);
            g2d.drawLine(xa1, ya1, xa2, ya2);
        }
        // Markers and label are drawn in normal paint mode.
        g2d.setPaintMode();
        /** Marker zeichnen */
        positionMarker1.draw(g2d);
        positionMarker2.draw(g2d);
        if (strAbstand != null) {
            Color color = g2d.getColor();
            g2d.setFont(new Font("Arial Black", Font.BOLD, 16));
            // The text is centered horizontally on xAbstand using its bounds, with its baseline a
            // quarter of its height above yAbstand.
            Rectangle2D rect = g2d.getFont().getStringBounds(strAbstand, g2d.getFontRenderContext());
            g2d.setColor(Color.YELLOW);
            int cx = (int) rect.getCenterX();
            int cy = (int) rect.getHeight();
            g2d.drawString(strAbstand, xAbstand - cx, yAbstand - cy / 4);
            g2d.setColor(color);
        }
    }

    /**
     * Replaces the image and moves both markers to (-1,-1), which counts as unset, so the next
     * click starts a new measurement.
     */
    public void setImage(Image image) {
        scanImage = image;
        positionMarker1.moveTo(-1, -1);
        positionMarker2.moveTo(-1, -1);
        fltAbstand = 0;
        strAbstand = null;
        repaint();
    }

    /**
     * 1180 / 29.9 is about 39.46 pixels per cm horizontally; the vertical factor, 840 / 21.6, is
     * about 38.89.
     */
    private float getXPxPcm() {
        return 1180 / 29.9f;   // das Bild wird in 1180 x 840 Pixeln gezeichnet
    }

    private float getYPxPcm() {
        return 840 / 21.6f;
    }

    private void formMouseClicked(MouseEvent evt) {
        int x = evt.getX(), y = evt.getY();
        // The unset test needs both coordinates to be at most 0, which matches the (-1,-1) reset.
        if (positionMarker1.getX() <= 0 && positionMarker1.getY() <= 0) {
            /** Weder Marker noch Linie gesetzt */
            positionMarker1.moveTo(x, y);
        } else if (positionMarker2.getX() <= 0 && positionMarker2.getY() <= 0) {
            /** Marker eins gesetzt */
            positionMarker2.moveTo(x, y);
        } else {
            /** Beide Marker gesetzt */
            int dX = Math.abs(x - positionMarker1.getX());
            // Compares squared distances to both markers; on a tie, marker 1 moves.
            int dY = Math.abs(y - positionMarker1.getY());
            int distSq1 = (dX * dX + dY * dY);
            dX = Math.abs(x - positionMarker2.getX());
            dY = Math.abs(y - positionMarker2.getY());
            int distSq2 = (dX * dX + dY * dY);
            if (distSq2 < distSq1) {
                positionMarker2.moveTo(evt.getX(), evt.getY());
            } else {
                positionMarker1.moveTo(x, y);
            }
        }
        // Runs once both markers are set. Example: markers at (100,100) and (494,100) give dX 394,
        // and 394 / 39.46 is about 9.98 cm, rounded to 10.0 and labelled "10 cm" at (297,100).
        if ((positionMarker1.getX() > 0 || positionMarker1.getY() > 0)
                && (positionMarker2.getX() > 0 || positionMarker2.getY() > 0)) {
            int dX = Math.abs(positionMarker1.getX() - positionMarker2.getX());
            int dY = Math.abs(positionMarker1.getY() - positionMarker2.getY());
            float dXcm = dX / getXPxPcm();
            float dYcm = dY / getYPxPcm();
            float distanceCm = (float) Math.sqrt(dXcm * dXcm + dYcm * dYcm);
            // Pattern "##.#" shows at most one decimal, uses the default locale's separator and
            // drops a zero fraction, so 9.9 shows as "9,9" in a German locale and 10.0 as "10".
            NumberFormat fmt = NumberFormat.getNumberInstance(Locale.getDefault());
            if (fmt instanceof DecimalFormat) {
                String numFormat = "##.#";
                ((DecimalFormat) fmt).applyPattern(numFormat);
            }
            // Rounded to one decimal before it is reported and shown, so panSitzknochen gets the
            // label's value plus korrektur.
            distanceCm = Math.round(distanceCm * 10) / 10f;
            panSitzknochen.setAbstand(distanceCm + korrektur);
            fltAbstand = distanceCm;
            strAbstand = fmt.format(distanceCm) + " cm";
            xAbstand = (positionMarker1.getX() < positionMarker2.getX()
                    ? positionMarker1.getX()
                    : positionMarker2.getX()) + dX / 2;
            yAbstand = (positionMarker1.getY() < positionMarker2.getY()
                    ? positionMarker1.getY()
                    : positionMarker2.getY()) + dY / 2;
        }
        repaint();

    }

}
