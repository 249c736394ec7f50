/*
 * Stand-in for the Velometrik look-and-feel (not available): the plain Metal
 * look-and-feel of Swing under the name that Main sets.
 */
package velometrikLAF;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class VelometrikLookAndFeel extends MetalLookAndFeel {

    @Override
    public String getName() {
        return "Velometrik";
    }

    @Override
    public String getID() {
        return "Velometrik";
    }
}
