/*
 * Takes a photo of a rider on the bike, places nine measurement points on it and turns them into
 * body measurements, a "magic triangle" and bike settings. A single Parameter object is filled
 * from the configuration by reflection, and the marker search reads it directly. The
 * Koerperberechnung object holds the measurement points, the derived body points, the triangle and
 * the bike settings that every step works on. The usual flow is: Foto (or the stored body image) →
 * marker search → manual dragging of any points still missing → Berechnen. Berechnen names and
 * calibrates the points, checks the body measurements, and only then stores them in koerpermasse
 * and shows the text result. Einstellungen edits the configuration and reloads the parameters into
 * the same object.
 */
package obtavik.panels;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.bikeandfit.HSVWert;
import obtavik.bikeandfit.Koerperberechnung;
import obtavik.bikeandfit.Koerpermasse;
import obtavik.bikeandfit.Parameter;
import obtavik.bikeandfit.Treffer;
import obtavik.bikeandfit.Trefferliste;
import obtavik.dbobjects.YROKunde;
import obtavik.forms.DlgBikeAndFit;
import obtavik.forms.DlgFotos;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.utils.YConfigFile;

/**
 * Bike & Fit: Foto des Fahrers auf dem Rad, neun Marker (automatisch gesucht oder von Hand
 * gesetzt), daraus Körpermaße, magisches Dreieck und Einstellungen am Rad.
 */
public class PanKoerper extends PanMessung {

    /**
     * The combo box shows these entries in this order, and Berechnen passes the selected index
     * plus one, so "aufrecht" is angle set 1 and "Triathlon" is 7; reordering the entries changes
     * which set is used.
     */
    private static final String[] WINKELSAETZE = {"aufrecht", "leicht gebeugt", "moderat", "gestaucht",
                                                  "downhill", "gestreckt", "Triathlon"};
    /**
     * There is only one instance; ladeParameter overwrites its fields in place, so values reloaded
     * after Einstellungen take effect in the next marker search and the next Berechnen.
     */
    private Parameter parameter;
    private Koerperberechnung koerperberechnung;
    private PanBikeAndFitImage panBild;
    private Koerpermasse koerpermasse;    ///< null, solange nicht berechnet

    /**
     * The order matters: parameters are loaded before Koerperberechnung is built, and panBild must
     * exist before initComponents adds its listeners and layout. setFoto writes to txtErgebnis,
     * which initComponents creates, so the photo can only be set at the end.
     */
    public PanKoerper(YObtavikSession session, YROKunde kunde, FrmNavigator frmNavigator) throws YException {
        super(session, kunde, frmNavigator);
        parameter = new Parameter();
        ladeParameter(parameter, session.getConfigFile());
        koerperberechnung = new Koerperberechnung(parameter);
        panBild = new PanBikeAndFitImage(koerperberechnung);
        initComponents();
        // A stored body image is loaded without an automatic marker search; the Foto button does
        // run one. Without a stored image the sample photo is shown.
        File bodyImage = session.createBodyImage();
        if (bodyImage.exists())
            setFoto(new ImageIcon(bodyImage.getPath()).getImage());
        else
            neuesFitting();
    }

    /**
     * Füllt die Parameter aus der Konfigurationsdatei: jedes Feld unter seinem Namen (die Werte
     * von DlgBikeAndFit unter dessen Schlüsseln), sonst mit seinem Vorgabewert DFLT_*.
     */
    static void ladeParameter(Parameter parameter, YConfigFile configFile) throws YException {
        // Maps a Parameter field name to the configuration key DlgBikeAndFit writes. For example,
        // kurbellaenge is read from PEDALLAENGE. Its default is still looked up as
        // DFLT_kurbellaenge, because the renaming happens only after the default field has been
        // found.
        String[][] schluessel = {{"abstandKalibrierungspunkte", "LCALIB"}, {"kurbellaenge", "PEDALLAENGE"},
                                 {"abstandSitzknochenposition", "HUEFTABSTAND"}, {"offsetSitzX", "HUEFTEPLUSX"},
                                 {"offsetSitzY", "HUEFTEPLUSY"}};
        // Declared outside the try block so the NumberFormatException handler can show the text
        // that failed to parse.
        String wert = "";
        try {
            for (Field feld : Parameter.class.getFields()) {
                // Static fields are skipped; this also skips the DFLT_ constants themselves.
                if (Modifier.isStatic(feld.getModifiers()))
                    continue;
                // The field blickrichtungRechts is stored under blickrichtung, so its default is
                // DFLT_blickrichtung.
                String key = feld.getName().equals("blickrichtungRechts") ? "blickrichtung" : feld.getName();
                Field dflt;
                try {
                    dflt = Parameter.class.getField("DFLT_" + key);
                } catch (NoSuchFieldException e) {
                    continue;   // Feld ohne Vorgabewert (*Conf)
                }
                for (String[] s : schluessel)
                    if (s[0].equals(key))
                        key = s[1];
                // A missing entry, or one that is only whitespace, falls back to the default.
                wert = configFile.getEntry(key, "").trim();
                // The DFLT_ constants are read as static Strings and go through the same parsing
                // as configuration text.
                if (wert.length() == 0)
                    wert = (String) dflt.get(null);
                // int fields take plain integers only. float fields accept a decimal comma, so
                // "2,5" becomes 2.5f. Every other field type is set as a boolean that is true only
                // for the exact text "rechts".
                if (feld.getType() == int.class)
                    feld.setInt(parameter, Integer.parseInt(wert));
                else if (feld.getType() == float.class)
                    feld.setFloat(parameter, Float.parseFloat(wert.replace(',', '.')));
                else
                    feld.setBoolean(parameter, wert.equals("rechts"));
            }
        } catch (NumberFormatException e) {
            // Any unparseable value ends the whole load; fields already set in this pass keep
            // their new values.
            throw new YUserException("Ungültige Zahl in der Konfiguration: " + wert);
        } catch (IllegalAccessException e) {
            // Turns the reflective access failure into the application's own exception type.
            throw new YException(e.toString());
        }
    }

    public Koerperberechnung getKoerperberechnung() {
        return koerperberechnung;
    }

    /** die zuletzt berechneten Körpermaße, null wenn nicht berechnet */
    public Koerpermasse getKoerpermasse() {
        return koerpermasse;
    }

    /**
     * Resets everything that belonged to the previous photo. It clears the active point, parks all
     * nine points at (-1, -1), marks the body points as no longer derived and drops the last
     * result.
     */
    private void setFoto(Image foto) {
        panBild.setImage(foto);
        koerperberechnung.messpunkte.resetAktiv();
        // The fixed count of nine is the same as in markerSuchen and benennen9.
        for (int i = 0; i < 9; i++)
            koerperberechnung.messpunkte.get(i).move(-1, -1);
        koerperberechnung.koerperpunkte.abgeleitet = false;
        koerpermasse = null;
        txtErgebnis.setText("");
        panBild.repaint();
    }

    /** Neues Fitting: Beispielfoto, keine Marker, keine Ergebnisse */
    public void neuesFitting() throws YException {
        // The sample photo is loaded as a classpath resource.
        setFoto(new ImageIcon(getClass().getResource("/obtavik/pictures/Vermessung-Koerper.jpg")).getImage());
    }

    /**
     * Schreibt das Foto mit Markern und Körperlinien als JPEG in die Datei BFIMAGE.
     * @return false, wenn es kein Foto gibt
     */
    public boolean saveBFImage() throws YException {
        // With no photo loaded, nothing is written and the caller gets false.
        if (!panBild.hasImage())
            return false;
        BufferedImage foto = panBild.getBufferedImage();
        // The image is rendered at the photo's own width and height rather than at panel size, so
        // the file keeps the full photo resolution. It uses an RGB image with no alpha, since JPEG
        // has no transparency.
        BufferedImage bild = new BufferedImage(foto.getWidth(), foto.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bild.createGraphics();
        panBild.paint(g2d, foto.getWidth(), foto.getHeight());
        g2d.dispose();
        panBild.repaint();
        // The target path comes from the BFIMAGE configuration entry.
        File datei = new File(session.getConfigFile().findValue("BFIMAGE"));
        try {
            ImageIO.write(bild, "jpeg", datei);
        } catch (IOException e) {
            throw new YException("Das Bike&Fit-Bild kann nicht geschrieben werden: " + datei + "\n" + e.getMessage());
        }
        return true;
    }

    /**
     * Sucht die Marker (helle Mitte, farbige Korona) im Foto und setzt die Messpunkte darauf;
     * nicht gefundene Messpunkte bleiben zum Verschieben von Hand am Rand.
     * @return Anzahl der gefundenen Marker
     */
    public int markerSuchen() {
        // Scans a grid of candidate centres. A centre counts when it is bright enough and, in all
        // eight directions, is surrounded by a continuous band of corona colour. The hit is the
        // average position of all the corona pixels found.
        BufferedImage foto = panBild.getBufferedImage();
        HSVWert hsv = new HSVWert(parameter.minHKorona, parameter.maxHKorona);
        // Both hue bounds go through addCorr0 once, before the scan; the hue values from getH are
        // compared against these corrected bounds.
        int minH = hsv.addCorr0(parameter.minHKorona), maxH = hsv.addCorr0(parameter.maxHKorona);
        // Keeping centres at least r pixels from each edge keeps every ray sample inside the
        // image. For a width of 1000 and r = 20, x runs from 20 to 979 and rays reach columns 0 to
        // 999.
        int r = parameter.maxRAussen;
        Trefferliste treffer = new Trefferliste();
        // Only every autosuche-th pixel is tested in each direction; for example, a value of 3
        // tests every third row and column.
        for (int y = r; y < foto.getHeight() - r; y += parameter.autosuche) {
            for (int x = r; x < foto.getWidth() - r; x += parameter.autosuche) {
                hsv.setAsRGB(foto.getRGB(x, y));
                // The centre pixel must reach the inner brightness minVInnen; darker centres are
                // skipped without testing any rays.
                if (hsv.getV() < parameter.minVInnen)
                    continue;
                // Korona: in jeder der acht Richtungen ein Band aus Koronafarbe
                int sx = 0, sy = 0, n = 0;
                boolean korona = true;
                // The directions are 45° apart, starting to the right. Because image y grows
                // downwards, direction 2 points down. The loop stops at the first direction
                // without enough corona.
                for (int richtung = 0; richtung < 8 && korona; richtung++) {
                    double dx = Math.cos(richtung * Math.PI / 4), dy = Math.sin(richtung * Math.PI / 4);
                    int band = 0;
                    // Sampling starts at minRInnen to skip the bright inner area and stops as soon
                    // as the band reaches minBKorona pixels.
                    for (int d = parameter.minRInnen; d <= r && band < parameter.minBKorona; d++) {
                        int px = x + (int) Math.round(d * dx), py = y + (int) Math.round(d * dy);
                        hsv.setAsRGB(foto.getRGB(px, py));
                        int h = hsv.getH();
                        // A pixel counts as corona only when its hue is inside the corrected range
                        // and its saturation and value reach their minimums.
                        if (h >= minH && h <= maxH && hsv.getS() >= parameter.minSKorona && hsv.getV() >= parameter.minVKorona) {
                            band++;
                            sx += px;
                            sy += py;
                            n++;
                        } else if (band > 0)
                            break;
                    }
                    // When a direction passes, its band holds exactly minBKorona pixels, because
                    // the inner loop stops at that count.
                    korona = band >= parameter.minBKorona;
                }
                // When every direction passes and minBKorona ≥ 1, n equals 8 × minBKorona; with
                // minBKorona = 3, the hit is the average of 24 pixels.
                if (korona)
                    treffer.add(Math.round((float) sx / n), Math.round((float) sy / n), r);
            }
        }
        // The points are reinitialised before the hits are applied; points past nGefunden keep the
        // position init() gives them.
        koerperberechnung.messpunkte.init();
        // At most nine hits are used, taken in list order; any further hits are discarded.
        int nGefunden = Math.min(9, treffer.getCount());
        for (int i = 0; i < nGefunden; i++) {
            Treffer t = treffer.getTreffer(i);
            koerperberechnung.messpunkte.get(i).move(t.getX(), t.getY());
        }
        // The points have moved, so body points derived earlier no longer apply.
        koerperberechnung.koerperpunkte.abgeleitet = false;
        panBild.repaint();
        return nGefunden;
    }

    /**
     * Builds a stretching image panel on the left and a control column on the right.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        panControl = new javax.swing.JPanel();
        cmdFoto = new javax.swing.JButton();
        cmdSuchen = new javax.swing.JButton();
        cmbWinkelsatz = new javax.swing.JComboBox<String>(WINKELSAETZE);
        cmdBerechnen = new javax.swing.JButton();
        cmdEinstellungen = new javax.swing.JButton();
        // The result area is 18 rows by 28 columns.
        txtErgebnis = new javax.swing.JTextArea(18, 28);

        setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        setLayout(new java.awt.GridBagLayout());

        panBild.setPreferredSize(new java.awt.Dimension(700, 520));
        // Mouse presses and clicks go to the measurement points, and the panel repaints only when
        // they report a change.
        panBild.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                if (koerperberechnung.messpunkte.fotoMousePressed(evt))
                    panBild.repaint();
            }
            public void mouseClicked(MouseEvent evt) {
                if (koerperberechnung.messpunkte.fotoMouseClicked(evt))
                    panBild.repaint();
            }
        });
        // Drags need their own motion listener, because a MouseListener never receives
        // mouseDragged.
        panBild.addMouseMotionListener(new MouseAdapter() {
            public void mouseDragged(MouseEvent evt) {
                if (koerperberechnung.messpunkte.fotoMouseDragged(evt))
                    panBild.repaint();
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panBild, gridBagConstraints);

        panControl.setLayout(new java.awt.GridBagLayout());
        cmdFoto.setText("Foto");
        cmdFoto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdFotoActionPerformed(evt);
            }
        });
        cmdSuchen.setText("Marker suchen");
        cmdSuchen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSuchenActionPerformed(evt);
            }
        });
        cmdBerechnen.setText("Berechnen");
        cmdBerechnen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBerechnenActionPerformed(evt);
            }
        });
        cmdEinstellungen.setText("Einstellungen");
        cmdEinstellungen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdEinstellungenActionPerformed(evt);
            }
        });
        txtErgebnis.setEditable(false);
        // The controls are stacked top to bottom in array order, with gridy set to the index; a
        // label sits just above the combo box.
        javax.swing.JComponent[] elemente = {cmdFoto, cmdSuchen, new javax.swing.JLabel("Winkelsatz:"), cmbWinkelsatz,
                                             cmdBerechnen, cmdEinstellungen, new javax.swing.JScrollPane(txtErgebnis)};
        for (int i = 0; i < elemente.length; i++) {
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new java.awt.Insets(3, 5, 3, 5);
            panControl.add(elemente[i], gridBagConstraints);
        }
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Anchoring to the north keeps the control column at the top when the panel is taller than
        // it.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        add(panControl, gridBagConstraints);
    }//GEN-END:initComponents

    private void cmdFotoActionPerformed(ActionEvent evt) {
        // The dialog returns null when no photo is taken, in which case the current photo and
        // points stay unchanged.
        Image foto = new DlgFotos(frmNavigator, session.createFotoCmd().getPath(), session.createBodyImage()).execute(true);
        if (foto != null) {
            // A new photo first clears all points and results, and then the marker search runs at
            // once, without the warning the Suchen button shows.
            setFoto(foto);
            markerSuchen();
        }
    }

    private void cmdSuchenActionPerformed(ActionEvent evt) {
        int n = markerSuchen();
        // When fewer than nine markers are found, the user is told to drag the rest by hand.
        if (n < 9)
            JOptionPane.showMessageDialog(this, n + " von 9 Markern gefunden.\n"
                                          + "Bitte die übrigen Messpunkte mit der Maus auf die Marker ziehen.");
    }

    /**
     * The steps depend on each other: the points are named by viewing direction, calibrated, body
     * points derived, and the measurements computed and checked. Only valid measurements are
     * stored, used for the triangle and the bike settings, and displayed. On any failure a dialog
     * appears and koerpermasse keeps its previous value.
     */
    private void cmdBerechnenActionPerformed(ActionEvent evt) {
        try {
            if (!koerperberechnung.messpunkte.benennen9(parameter.blickrichtungRechts))
                throw new YUserException("Die Messpunkte sind nicht eindeutig.\nBitte die Marker prüfen.");
            koerperberechnung.kalibrieren();
            koerperberechnung.koerperpunkteAbleiten();
            Koerpermasse masse = koerperberechnung.berechneKoerpermasse();
            if (!masse.vollstaendig() || masse.absurd())
                throw new YUserException("Aus diesen Messpunkten ergeben sich keine gültigen Körpermaße.\nBitte die Marker prüfen.");
            koerpermasse = masse;
            // The combo box index 0 to 6 becomes angle set 1 to 7.
            koerperberechnung.magischesDreieck.berechnen(cmbWinkelsatz.getSelectedIndex() + 1, masse);
            koerperberechnung.einstellrad.berechnen(koerperberechnung.magischesDreieck);
            zeigeErgebnis();
            panBild.repaint();
            // The back angle rwhs is passed to frmNavigator under the key "koerpermasse".
            frmNavigator.setEinsbedingung("koerpermasse", masse.rwhs);
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Called only after koerpermasse has been set. Each %5.1f gives one decimal place in the
     * default locale, so 52.34 appears as " 52.3", with a comma under a German locale.
     */
    private void zeigeErgebnis() {
        txtErgebnis.setText(String.format(
            "Körpermaße (cm)%n  Oberkörper %5.1f%n  Oberarm %5.1f%n  Unterarm %5.1f%n  Oberschenkel %5.1f%n"
            + "  Unterschenkel+Fuß %5.1f%n  Rückenwinkel %5.1f°%n%n"
            + "Magisches Dreieck (%s)%n  oben %5.1f%n  hinten %5.1f%n  vorn %5.1f%n  Neigungswinkel %5.1f°%n  Rahmenwinkel %5.1f°%n%n"
            + "Einstellungen (cm)%n  Sitzhöhe %5.1f%n  Sitzversatz %5.1f%n  Lenkerhöhe %5.1f%n  Lenkerversatz %5.1f%n",
            koerpermasse.ok, koerpermasse.oa, koerpermasse.ua, koerpermasse.os, koerpermasse.usf, koerpermasse.rwhs,
            cmbWinkelsatz.getSelectedItem(), koerperberechnung.magischesDreieck.getOben(),
            koerperberechnung.magischesDreieck.getHinten(), koerperberechnung.magischesDreieck.getVorn(),
            koerperberechnung.magischesDreieck.getNeigungswinkel(), koerperberechnung.magischesDreieck.getRahmenwinkel(),
            koerperberechnung.einstellrad.getSitzhoehe(), koerperberechnung.einstellrad.getSitzversatz(),
            koerperberechnung.einstellrad.getLenkerhoehe(), koerperberechnung.einstellrad.getLenkerversatz()));
    }

    private void cmdEinstellungenActionPerformed(ActionEvent evt) {
        // The parameters are reloaded as soon as setVisible returns, into the same Parameter
        // object.
        new DlgBikeAndFit(frmNavigator, session.getConfigFile()).setVisible(true);
        try {
            // A failed reload shows an error, but fields read before the bad entry have already
            // been updated.
            ladeParameter(parameter, session.getConfigFile());
        } catch (YException e) {
            JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }

    private javax.swing.JComboBox<String> cmbWinkelsatz;
    private javax.swing.JButton cmdBerechnen;
    private javax.swing.JButton cmdEinstellungen;
    private javax.swing.JButton cmdFoto;
    private javax.swing.JButton cmdSuchen;
    private javax.swing.JPanel panControl;
    private javax.swing.JTextArea txtErgebnis;
}
