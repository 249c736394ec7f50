/*
 * Prepares a per-user home directory under user.home by creating the config file and the cache,
 * print, tmp, bin and image directories, copying bundled resources into it when they are absent,
 * and writing a default path into each empty config key. It then loops over a login dialog: each
 * pass opens a database and session with the entered credentials and checks the server's schema
 * version. On success it queues the Obtavik runnable on the Swing event thread, which builds and
 * shows the main navigator window. The static fields are written by main before the runnable is
 * queued and read by it afterwards, so main's setup must finish first. Setup errors reported as
 * YException show a dialog and end the JVM with status 1.
 */
package obtavik;

import java.awt.EventQueue;
import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import obtavik.swing.DlgPasswd;

import projektY.base.YAuthenticationException;
import projektY.base.YException;
import projektY.swing.DlgConnect;
import projektY.swing.Utils;
import projektY.utils.YConfigFile;

/** Obtavik Beratungssoftware 
 */

public class Main {
    /**
     * Loaded from obtavik.conf in the home directory. It is replaced by a fresh instance several
     * times during setup, so each reload sees entries written to disk just before it. The runnable
     * reads TIMEOUT and BODYIMAGE from it.
     */
    private static  YConfigFile    yConfigFile;
    /**
     * Created only after a successful login. The runnable casts its database to YObtavikDatabase,
     * so the session must be built with one, as main does.
     */
    private static YObtavikSession session;
    /**
     * Kept static so the runnable can put the user name entered at login into the window title.
     */
    private static DlgConnect        dlgConnect;
    

    /**
     * Runs on the event thread after login. It builds the main window, attaches a password dialog
     * and a timeout to the database, writes the bundled body picture to the BODYIMAGE path, and
     * then shows the window. Any failure closes the splash screen, shows the error and exits with
     * status 1.
     */
    private static class Obtavik implements Runnable {
        /**
         * The splash screen main showed during login. The finally block closes it on every path,
         * including success.
         */
        private SplashScreen splashScreen;

        public Obtavik(final SplashScreen splashScreen) {
            this.splashScreen = splashScreen;
        }

        public void run() {
            try {
                // Needs session and yConfigFile, which main has set before queuing this runnable.
                final FrmNavigator frmNavigator
                        = new FrmNavigator(session, yConfigFile, splashScreen); 
                // The title ends with the user name from the login dialog.
                frmNavigator.setTitle("Sattelwerk Profiler - "
                                                  + dlgConnect.getUser());
                frmNavigator.setSize(1440, 900);
                Utils.centerWindow(frmNavigator);
                frmNavigator.setIconImage(getImage());
                final YObtavikDatabase database
                    = (YObtavikDatabase)session.getDatabase();
                // The database's password requests are answered through a dialog owned by the
                // navigator window.
                database.setPasswdRequestListener(new DlgPasswd(frmNavigator)); 
                // TIMEOUT is given in minutes. An empty or unparsable value keeps the default of
                // 20. Example: TIMEOUT=15 leads to setTimeout(900), and an empty entry leads to
                // setTimeout(1200).
                String strTimeout = yConfigFile.findValue("TIMEOUT");
                int intTimeout = 20; // Minuten
                if (strTimeout.length() > 0) {
                    try {
                        intTimeout = Integer.parseInt(strTimeout);
                    } catch (final NumberFormatException e) {/* ignorieren */}
                }
                // The minutes are converted to seconds for the database.
                database.setTimeout(intTimeout * 60);

                // The bundled picture is copied in 100-byte chunks to the file named by BODYIMAGE,
                // overwriting any file already there. When BODYIMAGE was empty, main set it to
                // <home>/tmp/bodyimage.jpeg and created the tmp directory, so this write has a
                // target folder.
                InputStream isFotobeispiel = 
                        getClass().
                        getResourceAsStream("/obtavik/pictures/Vermessung-Koerper.jpg");
                String bodyImagePath = yConfigFile.findValue("BODYIMAGE");            
                FileOutputStream osFotobeispiel = new FileOutputStream(bodyImagePath);
                // Only the first len bytes of each read are written, so a short last chunk is
                // copied exactly.
                final int BUFSIZE = 100;
                byte buf[] = new byte[BUFSIZE];
                int len;
                while ((len = isFotobeispiel.read(buf)) > 0) {
                    osFotobeispiel.write(buf, 0, len);
                }
                osFotobeispiel.close();
                isFotobeispiel.close();
                // Set through UIManager, so it applies to file choosers created after this point
                // anywhere in the program.
                UIManager.put("FileChooser.readOnly", Boolean.TRUE);
                frmNavigator.setVisible(true);
            } catch (YException ex) {
                // The YException message is shown as it is, without a stack trace.
                splashScreen.wipeOut();
                JOptionPane.showMessageDialog(null, ex.getMessage(),
                                              " Fehler",
                                              JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            } catch (Exception e) {
                // The message shows the exception text plus at most its first five stack frames.
                // Example: an exception with 12 frames shows the text and 5 frame lines.
                final StackTraceElement[] stackTrace = e.getStackTrace();
                String msg = e.toString();
                for (int i = 0; i < stackTrace.length && i < 5; i++) {
                    msg += "\n" + stackTrace[i];
                }
                splashScreen.wipeOut();
                JOptionPane.showMessageDialog(null, msg, " Fehler",
                                              JOptionPane.ERROR_MESSAGE);
                System.exit(1);

            } finally {
                splashScreen.wipeOut();
            }
        }
    }

    
    /**
     * Setup runs in a fixed order: look and feel, home directory, config file, cache, print,
     * config defaults, print template, tmp, bin, scripts and binaries, image directories, example
     * photo. The login loop follows. Later steps rely on directories made by earlier ones, so
     * reordering them can make mkdir or a file copy fail.
     */
    public static void main(final String[] args) throws FileNotFoundException, IOException {

        
        // This frame is never shown. It serves as the owner of the login dialog and carries the
        // application icon.
        JFrame loginFenster = new JFrame();
        loginFenster.setIconImage(getImage());
        // CONFIGFILE suchen, erzeugen falls noch nicht vorhanden
        File obtavikHome = null; 
        
        // Look and feel holen
        try {
            // The look and feel is loaded by class name. If loading fails, only a warning is shown
            // and the default look and feel stays in use.
            UIManager.setLookAndFeel("velometrikLAF.VelometrikLookAndFeel");
        } catch (final Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage()
                                          + "\nDas Programm kann trotzdem ausgeführt werden.", " Hinweis",
                                          JOptionPane.WARNING_MESSAGE);
        }
        // Homedirectory und Config holen
        try {
            //Pfad holen
            obtavikHome = new File(System.getProperty("user.home"), ".obtavik");
            // The home directory is user.home/.obtavik. A plain file with that name stops startup.
            // Otherwise the directory is created with mkdir, which creates no missing parents.
            if (obtavikHome.exists()) {
                if (!obtavikHome.isDirectory()) {
                    throw new YException(obtavikHome.getAbsolutePath() + " ist kein Verzeichnis.\n"
                            + "Bitte löschen Sie diese Datei und starten Sie danach neu.");
                }
            }
            else {
                if (!obtavikHome.mkdir()) {
                    throw new YException("Das Verzeichnis kann nicht angelegt werden.");
                }
            }
            // Konfiguration holen
            final File configFile =  new File(obtavikHome, "/obtavik.conf");
            // Only a missing config is installed from the bundled default, so an existing config
            // file is never overwritten. A failed copy or a missing resource only shows a warning,
            // because the message says DBURL can still be entered at login.
            if (!configFile.exists() ) {
                // Start configuration as resource
                final InputStream is = Main.class.getResourceAsStream("/obtavik/resourcen/obtavik.conf");
                if (is != null) {
                    try {
                        configFile.createNewFile();
                        final FileOutputStream os = new FileOutputStream(configFile);
                        int b;
                        while ((b = is.read()) > 0) {
                            os.write(b);
                        }
                        os.close();
                        is.close();
                    } catch (IOException e1) {
                        JOptionPane.showMessageDialog(null,
                                                      "Fehler bei der Übernahme der Anfangskonfiguration:\n"
                                                      + e1.getMessage()
                                                      + "\nVor dem Login muß deshalb die DBURL eingetragen werden.",
                                                      "Fehler",
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
                else {
                    // wird vermutlich nie auftreten
                    JOptionPane.showMessageDialog(null,
                                                  "Die Anfangskonfiguration fehlt im Softwarepaket.\n"
                                                  + "Vor dem Login muß deshalb die DBURL eingetragen werden.",
                                                  "Fehler",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
            // Loaded after the copy step, so a freshly installed default is the one that gets
            // read.
            yConfigFile = new YConfigFile(obtavikHome.getAbsolutePath() + "/obtavik.conf");
            // The cache root and its subfolders images and images/thumbs are created in this order
            // with mkdir. Each pass needs the folder made by the pass before it. Example: with
            // CACHEDIR empty, this makes <home>/cache, then <home>/cache/images, then
            // <home>/cache/images/thumbs.
            final String[] pathExtensions = {"", "/images", "/images/thumbs"};
            String cacheDirPathName = yConfigFile.findValue("CACHEDIR");
            boolean setCacheName = false;
            if (cacheDirPathName.length() == 0) {
                cacheDirPathName = obtavikHome.getAbsolutePath() + "/cache";
                setCacheName = true;
            }
            for (int iExt = 0; iExt < pathExtensions.length; iExt++) {
                final File cacheDir = new File(cacheDirPathName + pathExtensions[iExt]);
                if (cacheDir.exists()) {
                    if (!cacheDir.isDirectory()) {
                        throw new YException("Cache kann nicht angelegt werden:\n" + cacheDirPathName
                                + " existiert bereits und ist kein Verzeichnis.");
                    }
                }
                else {
                    if (!cacheDir.mkdir()) {
                        throw new YException("Cache kann nicht angelegt werden:\n" + cacheDirPathName);
                    }
                }
            }
            // The default is written back only when CACHEDIR was empty, so a path set by the user
            // is kept.
            if (setCacheName) {
                yConfigFile.setEntry("CACHEDIR", cacheDirPathName);
                yConfigFile.write();
            }
            // LatexPrint
            yConfigFile = new YConfigFile(obtavikHome.getAbsolutePath() + "/obtavik.conf");
            // The print directory always comes from the home path. It is not read from the config.
            String printDirPathName = obtavikHome.getAbsolutePath() + "/print" ;
            boolean setPrintName = false;
            if (printDirPathName.length() == 0) {
                printDirPathName = obtavikHome.getAbsolutePath() + "/print";
                setPrintName = true;
            }
            // This directory must exist before BikeAndFitBeratung.tex is copied into it further
            // below.
            final File printDir = new File(printDirPathName);
            if (printDir.exists()) {
                if (!printDir.isDirectory()) {
                    throw new YException("print kann nicht angelegt werden:\n" + printDirPathName
                                         + " existiert bereits und ist kein Verzeichnis.");
                }
            }
            else {
                if (!printDir.mkdir()) {
                    throw new YException("print kann nicht angelegt werden:\n" + printDirPathName);
                }
            }
            
            // Bodyimage
            yConfigFile = new YConfigFile(obtavikHome.getAbsolutePath() + "/obtavik.conf");
            // The keys BFIMAGE, BODYIMAGE, TMPLATEX, BAFLATEX, EMAILSENDCMD and LATEXPRINTCMD are
            // each handled the same way. An empty value is replaced by a default file path under
            // the home directory and written to disk at once. A value that is already set is left
            // unchanged. No directory is created at this step. Example: an empty BFIMAGE becomes
            // <home>/tmp/bodyimage.jpeg.
            String bfimageDirPathName = yConfigFile.findValue("BFIMAGE") ;
            boolean setConfigName = false;
            if (bfimageDirPathName.length() == 0) {
                bfimageDirPathName = obtavikHome.getAbsolutePath() + "/tmp";
                setConfigName = true;
            }
            if (setConfigName) {
                 yConfigFile.setEntry("BFIMAGE", bfimageDirPathName + "/bodyimage.jpeg");
                yConfigFile.write(); 
            }
            // Bodyimage
            String bodyimageDirPathName = yConfigFile.findValue("BODYIMAGE") ;
            setConfigName = false;
            if (bodyimageDirPathName.length() == 0) {
                bodyimageDirPathName = obtavikHome.getAbsolutePath() + "/tmp";
                setConfigName = true;
            }
            if (setConfigName) {
                 yConfigFile.setEntry("BODYIMAGE", bodyimageDirPathName + "/bodyimage.jpeg");
                yConfigFile.write(); 
            }
            // tmpLatex
            String tmplatexDirPathName = yConfigFile.findValue("TMPLATEX") ;
            setConfigName = false;
            if (tmplatexDirPathName.length() == 0) {
                tmplatexDirPathName = obtavikHome.getAbsolutePath() + "/tmp";
                setConfigName = true;
            }
            if (setConfigName) {
                 yConfigFile.setEntry("TMPLATEX", tmplatexDirPathName + "/BikeAndFitBeratung.tex");
                yConfigFile.write(); 
            }
            // BikeFitBeratung 
            String baflatexDirPathName = yConfigFile.findValue("BAFLATEX") ;
            setConfigName = false;
            if (baflatexDirPathName.length() == 0) {
                baflatexDirPathName = obtavikHome.getAbsolutePath() + "/print";
                setConfigName = true;
            }
            if (setConfigName) {
                 yConfigFile.setEntry("BAFLATEX", baflatexDirPathName + "/BikeAndFitBeratung.tex");
                yConfigFile.write(); 
            }
            // Email 
            String emailDirPathName = yConfigFile.findValue("EMAILSENDCMD");
            setConfigName = false;
            if (emailDirPathName.length() == 0) {
                emailDirPathName = obtavikHome.getAbsolutePath() + "/bin";
                setConfigName = true;
            }
            if (setConfigName) {
                yConfigFile.setEntry("EMAILSENDCMD", emailDirPathName + "/email.sh");
                yConfigFile.write(); 
            }
            // latexprint 
            String latexprintPathName = yConfigFile.findValue("LATEXPRINTCMD");
            setConfigName = false;
            if (latexprintPathName.length() == 0) {
                latexprintPathName = obtavikHome.getAbsolutePath() + "/bin";
                setConfigName = true;
            }
            if (setConfigName) {
                yConfigFile.setEntry("LATEXPRINTCMD", latexprintPathName + "/latexprint.sh");
                yConfigFile.write(); 
            }
            // Start print/BikeAndFitBeratung.tex as resource
            final File printFile = new File(obtavikHome, "/print/BikeAndFitBeratung.tex");
            if (!printFile.exists() ) {
                final InputStream is = Main.class.getResourceAsStream("/obtavik/resourcen/print/BikeAndFitBeratung.tex");
                if (is != null) {
                    try {
                        printFile.createNewFile();
                        final FileOutputStream os = new FileOutputStream(printFile);
                        int b;
                        while ((b = is.read()) > 0) {
                            os.write(b);
                        }
                        os.close();
                        is.close();
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(null,
                                "Fehler bei der Übernahme der Anfangskonfiguration:\n"
                                + e.getMessage()
                                + "\nVor dem Login muß deshalb die DBURL eingetragen werden.",
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    }
                printFile.setExecutable(true);
                } else {
                    // wird vermutlich nie auftreten
                    JOptionPane.showMessageDialog(null,
                            "BikeAndFitBeratung.tex konnte nicht installiert werden!",
                            "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // Directory tmp
            yConfigFile = new YConfigFile(obtavikHome.getAbsolutePath() + "/obtavik.conf");
            // TMPDIR defaults to <home>/tmp, the folder the earlier defaults already point into.
            // It is created with mkdir here, before the runnable writes bodyimage.jpeg there.
            String tmpDirPathName = yConfigFile.findValue("TMPDIR") ;
            boolean setTmpName = false;
            if (tmpDirPathName.length() == 0) {
                tmpDirPathName = obtavikHome.getAbsolutePath() + "/tmp";
                setTmpName = true;
            }
            final File tmpDir = new File(tmpDirPathName);
            if (tmpDir.exists()) {
                if (!tmpDir.isDirectory()) {
                    throw new YException("Bin kann nicht angelegt werden:\n" + tmpDirPathName
                                         + " existiert bereits und ist kein Verzeichnis.");
                }
            }
            else {
                if (!tmpDir.mkdir()) {
                    throw new YException("Bin kann nicht angelegt werden:\n" + tmpDirPathName);
                }
            }
            if (setTmpName) {
                yConfigFile.setEntry("TMPDIR", tmpDirPathName);
                yConfigFile.write(); 
            }

            //Directory bin: Programme 
            yConfigFile = new YConfigFile(obtavikHome.getAbsolutePath() + "/obtavik.conf");
            // BINDIR defaults to <home>/bin. The copies below always target <home>/bin, whatever
            // BINDIR holds.
            String binDirPathName = yConfigFile.findValue("BINDIR") ;
            boolean setBinName = false;
            if (binDirPathName.length() == 0) {
                binDirPathName = obtavikHome.getAbsolutePath() + "/bin";
                setBinName = true;
            }
            final File binDir = new File(binDirPathName);
            if (binDir.exists()) {
                if (!binDir.isDirectory()) {
                    throw new YException("Bin kann nicht angelegt werden:\n" + binDirPathName
                                         + " existiert bereits und ist kein Verzeichnis.");
                }
            }
            else {
                if (!binDir.mkdir()) {
                    throw new YException("Bin kann nicht angelegt werden:\n" + binDirPathName);
                }
            }
            if (setBinName) {
                yConfigFile.setEntry("BINDIR", binDirPathName);
                yConfigFile.write(); 
            }
            
    
            // Skripte als Ressource kopieren
            final String[] binFileNames = {"scannen.sh", "foto.sh", "latexprint.sh", "email.sh"};
            for (String binFileName : binFileNames) {
                final File binFile = new File(obtavikHome, "/bin/" + binFileName);
                if (!binFile.exists() ) {
                    final InputStream is = Main.class.getResourceAsStream("/obtavik/resourcen/bin/" + binFileName);
                    if (is != null) {
                        try {
                            binFile.createNewFile();
                            final FileOutputStream os = new FileOutputStream(binFile);
                            int b;
                            while ((b = is.read()) > 0) {
                                os.write(b);
                            }
                            os.close();
                            is.close();
                        } catch (IOException e) {
                            JOptionPane.showMessageDialog(null,
                                    binFileName + " konnte nicht kopiert werden:\n" + e.getMessage(),
                                    "Fehler",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        if (!binFile.setExecutable(true)) {
                            JOptionPane.showMessageDialog(null,
                                    binFileName + " konnte nicht ausführbar gesetzt werden.",
                                    "Fehler",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        // wird vermutlich nie auftreten
                        JOptionPane.showMessageDialog(null,
                                binFileName + " konnte nicht installiert werden!",
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            // scannen.bat für Windows
            final File scanWinFile = new File(obtavikHome, "/bin/scannen.bat");
            if (!scanWinFile.exists() ) {
                final InputStream wis = Main.class.getResourceAsStream("/obtavik/resourcen/bin/scannen.bat");
                if (wis != null) {
                    try {
                        scanWinFile.createNewFile();
                        final FileOutputStream wos = new FileOutputStream(scanWinFile);
                        int b;
                        while ((b = wis.read()) > 0) {
                            wos.write(b);
                        }
                        wos.close();
                        wis.close();
                    } catch (IOException weu) {
                        JOptionPane.showMessageDialog(null,
                                "scannen.bat konnte nicht kopiert werden:\n" + weu.getMessage(),
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    scanWinFile.setExecutable(true);
                } else {
                    // wird vermutlich nie auftreten
                    JOptionPane.showMessageDialog(null,
                            "scannen.bat konnte nicht installiert werden!",
                            "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // ConRot.exe für Windows
            File conRotFile ;
            if (isWindowsXP()) {
                conRotFile = new File(obtavikHome, "/bin/conrot.exe");
            } else {
                conRotFile = new File(obtavikHome, "/bin/ConRot.exe");
            }
            if (!conRotFile.exists() ) {
                InputStream is;
                if (isWindowsXP()) {
                    is = Main.class.getResourceAsStream("/obtavik/resourcen/WinXP/bin/conrot.exe");
                } else {
                    is = Main.class.getResourceAsStream("/obtavik/resourcen/bin/ConRot.exe");
                }
                if (is != null) {
                    FileOutputStream os = null;
                    try {
                        conRotFile.createNewFile();
                        os = new FileOutputStream(conRotFile);
                        int read = 0;
                        while ((read = is.read()) != -1) {
                          os.write(read);
                        }
                        os.flush();
                        os.close();
                        is.close();
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(null,
                                "ConRot.exe konnte nicht kopiert werden:\n" + e.getMessage(),
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    conRotFile.setExecutable(true);
                } else {
                    // wird vermutlich nie auftreten
                    JOptionPane.showMessageDialog(null,
                            "ConRot.exe konnte nicht kopiert werden!",
                            "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            // The DLL name and its resource are chosen by isWindowsXP, just like the executable
            // above.
            File interopFile; 
            if (isWindowsXP()) {
                interopFile = new File(obtavikHome, "/bin/Interop.WIALib.dll");
            } else {
                interopFile = new File(obtavikHome, "/bin/Interop.WIA.dll");
            }
            if (!interopFile.exists() ) {
                InputStream is;
                if (isWindowsXP()) {
                    is = Main.class.getResourceAsStream("/obtavik/resourcen/WinXP/bin/Interop.WIALib.dll");
                } else {
                    is = Main.class.getResourceAsStream("/obtavik/resourcen/bin/Interop.WIA.dll");
                }
                if (is != null) {
                    FileOutputStream os = null;
                    try {
                        interopFile.createNewFile();
                        os = new FileOutputStream(interopFile);
                        int read = 0;
                        while ((read = is.read()) != -1) {
                          os.write(read);
                        }
                        os.flush();
                        os.close();
                        is.close();
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(null,
                                "Interop.WIA.dll konnte nicht kopiert werden:\n" + e.getMessage(),
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    interopFile.setExecutable(true);
                } else {
                    // wird vermutlich nie auftreten
                    JOptionPane.showMessageDialog(null,
                            "Interop.WIA.dll konnte nicht kopiert werden!",
                            "Fehler",
                            JOptionPane.ERROR_MESSAGE); 
                    
                }
            }
            // Bilderverzeichnisse
            final String[] imgUrlConfigNames = {"SITIMG_URL", "BODYIMG_URL"};
            for (int iUrl = 0; iUrl < imgUrlConfigNames.length; iUrl++) {
                String url = yConfigFile.findValue(imgUrlConfigNames[iUrl]);
                boolean setUrl = false;
                if (url.length() == 0) {
                    final int i = imgUrlConfigNames[iUrl].indexOf('_');
                    url = "file://" + obtavikHome.getAbsolutePath() + "/"
                            + imgUrlConfigNames[iUrl].substring(0, i).toLowerCase();
                    setUrl = true;
                }
                if (!url.startsWith("file://")) {
                    throw new YException(imgUrlConfigNames[iUrl] + "=" + url + ":\n Protokoll wird nicht unterstützt.");
                }
                final File imgDir = new File(url.substring(7));
                if (imgDir.exists()) {
                    if (!imgDir.isDirectory()) {
                        throw new YException("Bilderspeicher kann nicht angelegt werden:\n" + imgDir.toString()
                                + " existiert bereits und ist kein Verzeichnis.");
                    }
                }
                else {
                    if (!imgDir.mkdirs()) {
                        throw new YException("Bilderverzeichnis kann nicht angelegt werden:\n" + imgDir.toString());
                    }
                }
                if (setUrl) {
                    yConfigFile.setEntry(imgUrlConfigNames[iUrl], url);
                    yConfigFile.write();
                }
            }
            // Beispielfoto als Ressource kopieren
            final File beispielFile = new File(obtavikHome, "/bodyimg/beispielfoto.jpg");
            if (!beispielFile.exists() ) {
                final InputStream is = Main.class.getResourceAsStream("/obtavik/resourcen/bodyimg/beispielfoto.jpg");
                if (is != null) {
                    FileOutputStream os = null;
                    try {
                        beispielFile.createNewFile();
                        os = new FileOutputStream(beispielFile);
                        int read = 0;
                        while ((read = is.read()) != -1) {
                          os.write(read);
                        }
                        os.flush();
                        os.close();
                        is.close();
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(null,
                                "beispielfoto.jpg konnte nicht kopiert werden:\n" + e.getMessage(),
                                "Fehler",
                                JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    // wird vermutlich nie auftreten
                    JOptionPane.showMessageDialog(null,
                            "beispielfoto.jpg konnte nicht kopiert werden!",
                            "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                    
                }
            }

          } catch (final YException e2) {
            // Any YException raised during setup ends startup at this point. The code after this
            // block therefore runs only with yConfigFile loaded.
            JOptionPane.showMessageDialog(null, e2.getMessage(), " Fehler",
                                          JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        // The login dialog is prefilled with the user name saved at the last successful login.
        final String lastLogin = yConfigFile.findValue("LAST_LOGIN");
        dlgConnect = new DlgConnect(loginFenster, "Sattelwerks Profiler Anmeldung",
                yConfigFile, true);

        dlgConnect.setUser(lastLogin);
        final SplashScreen splashScreen = new SplashScreen();

        // Nur beim ersten Anmeldeversuch wird der Splashscreen gezeigt
        boolean versuch1 = true;
        // The loop repeats until a session is created. Cancel exits with status 0. A wrong
        // password or a missing permission shows a message and starts another pass. Any other
        // failure exits with status 1.
        do {
            if (dlgConnect.execute() == false) {
                // Kein Connect oder Abbruch.
                // Dann ist die Verbindung aber nicht da.
                System.exit(0);
            }
            // Vorgang hat eine Mindestdauer
            if (versuch1) {
                // The splash screen is shown only on the first pass, which versuch1 tracks.
                splashScreen.showFor(5);
            }
            try {
                // The driver and URL come from the login dialog, and the locale is the JVM
                // default.
                final YObtavikDatabase database =
                        new YObtavikDatabase(dlgConnect.getDriver(),
                                             dlgConnect.getURL(),
                                             Locale.getDefault());
                session = new YObtavikSession(yConfigFile,
                                              obtavikHome,
                                              database,
                                              dlgConnect.getUser(),
                                              dlgConnect.getPassword(),
                                              splashScreen);
                // 1. Programmparameter
                if ((args.length > 0) && args[0].equals("-l")) {
                    database.setSqlLog(true);
                    session.messageLog = true;
                }

                // 2. Dbversion
                final int major = session.getDbversion().getAsInt("major");
                final int minor = session.getDbversion().getAsInt("minor");
                final int revision = session.getDbversion().getAsInt("revision");

                // The server version is accepted when major is 1 and minor.revision is at least
                // 2.11. Example: 1.2.10 or 2.0.0 opens the conflict dialog, where cancel exits
                // with status 1. 1.2.11 passes without a message. 1.3.0 passes with a notice.
                if ((major != 1) || minor < 2 || (minor == 2 && revision < 11)) {
                    // Es wird versucht, trotzdem hochzufahren
                    final int antwort = JOptionPane.showConfirmDialog(null,
                                                                      "Die Version Ihrer Software paßt nicht zum verbundenen Server.\n"
                                                                      + "Es ist mit erheblichen Problemen zu rechnen.\n"
                                                                      + "Das Programm trotzdem starten ?",
                                                                      "Versionskonflikt",
                                                                      JOptionPane.OK_CANCEL_OPTION,
                                                                      JOptionPane.ERROR_MESSAGE);
                    if (antwort != JOptionPane.OK_OPTION) {
                        System.exit(1);
                    }
                }
                else if (minor > 2) {
                    JOptionPane.showMessageDialog(null,
                                                  "Ihre Software ist nicht aktuell.\n",
                                                  "Neue Version verfügbar",
                                                  JOptionPane.WARNING_MESSAGE);
                }
                // The user name is stored in the config object only. This line does not write it
                // to disk.
                yConfigFile.setEntry("LAST_LOGIN", dlgConnect.getUser());

                final Obtavik obtavik = new Obtavik(splashScreen);
                // The UI is built on the event thread. break leaves the loop, and main returns
                // while the window keeps running.
                EventQueue.invokeLater(obtavik);
                break;
            } catch (final  YAuthenticationException e) {
                // A missing permission and wrong credentials get different messages. In both cases
                // the loop shows the login dialog again.
                if(e.isMissingPermission()) {
                    JOptionPane.showMessageDialog(null,
                                                  "Ihr Zugang ist nicht aktiv.\n"
                                                  + "Kontaktieren Sie bitte Sattelwerk unter\n"
                                                  + "01234-567890 oder\n"
                                                  + "info@support.example.",
                                                  " Fehler",
                                                  JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null,
                                                  "Benutzername oder Passwort falsch",
                                                  " Fehler",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            } catch (YException ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage(),
                                              " Fehler",
                                              JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            } catch (Exception e) {
                final StackTraceElement[] stackTrace = e.getStackTrace();
                String msg = e.toString();
                for (int i = 0; i < stackTrace.length && i < 5; i++) {
                    msg += "\n" + stackTrace[i];
                }
                JOptionPane.showMessageDialog(null, msg, " Fehler",
                                              JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
            // Kein Splashscreen mehr
            versuch1 = false;
        } while (true);
    }

    /**
     * The icon is looked up relative to Main's package. The method returns null when the resource
     * is missing.
     */
    protected static Image getImage() {
        final URL imgURL = Main.class.getResource("pictures/Velometrik-Radler-32x32.png");
        if (imgURL != null) {
            return new ImageIcon(imgURL).getImage();
        }
        else {
            return null;
        }
    }
    
    /**
     * The lower-cased os.name must equal "windows xp" exactly, so values such as "windows 10"
     * return false.
     */
    public static boolean isWindowsXP()
    {
       final String os = System.getProperty("os.name").toLowerCase();
       // windows
       return os.equals("windows xp");
    }
    
    
    /**
     * The lower-cased os.name must equal "linux" exactly.
     */
    public static boolean isLinux()
    {
       final String os = System.getProperty("os.name").toLowerCase();
       return os.equals("linux");
    }
    
}
