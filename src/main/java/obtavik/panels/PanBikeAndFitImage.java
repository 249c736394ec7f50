/*
 * Draws the scaled photo through the base class, then the measurement points on top of it, and
 * then the body points. The body points are drawn only when they have been derived and no
 * measurement point is zoomed.
 */
package obtavik.panels;

import java.awt.Graphics2D;

import obtavik.bikeandfit.Koerperberechnung;
import obtavik.bikeandfit.Koerperpunkte;
import obtavik.bikeandfit.Messpunkte;
import obtavik.graphics.ScaledImagePoint;

public class PanBikeAndFitImage extends PanFotoImage {	
	
	private Messpunkte messpunkte;
	private Koerperpunkte koerperpunkte;
	int markerColor;
	int farbabweichung=30;
	int bereichsabweichung=140;

	public PanBikeAndFitImage(Koerperberechnung koerperberechnung) {
		// Reuses the calculation's scaler together with its measurement and body points, so the
		// overlay matches the same scaling.
		super(koerperberechnung.rectScaler);
		this.messpunkte=koerperberechnung.messpunkte;
		this.koerperpunkte=koerperberechnung.koerperpunkte;
	}

	@Override
    public synchronized void paint(Graphics2D g2d, int scaleWidth, int scaleHeight) 
    {
    	if(bufferedImage==null) return;
    	
    	boolean zoomed=false;
    	
    	super.paint(g2d, scaleWidth, scaleHeight);
    	
    	for(ScaledImagePoint m: messpunkte.get()) {
	    	// Points with a negative x coordinate are not drawn.
	    	if(m.getX()<0) continue;
	    	m.paint(g2d, bufferedImage, this);
	    	zoomed|=m.isZoomed();
    	}

    	// Any zoomed measurement point, or body points that have not been derived, hides the body
    	// points.
    	if(zoomed || !koerperpunkte.abgeleitet) return;
    	
    	koerperpunkte.paint(g2d, bufferedImage, this);
    }
    
}
