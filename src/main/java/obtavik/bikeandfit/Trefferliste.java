/*
 * Collects hits, folding each new one into the first stored hit it overlaps, or appending it when
 * none overlaps. Stored hits are not merged with each other after one of them grows.
 */
package obtavik.bikeandfit;

import java.util.Vector;

public class Trefferliste {
    private Vector<Treffer> trefferListe;

    public Trefferliste() {
        trefferListe = new Vector<Treffer>(5);
    }

    public void add( int x, int y, int rKorona ) {
        for( Treffer t : trefferListe ) {
            if( t.mergeOverlapped( x, y, rKorona ) )
                return;
        }
        trefferListe.add( new Treffer( x, y, rKorona ) );
    }

    public void add( Treffer treffer ) {
        for( Treffer t : trefferListe ) {
            if( t.mergeOverlapped( treffer ) )
                return;
        }
        // Stores a copy, so later changes to the caller's object leave the list unaffected.
        trefferListe.add( new Treffer( treffer ) );
    }

    public int getCount() {
        return trefferListe.size();
    }

    public Treffer getTreffer( int i ) {
        return trefferListe.get( i );
    }

    public void clear() {
        trefferListe.clear();
    }
}
