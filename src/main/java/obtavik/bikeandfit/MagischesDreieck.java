package obtavik.bikeandfit;

import obtavik.math.Polygonzug;
import obtavik.math.Polygonzug.Punkt;
import obtavik.math.Polygonzug.VektorSumme;

import projektY.base.YException;
import projektY.base.YUserException;

// ========================================================================================================
// Klasse MagischesDreieck
// ========================================================================================================
/**
 * Eine Datenstruktur für die Magische-Dreieck-Geometrie.
 * 
 * Es handelt sich um ein Dreieck mit den Eckpunkten S (Sitz), K (Kurbel) und L (Lenker).
 */
public class MagischesDreieck {
	// ========================================================================================================
	// Winkelsatz
	// ========================================================================================================
	/**
	 * Datensatz für die Magische-Dreiecks-Winkel.
	 * Bei allen Winkeln handelt es sich um Winkel zur Horizontalen.
	 * Im Unterschied zum Polygonzug liegt der Nullpunkt nicht in K!.
	 * 
	 */
	public static class Winkelsatz {
		private int id; 	///< Eindeutige ID des Winkesatzes
		private String name; 	///< Freier Name (optional).
		private double rw; 	///< Rückenwinkel
		private double sw; 	///< Schulterwinkel
		private double ew; 	///< Ellbogenwinkel
		private double bw; 	///< Beinwinkel
		private double kw; 	///< Knöchelwinkel	
	
		// --------------------------------------------------------------------------------
		// Winkelsatz
		// --------------------------------------------------------------------------------
		/**
		 * Konstruktor.
		 * 
		 * @param id ///< Eindeutige ID des Winkesatzes
		 * @param name ///< Freier Name (optional).
		 * @param rw  ///< Rückenwinkel
		 * @param sw  ///< Schulterwinkel
		 * @param ew  ///< Ellbogenwinkel
		 * @param bw  ///< Beinwinkel
		 * @param kw  ///< Knöchelwinkel
		 */
		public Winkelsatz(int id, String name, double rw, double sw, double ew, double bw, double kw) {
			this.id = id;
			this.name = name;
			this.rw = rw;
			this.sw = sw;
			this.ew = ew;
			this.bw = bw;
			this.kw = kw;
		}
	}
			
	
	public MagischesDreieck(Parameter parameter) {
		super();
		
		this.parameter = parameter;
		
		// Achtung: Es handelt sich um Winkel zur Horizontalen.
		Winkelsatz[] winkelsaetze = new Winkelsatz[]{
			//NR	Bezeichnung			RW	SW	EW	BW	KW
			new Winkelsatz(1, "aufrecht",		100,	50,	168,	108,	179),	
			new Winkelsatz(2, "leicht gebeugt",	115,	75,	175,	108,	179),
			new Winkelsatz(3, "moderat",		122,	85,	175,	108,	179),
			new Winkelsatz(4, "gestaucht",		122,	70,	165,	108,	179),
			new Winkelsatz(5, "downhill",		103,	70,	172,	123,	142),
			new Winkelsatz(6, "gestreckt",		136,	90,	178,	108,	179),
			new Winkelsatz(7, "Triathlon",		157,	68,	90,	100,	179),
		};
			
		this.winkelsaetze = winkelsaetze;
		
		K = new Punkt();
		L = new Punkt();
		S = new Punkt();
	}
	
	/**
	 * Magisches Dreieck über Maße für die drei Seiten definieren (Simulations-Modus).
	 * @param oben  Abstand S-L
	 * @param hinten  Abstand S-K
	 * @param vorn Abstand K-L
	 * @param neigungswinkel  Neigungswinkel von S-L zu Horizontalen
	 * @throws YUserException 
	 */
	public void set(double oben, double hinten, double vorn, double neigungswinkel) throws YUserException {
		System.out.format("MagDreieck.set: oben=%5.1f hinten=%5.1f vorn=%5.1f neigungswinkel=%5.1f\n", oben, hinten, vorn, neigungswinkel);
	
		this.oben = oben;
		this.hinten = hinten;
		this.vorn = vorn;
		this.neigungswinkel = neigungswinkel;
		
		// Sitzknochen in den Ursprung holen (bei S handelt es sich um die erste Seite der magischen Dreiecks).
		S.x = 0.0;
		S.y = 0.0;
		S.a = 0.0;
		
		// Hier wird der Boden als 0/0 genommen [in der Grafik wird oben links = 0/0 gesetzt]
		L.x = Math.cos(VektorSumme.degToRad(neigungswinkel)) * oben;
		L.y = Math.sin(VektorSumme.degToRad(neigungswinkel)) * oben;
		L.a = oben;
		K.a = hinten;						
			
		// Gleichungen mit 2 Unbekannten (x1 und y1).
		// Berechnet wird y1 und x1.
		// Ein Quadrat-Wurzel-Term (der für die 2. Unbekannten gewählt wird) wird durch eine Quadrierung eliminiert, in dem er auf die eine Seite gebracht wird und die 2. Unbekannte über Standard-Master-Formel berechnet wird.
		
		double p=hinten*hinten;
		double a=2*L.x;
		double b=2*L.y;
		double q=L.x*L.x+L.y*L.y+hinten*hinten-vorn*vorn;	

		System.out.format("Zwischenergebnis 1: p=%5.1f a=%5.1f b=%5.1f q=%5.1f\n", p, a, b, q);
		// Substituting x = (q - b*y)/a into x² + y² = p gives A*y² + B*y + C = 0; this divides by
		// a, i.e. by 2*L.x.
		double A=(b*b)/(a*a)+1;
		double B=-(2*q*b)/(a*a);
		double C= (q*q)/(a*a)-p	;	
		System.out.format("Zwischenergebnis 2: A=%5.1f B=%5.1f C=%5.1f\n", A, B, C);
		
		// Jetzt kann die Master-Formal verwendet werden
		B/=A;
		C/=A;
		A=1; // A wird auf 1 gesetzt.
		double D=(B/2)*(B/2)-C;
		
		System.out.format("Zwischenergebnis 3: A=%5.1f B=%5.1f C=%5.1f D=%5.1f\n", A, B, C, D);
		// A negative D means the two circles do not meet, i.e. the three lengths do not form a
		// triangle.
		if (D >= 0.00)
		{
			double y1=-(B/2)+Math.sqrt(D);
			double y2=-(B/2)-Math.sqrt(D);		
		
			System.out.format("y1=%5.1f y2=%5.1f\n", y1, y2);
			
			// Es muss y1 genommen werden, das kleiner ist als L.Y  (identisch kleiner y2, das aber nur dann, wenn D=0)
			K.y = y1 < L.y ? y1 : y2; 
			// The circles |K-S| = hinten and |K-L| = vorn, subtracted from each other, give the
			// straight line a*x + b*y = q, so x follows from the chosen y. Worked example:
			// neigungswinkel 0, oben 50, hinten 30, vorn 40 gives a=100, b=0, q=1800, D=576, y =
			// ±24; y2 = -24 is taken and K.x = 18.
			K.x = (q-b*K.y)/a;
			
			System.out.format("MagDreieckskoordinaten: K(%2.1f,%2.1f) S(%2.1f,%2.1f) L(%2.1f,%2.1f)\n", K.x, K.y, S.x, S.y, L.x, L.y);
		}
		else
			throw new YUserException("Ungültiges Magisches Dreieck.\nKoordinaten können nicht berechnet werden.");
	}

	/**
	 * Magisches Dreieck aus einem Polygonzug berechnen (Bike&Fit-Modus).
	 * @param winkelsatzId  id des Winkelstzes
	 * @param koerpermasse gemessenen Körpermaße 
	 * @throws YException Fehlermeldung
	 */
	public void berechnen(int winkelsatzId, Koerpermasse koerpermasse) throws YException {
		
		Winkelsatz winkelsatz = null;

		// Suchen des Datensatzes
		{
			int i = 0;
			// The first entry with a matching id wins; an unknown id throws YException.
			for (i = 0; i< winkelsaetze.length; i++) {
				if (winkelsaetze[i].id == winkelsatzId) {
					winkelsatz = winkelsaetze[i];
					break;
				}	
			}
			if (winkelsatz == null)
				throw new YException("Ungültige winkelsatzId: "+winkelsatzId);
			
		}

		// The upper body chain and the leg chain both start at 0/0, so K and L share one
		// coordinate system.
		Polygonzug pzOK = new Polygonzug(); // Startpunkt des Polygonzugs ist der Punkt K 
		Polygonzug pzBein = new Polygonzug();

		// Polygonzug für den Oberkörper bilden
		pzOK.append(winkelsatz.rw, false, koerpermasse.ok);	
		pzOK.append(winkelsatz.sw, true, koerpermasse.oa);
		pzOK.append(winkelsatz.ew, false, koerpermasse.ua);
		
		// Polygonzug für das Bein bilden
		pzBein.append(winkelsatz.bw, true, koerpermasse.os);
		pzBein.append(winkelsatz.kw, true, koerpermasse.usf);
		
		// Kurbelposition nach Polygonzug (x/y)
		pzBein.endPunkt(K);
		
		// Lenkerposition nach Polygonzug (x/y)
		pzOK.endPunkt(L);
		
		// Sitzposition davon abweichend direkt nach den gemessenen Daten
		S.x =-koerpermasse.vxHK;  // HK-Versatz wird negativ gesetzt
		S.y =-koerpermasse.vyHK;
		
		// Abstand Tretlagermitte kürzen!
		// Dies geht recht einfach mit Streckenfaktoren.
		// Von K.x/.y zum Punkt S werden alle Koordinaten um die Kurbellänge vermindert
		
		// Ermittlung des Streckenfaktors
		double f = (K.a-parameter.kurbellaenge)/K.a;
		
		// Kürzung am Kurbelpunkt
		K.x*=f;
		K.y*=f;
		K.a-=parameter.kurbellaenge;

		System.out.format("Winkelsatz: rw=%2.1f sw=%2.1f ew=%2.1f bw=%2.1f kw=%2.1f\n", winkelsatz.rw, winkelsatz.sw, winkelsatz.ew, winkelsatz.bw, winkelsatz.kw);
		System.out.format("MagDreieckskoordinaten: K(%2.1f,%2.1f) S(%2.1f,%2.1f) L(%2.1f,%2.1f)\n", K.x, K.y, S.x, S.y, L.x, L.y);
		// Shifts all points so that S becomes 0/0, matching the layout that set() uses.
		System.out.format("     ... transformiert: K(%2.1f,%2.1f) S(%2.1f,%2.1f) L(%2.1f,%2.1f)\n", K.x - S.x, K.y - S.y, 0.0f, 0.0f, L.x - S.x, L.y - S.y);
		System.out.format("Versatz Hüfte-Sitzknochen dX=%2.1f dY=%2.1f\n", koerpermasse.vxHK, koerpermasse.vyHK);
		
		oben 		= L.abstand(S);
		hinten 		= S.abstand(K);
		vorn 		= K.abstand(L);
		// Math.asin only returns -90..90 degrees, so the sign follows L.y - S.y, while whether L
		// lies left or right of S does not enter.
		neigungswinkel = VektorSumme.radToDeg(Math.asin((L.y-S.y)/L.abstand(S))); // Winkel der Oben-Komponente zum Horizont

		System.out.format("MagDreieck.berechnet: oben=%5.1f hinten=%5.1f vorn=%5.1f neigungswinkel=%5.1f\n", oben, hinten, vorn, neigungswinkel);

		// M lies horizontally beside S by abstandSitzknochenposition, on the side given by the
		// viewing direction; the frame angle is measured along M-K instead of S-K, which is
		// printed as "roh".
		Punkt M = new Punkt();
		if (parameter.blickrichtungRechts)
			M.x = S.x - parameter.abstandSitzknochenposition;
		else
			M.x = S.x + parameter.abstandSitzknochenposition;
		M.y = S.y;
		// asin of the horizontal share gives the angle to the vertical; 90 minus it is the angle
		// to the horizontal.
		rahmenwinkel = 90.0 - VektorSumme.radToDeg(Math.asin((K.x-M.x)/K.abstand(M))); // Winkel der Hinten-Komponente zum Horizont	
		System.out.format("Rahmenwinkel roh=%2.1f korrigiert=%2.2f\n", 90.0 - VektorSumme.radToDeg(Math.asin((K.x-S.x)/K.abstand(S))), rahmenwinkel);
	}

	/**
	 * Magisches Dreieck aus einem {@link Einstellrad} berechnen (Bikefitter Modus).
	 * @param einstellrad drai Einstellräder
	 */
	public void berechnen(Einstellrad einstellrad) {		
		// Sitzposition als S(itz)
		S.x =-Math.cos(einstellrad.getRwRad()) * einstellrad.getSitzhoehe() - parameter.abstandSitzknochenposition - einstellrad.getSitzversatz();
		S.y = Math.sin(einstellrad.getRwRad()) * einstellrad.getSitzhoehe();
		
		// Lenkerposition als L(enker)
		L.x = parameter.abstandLenksaeule + einstellrad.getLenkerversatz();
		L.y = einstellrad.getLenkerhoehe();
		
		// Tretlagerposition als K(urbel)
		K.x = 0;
		K.y = 0;
		
		hinten	 	= S.abstand(K);
		vorn 		= L.abstand(K);
		oben 		= S.abstand(L);
		neigungswinkel = VektorSumme.radToDeg(Math.asin((L.y-S.y)/L.abstand(S))); // Winkel der Oben-Komponente zum Horizont

		Punkt M = new Punkt();
		M.x = S.x + parameter.abstandSitzknochenposition;
		M.y = S.y;
		// The absolute value keeps the result in 0..90 degrees; with M.x = 0 atan sees an infinite
		// ratio and returns 90.
		rahmenwinkel = VektorSumme.radToDeg(Math.atan(Math.abs(M.y/M.x))); // Winkel der Hinten-Komponente zum Horizont								
	}
	
	public double getOben() {
		return oben;
	}

	public double getHinten() {
		return hinten;
	}

	public double getVorn() {
		return vorn;
	}

	public double getNeigungswinkel() {
		return neigungswinkel;
	}

	public double getRahmenwinkel() {
		return rahmenwinkel;
	}

	@Override
	public String toString() {
		// A, B and C are printed for K, L and S in that order.
		return String.format("A%s B%s C%s: oben=%2.1f hinten=%2.1f vorn=%2.1f neigungswinkel=%2.1f rahmenwinkel=%2.1f", K.toString(), L.toString(), S.toString(), oben, hinten, vorn, neigungswinkel, rahmenwinkel);
	}
	
	private Parameter parameter; ///< Parameter
	private double oben;		///< Abstand S-L
	private double hinten;		///< Abstand S-K
	private double vorn;		///< Abstand K-L
	private double neigungswinkel; ///< Neigungswinkel von S-L zu Horizont
	private double rahmenwinkel; ///< Rahmenwinkel von S-K
	private Winkelsatz[] winkelsaetze;	///< Tabelle mit Winkelsätzen
	
	Polygonzug.Punkt K;	///< Kurbelposition
	Polygonzug.Punkt L;	///< Lenkerposition
	Polygonzug.Punkt S;	///< Sitzposition
}
