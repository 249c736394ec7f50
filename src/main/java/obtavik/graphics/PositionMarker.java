package obtavik.graphics;

import java.awt.Graphics2D;

/**
 *  Markierung einer Position auf dem Scanbild; (-1,-1) heißt: nicht gesetzt.
 */
public abstract class PositionMarker {
    protected int x = -1;
    protected int y = -1;

    /**
     * moveTo(-1, -1) marks the position as not set again.
     */
    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }
    public int getY() { return y; }

    public abstract void draw(Graphics2D g2d);
}
