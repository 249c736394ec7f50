/*
 * Builds the application session on an open database connection. It logs in and, while the server
 * reports role 1, lets the user pick a login name, then loads configuration, version, country,
 * image, search-product and usage-area data up front. Style rules, function flags and the
 * superuser check are loaded on first use and then cached. Images come from a configured web
 * location through a local cache directory, where an HTTP HEAD request decides whether a cached
 * copy is stale. Paths to external scan and photo commands and their image files come from the
 * config file or default to files under the home directory.
 */
package obtavik;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import obtavik.dbobjects.YEVStyle;
import obtavik.dbobjects.YQLBilder;
import obtavik.dbobjects.YQLConfig;
import obtavik.dbobjects.YRLEinsatzbereiche;
import obtavik.dbobjects.YRLLaender;
import obtavik.dbobjects.YRLSuchproduktarten;
import obtavik.dbobjects.YRODbversion;
import obtavik.forms.DlgBenutzersuche;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.database.YSQLQuery;
import projektY.database.YSession;
import projektY.utils.YConfigFile;
import projektY.utils.YResourceLabelProvider;

public class YObtavikSession extends YSession {

	private YConfigFile configFile;
	private final File obtavikHome;
	private YObtavikDatabase database;

	private YRODbversion dbversion;
	private YRLLaender laender;
	private YQLConfig dbConfig;
	private YQLBilder bilder;
	private YEVStyle qlStyle;
	private String[] style;
	private boolean isAdmin;
	private boolean checkedAdmin;
	boolean messageLog;

	private int rolle;
	private int funktionen;

	public YObtavikSession(YConfigFile configFile,
		File obtavikHome, YObtavikDatabase database,
		String yuser, String ypassword, SplashScreen splashScreen) throws YException {

		super(database, yuser, ypassword);

		this.configFile = configFile;
		this.obtavikHome = obtavikHome;
		this.database = database;

		this.rolle = database.login(null);
		this.checkedAdmin = false;

		this.messageLog = false;

		setLabelProvider(new YResourceLabelProvider(
			database.getLocale(), "obtavik/resourcen/labels"));

		// SplashScreen beenden
		if (rolle == 1) {
			// splashScreen is only dereferenced here, so callers must pass one whenever the first
			// login can return 1.
			splashScreen.wipeOut();
		}

		// Prüfen, ob ein Benutzername eingegeben werden muß
		while (rolle == 1) {
			// The dialog repeats until login returns a role other than 1. Cancelling it, which
			// yields a null user, disconnects and ends the whole JVM with status 0.
			DlgBenutzersuche dlgBenutzersuche = new DlgBenutzersuche(null, this);
			dlgBenutzersuche.setVisible(true);
			String loginName = dlgBenutzersuche.getUser();
			if (loginName == null) {
				database.disconnect();
				System.exit(0);
			}
			rolle = database.login(loginName);
			// Reset so that getFunktionen queries the flags for the newly chosen login.
			funktionen = 0;
		}

		// createImage reads IMAGEURL from dbConfig and the cache state from bilder, so both must
		// exist before any image is requested.
		dbConfig = new YQLConfig(this);

		// Datenbankversion ermitteln
		dbversion = new YRODbversion(this);
		dbversion.fetch();

		// Länder ermitteln
		laender = new YRLLaender(this);
		laender.fetch();

		// Bilder ermitteln
		bilder = new YQLBilder(this);
		bilder.fetch();

		// Suchprodukte ermitteln
		addRowObjectList((new YRLSuchproduktarten(this)).fetch());

		// Einsatzbereiche ermitteln
		addRowObjectList((new YRLEinsatzbereiche(this)).fetch());

		// Style wird bei Bedarf geladen
		qlStyle = null;
		// A null qlStyle marks the rules as not yet loaded.
		this.style = null;
	}

	private void setLabelProvider()
		throws YProgramException {

		// Labels müssen in lokaler Sprache angezeigt werden
		setLabelProvider(new YResourceLabelProvider(
			database.getLocale(), "obtavik/resourcen/labels"));
	}

	public int getRolle() {
		return rolle;
	}

	public int getFunktionen()
		throws YException {

		// 0 also means "not loaded", so a login whose flags really are 0 queries the server on
		// every call.
		if (funktionen == 0) {
			funktionen = database.getFunktionen();
		}
		return funktionen;
	}

	public YConfigFile getConfigFile() {
		return configFile;
	}

	public File getObtavikHome() {
		return obtavikHome;
	}

	public void setLocale(String strLocale)
		throws YProgramException {

		super.setLocale(strLocale);
		// The label provider is rebuilt from the database locale after the session locale has
		// changed.
		setLabelProvider();
	}

	public String[] getStyle()
		throws YException {

		// The first call fetches the style rows and converts them to rules once; later calls
		// return the same array.
		if (qlStyle == null) {
			qlStyle = new YEVStyle(this);
			qlStyle.fetch();
			style = qlStyle.createRules();
		}
		return style;
	}

	protected boolean isAdmin()
		throws YException {

		// A row in pg_roles with the user's name and rolsuper set means superuser. The answer is
		// cached for the session, so the server is asked only once.
		if (!checkedAdmin) {  // Prüfung noch nicht durchgeführt
			YSQLQuery sqlQuery = new YSQLQuery(database);
			sqlQuery.execute("SELECT rolname, rolsuper FROM pg_roles" +
				" WHERE rolname = '" + getUser().replace("'", "''") + "'" +
				" AND rolsuper = TRUE");
			isAdmin = sqlQuery.next();
			checkedAdmin = true;
			sqlQuery.close();
		}
		return isAdmin;
	}

	public boolean hasPermission(int berechtigung)
		throws YException {

		if (! isAdmin()) {
			// Todo: Berechtigungsprüfung
		}
		return true;
	}

	public void alterPassword(char[] pwdAlt, char[] pwdNeu)
		throws YException {

		// The old password is checked by opening a second connection with it, so if that connect
		// fails the new password is never set. The session's own connection is left untouched.
		YObtavikDatabase obtavikDatabase = null;
		try {
			// Testen, ob das alte Passwort stimmt durch neue DB-Verbindung
			obtavikDatabase = new YObtavikDatabase(
				database.getDriver(), database.getURL(), Locale.getDefault());
			obtavikDatabase.connect(database.getUser(), new String(pwdAlt));
			obtavikDatabase.alterPassword(pwdNeu);
		}
		finally {
			// Only the temporary connection is closed, and this also happens when the connect or
			// the password change fails.
			if (obtavikDatabase != null && obtavikDatabase.isConnected()) {
				obtavikDatabase.disconnect();
			}
		}
	}

	public YRODbversion getDbversion() {
		return dbversion;
	}

	public YRLLaender getLaender() {
		return laender;
	}

	public YQLBilder getBilder() {
		return bilder;
	}

	/**
	 * Returns the bundled fallback picture for an empty name or when fetching fails. Otherwise it
	 * makes sure the cache holds a current copy and returns an image for either the cached file or
	 * the download URL.
	 */
	private Image createImage(String imageName, boolean isThumb)
		throws YException {

		Image image = null;
		URL url; // File or web url to an image

		StringBuffer  filePathName = new StringBuffer (80);  // String for local file
		boolean mustDownload = false;

		if (imageName.length() == 0) {
			// Bild ist ein leerer String -> kein_bild.png
			url = this.getClass().getResource("/obtavik/pictures/kein_bild.png");
		}
		else {   // String ist nicht leer

			// ---- Netz-URL und Dateipfad zusammensetzen -----

			// Netz-URL

			StringBuffer neturl = new StringBuffer(dbConfig.findWert("IMAGEURL"));

			// Both paths end in the name plus ".jpg", with "thumbs/" in front for thumbnails. For
			// example, IMAGEURL "img" and name "A1" give img/thumbs/A1.jpg, and CACHEDIR "c" gives
			// c/images/thumbs/A1.jpg.
			if (! neturl.toString().endsWith("/"))  {
				neturl.append('/');
			}
			if (isThumb) {
				neturl.append("thumbs/");
			}
			neturl.append(imageName);
			neturl.append(".jpg");

			// File local

			filePathName.append(configFile.findValue("CACHEDIR"));

			if (! filePathName.toString().endsWith("/"))  {
				filePathName.append('/');
			}
			filePathName.append("images/");

			if (isThumb) {
				filePathName.append("thumbs/");
			}
			filePathName.append(imageName);
			filePathName.append(".jpg");

			File file = new File(filePathName.toString());   // lokale Datei

			try {   // Create URL
				url = new URL(neturl.toString());
			} catch (MalformedURLException e) {
				throw new YProgramException(this, "Ungültige URL für Bild: " + neturl.toString());
			}

			try {   // Continue: Check image on net and/or download
				// Überprüfen, ob die Datei schon vorhanden und aktuell ist
				mustDownload = ! bilder.isAktuell(imageName, isThumb);

				// A missing local file goes straight to download without a HEAD request; only an
				// existing file that bilder does not report as current is checked against the
				// server.
				if (mustDownload && file.exists()) {  // Existiert die Datei lokal?
					// Datei ist vorhanden und nicht aktuell

					// Create connection to get header fields
					HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			   httpUrlConnection.setRequestMethod("HEAD");

					// Navigate the headers to figure out the last-modified date and content length
					Map<String, List<String>> headerFields = httpUrlConnection.getHeaderFields();
					List<String> lastModifiedValues = headerFields.get("Last-Modified");
					List<String> contentLengthValues = headerFields.get("Content-Length");

					// No Last-Modified header is taken to mean the server has no such image, so
					// the fallback is shown and the stale copy is removed.
					if (lastModifiedValues == null) {
						// Das image ist nicht vorhanden
						url = this.getClass().getResource("/obtavik/pictures/kein_bild.png");
						mustDownload = false;
						file.delete();   // die veraltete Kopie wird nicht mehr gezeigt
					}
					else {
						String lastModified = lastModifiedValues.get(0);
						// Without Content-Length there is nothing to compare sizes against, so the
						// file is downloaded again.
						if (contentLengthValues == null) {
							// No content length specified
							mustDownload = true;
						}
						else {

							int contentLength = Integer.parseInt(contentLengthValues.get(0));

							// Format is: day, mday, month, year hh:mm:ss GMT where:
							// day = Sun, Mon, Tue, Wed, Thu, Fri, Sat
							// mday = 01 - 31
							// month = Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec
							// year = four digits
							// hh = 00 - 23
							// mm = 00 - 59
							// ss = 00 - 59

							if (! lastModified.matches("^[MTWFS].*GMT$")) {
								throw new YException("Ungültiges HTML-Datum: " + lastModified);
							}
							Calendar calLastModified = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
							// The tokens split on spaces are [1] day of month, [2] month
							// abbreviation, [3] year and [4] hh:mm:ss. The month's array index is
							// already the 0-based value Calendar expects, so "Mar" gives 2. A
							// header that fails the pattern or names an unknown month throws
							// YException out of the method instead of falling back.
							String[] dateItems = lastModified.split(" ");
							String[] hms = dateItems[4].split(":");
							int year = Integer.parseInt(dateItems[3]);
							String[] htmlMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
														   "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
							int month;
							for (month = 0; month < htmlMonth.length; month++) {
								if (dateItems[2].equals(htmlMonth[month])) {
									break;
								}
							}
							if (month >= htmlMonth.length) {
								throw new YException("Ungültiger HTML-Monat: " + dateItems[2]);
							}
							int day = Integer.parseInt(dateItems[1]);
							int hour = Integer.parseInt(hms[0]);
							int minutes = Integer.parseInt(hms[1]);
							int seconds = Integer.parseInt(hms[2]);

							// Set the date
							calLastModified.set(year, month, day, hour, minutes, seconds);

							// The file is downloaded when the server copy is newer than its
							// modification time or when the sizes differ, for example 2048 bytes
							// on the server against 2000 locally.
							mustDownload = (calLastModified.getTimeInMillis() > file.lastModified());
							mustDownload |= (contentLength != file.length());
						}
					}
				}
				if (mustDownload) {  // Datei nicht vorhanden oder nicht aktuell -> holen und speichern
					if (this.messageLog) {
						System.out.printf("Bild %s muß geholt werden.\n", url.toString());
					}
					// The file is overwritten in 100-byte chunks. url still holds the network
					// address, so the returned image is built from that URL, not from the file.
					try (OutputStream output = new FileOutputStream(file);
						 InputStream input = url.openStream()) {
						int len;
						byte[] buf = new byte[100];
						while ((len = input.read(buf)) != -1) {
							output.write(buf, 0, len);
						}
					}
				}
				else if (! file.exists()) {
					// Datei nicht vorhanden -> leeres Bild kein_bild.png verwenden
					url = this.getClass().getResource("/obtavik/pictures/kein_bild.png");
					if (this.messageLog) {
						System.out.printf("Bild %s ist nicht vorhanden.\n", url.toString());
					}
				}
				else {  // Datei existiert und ist aktuell
					if (this.messageLog) {
						System.out.printf("Bild %s ist als %s vorhanden.\n", url.toString(), file.getPath());
					}
					// The cached file is then returned through a file: URL.
					url = file.toURI().toURL();
				}
				// Reached on every path that threw no IOException, including the fallback ones.
				bilder.setAktuell(imageName, isThumb);
			} catch (IOException e) {
				// Any I/O failure, whether in the HEAD request or during a download, falls back to
				// the bundled picture and deletes the local file so a partial copy is not reused.
				if (this.messageLog) {
					System.out.printf("Bild %s konnte nicht geholt werden.\n", url.toString());
				}
				// Keine Verbindung -> leeres Bild kein_bild.png verwenden
				url = this.getClass().getResource("/obtavik/pictures/kein_bild.png");
				if (file.exists()) {  // Existiert die Datei?
					file.delete();
				}
			}
		}
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The image is built from whichever URL was chosen above: the bundled picture, the cached
		// file or the network address.
		image = toolkit.createImage(url);
		return image;
	}

	public Image createImage(String imageName)
		throws YException {

		return createImage(imageName, false);
	}

	public Image createThumbImage(String imageName)
		throws YException {

		return createImage(imageName, true);
	}

	public File createScanCmd() {
		// A config entry takes precedence; otherwise the script under obtavikHome/bin is used,
		// .bat on Windows and .sh elsewhere.
		if (configFile.entryExists("SCANCMD")) {
			return new File(configFile.findValue("SCANCMD"));
		}
		if (isWindows()) {
			return new File(obtavikHome.getPath() + "/bin/scannen.bat");
		}
		return new File(obtavikHome.getPath() + "/bin/scannen.sh");
	}

	public File createFotoCmd() {
		if (configFile.entryExists("FOTOCMD")) {
			return new File(configFile.findValue("FOTOCMD"));
		}
		if (isWindows()) {
			return new File(obtavikHome.getPath() + "/bin/foto.bat");
		}
		return new File(obtavikHome.getPath() + "/bin/foto.sh");
	}

	public boolean isWindows() {
		// Any os.name containing "win", in any letter case, counts as Windows.
		String os = System.getProperty("os.name").toLowerCase();
		return (os.indexOf("win") >= 0);
	}

	public File createScanImage() {
		// The same override rule applies here; the default file lies under obtavikHome/tmp.
		if (configFile.entryExists("SCANIMAGE")) {
			return new File(configFile.findValue("SCANIMAGE"));
		}
		return new File(obtavikHome.getPath() + "/tmp/scanimage.jpeg");
	}

	public File createBodyImage() {
		if (configFile.entryExists("BODYIMAGE")) {
			return new File(configFile.findValue("BODYIMAGE"));
		}
		return new File(obtavikHome.getPath() + "/tmp/bodyimage.jpeg");
	}
}
