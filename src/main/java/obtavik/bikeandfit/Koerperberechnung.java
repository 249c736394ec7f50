/*
 * Turns marked image points into body measurements. The constructor builds one RectScaler shared
 * by the measurement points and the body points, and creates the triangle and settings helpers
 * from the same Parameter. The calls must run in order: kalibrieren() sets the pixel scale from
 * the two calibration marks, koerperpunkteAbleiten() places the body points with that scale, and
 * berechneKoerpermasse() turns point distances into lengths plus a back angle. Until calibration
 * the scale stays -1 and the lengths come out as zero.
 */
package obtavik.bikeandfit;

import obtavik.graphics.Koerperpunkt;
import obtavik.graphics.Messpunkt;
import obtavik.graphics.RectScaler;
import obtavik.math.Polygonzug;

public class Koerperberechnung
{
    private float pixelProMeter;
    private final Parameter parameter;

	public RectScaler rectScaler;
	public Messpunkte messpunkte;
	public Koerperpunkte koerperpunkte;
	public MagischesDreieck magischesDreieck;
	public Einstellrad einstellrad;

	private Koerpermasse koerpermasse;

    public Koerperberechnung( Parameter parameter )
    {
    	this.parameter = parameter;
		rectScaler = new RectScaler();
	    messpunkte = new Messpunkte( rectScaler );
	    koerperpunkte = new Koerperpunkte( parameter, rectScaler );
	    koerpermasse = new Koerpermasse();
	    
    	magischesDreieck = new MagischesDreieck( parameter );
        einstellrad = new Einstellrad( parameter );
        
        // -1 marks the uncalibrated state that berechneKoerpermasse checks for.
        pixelProMeter = -1;
    }
    
    public boolean kalibrieren() {
        Messpunkt calibStart = messpunkte.kalibrierung1;
        Messpunkt calibEnd = messpunkte.kalibrierung2;
        assert calibStart != null && calibEnd != null;
        float dist = calibStart.distanceTo( calibEnd );
        // Example: marks 200 pixels apart with abstandKalibrierungspunkte 50 give 400. The factor
        // 100 cancels in berechneKoerpermasse, so lengths come out in the unit of
        // abstandKalibrierungspunkte.
        pixelProMeter = 100 * dist / parameter.abstandKalibrierungspunkte;
        return true;
    }
    
    public void koerperpunkteAbleiten() {
        koerperpunkte.ableiten( messpunkte, pixelProMeter );
    } 

    public Koerpermasse berechneKoerpermasse() {
        
        // Only the five segment lengths are reset here; vxHK, vyHK and rwhs keep whatever they
        // held. vollstaendig() then reports false because the lengths are zero.
        if( pixelProMeter < 0 ) {
            koerpermasse.ua = 0;
            koerpermasse.oa = 0;
            koerpermasse.ok = 0;
            koerpermasse.os = 0;
            koerpermasse.usf = 0;
        } else {
            // k converts pixels to length. With 400 from calibration, k is 0.25, so a 120-pixel
            // segment gives 30.
            float k = 100f / pixelProMeter;
            Koerperpunkt[] aKP = koerperpunkte.get();
            koerpermasse.ua  = k * aKP[Koerperpunkte.NAMEN.HAND.getIndex()].distanceTo(  aKP[Koerperpunkte.NAMEN.ARM.getIndex()] );
            koerpermasse.oa  = k * aKP[Koerperpunkte.NAMEN.ARM.getIndex()].distanceTo( aKP[Koerperpunkte.NAMEN.SCHULTER.getIndex()] );
            koerpermasse.ok  = k * aKP[Koerperpunkte.NAMEN.SCHULTER.getIndex()].distanceTo( aKP[Koerperpunkte.NAMEN.HUEFTE.getIndex()] );
            koerpermasse.os  = k * aKP[Koerperpunkte.NAMEN.HUEFTE.getIndex()].distanceTo( aKP[Koerperpunkte.NAMEN.KNIE.getIndex()] );
            koerpermasse.usf = k * aKP[Koerperpunkte.NAMEN.KNIE.getIndex()].distanceTo( aKP[Koerperpunkte.NAMEN.FUSS.getIndex()] );
            
            // Horizontal and vertical hip-to-seat offsets, taken as absolute values so the view
            // direction does not change their sign.
            koerpermasse.vxHK = k * Math.abs( aKP[Koerperpunkte.NAMEN.HUEFTE.getIndex()].x - aKP[Koerperpunkte.NAMEN.SITZ.getIndex()].x );
            koerpermasse.vyHK = k * Math.abs( aKP[Koerperpunkte.NAMEN.HUEFTE.getIndex()].y - aKP[Koerperpunkte.NAMEN.SITZ.getIndex()].y );


            Polygonzug.Punkt K1 = new Polygonzug.Punkt();
            Polygonzug.Punkt K2 = new Polygonzug.Punkt();
            Polygonzug.Punkt S = new Polygonzug.Punkt();
            Polygonzug.Punkt H = new Polygonzug.Punkt();
            K1.x = messpunkte.kalibrierung1.x;
            K1.y = messpunkte.kalibrierung1.y;
            K2.x = messpunkte.kalibrierung2.x;
            K2.y = messpunkte.kalibrierung2.y;
            S.x = messpunkte.schulter.x;
            S.y = messpunkte.schulter.y;
            H.x = messpunkte.huefte.x;
            H.y = messpunkte.huefte.y;
            // Shift every point so the first calibration mark becomes the origin; the rotation
            // below turns about that point.
            K2.x -= K1.x;
            K2.y -= K1.y;
            S.x -= K1.x;
            S.y -= K1.y;
            H.x -= K1.x;
            H.y -= K1.y;
            
            // Rotating by -phid turns the calibration line into the x axis, so the back angle is
            // measured against that line rather than the image edges.
            double phid = Math.atan2( K2.y, K2.x );
            double a = Math.sqrt( S.x * S.x + S.y * S.y );
            double phi = Math.atan2( S.y, S.x );
            phi -= phid;
            S.x = a * Math.cos( phi );
            S.y = a * Math.sin( phi );
                                
            a = Math.sqrt( H.x * H.x + H.y * H.y );
            phi = Math.atan2( H.y, H.x );
            phi -= phid;
            H.x = a * Math.cos( phi );
            H.y = a * Math.sin( phi );

            S.x -= H.x;
            S.y -= H.y;
            
            // asin of the vertical share of the hip-to-shoulder vector gives a tilt between -90
            // and 90 degrees. rwhs is 180 minus its size, so an upright back gives 90 and a back
            // lying along the calibration line gives 180.
            phi = Math.asin( S.y / Math.sqrt( S.x * S.x + S.y * S.y ) );
            koerpermasse.rwhs = (float) (180 - Math.abs( Polygonzug.VektorSumme.radToDeg( phi ) ) );
        }
        return koerpermasse;
    }
    
}
