/*
 * Represents one detected corona hit by its center and radius. It also keeps coordinate sums and a
 * count, so that overlapping hits can be folded together, with the center becoming the mean of all
 * merged centers. Two hits overlap when their center distance is below the sum of both radii, and
 * a merge grows the radius to cover both.
 */
package obtavik.bikeandfit;

public class Treffer {
    private int rKorona;  ///< Radius der Korona
    private int x, y;     ///< Koordinaten des Mittelpunkts des Treffers
    private int sX, sY;   ///< Summenwerte zur Ermittlung der Mittelpunktkoordinaten
    private int n;        ///< Anzahl der zusammengefassten, sich überlappenden Treffer

    public Treffer() {
        n = 0;
    }

    public Treffer( int x, int y, int rKorona ) {
        this.x      = x;
        this.y      = y;
        this.rKorona = rKorona;
        sX = x;
        sY = y;
        n  = 1;
    }

    /**
     * Copies the sums and the count too, so an already merged hit keeps its weight when merged
     * again.
     */
    public Treffer( Treffer t ) {
        rKorona = t.rKorona;
        x = t.x;
        y = t.y;
        sX = t.sX;
        sY = t.sY;
        n  = t.n;
    }

    public void set( int x, int y, int rKorona ) {
        this.x      = x;
        this.y      = y;
        this.rKorona = rKorona;
        sX = x;
        sY = y;
        n  = 1;
    }

    /**
     * Compares only the center coordinates; radius, sums and count are ignored.
     */
    public boolean equals( Treffer treffer2 ) {
        if( x != treffer2.x )
            return false;
        if( y != treffer2.y )
            return false;
        return true;
    }

    /**
     *  Prüft, ob sich die Koronen der beiden Treffer überschneiden.
     */
    public boolean cuts( Treffer treffer2 ) {
        return ( Math.sqrt( Math.abs( x - treffer2.x ) * Math.abs( x - treffer2.x ) + 
                            Math.abs( y - treffer2.y ) * Math.abs( y - treffer2.y ) ) < ( rKorona + treffer2.rKorona ) );
    }

    /**
     *  Fasst einen überlappenden Treffer mit diesem zusammen (Mittelpunkt als 
     *  Durchschnitt, Radius vergrößert). Liefert false, wenn keine Überlappung besteht.
     */
    public boolean mergeOverlapped( int x, int y, int rKorona ) {
        // Example: this hit at (10,10) with radius 3 and a new hit at (14,10) with radius 3 are 4
        // apart, which is below 6. So sX becomes 24, n becomes 2 and x becomes 12, and the half
        // distance 2 plus radius 3 gives a new radius of 5.
        double a = Math.sqrt( Math.abs( this.x - x ) * Math.abs( this.x - x ) + 
                              Math.abs( this.y - y ) * Math.abs( this.y - y ) );
        if( a >= ( this.rKorona + rKorona ) )         
            return false;
        sX += x;
        sY += y;
        n++;
        this.x = sX / n;
        this.y = sY / n;
        a /= 2.0;
        this.rKorona = (int)Math.max( a + this.rKorona, a + rKorona );
        return true;
    }

    public boolean mergeOverlapped( Treffer treffer2 ) {
        double a = Math.sqrt( Math.abs( x - treffer2.x ) * Math.abs( x - treffer2.x ) + 
                              Math.abs( y - treffer2.y ) * Math.abs( y - treffer2.y ) );
        if( a >= ( rKorona + treffer2.rKorona ) )         
            return false;
        sX += treffer2.sX;
        sY += treffer2.sY;
        n += treffer2.n;
        // Rounds the mean here, while the overload taking single coordinates truncates through
        // integer division.
        x = Math.round( (float)sX / n );
        y = Math.round( (float)sY / n );
        a /= 2.0;
        rKorona = (int)Math.max( a + rKorona, a + treffer2.rKorona );
        return true;
    }

    public boolean istBesserAls( Treffer treffer2 ) {
        return false;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
