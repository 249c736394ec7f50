package obtavik.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

/**
 *  Auf dem Foto gesetzter Messpunkt (Marker). Ein aktivierter Messpunkt wird
 *  als Lupe gezeichnet; ein Klick in die Lupe setzt ihn genau.
 */
public class Messpunkt extends ScaledImagePoint {
    private static final int RADIUS      = 8;    ///< Bildschirmradius des Markers
    private static final int LUPE        = 60;   ///< Bildschirmradius der Lupe
    private static final int VERGROESSER = 4;    ///< Bildschirmpixel je Bildpixel in der Lupe

    public boolean flag;                         ///< bereits benannt

    public Messpunkt(RectScaler rectScaler) {
        super(rectScaler);
    }

    public void move(int x, int y) {
        // x and y are image pixels, not screen pixels.
        this.x = x;
        this.y = y;
    }

    /**
     *  Setzt den Punkt auf eine Bildschirmposition.
     */
    public void moveScaled(int sx, int sy) {
        Point p = new Point();
        rectScaler.scaleFrom(p, sx, sy);
        move(p.x, p.y);
    }

    /**
     *  Klick in die Lupe: der Punkt wandert um den vergrößerten Abstand zur Lupenmitte.
     *  @return true, wenn der Punkt bewegt wurde
     */
    public boolean moveZoomed(int sx, int sy) {
        Point m = new Point();
        rectScaler.scaleTo(m, this);
        // Integer division truncates toward zero; a click 20 px right of center moves 5 image
        // pixels, while 1 to 3 px moves none.
        int dx = (sx - m.x) / VERGROESSER, dy = (sy - m.y) / VERGROESSER;
        // Rejected if the point is not zoomed, the click lies outside the 60 px lens, or the step
        // is zero.
        if (!isZoomed() || Math.hypot(sx - m.x, sy - m.y) > LUPE || (dx == 0 && dy == 0))
            return false;
        move(x + dx, y + dy);
        return true;
    }

    /**
     *  Liegt die Bildschirmposition auf dem Marker (oder seiner Lupe)?
     */
    public boolean coversScaled(int sx, int sy) {
        Point m = new Point();
        rectScaler.scaleTo(m, this);
        // The hit radius grows from 8 to 60 screen pixels while zoomed.
        return Math.hypot(sx - m.x, sy - m.y) <= (isZoomed() ? LUPE : RADIUS);
    }

    @Override
    public Point paint(Graphics2D g2d, Image image, ImageObserver observer) {
        Point m = new Point();
        rectScaler.scaleTo(m, this);
        g2d.setStroke(new BasicStroke(2.0f));
        if (isZoomed()) {
            // r = 60 / 4 = 15 image pixels each way; that 30 px square fills the 120 px lens at
            // 4x.
            int r = LUPE / VERGROESSER;
            g2d.drawImage(image, m.x - LUPE, m.y - LUPE, m.x + LUPE, m.y + LUPE,
                          x - r, y - r, x + r, y + r, observer);
            g2d.setColor(Color.WHITE);
            g2d.drawOval(m.x - LUPE, m.y - LUPE, 2 * LUPE, 2 * LUPE);
            g2d.drawLine(m.x - LUPE, m.y, m.x + LUPE, m.y);
            g2d.drawLine(m.x, m.y - LUPE, m.x, m.y + LUPE);
        } else {
            g2d.setColor(Color.YELLOW);
            g2d.drawOval(m.x - RADIUS, m.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
            g2d.drawLine(m.x - RADIUS, m.y, m.x + RADIUS, m.y);
            g2d.drawLine(m.x, m.y - RADIUS, m.x, m.y + RADIUS);
        }
        return m;
    }
}
