/*
 * A body point derived from measurement points and drawn as a filled red dot. Its image
 * coordinates are converted to screen coordinates through the shared RectScaler.
 */
package obtavik.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

/**
 *  Aus den Messpunkten abgeleiteter Körperpunkt (Gelenk).
 */
public class Koerperpunkt extends ScaledImagePoint {
    /**
     * This radius is in screen pixels, so the dot keeps the same size at any scale.
     */
    private static final int RADIUS = 5;

    public Koerperpunkt(RectScaler rectScaler) {
        super(rectScaler);
    }

    @Override
    public Point paint(Graphics2D g2d, Image image, ImageObserver observer) {
        Point p = new Point();
        rectScaler.scaleTo(p, this);
        g2d.setColor(Color.RED);
        // Example: the screen point (100,50) fills the circle inside the box from (95,45) to
        // (105,55).
        g2d.fillOval(p.x - RADIUS, p.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
        // Returns the screen position so the caller can use the point where it was drawn.
        return p;
    }
}
