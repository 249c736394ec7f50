package obtavik.bikeandfit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import obtavik.graphics.Messpunkt;
import obtavik.graphics.RectScaler;
import obtavik.graphics.ScaledImagePoint;

/**
 *  Klasse zur Listenverwaltung aller auf dem Foto erfassten Messpunkte.
 */
public class Messpunkte {
    /**
     * Converts between screen and image coordinates for hit tests, presses and drags.
     */
    private RectScaler rectScaler;
    /**
     * Scratch point shared by the mouse handlers and findeMesspunkt; it is overwritten on every
     * call, so nothing is kept in it between events.
     */
    private Point      imgPoint;
    /**
     * Distance from the grab position to the point's scaled position. It is set on press and
     * subtracted on drag.
     */
    private Dimension  dragOffset;

    private Messpunkt  aktiverMesspunkt;         ///< der Messpunkt, auf welchem (gehalten) der Mausknopf gedrückt ist

    /**
     * These names only point into 'messpunkte'. A naming attempt that fails midway leaves the
     * fields from its earlier steps assigned.
     */
    public  Messpunkt  kalibrierung1;
    public  Messpunkt  kalibrierung2;
    public  Messpunkt  sitz;
    public  Messpunkt  griff;
    public  Messpunkt  pedal;
    public  Messpunkt  knie;
    public  Messpunkt  schulter;
    public  Messpunkt  arm;
    public  Messpunkt  huefte;                   ///< Messpunkt der Hüfte

    public  Vector<Messpunkt> messpunkte;                    

    private boolean    messpunktZurueckgesetzt;  ///< wurde bereits ein Messpunkt zurückgesetzt?
    private boolean    messpunktBewegt;          ///< wurde bereits ein Messpunkt bewegt?
    /**
     * Recomputed on every left click that finds no active point: true only if a point was moved
     * and a point was then deselected.
     */
    public  boolean    messpunktVerschoben;      ///< wurde ein Messpunkt tatsächlich verschoben?

    public Messpunkte( RectScaler rectScaler ) {
        this.rectScaler      = rectScaler;
        imgPoint             = new Point();
        dragOffset           = new Dimension();
        messpunkte           = new Vector<Messpunkt>( 9 );    ///< es werden ausnahmslos die gesamten neun Messpunkte erstellt
                
        // The list always holds nine points. benennen9 counts on this: it names eight and leaves
        // exactly one for the arm.
        for( int i = 0; i < 9; i++ )
            messpunkte.add( new Messpunkt( rectScaler ) );

        pedal                = null;
        knie                 = null;
        sitz                 = null;
        schulter             = null;
        arm                  = null;
        griff                = null;
        huefte               = null;

        messpunktZurueckgesetzt = false;
        messpunktBewegt         = false;
    }

    // ##############################################
    //  LISTENVERWALTUNG
    // ##############################################

    /**
     *  Liefert die Liste aller bis jetzt angelegten Messpunkte.
     *  @return Liste aller Messpunkte
     */
    public Vector<Messpunkt> get() {
        // Returns the live list, not a copy, so changes made through it affect hit tests and
        // naming.
        return messpunkte;
    }
    
    /**
     *  Liefert den Messpunkt mit dem Index i aus 'messpunkte' zurück 
     *  @param  i   Index
     *  @return     Messpunkt mit dem Index i
     */
    public Messpunkt get( int i ) {
        return messpunkte.get( i );
    }

    /**
     *  Platzieren der Messpunkte: der erste Messpunkt wird bei (50,50) 
     *  platziert, die restlichen jeweils um weitere 15 Pixel diagonal 
     *  verschoben.
     */
    public void init() {
        // i++ sits in the second argument, which Java evaluates after the first, so both
        // coordinates use the same i. Point 0 lands at (50,50), point 2 at (80,80) and point 8 at
        // (170,170). Placement follows the current list order, which mouse presses change.
        int i = 0;
        for ( Messpunkt m : messpunkte )
            m.move( 50 + i * 15, 50 + i++ * 15 );
    }

    /**
     *  Zurücksetzen der flag-Eigenschaft für alle Messpunkte. So kann später 
     *  getestet werden, dass ein Punkt (Treffer) bereits benannt wurde.
     */
    public void resetFlags() {
        // Every benennen method calls this first, so flags from an earlier attempt never block a
        // new one.
        for ( Messpunkt m : messpunkte )
            m.flag = false;
    }

    /**
     *  Deaktivieren eines eventuell noch aktivierten Messpunkts
     */
    public void resetAktiv() {
        if( aktiverMesspunkt != null ) {
            aktiverMesspunkt.setZoomed( false );
            aktiverMesspunkt = null;
        }        
    }

    /**
     *  Benennung der 6 gültigen Messpunkte
     *  @param  blickrichtungRechts     true, wenn das Fahrrad nach rechts fährt
     *  @return                         true bei Erfolg
     */
    public boolean benennen6( boolean blickrichtungRechts ) {
        // Image y grows downward, so the largest y is the lowest point in the photo. Steps 1 to 4
        // each take an extreme over all points, named or not. If one point is extreme twice, for
        // example both the pedal and the leftmost point, the naming fails.
        Messpunkt  kandidat = null;
        Messpunkt  knieUndArm[] = { null, null };

        resetFlags();

        ///  1. Pedal finden
        int max = 0;
        for( Messpunkt m : messpunkte ) {
            // Any point with a negative coordinate fails the whole naming.
            if( m.x < 0 || m.y < 0 )
                return false;         ///< Punkt ausserhalb des Bildes

            // A tie with the current maximum clears the candidate, and only a later, strictly
            // larger y restores it. The result is therefore null exactly when the largest y is
            // shared. Because max starts at 0, a point at y = 0 never wins.
            if( m.y == max )
                kandidat = null;      ///< nicht eindeutig
            
            if( m.y > max ) {
                kandidat = m;
                max = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig

        pedal = kandidat;
        pedal.flag = true;


        ///  2. Sitz/Griff finden
        int min = messpunkte.get(0).getRectScaler().getWidth();
        for( Messpunkt m : messpunkte ) {
            if( m.x == min )
                kandidat = null;      ///< nicht eindeutig
            if( m.x < min ) {
                kandidat = m;
                min = m.x;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig
        // If no point lies left of the start value, kandidat still holds the pedal from step 1,
        // and this check rejects it.
        if( kandidat.flag )
            return false;             ///< bereits besetzt

        // Facing right, the leftmost point is the seat and the rightmost is the grip. Facing left,
        // the roles are swapped.
        if( blickrichtungRechts )
            sitz  = kandidat;
        else 
            griff = kandidat;
        kandidat.flag = true;  


        ///  3. Griff/Sitz finden
        max = 0;
        for( Messpunkt m : messpunkte ) {
            if( m.x == max )
                kandidat = null;      ///< nicht eindeutig
            if( m.x > max ) {
                kandidat = m;
                max = m.x;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig
        if( kandidat.flag )           ///< bereits besetzt
            return false;

        if( blickrichtungRechts )
            griff  = kandidat;
        else
            sitz = kandidat;
        kandidat.flag = true;  


        ///  4. Schulter finden
        min = messpunkte.get(0).getRectScaler().getHeight();
        for( Messpunkt m : messpunkte ) {
            if( m.y == min )
                kandidat = null;      ///< nicht eindeutig
            if( m.y < min ) {
                kandidat = m;
                min = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig
        if( kandidat.flag )           ///< bereits besetzt
            return false;
        schulter = kandidat;
        schulter.flag = true;  


        ///  5. Knie und Arm finden
        int i = 0;
        // Takes the first two unnamed points in list order. With nine points and four named, at
        // least five remain, so both slots fill.
        for( Messpunkt m : messpunkte ) {
            if( m.flag )
                continue;             ///< bereits besetzt
            knieUndArm[ i ] = m;
            if( ++i > 1 )
                break;
        }
        // Of the two, the lower point (larger y) is the knee. Equal y fails.
        if( knieUndArm[0].y > knieUndArm[1].y ) {
            knie = knieUndArm[0];
            arm  = knieUndArm[1];
        }
        else if( knieUndArm[1].y > knieUndArm[0].y ) {
            knie = knieUndArm[1];
            arm  = knieUndArm[0];
        }
        else
            return false;             ///< nicht eindeutig

        return true;         
    }

    /**
     *  Benennung der 8 gültigen Messpunkte
     *  @param  blickrichtungRechts     true, wenn das Fahrrad nach rechts fährt
     *  @return                         true bei Erfolg
     */
    public boolean benennen8( boolean blickrichtungRechts ) {
        // Each step searches only points not flagged by earlier steps, so the order of the steps
        // matters.
        Messpunkt  kandidat = null, kandidatenDuo[] = { null, null };
        
        resetFlags();
        
        ///  1. Sitz und Kalibrierung1 finden
        int i = 0;
        if( blickrichtungRechts ) {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    // Keeps the two leftmost points. Before each comparison, the swap moves the
                    // farther-right point of the pair into slot 0, and a new point replaces it if
                    // it lies left of either. Example: x = 40, 90, 20, 60 ends with {40, 20}.
                    if( i < 2 )                    ///< die beiden linken Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;
                    else {
                        if( kandidatenDuo[ 0 ].x < kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit links stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x < kandidatenDuo[ 0 ].x ) || ( m.x < kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        else {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    // Mirror of the branch above: keeps the two rightmost points by holding the
                    // farther-left one in slot 0 for replacement.
                    if( i < 2 )               ///< die beiden rechten Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;
                    else {
                        if( kandidatenDuo[ 0 ].x > kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit rechts stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x > kandidatenDuo[ 0 ].x ) || ( m.x > kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        // Of the pair, the upper point (smaller y) is the seat and the lower one is calibration 1.
        // Equal y fails.
        if( kandidatenDuo[ 0 ].y < kandidatenDuo[ 1 ].y ) {
            sitz           = kandidatenDuo[ 0 ];
            kalibrierung1  = kandidatenDuo[ 1 ];
        }
        else if( kandidatenDuo[ 0 ].y > kandidatenDuo[ 1 ].y ) {
            sitz           = kandidatenDuo[ 1 ];
            kalibrierung1  = kandidatenDuo[ 0 ];
        }
        else
            return false;                          ///< nicht eindeutig

        sitz          .flag = true;  
        kalibrierung1 .flag = true;


        ///  2. Griff und Kalibrierung2 finden
        i = 0;
        if( blickrichtungRechts ) {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    if( i < 2 )                    ///< die beiden rechten Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;
                    else {
                        if( kandidatenDuo[ 0 ].x > kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit rechts stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x > kandidatenDuo[ 0 ].x ) || ( m.x > kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        else {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    if( i < 2 )                    ///< die beiden linken Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;                
                    else {
                        if( kandidatenDuo[ 0 ].x < kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit links stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x < kandidatenDuo[ 0 ].x ) || ( m.x < kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        // Of this pair, the upper point is the grip and the lower one is calibration 2. Equal y
        // fails.
        if( kandidatenDuo[ 0 ].y < kandidatenDuo[ 1 ].y ) {
            griff          = kandidatenDuo[ 0 ];
            kalibrierung2  = kandidatenDuo[ 1 ];
        }
        else if( kandidatenDuo[ 0 ].y > kandidatenDuo[ 1 ].y ) {
            griff          = kandidatenDuo[ 1 ];
            kalibrierung2  = kandidatenDuo[ 0 ];
        }
        else
            return false;                          ///< nicht eindeutig

        griff         .flag = true;  
        kalibrierung2 .flag = true;

        ///  3. Pedal finden
        int max = 0;
        for( Messpunkt m : messpunkte ) {
            if( m.flag )
                continue;             ///< bereits besetzt

            if( m.y == max )
                kandidat = null;      ///< nicht eindeutig
            
            if( m.y > max ) {
                kandidat = m;
                max = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig

        pedal = kandidat;
        pedal.flag = true;


        ///  4. Hinteren Knie (nicht vorderen!) finden
        max = 0;
        for( Messpunkt m : messpunkte ) {
            if( m.flag )
                continue;             ///< bereits besetzt

            if( m.y == max )
                kandidat = null;      ///< nicht eindeutig
            
            if( m.y > max ) {
                kandidat = m;
                max = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig

        knie = kandidat;
        knie.flag = true;


        ///  5. Vordern Arm (nicht hinteren!) finden
        max = 0;
        for( Messpunkt m : messpunkte ) {
            if( m.flag )                  ///< bereits besetzt
                continue;

            if( m.y == max )
                kandidat = null;      ///< nicht eindeutig
            
            if( m.y > max ) {
                kandidat = m;
                max = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig

        arm = kandidat;
        arm.flag = true;


        ///  6. Schulter finden
        for( Messpunkt m : messpunkte ) {
            if( m.flag )                  ///< bereits besetzt 
                continue;
            else {
                schulter = m;
                schulter.flag = true;
                System.out.printf( "kalibrierung1: x=%d, y=%d\n", kalibrierung1.x, kalibrierung1.y );
                System.out.printf( "griff: x=%d, y=%d\n", griff.x, griff.y );
                System.out.printf( "kalibrierung2: x=%d, y=%d\n", kalibrierung2.x, kalibrierung2.y );
                System.out.printf( "schulter: x=%d, y=%d\n", schulter.x, schulter.y );
                System.out.printf( "pedal: x=%d, y=%d\n", pedal.x, pedal.y );
                System.out.printf( "sitz: x=%d, y=%d\n", sitz.x, sitz.y );
                System.out.printf( "knie: x=%d, y=%d\n", knie.x, knie.y );
                System.out.printf( "arm: x=%d, y=%d\n", arm.x, arm.y );
                return true;
            }
        }
        return false;         
    }

    /**
     *  Benennung der 9 gültigen Messpunkte
     *  @param  blickrichtungRechts     true, wenn das Fahrrad nach rechts fährt
     *  @return                         true bei Erfolg
     */
    public boolean benennen9( boolean blickrichtungRechts ) {
        // Steps 1 to 4 match benennen8. After them, the shoulder is the highest unnamed point and
        // the hip is the leftmost (facing right) or rightmost (facing left). The arm is the point
        // left over.
        Messpunkt  kandidat = null, kandidatenDuo[] = { null, null };
        
        resetFlags();
        
        ///  1. Sitz und Kalibrierung1 finden
        int i = 0;
        if( blickrichtungRechts ) {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    if( i < 2 )                    ///< die beiden linken Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;
                    else {
                        if( kandidatenDuo[ 0 ].x < kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit links stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x < kandidatenDuo[ 0 ].x ) || ( m.x < kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        else {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    if( i < 2 )               ///< die beiden rechten Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;
                    else {
                        if( kandidatenDuo[ 0 ].x > kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit rechts stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x > kandidatenDuo[ 0 ].x ) || ( m.x > kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        if( kandidatenDuo[ 0 ].y < kandidatenDuo[ 1 ].y ) {
            sitz           = kandidatenDuo[ 0 ];
            kalibrierung1  = kandidatenDuo[ 1 ];
        }
        else if( kandidatenDuo[ 0 ].y > kandidatenDuo[ 1 ].y ) {
            sitz           = kandidatenDuo[ 1 ];
            kalibrierung1  = kandidatenDuo[ 0 ];
        }
        else
            return false;                          ///< nicht eindeutig

        sitz          .flag = true;  
        kalibrierung1 .flag = true;
        System.out.printf( "sitz: x=%d, y=%d\n", sitz.x, sitz.y );
        System.out.printf( "kalibrierung1: x=%d, y=%d\n", kalibrierung1.x, kalibrierung1.y );


        ///  2. Griff und Kalibrierung2 finden
        i = 0;
        if( blickrichtungRechts ) {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    if( i < 2 )                    ///< die beiden rechten Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;
                    else {
                        if( kandidatenDuo[ 0 ].x > kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit rechts stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x > kandidatenDuo[ 0 ].x ) || ( m.x > kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        else {
            for( Messpunkt m : messpunkte ) {
                if( !m.flag ) {
                    if( i < 2 )                    ///< die beiden linken Messpunkte ermitteln
                        kandidatenDuo[ i++ ] = m;                
                    else {
                        if( kandidatenDuo[ 0 ].x < kandidatenDuo[ 1 ].x ) {  ///< der zweite darf dann nicht mehr so weit links stehen
                            kandidat = kandidatenDuo[ 0 ];
                            kandidatenDuo[ 0 ] = kandidatenDuo[ 1 ];
                            kandidatenDuo[ 1 ] = kandidat;
                        }
                        if( ( m.x < kandidatenDuo[ 0 ].x ) || ( m.x < kandidatenDuo[ 1 ].x ) )
                            kandidatenDuo[ 0 ] = m;
                    }
                }
            }
        }
        if( kandidatenDuo[ 0 ].y < kandidatenDuo[ 1 ].y ) {
            griff          = kandidatenDuo[ 0 ];
            kalibrierung2  = kandidatenDuo[ 1 ];
        }
        else if( kandidatenDuo[ 0 ].y > kandidatenDuo[ 1 ].y ) {
            griff          = kandidatenDuo[ 1 ];
            kalibrierung2  = kandidatenDuo[ 0 ];
        }
        else
            return false;                          ///< nicht eindeutig

        griff         .flag = true;  
        kalibrierung2 .flag = true;
        System.out.printf( "griff: x=%d, y=%d\n", griff.x, griff.y );
        System.out.printf( "kalibrierung2: x=%d, y=%d\n", kalibrierung2.x, kalibrierung2.y );


        ///  3. Pedal finden
        int max = 0;
        for( Messpunkt m : messpunkte ) {
            if( m.flag )
                continue;             ///< bereits besetzt

            if( m.y == max )
                kandidat = null;      ///< nicht eindeutig
            
            if( m.y > max ) {
                kandidat = m;
                max = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig

        pedal = kandidat;
        pedal.flag = true;
        System.out.printf( "pedal: x=%d, y=%d\n", pedal.x, pedal.y );


        ///  4. Hinteren Knie (nicht vorderen!) finden
        max = 0;
        for( Messpunkt m : messpunkte ) {
            if( m.flag )
                continue;             ///< bereits besetzt

            if( m.y == max )
                kandidat = null;      ///< nicht eindeutig
            
            if( m.y > max ) {
                kandidat = m;
                max = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig

        knie = kandidat;
        knie.flag = true;
        System.out.printf( "knie: x=%d, y=%d\n", knie.x, knie.y );

        ///  5. Schulter finden
        int min = messpunkte.get(0).getRectScaler().getRealHeight();
        for( Messpunkt m : messpunkte ) {
            if( m.flag )
                continue;             ///< bereits besetzt 

            if( m.y == min )
                kandidat = null;      ///< nicht eindeutig

            if( m.y < min ) {
                kandidat = m;
                min = m.y;
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig

        schulter = kandidat;
        schulter.flag = true; 
        System.out.printf( "schulter: x=%d, y=%d\n", schulter.x, schulter.y );


        ///  6. Hüfte finden
        i = 0;
        if( blickrichtungRechts ) {
            min = messpunkte.get(0).getRectScaler().getRealWidth();
            for( Messpunkt m : messpunkte ) {
                if( m.flag )
                    continue;             ///< bereits besetzt 

                if( m.x == min )
                    kandidat = null;      ///< nicht eindeutig

                if( m.x < min ) {
                    kandidat = m;
                    min = m.x;
                }
            }
        }
        else {
            max = 0;
            for( Messpunkt m : messpunkte ) {
                if( m.flag )
                    continue;             ///< bereits besetzt

                if( m.x == max )
                    kandidat = null;      ///< nicht eindeutig
            
                if( m.x > max ) {
                    kandidat = m;
                    max = m.x;
                }
            }
        }
        if( kandidat == null )
            return false;             ///< nicht eindeutig
        huefte = kandidat;
        huefte.flag = true;
        System.out.printf( "huefte: x=%d, y=%d\n", huefte.x, huefte.y );


        ///  7. Vordern Arm (nicht hinteren!) finden
        for( Messpunkt m : messpunkte ) {
            if( m.flag )                  ///< bereits besetzt
                continue;
            else {
                arm = m;
                arm.flag = true;
                System.out.printf( "arm: x=%d, y=%d\n", arm.x, arm.y );
                return true;
            }
        }
        return false;         
    }



    // ##############################################
    //  INTERAKTION
    // ##############################################
    
    // ----------------------------------------------
    //  Messpunkt suchen
    // ----------------------------------------------

    /**
     *  Sucht den Messpunkt, über welchem sich die Maus befindet. 
     *  @param   offset Offset zur Korrektur der Mausposition in der Methode 'fotoMousePressed'
     *  @param   e      MouseEvent
     *  @return         Messpunkt, auf welchem die Maus liegt
     */
    public Messpunkt findeMesspunkt( Dimension offset, MouseEvent e ) {
        // Searches from the end, so where points overlap, the last-listed point wins. That is the
        // one fotoMousePressed moved to the end.
        for( int i = messpunkte.size() - 1; i >= 0; i-- ) {
            if( messpunkte.get(i).coversScaled( e.getX(), e.getY() ) ) {
                Messpunkt messpunkt = messpunkte.get(i);
                rectScaler.scaleTo( imgPoint, messpunkt );
                // On a hit, the offset is the cursor position minus the point's scaled position.
                // On a miss, the offset is left unchanged.
                offset.width  = e.getX() - imgPoint.x;
                offset.height = e.getY() - imgPoint.y;
                return messpunkt;
            }
        }
        return null;
    }

    // ----------------------------------------------
    //  Klick-Events behandeln
    // ----------------------------------------------
    
    /**
     *  Abwicklung der im Rahmen des MousePressed-Events anfallenden Arbeiten für 
     *  das Linke-Maustaste-Event. In diesem Event wird der topmost Messpunkt 
     *  ermittelt, über welchem sich die Maus befindet und ein temporärer Offset
     *  zwischen dem Mittelpunkt des Messpunktes und der Mausposition erzeugt. Der
     *  gefundene Messpunkt wird aktiviert; wurde keiner getroffen, wird dies als
     *  Zurücksetzen vermerkt.
     *  @param   e      MouseEvent
     *  @return         true, wenn neu gezeichnet werden muss
     */
    public boolean fotoMousePressed( MouseEvent e ) {
        if( e.getButton() == MouseEvent.BUTTON1 ) {
            // Presses for which scaleFrom fails are ignored and return false.
            if( rectScaler.scaleFrom( imgPoint, e ) ) {
                ScaledImagePoint letzterAktiverMesspunkt = aktiverMesspunkt;
                aktiverMesspunkt = findeMesspunkt( dragOffset, e );
                // Pressing the already active point changes nothing and returns false. Because the
                // two differ here, a null result means a previously active point was deselected,
                // and the else branch records exactly that.
                if( aktiverMesspunkt != letzterAktiverMesspunkt ) {           
                    if( letzterAktiverMesspunkt != null )
                        letzterAktiverMesspunkt.setZoomed( false );
                    if( aktiverMesspunkt != null ) {
                        aktiverMesspunkt.setZoomed( true );
                        // The reordering also changes which point benennen8 and benennen9 pick
                        // where they take the first unnamed point in list order.
                        messpunkte.remove( aktiverMesspunkt );      ///< der Messpunkt wird sofort an das Ende der Liste gesetzt,
                        messpunkte.add( aktiverMesspunkt );         ///< damit er im Zweifelsfall "oben liegt" und erkannt wird 
                    }
                    else
                        messpunktZurueckgesetzt = true;
                    // Asks for a repaint only while no point has been moved since messpunktBewegt
                    // was last cleared.
                    return !messpunktBewegt;
                }
            }
        }
        return false;
    }

    /**
     *  Abwicklung der im Rahmen des MouseDragged-Events anfallenden Arbeiten für 
     *  das Verschieben eines Messpunktes. 
     *  @param   e      MouseEvent
     *  @return         true, wenn neu gezeichnet werden muss
     */
    public boolean fotoMouseDragged( MouseEvent e ) {
        if( ( aktiverMesspunkt != null ) && rectScaler.scaleFrom( imgPoint, e ) ) {
            // Subtracting the grab offset keeps the point at the same place relative to the cursor
            // instead of snapping its center onto it.
            aktiverMesspunkt.moveScaled( e.getX() - dragOffset.width, e.getY() - dragOffset.height );
            messpunktBewegt = true;
            return true;
        }
        return false;
    }

    /**
     *  Abwicklung der im Rahmen des MouseClick-Events anfallenden Arbeiten für das 
     *  Linke-Maustaste-Event.
     *  @param   e      MouseEvent
     *  @return         true, wenn neu gezeichnet werden muss
     */
    public boolean fotoMouseClicked( MouseEvent e ) {
        if( e.getButton() == MouseEvent.BUTTON1 ) {
            if( aktiverMesspunkt == null ) {
                // A left click with no active point closes a cycle: the result of
                // move-then-deselect is stored, and both flags start over.
                messpunktVerschoben     = ( messpunktBewegt && messpunktZurueckgesetzt );
                messpunktBewegt         = false;
                messpunktZurueckgesetzt = false;
                return false;
            }
            if( aktiverMesspunkt.isZoomed() ) {
                // The |= keeps an earlier move recorded even when this zoomed move returns false.
                messpunktBewegt |= aktiverMesspunkt.moveZoomed( e.getX(), e.getY() );
                return true;
            }
        }
        return false;
    }

}
