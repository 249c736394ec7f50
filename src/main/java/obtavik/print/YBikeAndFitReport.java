/*
 * Answers the placeholders of the "Bike & Fit" LaTeX print template. value maps each placeholder
 * name to LaTeX text taken from the dealer, the customer, the body panel, the product tabs and the
 * config file. The constructor first pulls the on-screen values into the customer, so every
 * customer field below reflects the display. Plain text goes through escape. The zeile helper
 * produces rows of the form "label & value \\", which the template's tables take up. An unknown
 * placeholder raises a YException instead of printing nothing.
 */
package obtavik.print;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTabbedPane;

import obtavik.bikeandfit.Einstellrad;
import obtavik.bikeandfit.Koerperberechnung;
import obtavik.bikeandfit.Koerpermasse;
import obtavik.bikeandfit.MagischesDreieck;
import obtavik.dbobjects.YROHaendler;
import obtavik.dbobjects.YROKunde;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanKoerper;
import obtavik.panels.PanKundendaten;

import projektY.base.YException;
import projektY.database.YDetailList;
import projektY.latex.YLaTeXGenerator;
import projektY.utils.YConfigFile;

/**
 * Werte des Berichts "Bike & Fit Beratung": Händler, Kunde mit Meßwerten und Einsatzbedingungen,
 * Bike & Fit (Körpermaße, magisches Dreieck, Einstellungen, Bild) und die empfohlenen Produkte.
 */
public class YBikeAndFitReport extends YLaTeXGenerator {

    private YROHaendler haendler;
    private YROKunde kunde;
    /**
     * May be null, in which case the bikefit section prints only a sentence saying that no
     * measurement was made.
     */
    private PanKoerper panKoerper;
    private JTabbedPane panProdukte;
    private YConfigFile configFile;

    public YBikeAndFitReport(FileOutputStream out, YROHaendler haendler, PanKundendaten panKundendaten,
                             PanKoerper panKoerper, JTabbedPane panProdukte, YConfigFile configFile) throws YException {
        super(out);
        this.haendler = haendler;
        this.kunde = panKundendaten.getKunde();
        kunde.requestValuesToStore();   // die Werte, wie sie auf dem Bildschirm stehen, gespeichert oder nicht
        this.panKoerper = panKoerper;
        this.panProdukte = panProdukte;
        this.configFile = configFile;
    }

    /**
     * The names are compared one after another. "datum" gives today's date in the medium style of
     * the session locale, and "haendler" and "kontakt" give multi-line address blocks.
     */
    protected String value(String platzhalter) throws YException {
        if (platzhalter.equals("datum"))
            return escape(DateFormat.getDateInstance(DateFormat.MEDIUM, kunde.getSession().getLocale()).format(new Date()));
        if (platzhalter.equals("firma"))
            return escape(haendler.getAsString("firma"));
        if (platzhalter.equals("haendler"))
            return zeilen(haendler.getAsString("strasse"), haendler.getAsString("plz") + " " + haendler.getAsString("ort"),
                          haendler.getAsString("telefon"), haendler.getAsString("email"));
        if (platzhalter.equals("kundennr"))
            return escape(kunde.getAsString("kundennr"));
        if (platzhalter.equals("kunde"))
            return escape(kunde.toString());
        if (platzhalter.equals("kontakt"))
            return zeilen(kunde.getAsString("strasse"), kunde.getAsString("plz") + " " + kunde.getAsString("ort"),
                          kunde.getAsString("telefon"), kunde.getAsString("email"));
        if (platzhalter.equals("messwerte"))
            return messwerte();
        if (platzhalter.equals("einsatzbedingungen"))
            return einsatzbedingungen();
        if (platzhalter.equals("bikefit"))
            return bikeFit();
        if (platzhalter.equals("produkte"))
            return produkte();
        throw new YException("Unbekannter Platzhalter in der Druckvorlage: " + platzhalter);
    }

    /** nicht leere Texte, je einer in einer Zeile */
    private static String zeilen(String... texte) {
        // Blank entries are dropped, and the rest are joined by a LaTeX line break "\\" plus a
        // newline. For example, an empty postcode and town yield " ", which trims to nothing and
        // leaves no empty line.
        StringBuilder s = new StringBuilder();
        for (String text : texte)
            if (text.trim().length() > 0)
                s.append(s.length() > 0 ? "\\\\\n" : "").append(escape(text.trim()));
        return s.toString();
    }

    private static String zeile(String bezeichnung, String wert) {
        // Only the label is escaped here. Callers must pass the value already escaped, or as zahl
        // output.
        return escape(bezeichnung) + " & " + wert + " \\\\\n";
    }

    private static String zahl(double wert, String einheit) {
        // One decimal place in the JVM's default locale: 72.46 with unit "cm" prints "72.5 cm", or
        // "72,5 cm" under a German default locale.
        return String.format("%.1f %s", wert, einheit);
    }

    private String messwerte() throws YException {
        String[][] felder = {{"l_sitzknochen", "Sitzknochenabstand", "cm"}, {"griffweite", "Griffweite", "cm"},
                             {"gewicht", "Gewicht", "kg"}, {"fusslaenge", "Fußlänge", "cm"}};
        StringBuilder s = new StringBuilder();
        // Only measurements that are not null get a row, with the unit appended. If none are set,
        // a single row "Meßwerte & keine" is printed so the table is never empty.
        for (String[] feld : felder)
            if (!kunde.getFieldValue(feld[0]).isNull())
                s.append(zeile(feld[1], escape(kunde.getAsString(feld[0]) + " " + feld[2])));
        return s.length() > 0 ? s.toString() : zeile("Meßwerte", "keine");
    }

    private String einsatzbedingungen() throws YException {
        YDetailList einsbed = kunde.getDetailList("vh_kundeneinsbed");
        StringBuilder s = new StringBuilder();
        // Rows whose "einsbereich_id" is missing (default 0) or not positive are skipped. If no
        // row remains, "Einsatz & nicht gewählt" is printed.
        for (int iRow = 0; iRow < einsbed.getRowCount(); iRow++)
            if (einsbed.getAsInt(iRow, "einsbereich_id", 0) > 0)
                s.append(zeile(einsbed.getAsString(iRow, "einsatzbereich"), escape(einsbed.getAsString(iRow, "bedingung"))));
        return s.length() > 0 ? s.toString() : zeile("Einsatz", "nicht gewählt");
    }

    private String bikeFit() {
        // A missing panel and a panel without body measurements both lead to the plain sentence;
        // the ampersand is escaped as "\&" for LaTeX.
        Koerpermasse masse = panKoerper == null ? null : panKoerper.getKoerpermasse();
        if (masse == null)
            return "Es wurde keine Bike \\& Fit Messung durchgeführt.\n";
        Koerperberechnung kb = panKoerper.getKoerperberechnung();
        MagischesDreieck dreieck = kb.magischesDreieck;
        Einstellrad rad = kb.einstellrad;
        StringBuilder s = new StringBuilder("\\begin{tabular}{lr}\n\\multicolumn{2}{l}{\\textbf{Körpermaße}} \\\\\n");
        s.append(zeile("Oberkörper", zahl(masse.ok, "cm"))).append(zeile("Oberarm", zahl(masse.oa, "cm")))
         .append(zeile("Unterarm", zahl(masse.ua, "cm"))).append(zeile("Oberschenkel", zahl(masse.os, "cm")))
         .append(zeile("Unterschenkel und Fuß", zahl(masse.usf, "cm"))).append(zeile("Rückenwinkel", zahl(masse.rwhs, "Grad")))
         .append("\\multicolumn{2}{l}{\\textbf{Magisches Dreieck}} \\\\\n")
         .append(zeile("oben (Sitz--Lenker)", zahl(dreieck.getOben(), "cm")))
         .append(zeile("hinten (Sitz--Kurbel)", zahl(dreieck.getHinten(), "cm")))
         .append(zeile("vorn (Kurbel--Lenker)", zahl(dreieck.getVorn(), "cm")))
         .append(zeile("Neigungswinkel", zahl(dreieck.getNeigungswinkel(), "Grad")))
         .append(zeile("Rahmenwinkel", zahl(dreieck.getRahmenwinkel(), "Grad")))
         .append("\\multicolumn{2}{l}{\\textbf{Einstellungen am Rad}} \\\\\n")
         .append(zeile("Sitzhöhe", zahl(rad.getSitzhoehe(), "cm"))).append(zeile("Sitzversatz", zahl(rad.getSitzversatz(), "cm")))
         .append(zeile("Lenkerhöhe", zahl(rad.getLenkerhoehe(), "cm"))).append(zeile("Lenkerversatz", zahl(rad.getLenkerversatz(), "cm")))
         .append("\\end{tabular}\n");
        // The image path comes from the config key BFIMAGE. It is included only when the file
        // exists, and then with its absolute path, next to the table at 45% of the text width.
        File bild = new File(configFile.findValue("BFIMAGE"));
        if (bild.exists())
            s.append("\\hfill\\includegraphics[width=0.45\\textwidth]{").append(bild.getAbsolutePath()).append("}\n");
        return s.toString();
    }

    private String produkte() throws YException {
        StringBuilder s = new StringBuilder();
        for (int iTab = 0; iTab < panProdukte.getTabCount(); iTab++) {
            // Disabled tabs and tabs holding anything other than a PanErgebnis are skipped, as are
            // result tabs with no rows.
            if (!panProdukte.isEnabledAt(iTab) || !(panProdukte.getComponentAt(iTab) instanceof PanErgebnis))
                continue;
            PanErgebnis ergebnis = (PanErgebnis) panProdukte.getComponentAt(iTab);
            if (ergebnis.evAusfuehrungen.getRowCount() == 0)
                continue;
            StringBuilder verkauft = new StringBuilder();
            // Names of all rows marked "verkauft", joined with ", ", fill the third column; the
            // row is still printed when none are sold.
            for (int iRow = 0; iRow < ergebnis.evAusfuehrungen.getRowCount(); iRow++)
                if (ergebnis.evAusfuehrungen.getAsBool(iRow, "verkauft"))
                    verkauft.append(verkauft.length() > 0 ? ", " : "").append(ergebnis.evAusfuehrungen.getAsString(iRow, "bezeichnung"));
            s.append(escape(panProdukte.getTitleAt(iTab).trim())).append(" & ")
             .append(escape(ergebnis.getTopProdukt().getAsString("bezeichnung"))).append(" & ")
             .append(escape(verkauft.toString())).append(" \\\\\n");
        }
        // Without any product row, one cell spanning all three columns says that no product search
        // was done.
        return s.length() > 0 ? s.toString() : "\\multicolumn{3}{l}{Keine Produktsuche.} \\\\\n";
    }
}
