/*
 * Holds one image, converts it to a BufferedImage and paints it scaled by a RectScaler into either
 * the panel's own size or a size the caller gives. paint(Graphics) delegates to paint(Graphics2D,
 * int, int), which draws a 4-pixel white frame around the image rectangle while the panel is
 * selected.
 */
package obtavik.panels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import obtavik.graphics.ImageContainer;
import obtavik.graphics.RectScaler;

public class PanFotoImage extends JPanel implements ImageContainer
{
    /**
     * The original image as passed in; hasImage tests this, while painting and the getters use
     * bufferedImage.
     */
    private Image image;
    protected BufferedImage bufferedImage;
    private RectScaler rectScaler;
    private boolean selected;

    /**
     * Uses no layout manager; the RectScaler decides where the image goes inside the given area.
     */
    PanFotoImage (RectScaler rectScaler)
    { 
        super(null);
        this.rectScaler = rectScaler;
        selected = false;
    }
    
    public PanFotoImage () { this(new RectScaler()); }
    
    public boolean hasImage() { return image != null; }
    
    /**
     * Returns the converted buffer, not the original image passed to setImage.
     */
    public Image getImage()
    {
        return bufferedImage;
    }
    
    public BufferedImage getBufferedImage()
    {
        return bufferedImage;
    }
    
    public BufferedImage setImage (Image image)
    {
        this.image = image;
        if (image instanceof BufferedImage)
            bufferedImage = (BufferedImage)image;
        else
        {
            Graphics gfx;
            // ImageIcon waits until the image has loaded, so getWidth(null) and getHeight(null)
            // return real sizes; only the local variable is replaced, and the field keeps the
            // original.
            image = new ImageIcon(image).getImage();
            // TYPE_INT_RGB has no alpha channel, so transparent parts of the source end up black.
            bufferedImage = new BufferedImage(
                    image.getWidth(null),
                    image.getHeight(null),
                    BufferedImage.TYPE_INT_RGB);
            gfx = bufferedImage.createGraphics();
            gfx.drawImage(image, 0, 0, null);
            gfx.dispose();
        }
        
        repaint();
        return bufferedImage;
    }
    
    /**
     * Synchronized because the shared rectScaler is computed and then read in several steps.
     */
    public synchronized void paint(Graphics2D g2d, int scaleWidth, int scaleHeight)
    {
        if (bufferedImage == null)
            return;
        rectScaler.scale(scaleWidth, scaleHeight, bufferedImage.getWidth(), bufferedImage.getHeight());
        g2d.drawImage(bufferedImage, rectScaler.getX(), rectScaler.getY(),
                rectScaler.getWidth(), rectScaler.getHeight(), this);
        if (selected)
        {
            // The caller's stroke and color are saved and restored so the frame does not change
            // later drawing.
            Stroke stroke = g2d.getStroke();
            Color  color  = g2d.getColor();
            g2d.setColor(new Color(255, 255, 255));
            g2d.setStroke(new BasicStroke(4.f));
            g2d.drawRect(rectScaler.getX(), rectScaler.getY(), rectScaler.getWidth(), rectScaler.getHeight());
            g2d.setColor(color);
            g2d.setStroke(stroke);
        }
    }
    
    public synchronized void paint(Graphics g)
    {
        paint((Graphics2D)g, getWidth(), getHeight());
    }
    
    /**
     * Repaints only when the state actually changes.
     */
    public void setSelected (boolean selected)
    {
        if (this.selected == selected)
            return;
        this.selected = selected;
        repaint();
    }
    
    public boolean isSelected()
    {
        return selected;
    }
}
