package obtavik.graphics;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 *  Fläche, die ein Bild hält.
 */
public interface ImageContainer {
    /**
     * Lets callers test for an image before using getImage().
     */
    boolean hasImage();
    Image getImage();
    BufferedImage setImage(Image image);
}
