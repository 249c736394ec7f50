package obtavik.bikeandfit;

/**
 *  Klasse für sämtliche Parameter der Konfigurationsdatei. Die Default-Werte 
 *  der einzelnen Parameter liegen als konstante String-Vorgabewerte vor.
 */
public class Parameter {
    ///  Suche nach einer Korona
    public  int    minVInnen;            ///< min. Farbwert im Innenbereich
    public  int    minVInnenConf;
    /**
     * Defaults are stored as strings and must be parsed into each field's type. Float fields take
     * decimal defaults such as "45.5", so they need float parsing.
     */
    public  static final String DFLT_minVInnen = "90";

    public  int    minVKorona;           ///< min. Farbwert im Koronabreich
    public  int    minVKoronaConf;
    public  static final String DFLT_minVKorona = "3";

    public  int    minSKorona;           ///< Grenzwert fuer die Farbsaettigung in der Korona
    public  int    minSKoronaConf;       ///< Grenzwert für die Farbsaettigung in der Korona
    public  static final String DFLT_minSKorona = "35";

    public  int    minHKorona;           ///< min. Farbton-Wert (in Grad) im Koronabereich
    /**
     * Hue bounds in degrees. The default band runs from 335 to 348, 13 degrees wide, and does not
     * cross 0/360.
     */
    public  static final String DFLT_minHKorona = "335";

    public  int    maxHKorona;           ///< max. Farbton-Wert (in Grad) im Koronabereich
    public  static final String DFLT_maxHKorona = "348";

    public  int    minRInnen;            ///< Radius für Testbereich (=Abstand min. Kontrastbreite zum Koronarand)
    public  static final String DFLT_minRInnen = "3";

    public  int    minBKorona;           ///< Breite des Koronabands
    public  static final String DFLT_minBKorona = "3";

    public  int    maxRAussen;           ///< maximaler Radius fuer das Suchgebiet
    public  static final String DFLT_maxRAussen = "12";

    public  boolean blickrichtungRechts; ///< true, wenn das Rad nach rechts fährt
    /**
     * This default is the text "rechts", while the field it fills is a boolean.
     */
    public  static final String DFLT_blickrichtung = "rechts";

    public  float  abstandKalibrierungspunkte;
    public  static final String DFLT_abstandKalibrierungspunkte = "70";

    public  float  rahmenwinkel;
    public  static final String DFLT_rahmenwinkel = "72";
    
    public  float  abstandLenksaeule;
    public  static final String DFLT_abstandLenksaeule = "45.5";

    public  float  abstandSitzknochenposition;
    public  static final String DFLT_abstandSitzknochenposition = "7";

    /// uz = unteres Ende Sattelrohr - 8cm
    public  float  offsetSitzX;          ///< in Strecke(kalibrierung1 - kalibrierung2): x(sitz) = x(uz) + offsetSitzX
    public  float  offsetSitzY;          ///< in Strecke(kalibrierung1 - kalibrierung2): y(sitz) = y(uz) + offsetSitzY
    public  float  offsetFussX;          ///< in Strecke(kalibrierung1 - kalibrierung2): x(pedal) = x(uz) + offsetFussX
    public  float  offsetFussY;          ///< in Strecke(kalibrierung1 - kalibrierung2): y(pedal) = y(uz) + offsetFussY
    public  float  offsetHandX;          ///< in Strecke(kalibrierung1 - kalibrierung2): x(griff) = x(uz) + offsetHandX
    public  float  offsetHandY;          ///< in Strecke(kalibrierung1 - kalibrierung2): y(griff) = y(uz) + offsetHandY

    public  static final String DFLT_offsetSitzX   = "10";
    public  static final String DFLT_offsetSitzY   = "5";
    public  static final String DFLT_offsetFussX   = "2.5";
    public  static final String DFLT_offsetFussY   = "3";
    public  static final String DFLT_offsetHandX   = "0";
    public  static final String DFLT_offsetHandY   = "0";

    @Deprecated
    public  float  offsetSattelmitte;
    @Deprecated
    public  static final String DFLT_offsetSattelmitte = "2";   

    public  float  kurbellaenge;

    public  static final String DFLT_kurbellaenge = "17";

    public  int    autosuche;            ///< Breite des Suchgebiets für die automatisierte Suche
    public  static final String DFLT_autosuche = "5";
}
