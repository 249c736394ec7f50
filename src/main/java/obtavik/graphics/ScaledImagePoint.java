package obtavik.graphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

/**
 *  Punkt in Bildkoordinaten, der über den RectScaler auf dem Bildschirm
 *  gezeichnet wird. Negative Koordinaten: noch nicht gesetzt.
 */
public abstract class ScaledImagePoint {
    /**
     * Both coordinates start at -1, and any negative value means the point has not been set yet.
     */
    public int x = -1;
    public int y = -1;
    protected final RectScaler rectScaler;
    private boolean zoomed;

    protected ScaledImagePoint(RectScaler rectScaler) {
        this.rectScaler = rectScaler;
    }

    public int getX() { return x; }
    public int getY() { return y; }

    public RectScaler getRectScaler() { return rectScaler; }

    public boolean isZoomed() { return zoomed; }
    public void setZoomed(boolean zoomed) { this.zoomed = zoomed; }

    /**
     *  Abstand in Bildpixeln.
     */
    public float distanceTo(ScaledImagePoint p) {
        return (float) Math.hypot(x - p.x, y - p.y);
    }

    /**
     *  Zeichnet den Punkt.
     *  @return Bildschirmkoordinaten des Punktes
     */
    public abstract Point paint(Graphics2D g2d, Image image, ImageObserver observer);
}
