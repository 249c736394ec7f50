/*
 * Plain holder for body segment lengths, two hip offsets and an angle. Koerperberechnung fills it,
 * and this class checks the values for completeness and plausibility.
 */
package obtavik.bikeandfit;

public class Koerpermasse
{

    public float ok, oa, ua, os, usf, vxHK, vyHK, rwhs;
    
    public void clear()
    {
        ok = oa = ua = os = usf = 0f;
    }
    
    /**
     * A field equal to 0 counts as not yet measured; rwhs is not checked.
     */
    public boolean vollstaendig()
    {
        if( ok == 0f) return false;
        if( oa == 0f) return false;
        if( ua == 0f) return false;
        if( os == 0f) return false;
        if( usf == 0f ) return false;
        if( vxHK == 0f ) return false;
        if( vyHK == 0f ) return false;
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, printing its message. h is the
     * sum of ua and oa, compared against os and usf.
     */
    public boolean absurd()
    {
        if( oa > ok ) {
            System.out.println( "Oberarm länger als Oberkörper" );
            return true;
        }
        if( ua > ok ) { 
            System.out.println( "Unterarm länger als Oberkörper" );
            return true;
        }
        if( oa > os ) { 
            System.out.println( "Oberarm länger als Oberschenkel" );
            return true;
        }
        if( ua > usf ) { 
            System.out.println( "Unterarm länger als Unterschenkel und Fuß" );
            return true;
        }
        float h = ua + oa;
        if( os > h ) { 
            System.out.println( "Oberschenkel länger als Arm" );
            return true;
        }
        if( usf > h ) { 
            System.out.println( "Unterschenkel länger als  Arm" );
            return true;
        }
        return false;
    }
    
}
