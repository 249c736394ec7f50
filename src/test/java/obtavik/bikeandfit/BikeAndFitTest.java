package obtavik.bikeandfit;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 *  Bike & Fit-Kette auf neun Markern eines Fotos von 1100x1400 Pixeln, 10 Pixel je cm.
 *  Lage in cm relativ zur Hüfte (y nach unten): Schulter (40,-30), Ellbogen (58,-6),
 *  Griff (78,9), Knie (27,36), Pedal (10.5,87), Sitzmarker (-14,11),
 *  Kalibrierung (-5,95) und (65,95), also 70 cm auseinander.
 */
class BikeAndFitTest {
    private Parameter parameter;
    private Koerperberechnung kb;

    /**
     * Hip (0,0) lands at pixel (200,400) and 1 cm is 10 px, so pedal (10.5,87) gives (305,1270).
     */
    private static int px(double cm) { return (int) Math.round(200 + 10 * cm); }
    private static int py(double cm) { return (int) Math.round(400 + 10 * cm); }

    @BeforeEach
    void setUp() {
        parameter = new Parameter();
        parameter.blickrichtungRechts = true;
        // The calibration markers at x -5 and 65 cm are 700 px apart, which matches 70 cm at 10 px
        // per cm.
        parameter.abstandKalibrierungspunkte = 70;
        parameter.rahmenwinkel = 72;
        parameter.abstandLenksaeule = 45.5f;
        parameter.abstandSitzknochenposition = 7;
        parameter.offsetSitzX = 10;
        parameter.offsetSitzY = 5;
        parameter.offsetFussX = 2.5f;
        parameter.offsetFussY = 3;
        parameter.kurbellaenge = 17;
        kb = new Koerperberechnung(parameter);
        kb.rectScaler.scale(550, 700, 1100, 1400);
        // The indices do not follow body order, so the assertSame checks below show that benennen9
        // names markers by where they lie, not by index.
        double[][] cm = { {40, -30}, {-5, 95}, {0, 0}, {58, -6}, {27, 36}, {78, 9}, {10.5, 87}, {65, 95}, {-14, 11} };
        for (int i = 0; i < cm.length; i++)
            kb.messpunkte.get(i).move(px(cm[i][0]), py(cm[i][1]));
    }

    @Test
    void koerpermasseDreieckUndEinstellrad() throws Exception {
        Messpunkte m = kb.messpunkte;
        assertTrue(m.benennen9(parameter.blickrichtungRechts));
        assertSame(m.get(0), m.schulter);
        assertSame(m.get(1), m.kalibrierung1);
        assertSame(m.get(2), m.huefte);
        assertSame(m.get(3), m.arm);
        assertSame(m.get(4), m.knie);
        assertSame(m.get(5), m.griff);
        assertSame(m.get(6), m.pedal);
        assertSame(m.get(7), m.kalibrierung2);
        assertSame(m.get(8), m.sitz);

        assertTrue(kb.kalibrieren());
        kb.koerperpunkteAbleiten();
        Koerpermasse masse = kb.berechneKoerpermasse();
        // 3-4-5-Dreiecke: Oberkörper (40,30), Oberarm (18,24), Unterarm (20,15), Oberschenkel (27,36), Unterschenkel (-14,48)
        assertEquals(50, masse.ok, 0.01);
        assertEquals(30, masse.oa, 0.01);
        assertEquals(25, masse.ua, 0.01);
        assertEquals(45, masse.os, 0.01);
        // Foot point = pedal (10.5,87) + (2.5,-3) = (13,84), which gives the (-14,48) shank from
        // the knee (27,36).
        assertEquals(50, masse.usf, 0.01);
        // Sitzpunkt = Sitzmarker + (10,-5) = (-4,6)
        assertEquals(4, masse.vxHK, 0.01);
        assertEquals(6, masse.vyHK, 0.01);
        // Rückenwinkel 180 - atan(30/40)
        assertEquals(143.13, masse.rwhs, 0.01);
        assertTrue(masse.vollstaendig());
        assertFalse(masse.absurd());

        // Winkelsatz "aufrecht": Lenker L = Endpunkt von 80°/50, -50°/30, -38°/25 = (47.67, 10.87),
        // Kurbel K = Endpunkt von -72°/45, -73°/50 um 17 cm Kurbellänge gekürzt = (23.42, -74.40), Sitz S = (-4,-6)
        kb.magischesDreieck.berechnen(1, masse);
        assertEquals(54.350, kb.magischesDreieck.getOben(), 0.01);
        assertEquals(73.689, kb.magischesDreieck.getHinten(), 0.01);
        assertEquals(88.645, kb.magischesDreieck.getVorn(), 0.01);
        assertEquals(18.080, kb.magischesDreieck.getNeigungswinkel(), 0.01);
        assertEquals(63.287, kb.magischesDreieck.getRahmenwinkel(), 0.01);

        kb.einstellrad.berechnen(kb.magischesDreieck);
        assertEquals(71.917, kb.einstellrad.getSitzhoehe(), 0.01);
        assertEquals(-1.804, kb.einstellrad.getSitzversatz(), 0.01);
        assertEquals(85.265, kb.einstellrad.getLenkerhoehe(), 0.01);
        assertEquals(-21.253, kb.einstellrad.getLenkerversatz(), 0.01);

        // dasselbe Dreieck über seine Seiten: K liegt wieder hinten von S und vorn von L
        MagischesDreieck d = kb.magischesDreieck;
        // The arguments are in the order oben, hinten, vorn, Neigungswinkel, taken from the
        // getters above.
        d.set(54.350, 73.689, 88.645, 18.080);
        // K comes back relative to S: (23.42,-74.40) - (-4,-6) = (27.42,-68.40); 0.05 allows for
        // the three-decimal inputs.
        assertEquals(27.42, d.K.x, 0.05);
        assertEquals(-68.40, d.K.y, 0.05);

        assertThrows(projektY.base.YException.class, () -> kb.magischesDreieck.berechnen(8, masse));
    }

    @Test
    void mehrdeutigeMarkerWerdenAbgelehnt() {
        // Arm auf Hüfthöhe: dieselbe Höhe, aber nicht die tiefste; das Pedal bleibt eindeutig
        kb.messpunkte.get(3).move(px(58), py(0));
        assertTrue(kb.messpunkte.benennen9(true));
        assertSame(kb.messpunkte.get(6), kb.messpunkte.pedal);
        assertSame(kb.messpunkte.get(3), kb.messpunkte.arm);
        // Sitzmarker und Kalibrierung1 auf gleicher Höhe: nicht eindeutig
        kb.messpunkte.get(8).move(px(-14), py(95));
        assertFalse(kb.messpunkte.benennen9(true));
        // ohne Kalibrierung gibt es keine Körpermaße
        assertFalse(kb.berechneKoerpermasse().vollstaendig());
    }
}
