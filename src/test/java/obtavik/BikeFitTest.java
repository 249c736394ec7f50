/*
 * Runs the camera flow of the body panel twice, then calculates, saves the image and starts a new
 * fitting. In the first run the photo script is changed to print a lot of output. A series must
 * finish, and then endless mode is started and the window is closed, which must stop the loop and
 * leave the markers unset. In the second run the photo is accepted as soon as OK is enabled. Each
 * of the nine expected markers must lie within 2 pixels of a detected point, and the calculated
 * values must match those of the hand-placed markers.
 */
package obtavik;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import obtavik.bikeandfit.Koerpermasse;
import obtavik.forms.DlgFotos;
import obtavik.graphics.Messpunkt;
import obtavik.panels.PanKoerper;

/**
 * Bike & Fit mit der Kamera (Stand-in auf PATH): sein Foto zeigt die neun Marker an den Stellen,
 * die BikeAndFitTest von Hand nachrechnet (10 Pixel je cm, Kalibrierung 70 cm).
 */
class BikeFitTest {

    @Test
    void fotoMarkerBerechnenSpeichernUndNeuesFitting() throws Exception {
        FrmNavigator frm = Programm.start("verkaeufer");
        PanKoerper koerper = Gui.feld(frm, "panKoerper");
        Gui.aufEdt(() -> ((javax.swing.JTabbedPane) Gui.feld(frm, "panSQfitDaten")).setSelectedComponent(koerper));
        // ein Fotoskript mit viel Ausgabe; die Endlosschleife endet mit dem Schließen des Fensters, ohne Foto
        File skript = new File(Programm.home, ".obtavik/bin/foto.sh");
        // Inserts, after the script's first line, two commands that each write 200000 bytes, one
        // to stdout and one to stderr.
        Files.writeString(skript.toPath(), Files.readString(skript.toPath())
                .replaceFirst("\n", "\nyes | head -c 200000\nyes | head -c 200000 >&2\n"));
        boolean[] serie = new boolean[2];
        Thread schliessen = Programm.imDialog(DlgFotos.class, dlg -> {
            try {
                JButton ok = Gui.feld(dlg, "cmdOk");
                // Waits at least six rounds of 50 ms and then until OK is enabled, for at most 300
                // rounds, about 15 s. An enabled OK marks the end of the first series.
                for (int i = 0; i < 300 && (i < 6 || !ok.isEnabled()); i++)
                    Thread.sleep(50);
                serie[0] = ok.isEnabled();
                Gui.klick(dlg, "cmdEndlos");
                Thread.sleep(300);
                // Closes through a WINDOW_CLOSING event, like the window's close control, so the
                // dialog's own close handling runs.
                Gui.aufEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
                Thread.sleep(500);
                // Read 500 ms after closing, the flag must be false, which means the endless loop
                // has stopped.
                serie[1] = Gui.feld(dlg, "bilderSchiessen");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Gui.klick(koerper, "cmdFoto");
        schliessen.join();
        assertTrue(serie[0], "die erste Serie endet nicht");
        assertFalse(serie[1], "die Endlosschleife läuft weiter");
        // An x of -1 means the first marker is unset, so closing without a photo placed no
        // markers.
        assertEquals(-1, koerper.getKoerperberechnung().messpunkte.get(0).x);

        Thread fotograf = new Thread(() -> {
            try {
                DlgFotos dlg = Programm.warteAuf(DlgFotos.class);
                JButton ok = Gui.feld(dlg, "cmdOk");
                Thread.sleep(300);
                // Waits until OK becomes enabled before accepting the photo.
                while (!ok.isEnabled())
                    Thread.sleep(50);
                Gui.klick(dlg, "cmdOk");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        fotograf.start();
        Gui.klick(koerper, "cmdFoto");
        fotograf.join();
        Gui.aufEdt(() -> koerper.paintImmediately(koerper.getBounds()));

        double[][] cm = {{40, -30}, {-5, 95}, {0, 0}, {58, -6}, {27, 36}, {78, 9}, {10.5, 87}, {65, 95}, {-14, 11}};
        for (double[] soll : cm) {
            // Turns a cm entry into the expected pixel, so {10.5, 87} gives (305, 1270). A 2-pixel
            // tolerance is allowed on each axis.
            int x = (int) Math.round(200 + 10 * soll[0]), y = (int) Math.round(400 + 10 * soll[1]);
            boolean gefunden = false;
            for (Messpunkt m : koerper.getKoerperberechnung().messpunkte.get())
                gefunden |= Math.abs(m.x - x) <= 2 && Math.abs(m.y - y) <= 2;
            assertTrue(gefunden, "Marker bei " + x + "," + y);
        }

        Gui.klick(koerper, "cmdBerechnen");
        Koerpermasse masse = koerper.getKoerpermasse();
        assertNotNull(masse, Gui.meldungen.toString());
        // Values are checked with tolerances of half a cm for lengths and one unit for the angle
        // and the saddle height.
        assertEquals(50, masse.ok, 0.5);
        assertEquals(45, masse.os, 0.5);
        assertEquals(143.1, masse.rwhs, 1.0);
        assertEquals(71.9, koerper.getKoerperberechnung().einstellrad.getSitzhoehe(), 1.0);
        Vector<Integer> ids = new Vector<>();
        // Area 5 gets exactly one condition from the back angle, since 143.1 degrees lies in
        // condition 514's range.
        assertTrue(VerkaeuferTest.einsatzbereich(frm, 5).getEinsbedingungIds(ids));
        assertEquals(java.util.List.of(514), ids);     // gestreckt: 129 bis 146 Grad

        // The body image goes to .obtavik/tmp in the program home. ImageIO.read returns null when
        // no reader can decode the file.
        assertTrue(koerper.saveBFImage());
        assertNotNull(ImageIO.read(new File(Programm.home, ".obtavik/tmp/bodyimage.jpeg")));

        // Starting a new fitting clears the computed measures and unsets the markers again.
        Gui.aufEdt(koerper::neuesFitting);
        assertNull(koerper.getKoerpermasse());
        assertEquals(-1, koerper.getKoerperberechnung().messpunkte.get(0).x);
    }
}
