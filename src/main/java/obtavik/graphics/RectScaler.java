package obtavik.graphics;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 *  Einpassen eines Bildes in eine Fläche unter Wahrung des Seitenverhältnisses
 *  (zentriert) und Umrechnung zwischen Bild- und Bildschirmkoordinaten.
 */
public class RectScaler {
    private int x, y, width, height;
    private int realWidth, realHeight;
    private double faktor;          ///< Bildschirmpixel je Bildpixel, 0 solange nicht skaliert

    public void scale(int flaecheBreite, int flaecheHoehe, int bildBreite, int bildHoehe) {
        realWidth  = bildBreite;
        realHeight = bildHoehe;
        // Example: an 800x600 area and a 1600x1000 image give min(0.5, 0.6) = 0.5, so 800x500
        // drawn at x = 0, y = 50.
        faktor = Math.min((double) flaecheBreite / bildBreite, (double) flaecheHoehe / bildHoehe);
        width  = (int) Math.round(bildBreite * faktor);
        height = (int) Math.round(bildHoehe * faktor);
        x = (flaecheBreite - width) / 2;
        y = (flaecheHoehe - height) / 2;
    }

    public int getX()          { return x; }
    public int getY()          { return y; }
    public int getWidth()      { return width; }
    public int getHeight()     { return height; }
    public int getRealWidth()  { return realWidth; }
    public int getRealHeight() { return realHeight; }

    /**
     *  Bildschirmkoordinaten eines Bildpunktes.
     */
    public void scaleTo(Point bildschirm, ScaledImagePoint p) {
        // Rounded to the nearest screen pixel, then shifted by the centering margin.
        bildschirm.x = x + (int) Math.round(p.x * faktor);
        bildschirm.y = y + (int) Math.round(p.y * faktor);
    }

    /**
     *  Bildkoordinaten einer Bildschirmposition.
     */
    public void scaleFrom(Point bild, int sx, int sy) {
        // Inverse of scaleTo; needs faktor > 0, and positions off the image give coordinates
        // outside 0..realWidth/realHeight.
        bild.x = (int) Math.round((sx - x) / faktor);
        bild.y = (int) Math.round((sy - y) / faktor);
    }

    /**
     *  Bildkoordinaten der Mausposition.
     *  @return true, wenn die Maus auf dem gezeichneten Bild liegt
     */
    public boolean scaleFrom(Point bild, MouseEvent e) {
        // faktor <= 0 means scale() has not run yet; the right and bottom edges are exclusive.
        if (faktor <= 0 || e.getX() < x || e.getY() < y || e.getX() >= x + width || e.getY() >= y + height)
            return false;
        scaleFrom(bild, e.getX(), e.getY());
        return true;
    }
}
