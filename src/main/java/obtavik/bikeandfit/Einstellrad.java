/*
 * Converts between four bike-fit settings and two points, S and L, in a plane whose origin is a
 * reference point K. set() turns the settings into point coordinates. berechnen() does the reverse
 * from a MagischesDreieck, after first shifting its points so that K lands at the origin. Both
 * directions use the frame angle in radians and two distances from Parameter.
 */
package obtavik.bikeandfit;

import obtavik.math.Polygonzug;

public class Einstellrad
{
	private Parameter parameter;
	private double rwRad;
    
	Polygonzug.Punkt L, S;
    private double sitzhoehe;
    private double sitzversatz;
    private double lenkerhoehe;
    private double lenkerversatz;

    public Einstellrad( Parameter parameter )
    {
    	this.parameter = parameter;
    	// Computed only here, so a later change to parameter.rahmenwinkel does not reach this
    	// object.
    	rwRad = Polygonzug.VektorSumme.degToRad( parameter.rahmenwinkel );
    	L = new Polygonzug.Punkt();
    	S = new Polygonzug.Punkt();
    }

    public void set( double sitzhoehe, double sitzversatz, double lenkerhoehe, double lenkerversatz )
    {
    	this.sitzhoehe = sitzhoehe;
    	this.sitzversatz = sitzversatz;
    	this.lenkerhoehe = lenkerhoehe;
    	this.lenkerversatz = lenkerversatz;
    	
    	// The seat height runs along a line at the frame angle. With 90 degrees, cos is 0 and sin
    	// is 1, so S becomes (-abstandSitzknochenposition - sitzversatz, sitzhoehe).
    	S.x = (-Math.cos( rwRad )) * sitzhoehe - parameter.abstandSitzknochenposition - sitzversatz;
    	S.y = Math.sin( rwRad ) * sitzhoehe;
    	S.a = Math.sqrt( S.x * S.x + S.y * S.y );
    	L.x = lenkerversatz + parameter.abstandLenksaeule;
    	L.y = lenkerhoehe;
    	L.a = Math.sqrt( L.x * L.x + L.y * L.y );
    	
    }

	public double getRwRad()
	{
		return rwRad;
	}
	
	public void berechnen( MagischesDreieck magischesDreieck )
	{
    	// Shifting by -K puts K at the origin. Each .a field holds the point's distance to K,
    	// which after the shift equals its length.
    	double dx = -magischesDreieck.K.x, dy = -magischesDreieck.K.y;
    	
        S.x = magischesDreieck.S.x + dx;
        S.y = magischesDreieck.S.y + dy;
        S.a = magischesDreieck.S.abstand( magischesDreieck.K );
        L.x = magischesDreieck.L.x + dx;
        L.y = magischesDreieck.L.y + dy;
        L.a = magischesDreieck.L.abstand( magischesDreieck.K );
        
        System.out.format("MagDreieckskoordinaten: K(%2.1f,%2.1f) S(%2.1f,%2.1f) L(%2.1f,%2.1f)\n", 0f, 0f, S.x, S.y, L.x, L.y);


        System.out.printf( "Sattel: x=%2.1f y=%2.1f\n", S.x, S.y );
        System.out.printf( "Lenker: x=%2.1f y=%2.1f\n", L.x, L.y );
    	
        // Inverts the formula in set(), so it needs a frame angle whose sine is not zero. The seat
        // point's x without offset is then compared with S.x to recover the offset.
        sitzhoehe = S.y / Math.sin( rwRad );
    	
        double x = ( -Math.cos( rwRad ) ) * sitzhoehe - parameter.abstandSitzknochenposition;
        sitzversatz = x - S.x;
        
        lenkerhoehe = L.y;
        lenkerversatz = L.x - parameter.abstandLenksaeule;
	}

	public double getSitzhoehe()
	{
	    return sitzhoehe;
	}

	public double getSitzversatz()
	{
	    return sitzversatz;
	}

	public double getLenkerhoehe()
	{
	    return lenkerhoehe;
	}

	public double getLenkerversatz()
	{
	    return lenkerversatz;
	}
    
}
