package obtavik.math;

/**
 *  Polygonzug in der Ebene: beginnt im Ursprung mit der Richtung 0° (x in
 *  Fahrtrichtung, y nach oben). Jedes angehängte Glied knickt um den
 *  Gelenkwinkel zum vorigen Glied ab, der Schalter wählt den Drehsinn.
 */
public class Polygonzug {

    /**
     *  Punkt mit Koordinaten und dem Abstand a vom Ursprung des Polygonzugs.
     */
    public static class Punkt {
        public double x;
        public double y;
        public double a;

        public double abstand(Punkt p) {
            return Math.hypot(x - p.x, y - p.y);
        }

        @Override
        public String toString() {
            // Without a Locale the default format locale applies, so the decimal separator may be
            // a comma.
            return String.format("(%2.1f/%2.1f)", x, y);
        }
    }

    /**
     *  Umrechnungen für die Vektorsumme.
     */
    public static class VektorSumme {

        public static double degToRad(double grad) {
            return grad * Math.PI / 180.0;
        }

        public static double radToDeg(double rad) {
            return rad * 180.0 / Math.PI;
        }
    }

    private double richtung = 0;   ///< Richtung des letzten Glieds in Grad
    private double x = 0, y = 0;   ///< Endpunkt

    /**
     *  Hängt ein Glied an.
     *  @param winkel   Gelenkwinkel zwischen dem vorigen und dem neuen Glied in Grad
     *  @param positiv  true: das Glied dreht gegen den Uhrzeigersinn, false: im Uhrzeigersinn
     *  @param laenge   Länge des Glieds
     */
    public void append(double winkel, boolean positiv, double laenge) {
        // Adding 180° turns the direction back on itself, so a joint angle of 180° continues
        // straight ahead. Example: from 0° with winkel 90 and positiv true the new direction is
        // 270°.
        richtung += 180.0 + (positiv ? winkel : -winkel);
        // richtung is never wrapped into 0..360 and grows with every segment; cos and sin accept
        // any angle.
        x += laenge * Math.cos(VektorSumme.degToRad(richtung));
        y += laenge * Math.sin(VektorSumme.degToRad(richtung));
    }

    /**
     *  Liefert den Endpunkt des Polygonzugs und seinen Abstand vom Ursprung.
     */
    public void endPunkt(Punkt p) {
        p.x = x;
        p.y = y;
        // a is the straight-line distance of the end point from the origin, not the length along
        // the segments.
        p.a = Math.hypot(x, y);
    }
}
