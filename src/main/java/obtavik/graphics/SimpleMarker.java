/*
 * Draws a yellow crosshair, its arm length set in the constructor, centred on the inherited x/y
 * position.
 */
package obtavik.graphics;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 *  Fadenkreuz der angegebenen Größe.
 */
public class SimpleMarker extends PositionMarker {
    private final int groesse;

    public SimpleMarker(int groesse) {
        this.groesse = groesse;
    }

    @Override
    public void draw(Graphics2D g2d) {
        // Nothing is drawn only when both coordinates are zero or negative.
        if (x <= 0 && y <= 0)
            return;
        int h = groesse / 2;
        g2d.setColor(Color.YELLOW);
        g2d.drawLine(x - h, y, x + h, y);
        g2d.drawLine(x, y - h, x, y + h);
    }
}
