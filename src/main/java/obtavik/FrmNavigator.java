/*
 * Builds and runs the main application window after login, with one of two layouts chosen by the
 * session role: a dealer layout with order, master-data, seller, evaluation and customer tabs, and
 * a fitting layout where measurements and per-area condition choices drive a product search. In
 * the fitting layout, the public entry points setEinsteilbereich and setEinsbedingung map a
 * measured value onto a database range and select the matching area panel. Area choices reported
 * through einsatzbedingungGewaehlt update a product-type-by-area matrix, which enables the
 * product-type check boxes and the search button. The search runs on a SuchThread that fills one
 * result tab per chosen product type. After that the request can be saved, or a LaTeX report can
 * be printed or e-mailed through external commands. Closing the window checks each role's unsaved
 * state, stores the maximized flag in the config file, disconnects and exits.
 */
package obtavik;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import obtavik.dbobjects.YDLAnfrageProdukte;
import obtavik.dbobjects.YEVShophinweise;
import obtavik.dbobjects.YQLBilder;
import obtavik.dbobjects.YRLEinsatzbereiche;
import obtavik.dbobjects.YRLSuchproduktarten;
import obtavik.dbobjects.YROAnfrage;
import obtavik.dbobjects.YROAusfuehrung;
import obtavik.dbobjects.YROHaendler;
import obtavik.dbobjects.YROKunde;
import obtavik.dbobjects.YSRLEinsatzbedingungen;
import obtavik.dbobjects.YSRLEinsatzteilbereiche;
import obtavik.dbobjects.YSRLEinsbereichprodart;
import obtavik.forms.DlgEigenesPasswort;
import obtavik.forms.DlgInfo;
import obtavik.panels.PanAuswertungen;
import obtavik.panels.PanBestellungen;
import obtavik.panels.PanEinsatzbereich;
import obtavik.panels.PanErgebnis;
import obtavik.panels.PanFuss;
import obtavik.panels.PanGewicht;
import obtavik.panels.PanHand;
import obtavik.panels.PanKoerper;
import obtavik.panels.PanKunden;
import obtavik.panels.PanKundendaten;
import obtavik.panels.PanSitzknochen;
import obtavik.panels.PanStammdaten;
import obtavik.panels.PanVerkaeufer;
import obtavik.panels.PanVorschau;
import obtavik.print.YBikeAndFitReport;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YFieldValue;
import projektY.database.YRowObjectList;
import projektY.latex.YLaTeXGenerator;
import projektY.latex.YLaTeXParser;
import projektY.utils.YConfigFile;

/**
 * Holds the session, the current customer and the request shared by all tabs; fields for the
 * panels of the layout not chosen by the role are never assigned and stay null.
 */
public class FrmNavigator extends JFrame {
/*------------------------------------------ Attribute ------------------------------------------*/
private String expertName, expertVorname;
/**
 * Constructor argument that may be null; when present, it restores the MAXIMIZED window flag at
 * start and stores it again at exit.
 */
private YConfigFile configFile;
private YObtavikSession session;
private YROHaendler haendler;
private YEVShophinweise shophinweise;
private YROKunde kunde;
private PanKundendaten panKundendaten;
private PanSitzknochen panSitzknochen;
private PanHand panHand;
private PanFuss panFuss;
private PanKoerper panKoerper;
private PanGewicht panGewicht;
private PanVorschau panVorschau;
/**
 * Measurement and area sub-tabs of the fitting layout, in the order they were added by the
 * constructor loop.
 */
private JTabbedPane panSQfitDaten;
private JTabbedPane panProdukte;
private PanAuswertungen panAuswertungen;
private PanBestellungen panBestellungen;
private PanStammdaten panStammdaten;
private PanVerkaeufer panVerkaeufer;
private PanKunden panKunden;
private YRLEinsatzbereiche rlEinsatzbereiche;
/**
 * One panel per row of rlEinsatzbereiche, in the same order, indexed like iEinsb.
 */
private PanEinsatzbereich[] panEinsatzbereich;
/**
 * One check box per row of the suchproduktarten list, same index; einsatzbedingungGewaehlt and
 * cmdProduktsucheActionPerformed both rely on box i matching row i.
 */
private JCheckBox[] cbSuchproduktarten;
/**
 * One result tab per product-type row, same index as cbSuchproduktarten.
 */
private PanErgebnis[] panErgebnis;
private YROAnfrage anfrage;
/**
 * Reused buffer: SuchThread clears and refills it for each searched product type before handing it
 * to that type's result panel.
 */
private Vector<Integer> einsbedingungIds;
/**
 * 2 selects the dealer layout and any other value the fitting layout; exitObtavik runs the fitting
 * checks only for 3.
 */
private int rolle;
private ProdartEinsbereiche prodartEinsbereiche;
private SuchThread suchThread;

private JButton cmdAnfrageSpeichern;
private JButton cmdDrucken;
private JButton cmdEmail;
private JButton cmdNeuesFitting;
private JButton cmdProduktsuche;
private JSeparator jSeparator1;
private JPopupMenu.Separator jSeparator2;
private JLabel lblWillkommen;
private JMenuItem mniBeenden;
private JMenuItem mniBestandskunde;
private JMenuItem mniClearCache;
private JMenuItem mniDrucken;
private JMenuItem mniInfo;
private JMenuItem mniNeuerKunde;
private JMenuItem mniPasswort;
private JMenuItem mniSpeichern;
private JMenuItem mniTimeout;
private JMenu mnuDatei;
private JMenu mnuEinrichten;
private JMenu mnuHilfe;
private JMenuBar mnuMain;
private JPopupMenu mnuNeuesFitting;
private JPanel panAbstandhalter1;
private JPanel panAbstandhalter2;
private JPanel panAbstandhalter3;
private JPanel panAbstandhalter4;
private JPanel panAbstandhalter5;
private JPanel panControl;
private JTabbedPane panMain;
private JPanel panProduktarten;
private JPanel panProduktsuche;
private JProgressBar proProduktsuche;
private JToolBar tbVerkaeufer;

/**
 * Matrix of product types (rows of suchproduktarten) by areas (rows of rlEinsatzbereiche) that
 * records which areas matter for a type and which ones the user has set; a type becomes searchable
 * once all of its relevant areas are set.
 */
private class ProdartEinsbereiche {
	
	private YRLSuchproduktarten rlSuchproduktarten;
	private YSRLEinsbereichprodart srlEinsbereichprodart;
	int nProduktarten;
	int nEinsatzbereiche;
	/**
	 * Indexed [product type][area], in the same order as prodartIDs and einsbereichIDs.
	 */
	private PEWert[][] peWerte;
	private int[] prodartIDs;
	private int[] einsbereichIDs;
	
	/**
	 * relevant is fixed at construction from the link table; gesetzt tracks the current choice and
	 * setzeEinsatzbereich only ever makes it true where relevant is.
	 */
	private class PEWert {
		public boolean relevant;
		public boolean gesetzt;
		
		public PEWert(boolean relevant) {
			this.relevant = relevant;
			gesetzt = false;
		}
	}
	
	/**
	 * Needs the outer rlEinsatzbereiche already fetched, because it reads that field. For each
	 * product type it activates that row and scans the einsbereichprodart sub-list; an area is
	 * relevant when any sub-list row carries its einsbereich_id. Example: if the active type's
	 * sub-list holds areas 4 and 7 and the areas are 4, 5 and 7, the matrix row becomes relevant,
	 * not relevant, relevant.
	 */
	public ProdartEinsbereiche() throws YException {
		int iEinsb, iPart;
		
		rlSuchproduktarten = (YRLSuchproduktarten)session.getRowObjectList("suchproduktarten");
		srlEinsbereichprodart = (YSRLEinsbereichprodart)rlSuchproduktarten.getSubRowList("einsbereichprodart");
		
		nEinsatzbereiche = rlEinsatzbereiche.getRowCount();
		einsbereichIDs = new int[nEinsatzbereiche];
		for (iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++)
			einsbereichIDs[iEinsb] = rlEinsatzbereiche.getAsInt(iEinsb, "einsbereich_id");
		
		nProduktarten = rlSuchproduktarten.getRowCount();
		prodartIDs = new int[nProduktarten];
		for (iPart=0; iPart<nProduktarten; iPart++)
			prodartIDs[iPart] = rlSuchproduktarten.getAsInt(iPart, "prodart_id");
		
		peWerte = new PEWert[nProduktarten][nEinsatzbereiche];
		for (iPart=0; iPart<nProduktarten; iPart++) {
			// The sub-list is read after this call, so the rows it yields below are those that
			// belong to the active product type.
			rlSuchproduktarten.setActiveRow(iPart);
			for (iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++) {
				int einsbereichId = einsbereichIDs[iEinsb];
				int iRow;
				for (iRow=0; iRow<srlEinsbereichprodart.getRowCount(); iRow++)
					if (einsbereichId == srlEinsbereichprodart.getAsInt(iRow, "einsbereich_id")) {
						peWerte[iPart][iEinsb] = new PEWert(true);
						break;
					}
				// iRow reaching the row count means the scan ended without a break, so no link row
				// exists for this area.
				if (iRow >= srlEinsbereichprodart.getRowCount())
					peWerte[iPart][iEinsb] = new PEWert(false);
			}
		}
	}
	
	/**
	 * Linear search of the cached ids; an unknown id throws rather than returning -1, so callers
	 * can index peWerte directly.
	 */
	private int findIEinsbereich(int einsbereichId)
		throws YProgramException
	{
		int iEinsb;
		
		for (iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++)
			if (einsbereichId == einsbereichIDs[iEinsb])
				break;
		if (iEinsb >= nEinsatzbereiche)
			throw new YProgramException(this, "Unbekannte einsbedingung_id: "+einsbereichId);
		
		return iEinsb;
	}
	
	/**
	 * Same contract as findIEinsbereich, but reads the ids from the row list on each call instead
	 * of the cached array.
	 */
	private int findIProdart(int prodartId)
		throws YProgramException, YException
	{
		int iProdart;
		
		for (iProdart=0; iProdart<nProduktarten; iProdart++)
			if (prodartId == rlSuchproduktarten.getAsInt(iProdart, "prodart_id"))
				break;
		if (iProdart >= nProduktarten)
			throw new YProgramException(this, "Unbekannte prodart_id: "+prodartId);
		
		return iProdart;
	}
	
	/**
	 * Both lookups throw on unknown ids, so the result always refers to an existing cell.
	 */
	public boolean isRelevant(int prodartId, int einsbereichId)
		throws YException
	{
		int iProdart = findIProdart(prodartId);
		int iEinsbereich = findIEinsbereich(einsbereichId);
		
		return peWerte[iProdart][iEinsbereich].relevant;
	}
	
	/**
	 * Updates one area column for every product type; gesetzt is ANDed with relevant, so setting
	 * an area never marks a type that does not depend on it, and passing false clears the whole
	 * column.
	 */
	public void setzeEinsatzbereich(int einsbereichId, boolean gesetzt)
		throws YException
	{
		int iProdart, iEinsbed;
		
		iEinsbed = findIEinsbereich(einsbereichId);
		for (iProdart=0; iProdart<nProduktarten; iProdart++)
			peWerte[iProdart][iEinsbed].gesetzt = gesetzt && peWerte[iProdart][iEinsbed].relevant;
	}
	
	/**
	 * True when gesetzt equals relevant in every column, which, since gesetzt is only true where
	 * relevant is, means all relevant areas are set. Example: a type relevant for areas A and B
	 * with only A set gives false; a type with no relevant areas gives true.
	 */
	public boolean produktartKomplett(int prodartId)
		throws YException
	{
		int iProdart = findIProdart(prodartId);
		
		for (int iEinsb=0; iEinsb<nEinsatzbereiche; iEinsb++)
			if (peWerte[iProdart][iEinsb].gesetzt != peWerte[iProdart][iEinsb].relevant)
				return false;
		
		return true;
	}
}
/*------------------------------------------ Methoden -------------------------------------------*/
public FrmNavigator(YObtavikSession session, YConfigFile configFile, SplashScreen splashScreen) throws YException
{
	// initComponents must run first, because everything below configures, hides or fills the
	// components it creates. The greeting comes from vh_personen for the logged-in user, with a
	// fixed fallback name when no row is found; the same names later become the staff-name
	// argument of the e-mail command.
	int iEinsb, nEinsb, maxPreferredWidth, preferredWidth;
	int maxWidth;
	boolean kontaktdaten;
	
	this.session = session;
	initComponents();
	
	YEvaluationList evBenutzer = new YEvaluationList(session, 2);
	evBenutzer.addDBField("vorname", YColumnDefinition.FieldType.STRING);
	evBenutzer.addDBField("name", YColumnDefinition.FieldType.STRING);
	evBenutzer.setSQLSelect("SELECT vorname, name FROM vh_personen WHERE pers_id=GetBenutzerId()");
	evBenutzer.finalize();
	evBenutzer.fetch();
	if (evBenutzer.getRowCount() > 0) {
		expertVorname = evBenutzer.getAsString(0, "vorname");
		expertName = evBenutzer.getAsString(0, "name");
		lblWillkommen.setText(expertVorname+" "+expertName);
	}
	else {
		expertVorname = "Ergonomic";
		expertName = "Expert";
		lblWillkommen.setText("Ergonomic Expert");
	}
	
	this.configFile = configFile;
	rolle = session.getRolle();
	// Role 2 is narrowed by session.getFunktionen(): 1 lets the user pick, 2 keeps the dealer
	// layout, and any other value switches to role 3.
	if (rolle == 2) {
		int funktionen = session.getFunktionen();
		if (funktionen == 1) {
			Object[] optionen = {"Händler", "Verkäufer"};
			// um die Optionsbox sehen zu können, muss ein etwa vorhandener Splashscreen verschwinden:
			splashScreen.wipeOut();
			int o = JOptionPane.showOptionDialog(
				this,
				"Bitte wählen Sie die gewünschte Art der Anmeldung.",
				"Anmelden als ...",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				optionen,
				optionen[0]);
			if (o == JOptionPane.CLOSED_OPTION)
				throw new YUserException("Die Anmeldung wurde abgebrochen.");
			// Option index 0 gives role 2 and index 1 gives role 3; the closed dialog (-1) was
			// rejected just above.
			rolle = 2+o;
		}
		else if (funktionen == 2)
			rolle = 2;
		else
			rolle = 3;
	}
	
	kontaktdaten = true;
	
	// Fetched for both roles; ProdartEinsbereiche and the area panels below read it, so it must be
	// loaded before either is built.
	rlEinsatzbereiche = new YRLEinsatzbereiche(session);
	rlEinsatzbereiche.fetch();
	
	haendler = new YROHaendler(session);
	haendler.fetch();
	// Dealer layout: hides the fitting toolbar and menu items and adds the management tabs, each
	// given the fetched haendler or session where it needs them.
	if (rolle == 2) {
		tbVerkaeufer.setVisible(false);
		mniPasswort.setVisible(false);
		mniSpeichern.setVisible(false);
		mniDrucken.setVisible(false);
		
		panProduktarten.setVisible(false);
		
		shophinweise = new YEVShophinweise(session);
		shophinweise.fetch();
		panBestellungen = new PanBestellungen(this, session, haendler, shophinweise);
		panMain.addTab("Bestellungen", panBestellungen);
		panStammdaten = new PanStammdaten(this, haendler);
		panMain.addTab("Stammdaten", panStammdaten);
		panVerkaeufer = new PanVerkaeufer(session, haendler);
		panMain.addTab("(Weitere) Verkäufer", panVerkaeufer);
		panAuswertungen = new PanAuswertungen(this, session);
		panMain.addTab("Auswertungen", panAuswertungen);
		panKunden = new PanKunden(this, session);
		panMain.addTab("Kunden", panKunden);
		
		cmdNeuesFitting.setVisible(false);
		panProduktarten.setVisible(false);
		cmdProduktsuche.setVisible(false);
		proProduktsuche.setVisible(false);
		cmdAnfrageSpeichern.setVisible(false);
		cmdDrucken.setVisible(false);
		
		// A non-null aktionstext in the first shop-notice row is shown as a bold label in the
		// control row under the toolbar.
		if (shophinweise.getRowCount() > 0) {
			YFieldValue fvAktionstext = shophinweise.getFieldValue(0, "aktionstext");
			if (!fvAktionstext.isNull()) {
				JLabel label = new JLabel();
				label.setFont(new Font("SansSerif", Font.BOLD, 14));
				label.setText(fvAktionstext.getValue());
				panControl.add(label);
				kontaktdaten = false;
			}
		}
	}
	else {
		// Fitting layout: the Einrichten menu is removed, leaving it to the dealer layout.
		mnuMain.remove(mnuEinrichten);
		
		kunde = new YROKunde(session);
		anfrage = new YROAnfrage(session);
		
		panKundendaten = new PanKundendaten(session, kunde, this);
		
		nEinsb = rlEinsatzbereiche.getRowCount();
		panSQfitDaten = new JTabbedPane();
		panEinsatzbereich = new PanEinsatzbereich[nEinsb];
		ImageIcon icBodyscan = new ImageIcon(getClass().getResource("/obtavik/pictures/messen.png"));
		maxPreferredWidth = 0;
		// Builds one area panel per area row and, where the row names a measurement, adds the
		// matching measurement tab just before that area's tab, so each measurement tab sits
		// beside its area. The widest selection width is tracked for the alignment pass that
		// follows.
		for (iEinsb=0; iEinsb<nEinsb; iEinsb++) {
			YFieldValue fvMessgroesseTeilbereich = rlEinsatzbereiche.getFieldValue(iEinsb, "messgroesse_teilbereich");
			YFieldValue fvMessgroesseBedingung = rlEinsatzbereiche.getFieldValue(iEinsb, "messgroesse_bedingung");
			panEinsatzbereich[iEinsb] = new PanEinsatzbereich(session, rlEinsatzbereiche.getAsInt(iEinsb, "einsbereich_id"), this, kunde);
			preferredWidth = panEinsatzbereich[iEinsb].getAuswahlPreferredWidth();
			if (preferredWidth > maxPreferredWidth)
				maxPreferredWidth = preferredWidth;
			
			// Meßgrößen, die fehlen oder mit "_" beginnen, bekommen kein eigenes Meß-Panel
			if ((fvMessgroesseTeilbereich.isNull() || fvMessgroesseTeilbereich.getValue().startsWith("_")) &&
					(fvMessgroesseBedingung.isNull() || fvMessgroesseBedingung.getValue().startsWith("_")))
				;
			else {
				// The Teilbereich measurement is checked first, then the Bedingung measurement; a
				// name outside the known set throws and stops construction. The koerpermasse case
				// also adds a preview tab after the body tab.
				if (fvMessgroesseTeilbereich.getValue().equals("sitzknochenabstand")) {
					panSitzknochen = new PanSitzknochen(session, kunde, this);
					panSQfitDaten.addTab("Sit & Fit ", icBodyscan, panSitzknochen);
				}
				else if (fvMessgroesseBedingung.getValue().equals("griffweite")) {
					panHand = new PanHand(session, kunde, this);
					panSQfitDaten.addTab("Grip & Fit ", icBodyscan, panHand);
				}
				else if (fvMessgroesseBedingung.getValue().equals("gewicht")) {
					panGewicht = new PanGewicht(session, kunde, this);
					panSQfitDaten.addTab("Gewicht ", icBodyscan, panGewicht);
				}
				else if (fvMessgroesseBedingung.getValue().equals("fusslaenge")) {
					panFuss = new PanFuss(session, kunde, this);
					panSQfitDaten.addTab("Fuß ", icBodyscan, panFuss);
				}
				else if (fvMessgroesseBedingung.getValue().equals("koerpermasse")) {
					panKoerper = new PanKoerper(session, kunde, this);
					panSQfitDaten.addTab("Bike & Fit ", icBodyscan, panKoerper);
					panVorschau = new PanVorschau(session, kunde, this);
					panSQfitDaten.addTab("Vorschau ", panVorschau);
				}
				else
					throw new YProgramException(this, "Unbekannte Meßgröße: "+fvMessgroesseTeilbereich+fvMessgroesseBedingung);
			}
			panSQfitDaten.addTab(rlEinsatzbereiche.getRowValues(iEinsb).toString(), panEinsatzbereich[iEinsb]);
		}
		// Every panel gets the widest preferred selection width so their lists line up, e.g.
		// widths 120 and 180 both become 180.
		for (iEinsb=0; iEinsb<nEinsb; iEinsb++)
			panEinsatzbereich[iEinsb].setAuswahlPreferredWidth(maxPreferredWidth);
		panMain.addTab("Velometrik Daten[Alt+Pos1] ", panSQfitDaten);
		panMain.add("Kundendaten", panKundendaten);
		
		YRLSuchproduktarten rlSuchproduktarten = 
			(YRLSuchproduktarten) session.getRowObjectList("suchproduktarten");
		maxWidth = 0;
		if (rlSuchproduktarten.getRowCount() == 0)
			cbSuchproduktarten = new JCheckBox[0];
		else {
			cbSuchproduktarten  = new JCheckBox[rlSuchproduktarten.getRowCount()];
			YSRLEinsbereichprodart einsbereichprodart = 
				(YSRLEinsbereichprodart) rlSuchproduktarten.getSubRowList("einsbereichprodart");
			// Check boxes start unselected and disabled; einsatzbedingungGewaehlt enables and
			// selects them once a type's areas are complete.
			for (int iRow=0; iRow<rlSuchproduktarten.getRowCount(); iRow++) {
				JCheckBox checkBox = new JCheckBox();
				checkBox.setSelected(false);
				checkBox.setEnabled(false);
				checkBox.setText(rlSuchproduktarten.getAsString(iRow, "produktart"));
				maxWidth = Math.max(maxWidth, checkBox.getPreferredSize().width);
				panProduktarten.add(checkBox);
				cbSuchproduktarten[iRow] = checkBox;
			}
		}
		// Built only after the area rows were fetched and the product-type list loaded, since its
		// constructor reads both.
		prodartEinsbereiche = new ProdartEinsbereiche();
		cmdProduktsuche.setVisible(true);
		einsbedingungIds = new Vector<Integer>(nEinsb+20);
		
		// Produkte anlegen:
		panProdukte = new JTabbedPane();
		panErgebnis = new PanErgebnis[rlSuchproduktarten.getRowCount()];
		// One result tab per product type in list order, so index iProdart is shared with
		// cbSuchproduktarten.
		for (int iProdart=0; iProdart<rlSuchproduktarten.getRowCount(); iProdart++) {
			panErgebnis[iProdart] = new PanErgebnis(session, rlSuchproduktarten.getAsInt(iProdart, "prodart_id"));
			panProdukte.add(rlSuchproduktarten.getRowValues(iProdart).toString(), panErgebnis[iProdart]);
		}
		panMain.add("Produkte", panProdukte);
		// The products tab stays disabled until a search finishes; disableProdukte returns it to
		// this state.
		panMain.setEnabledAt(panMain.indexOfComponent(panProdukte), false);
		
		// Key-Mapping:
		AbstractAction actNeuerKunde = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cmdNeuesFittingActionPerformed(e);
			}
		};
		// WHEN_IN_FOCUSED_WINDOW lets F2, F3, F4 and Alt+Home fire wherever focus is inside the
		// window, which matters because the toolbar buttons themselves are not focusable.
		cmdNeuesFitting.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "neuer_kunde");
		cmdNeuesFitting.getActionMap().put("neuer_kunde", actNeuerKunde);
		
		AbstractAction actProduktsuche = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cmdProduktsucheActionPerformed(e);
			}
		};
		cmdProduktsuche.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "produktsuche");
		cmdProduktsuche.getActionMap().put("produktsuche", actProduktsuche);
		
		AbstractAction actAnfrageSpeichern = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cmdAnfrageSpeichernActionPerformed(e);
			}
		};
		cmdAnfrageSpeichern.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "anfrage_speichern");
		cmdAnfrageSpeichern.getActionMap().put("anfrage_speichern", actAnfrageSpeichern);
		
		// Alt+Home returns to the first main tab and its first sub-tab and puts focus on the main
		// tab strip.
		AbstractAction actHome = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				panMain.setSelectedIndex(0);
				panSQfitDaten.setSelectedIndex(0);
				panMain.requestFocusInWindow();
			}
		};
		tbVerkaeufer.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.ALT_DOWN_MASK), "home");
		tbVerkaeufer.getActionMap().put("home", actHome);
		
		// Key-Listener für die unteren Komponenten nachliefern:
		panMain.addKeyListener(new KeyListener() {
			public void	keyReleased(KeyEvent e) {	}
			public void	keyTyped(KeyEvent e) { }
			// Down arrow on the main tab strip moves focus into the selected tab if that tab is
			// the customer data or the measurement pane; any other key or tab is left alone.
			public void	keyPressed(KeyEvent e) {
				System.out.print("panMain keyPressed("+e.toString()+")\n");
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					Component selectedComponent = panMain.getSelectedComponent();
					if (selectedComponent == panKundendaten) {
						panKundendaten.requestFocusInWindow();
						e.consume();
					}
					else if (selectedComponent == panSQfitDaten) {
						panSQfitDaten.requestFocusInWindow();
						e.consume();
					}
				}
			}
		});
		
		panSQfitDaten.addKeyListener(new KeyListener() {
			public void	keyReleased(KeyEvent e) {	}
			public void	keyTyped(KeyEvent e) { }
			// Up arrow hands focus back to the main tab strip; any other key is passed on to the
			// keyListener of the selected sub-tab when that tab is an area panel.
			public void	keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					panMain.requestFocusInWindow();
					e.consume();
				}
				else {
					Component selectedComponent = panSQfitDaten.getSelectedComponent();
					if (selectedComponent instanceof PanEinsatzbereich)
						((PanEinsatzbereich)selectedComponent).keyListener.keyPressed(e);
				}
			}
		});
	}
	
	// Restores a maximized window if the config file says so; exitObtavik writes the flag back on
	// exit.
	if (configFile != null)
		if (configFile.findValue("MAXIMIZED").equals("true"))
			setExtendedState(MAXIMIZED_BOTH);
	
	// Sizes the window again after the role branches have added their tabs, then puts focus on the
	// main tabs.
	pack();
	panMainRequestFocus();
}
/*------------------------------------------ Zugriffe -------------------------------------------*/
public void panMainRequestFocus() {
	panMain.requestFocusInWindow();
}

public void panVermessungRequestFocus() {
}

public YROHaendler getHaendler()
{
	return haendler;
}

/**
 * Focuses the measurement tab pane only if the given panel is one of its direct children; it does
 * not change which sub-tab is selected.
 */
public void requestFocusPanEinsatzbereich(PanEinsatzbereich panEinsatzbereich) {
	int n = panSQfitDaten.getComponentCount();
	for (int i=0; i<n; i++)
		if (panSQfitDaten.getComponent(i) == panEinsatzbereich) {
			panSQfitDaten.requestFocusInWindow();
			return;
		}
}

/**
 * Records an area as set or cleared, then recomputes every product type: its check box is enabled
 * and selected exactly when the type is complete, and the search button is enabled if any type is
 * complete. Errors are shown in a dialog instead of being passed to the caller.
 */
public void einsatzbedingungGewaehlt(int einsbereichId, boolean gesetzt) {
	int iCheckbox;
	
	try {
		prodartEinsbereiche.setzeEinsatzbereich(einsbereichId, gesetzt);
		
		boolean produktsucheMoeglich = false;
		for (iCheckbox=0; iCheckbox<cbSuchproduktarten.length; iCheckbox++) {
			int prodartId = session.getRowObjectList("suchproduktarten").getAsInt(iCheckbox, "prodart_id");
			boolean produktartKomplett = prodartEinsbereiche.produktartKomplett(prodartId);
			cbSuchproduktarten[iCheckbox].setEnabled(produktartKomplett);
			cbSuchproduktarten[iCheckbox].setSelected(produktartKomplett);
			// |= keeps the flag true once any type has been found complete.
			produktsucheMoeglich |= produktartKomplett;
		}
		cmdProduktsuche.setEnabled(produktsucheMoeglich);
	}
	catch(YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}

/**
 * Offers the ids to each area panel in order; the first panel that accepts them becomes the
 * selected sub-tab, and if none accepts them the method throws.
 */
private void setEinsbedingung(int einsbereichId, int einsteilbereichId, int einsbedingungId)
	throws YProgramException, YException
{
	int nEinsb, iEinsb;
	
	nEinsb = panEinsatzbereich.length;
	for (iEinsb=0; iEinsb<nEinsb; iEinsb++)
		if (panEinsatzbereich[iEinsb].setEinsbedingung(einsbereichId, einsteilbereichId, einsbedingungId)) {
			panSQfitDaten.setSelectedComponent(panEinsatzbereich[iEinsb]);
			return;
		}
			
	throw new YProgramException(this, "Panel für einsbereich_id "+einsbereichId+" nicht gefunden.");
}

/**
 * Finds the area row whose messgroesse_teilbereich matches the name, then picks the first
 * sub-range containing the value and forwards its id with condition id 0. Range rule: a null min
 * means value <= max, a null max means value > min, both present means min < value <= max, and
 * both null rows are skipped. Example: ranges (null,40], (40,45] and (45,null) with 42.5 give the
 * second row.
 */
public void setEinsteilbereich(String messgroesseTeilbereich, float wert)
	throws YException
{
	int einsteilbereichId = 0;
	int iRow = rlEinsatzbereiche.find(messgroesseTeilbereich, "messgroesse_teilbereich");
	if (iRow < 0)
		throw new YProgramException(this, "Unbekannte Meßgröße für Einsatz: "+messgroesseTeilbereich);
	
	YFieldValue fvWertMin, fvWertMax;
	YSRLEinsatzteilbereiche srlEinsatzteilbereiche = (YSRLEinsatzteilbereiche)rlEinsatzbereiche.getSubRowList("einsatzteilbereiche");
	// Making the found area active lets the einsatzteilbereiche sub-list yield that area's ranges;
	// iRow is then reused as the sub-list index.
	rlEinsatzbereiche.setActiveRow(iRow);
	for (iRow=0; iRow<srlEinsatzteilbereiche.getRowCount(); iRow++) {
		fvWertMin = srlEinsatzteilbereiche.getFieldValue(iRow, "wert_min");
		fvWertMax = srlEinsatzteilbereiche.getFieldValue(iRow, "wert_max");
		if (fvWertMin.isNull())
				if (fvWertMax.isNull())
					continue;
				else {
					float wertMax = srlEinsatzteilbereiche.parseFloat(fvWertMax);
					if (wert <= wertMax) {
						einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow, "einsteilbereich_id");
						break;
					}
				}
			else {
				float wertMin = srlEinsatzteilbereiche.parseFloat(fvWertMin);
				if (fvWertMax.isNull()) {
					if (wert > wertMin) {
						einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow, "einsteilbereich_id");
						break;
					}
				}
				else {
					float wertMax = srlEinsatzteilbereiche.parseFloat(fvWertMax);
					if ((wertMin < wert)&&(wert <= wertMax)) {
						einsteilbereichId = srlEinsatzteilbereiche.getAsInt(iRow, "einsteilbereich_id");
						break;
					}
				}
			}
	}
	
	// 0 serves as the not-found marker, so a value outside every range is reported as a user
	// error.
	if (einsteilbereichId == 0)
		throw new YUserException("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden.");
	
	int einsbereichId = rlEinsatzbereiche.getActiveRowValues().getAsInt("einsbereich_id");
	setEinsbedingung(einsbereichId, einsteilbereichId, 0);
}

/**
 * Same range matching as setEinsteilbereich, but against the einsatzbedingungen of the area whose
 * messgroesse_bedingung matches; the matched row supplies both the condition id and its
 * einsteilbereich_id. Upper bounds are inclusive, so a value of exactly 80 falls in (70,80] and
 * not in (80,90].
 */
public void setEinsbedingung(String messgroesseBedingung, double wert)
	throws YException
{
	int einsbedingungId = 0;
	
	System.out.printf("Wert für %s: %2.1f", messgroesseBedingung, wert);
	int iRow = rlEinsatzbereiche.find(messgroesseBedingung, "messgroesse_bedingung");
	if (iRow < 0)
		throw new YProgramException(this, "Unbekannte Meßgröße für Einsatzbedingung: "+messgroesseBedingung);
	
	YFieldValue fvWertMin, fvWertMax;
	YSRLEinsatzbedingungen srlEinsatzbedingungen = (YSRLEinsatzbedingungen)rlEinsatzbereiche.getSubRowList("einsatzbedingungen");
	rlEinsatzbereiche.setActiveRow(iRow);
	for (iRow=0; iRow<srlEinsatzbedingungen.getRowCount(); iRow++) {
		fvWertMin = srlEinsatzbedingungen.getFieldValue(iRow, "wert_min");
		fvWertMax = srlEinsatzbedingungen.getFieldValue(iRow, "wert_max");
		if (fvWertMin.isNull())
			if (fvWertMax.isNull())
				continue;
			else {
				float wertMax = srlEinsatzbedingungen.parseFloat(fvWertMax);
				if (wert <= wertMax) {
					einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow, "einsbedingung_id");
					break;
				}
			}
		else {
			float wertMin = srlEinsatzbedingungen.parseFloat(fvWertMin);
			if (fvWertMax.isNull()) {
				if (wert > wertMin) {
					einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow, "einsbedingung_id");
					break;
				}
			}
			else {
				float wertMax = srlEinsatzbedingungen.parseFloat(fvWertMax);
				if ((wertMin < wert)&&(wert <= wertMax)) {
					einsbedingungId = srlEinsatzbedingungen.getAsInt(iRow, "einsbedingung_id");
					break;
				}
			}
		}
	}
	
	if (einsbedingungId == 0)
		throw new YUserException("Diesem Meßwert konnte kein Einsatzfall zugeordnet werden.");
	
	// iRow still points at the matched row because the loop left by break, and the check above
	// guarantees that a match exists.
	int einsteilbereichId = srlEinsatzbedingungen.getAsInt(iRow, "einsteilbereich_id");
	int einsbereichId = rlEinsatzbereiche.getActiveRowValues().getAsInt("einsbereich_id");
	setEinsbedingung(einsbereichId, einsteilbereichId, einsbedingungId);
}

/**
 * Reads the template named by BAFLATEX and writes the filled report to the file named by TMPLATEX.
 * An empty entry, or a file that cannot be opened or created, becomes a user error.
 * YBikeAndFitReport takes its data from the dealer, the customer data panel, the body panel and
 * the product tabs, so these must hold the current fitting. Printing and e-mail both start with
 * this call.
 */
private void createLaTex()
	throws YException
{
	YLaTeXParser laTeXParser;
	YLaTeXGenerator laTeXGenerator;
	File fileVorlage, fileProtokollTex;
	FileInputStream inputVorlage;
	FileOutputStream outputProtokollTex;
	String nameVorlage, nameProtokollTex;
	
	nameVorlage = session.getConfigFile().findValue("BAFLATEX");
	if (nameVorlage.length() == 0)
		throw new YUserException("Der Eintrag 'BAFLATEX' für den Dateinamen der Druckvorage\nfehlt in der Konfigurationsdatei.");
	fileVorlage = new File(nameVorlage);
	try {
		inputVorlage = new FileInputStream(fileVorlage);
	}
	catch (FileNotFoundException e) {
		throw new YUserException("Druckvorlage "+nameVorlage+" nicht gefunden.");
	}
	laTeXParser = new YLaTeXParser(inputVorlage);
	
	nameProtokollTex = session.getConfigFile().findValue("TMPLATEX");
	if (nameProtokollTex.length() == 0)
		throw new YUserException("Der Eintrag 'TMPLATEX' für den Dateinamen der Druckvorage\nfehlt in der Konfigurationsdatei.");
	fileProtokollTex = new File(nameProtokollTex);
	try {
		outputProtokollTex = new FileOutputStream(fileProtokollTex);
	}
	catch (FileNotFoundException e) {
		throw new YUserException("Hilfsdatei "+nameProtokollTex+" kann nicht angelegt werden.");
	}
	laTeXGenerator = new YBikeAndFitReport(outputProtokollTex, haendler, panKundendaten, panKoerper, panProdukte, session.getConfigFile());
	
	laTeXParser.run(laTeXGenerator);
}

/**
 * force is true when the frame's window is closing and false for the menu item. Without force,
 * unsaved state lets the user go back to the relevant tab and the method returns; with force, it
 * only warns that changes are lost and carries on. Role 3 checks the customer data; any other role
 * checks orders, order status, master data, sellers and customers in that order, stopping at the
 * first one that needs attention.
 */
private void exitObtavik(boolean force) {
	String hinweis = "\nUm das zu vermeiden, verlassen Sie das Programm\nin Zukunft besser über das Menü mit Datei/Beenden.";
	try {
		if (rolle == 3) {
			if (panKundendaten.hasChanged())
				if (force)
					JOptionPane.showMessageDialog(this,
							"Kunden- bzw. Profilerdaten gehen verloren."+hinweis,
							"Ungesicherte Änderungen",
							JOptionPane.INFORMATION_MESSAGE);
				else {
					int a = JOptionPane.showConfirmDialog(this,
							"Kunden- bzw. Profilerdaten speichern?",
							"Ungesicherte Änderungen",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (a == JOptionPane.YES_OPTION) {
						panMain.setSelectedComponent(panKundendaten);
						return;
					}
				}
		}
		else {
			if (panBestellungen.hasBestellpos())
				if (force)
					JOptionPane.showMessageDialog(this,
							"Die Einträge in der Bestellung gehen verloren."+hinweis,
							"Ungesicherte Änderungen",
							JOptionPane.WARNING_MESSAGE);
				else {
					int a = JOptionPane.showConfirmDialog(this,
							"Es gibt nicht abgeschickte Einträge in der Bestellungen.\nBestellung nochmal anschauen ?",
							"Ungesicherte Änderungen",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (a == JOptionPane.YES_OPTION) {
						panMain.setSelectedComponent(panBestellungen);
						panBestellungen.setSelectedPanel(0);
						return;
					}
				}
			if (panBestellungen.hasStatusChanged()) {
				if (!force) {
					JOptionPane.showMessageDialog(this,
							"Die Statusänderungen bei den Bestellungen bitte speichern"+
								" oder zurücknehmen.",
							"Ungesicherte Änderungen",
							JOptionPane.INFORMATION_MESSAGE);
					panMain.setSelectedComponent(panBestellungen);
					panBestellungen.setSelectedPanel(1);
					return;
				}
				else
					JOptionPane.showMessageDialog(this,
							"Die Statusänderungen bei den Bestellungen gehen verloren."+hinweis,
							"Ungesicherte Änderungen",
							JOptionPane.WARNING_MESSAGE);
			}
			if (panStammdaten.hasChanged()) {
				if (!force) {
					JOptionPane.showMessageDialog(this,
							"Die Änderungen an den Stammdaten bitte speichern"+
								" oder verwerfen.",
							"Ungesicherte Änderungen",
							JOptionPane.INFORMATION_MESSAGE);
					panMain.setSelectedComponent(panStammdaten);
					return;
				}
				else
					JOptionPane.showMessageDialog(this,
							"Die Änderungen an den Stammdaten gehen verloren."+hinweis,
							"Ungesicherte Änderungen",
							JOptionPane.WARNING_MESSAGE);
			}
			if (panVerkaeufer.hasChanged()) {
				if (!force) {
					JOptionPane.showMessageDialog(this,
							"Die Änderungen bei den Verkäufern bitte speichern"+
								" oder verwerfen.",
							"Ungesicherte Änderungen",
							JOptionPane.INFORMATION_MESSAGE);
					panMain.setSelectedComponent(panVerkaeufer);
					return;
				}
				else
					JOptionPane.showMessageDialog(this,
							"Die Änderungen bei den Verkäufern gehen verloren."+hinweis,
							"Ungesicherte Änderungen",
							JOptionPane.WARNING_MESSAGE);
			}
			if (panKunden.hasChanged()) {
				if (!force) {
					JOptionPane.showMessageDialog(this,
							"Die Änderungen bei den Kunden bitte speichern"+
								" oder verwerfen.",
							"Ungesicherte Änderungen",
							JOptionPane.INFORMATION_MESSAGE);
					panMain.setSelectedComponent(panKunden);
					return;
				}
				else
					JOptionPane.showMessageDialog(this,
							"Die Änderungen bei den Kunden gehen verloren."+hinweis,
							"Ungesicherte Änderungen",
							JOptionPane.WARNING_MESSAGE);
			}
		}
	}
	catch (YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);	
	}
	// Programm beenden:
	try {
		if (configFile != null) {
			int extendedState = getExtendedState();
			if ((extendedState & MAXIMIZED_BOTH) == MAXIMIZED_BOTH)
				configFile.setEntry("MAXIMIZED", "true");
			else
				configFile.setEntry("MAXIMIZED", "false");
			configFile.write();
		}		
	}
	catch (YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		return;
	}
	finally {
		session.getDatabase().disconnect();
		System.exit(0);
	}
}

/**
 * Returns to the pre-search state: save, print, e-mail and search are disabled and the products
 * tab is greyed out until a new area choice and search enable them again.
 */
public void disableProdukte() {
	cmdAnfrageSpeichern.setEnabled(false);
	cmdDrucken.setEnabled(false);
	cmdEmail.setEnabled(false);
	cmdProduktsuche.setEnabled(false);
	panMain.setEnabledAt(panMain.indexOfComponent(panProdukte), false);
}

/**
 * Asks before discarding unsaved customer changes, and any answer other than OK cancels. It then
 * clears the customer, resets the product state and the customer list selection, and lets the body
 * panel start a new fitting.
 */
private void neuesFitting() {
	try {
		if (kunde.hasChanged()) {
			int a = JOptionPane.showConfirmDialog(this, 
				"Die Änderungen für "+kunde.toString()+" gehen verloren.",
				"Warnung", 
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
			if (a != JOptionPane.OK_OPTION)
				return;
		}
		kunde.clear();
		disableProdukte();
		panKundendaten.clearKundenlisteSelection();
		panKoerper.neuesFitting();
	}
	catch (YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}
/*---------------------------------------- Initialisierung --------------------------------------*/
private void initComponents() {
	// Creates every component used by both layouts; the constructor later hides or removes the
	// ones its role does not use.
	mnuNeuesFitting = new JPopupMenu();
	
	mniNeuerKunde = new JMenuItem();
	mniBestandskunde = new JMenuItem();
	
	tbVerkaeufer = new JToolBar();
	cmdNeuesFitting = new JButton();
	cmdAnfrageSpeichern = new JButton();
	panAbstandhalter1 = new JPanel();
	cmdDrucken = new JButton();
	cmdEmail = new JButton();
	panAbstandhalter4 = new JPanel();
	panProduktarten = new JPanel();
	panAbstandhalter2 = new JPanel();
	cmdProduktsuche = new JButton();
	panAbstandhalter3 = new JPanel();
	proProduktsuche = new JProgressBar();
	panAbstandhalter5 = new JPanel();
	lblWillkommen = new JLabel();
	panControl = new JPanel();
	panProduktsuche = new JPanel();
	panMain = new JTabbedPane();
	mnuMain = new JMenuBar();
	mnuDatei = new JMenu();
	mniPasswort = new JMenuItem();
	mniSpeichern = new JMenuItem();
	jSeparator2 = new JPopupMenu.Separator();
	mniDrucken = new JMenuItem();
	jSeparator1 = new JSeparator();
	mniBeenden = new JMenuItem();
	mnuEinrichten = new JMenu();
	mniTimeout = new JMenuItem();
	mniClearCache = new JMenuItem();
	mnuHilfe = new JMenu();
	mniInfo = new JMenuItem();

	mniNeuerKunde.setText("... für Neukunden");
	mniNeuerKunde.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniNeuerKundeActionPerformed(evt);
		}
	});
	
	mnuNeuesFitting.add(mniNeuerKunde);
	
	mniBestandskunde.setText("... für Bestandskunden");
	mniBestandskunde.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniBestandskundeActionPerformed(evt);
		}
	});
	
	mnuNeuesFitting.add(mniBestandskunde);
	
	// The window listener runs exitObtavik(true) while the window closes, and that call ends the
	// process itself after its checks.
	setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent evt) {
			formWindowClosing(evt);
		}
	});
	getContentPane().setLayout(new GridBagLayout());

	// Toolbar buttons are fixed at 32x32 and made non-focusable so keyboard focus stays in the
	// tabs; the 28x28 transparent panels act as spacers between groups.
	tbVerkaeufer.setFloatable(false);
	tbVerkaeufer.setRollover(true);
	cmdNeuesFitting.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/messen.png")));
	cmdNeuesFitting.setToolTipText("Neues Fitting [F2]");
	cmdNeuesFitting.setFocusable(false);
	cmdNeuesFitting.setHorizontalTextPosition(SwingConstants.CENTER);
	cmdNeuesFitting.setMaximumSize(new Dimension(32, 32));
	cmdNeuesFitting.setMinimumSize(new Dimension(32, 32));
	cmdNeuesFitting.setPreferredSize(new Dimension(32, 32));
	cmdNeuesFitting.setVerticalTextPosition(SwingConstants.BOTTOM);
	cmdNeuesFitting.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			cmdNeuesFittingActionPerformed(evt);
		}
	});
	tbVerkaeufer.add(cmdNeuesFitting);

	cmdAnfrageSpeichern.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/speichern.png")));
	cmdAnfrageSpeichern.setToolTipText("Speichern [F4]");
	cmdAnfrageSpeichern.setEnabled(false);
	cmdAnfrageSpeichern.setFocusable(false);
	cmdAnfrageSpeichern.setHorizontalTextPosition(SwingConstants.CENTER);
	cmdAnfrageSpeichern.setMaximumSize(new Dimension(32, 32));
	cmdAnfrageSpeichern.setMinimumSize(new Dimension(32, 32));
	cmdAnfrageSpeichern.setPreferredSize(new Dimension(32, 32));
	cmdAnfrageSpeichern.setVerticalTextPosition(SwingConstants.BOTTOM);
	cmdAnfrageSpeichern.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			cmdAnfrageSpeichernActionPerformed(evt);
		}
	});
	tbVerkaeufer.add(cmdAnfrageSpeichern);

	panAbstandhalter1.setMaximumSize(new Dimension(28, 28));
	panAbstandhalter1.setMinimumSize(new Dimension(28, 28));
	panAbstandhalter1.setOpaque(false);
	panAbstandhalter1.setPreferredSize(new Dimension(28, 28));
	tbVerkaeufer.add(panAbstandhalter1);

	cmdDrucken.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/drucken.png")));
	cmdDrucken.setToolTipText("Drucken");
	cmdDrucken.setEnabled(false);
	cmdDrucken.setFocusable(false);
	cmdDrucken.setHorizontalTextPosition(SwingConstants.CENTER);
	cmdDrucken.setMaximumSize(new Dimension(32, 32));
	cmdDrucken.setMinimumSize(new Dimension(32, 32));
	cmdDrucken.setPreferredSize(new Dimension(32, 32));
	cmdDrucken.setVerticalTextPosition(SwingConstants.BOTTOM);
	cmdDrucken.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			cmdDruckenActionPerformed(evt);
		}
	});
	tbVerkaeufer.add(cmdDrucken);

	cmdEmail.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/mail.png")));
	cmdEmail.setEnabled(false);
	cmdEmail.setFocusable(false);
	cmdEmail.setHorizontalTextPosition(SwingConstants.CENTER);
	cmdEmail.setMaximumSize(new Dimension(32, 32));
	cmdEmail.setMinimumSize(new Dimension(32, 32));
	cmdEmail.setPreferredSize(new Dimension(32, 32));
	cmdEmail.setVerticalTextPosition(SwingConstants.BOTTOM);
	cmdEmail.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			cmdEmailActionPerformed(evt);
		}
	});
	tbVerkaeufer.add(cmdEmail);

	panAbstandhalter4.setMaximumSize(new Dimension(28, 28));
	panAbstandhalter4.setMinimumSize(new Dimension(28, 28));
	panAbstandhalter4.setOpaque(false);
	panAbstandhalter4.setPreferredSize(new Dimension(28, 28));
	tbVerkaeufer.add(panAbstandhalter4);

	// Single-row grid that holds the product-type check boxes added by the constructor.
	panProduktarten.setFocusable(false);
	panProduktarten.setOpaque(false);
	panProduktarten.setLayout(new GridLayout(1, 10));
	tbVerkaeufer.add(panProduktarten);

	panAbstandhalter2.setMaximumSize(new Dimension(28, 28));
	panAbstandhalter2.setMinimumSize(new Dimension(28, 28));
	panAbstandhalter2.setOpaque(false);
	panAbstandhalter2.setPreferredSize(new Dimension(28, 28));
	tbVerkaeufer.add(panAbstandhalter2);

	cmdProduktsuche.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/suchen.png")));
	cmdProduktsuche.setToolTipText("Produktsuche [F3]");
	cmdProduktsuche.setEnabled(false);
	cmdProduktsuche.setFocusable(false);
	cmdProduktsuche.setHorizontalTextPosition(SwingConstants.CENTER);
	cmdProduktsuche.setMaximumSize(new Dimension(32, 32));
	cmdProduktsuche.setMinimumSize(new Dimension(32, 32));
	cmdProduktsuche.setPreferredSize(new Dimension(32, 32));
	cmdProduktsuche.setVerticalTextPosition(SwingConstants.BOTTOM);
	cmdProduktsuche.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			cmdProduktsucheActionPerformed(evt);
		}
	});
	tbVerkaeufer.add(cmdProduktsuche);

	panAbstandhalter3.setMaximumSize(new Dimension(28, 28));
	panAbstandhalter3.setMinimumSize(new Dimension(28, 28));
	panAbstandhalter3.setOpaque(false);
	panAbstandhalter3.setPreferredSize(new Dimension(28, 28));
	tbVerkaeufer.add(panAbstandhalter3);
	tbVerkaeufer.add(proProduktsuche);

	panAbstandhalter5.setMaximumSize(new Dimension(28, 28));
	panAbstandhalter5.setMinimumSize(new Dimension(28, 28));
	panAbstandhalter5.setOpaque(false);
	panAbstandhalter5.setPreferredSize(new Dimension(28, 28));
	tbVerkaeufer.add(panAbstandhalter5);

	// Placeholder text; the constructor replaces it with the user's name or the fallback name.
	lblWillkommen.setText("Hallo Herr Mustermann");
	tbVerkaeufer.add(lblWillkommen);

	// Content pane grid: toolbar in row 0, control panel in row 1, tabs in row 2; only the tabs
	// carry weight, so they take all extra space when the window grows.
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	getContentPane().add(tbVerkaeufer, gridBagConstraints);
	
	panControl.setLayout(new GridBagLayout());
	
	panProduktsuche.setLayout(new GridBagLayout());
	panControl.add(panProduktsuche, new GridBagConstraints());
	
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	getContentPane().add(panControl, gridBagConstraints);
	
	// As focus cycle root, the tab pane keeps Tab-key traversal inside the main tabs.
	panMain.setFocusCycleRoot(true);
	panMain.setName("tabParent");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 1.0;
	getContentPane().add(panMain, gridBagConstraints);
	
	mnuDatei.setMnemonic('g');
	mnuDatei.setText("Velometrik Profiler");

	mniPasswort.setMnemonic('P');
	mniPasswort.setText("Passwort ändern ...");
	mniPasswort.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniPasswortActionPerformed(evt);
		}
	});

	mnuDatei.add(mniPasswort);

	// Alt+S, Alt+P and Alt+E give keyboard access to saving, printing and quitting; the dealer
	// layout hides the first two.
	mniSpeichern.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
	mniSpeichern.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/speichern.png")));
	mniSpeichern.setText("Speichern");
	mniSpeichern.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniSpeichernActionPerformed(evt);
		}
	});
	
	mnuDatei.add(mniSpeichern);
	
	mnuDatei.add(jSeparator2);

	mniDrucken.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK));
	mniDrucken.setIcon(new ImageIcon(getClass().getResource("/obtavik/pictures/drucken.png")));
	mniDrucken.setText("Drucken");
	mniDrucken.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniDruckenActionPerformed(evt);
		}
	});

	mnuDatei.add(mniDrucken);

	mnuDatei.add(jSeparator1);

	mniBeenden.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_MASK));
	mniBeenden.setMnemonic('e');
	mniBeenden.setText("Beenden");
	mniBeenden.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniBeendenActionPerformed(evt);
		}
	});

	mnuDatei.add(mniBeenden);

	mnuMain.add(mnuDatei);
	
	mnuEinrichten.setMnemonic('E');
	mnuEinrichten.setText("Einrichten");
	
	mniTimeout.setText("Connection Timeout setzen ...");
	mniTimeout.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniTimeoutActionPerformed(evt);
		}
	});
	
	mnuEinrichten.add(mniTimeout);
	
	mniClearCache.setText("Image Cache löschen ...");
	mniClearCache.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniClearCacheActionPerformed(evt);
		}
	});
	
	mnuEinrichten.add(mniClearCache);
	
	mnuMain.add(mnuEinrichten);

	mnuHilfe.setMnemonic('H');
	mnuHilfe.setText("Hilfe");

	mniInfo.setMnemonic('n');
	mniInfo.setText("Info");
	mniInfo.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			mniInfoActionPerformed(evt);
		}
	});

	mnuHilfe.add(mniInfo);

	mnuMain.add(mnuHilfe);

	setJMenuBar(mnuMain);

	pack();
}
/*---------------------------------- Ereignisbehandlungsroutinen --------------------------------*/
private void mniBeendenActionPerformed(ActionEvent evt) {
	// The menu exit is not forced, so unsaved work can stop it and send the user to the affected
	// tab.
	exitObtavik(false);
}

/**
 * Runs the product search on its own thread for the chosen product-type ids. For each type in list
 * order, an unchosen type gets its result tab disabled; a chosen type collects condition ids from
 * every area panel relevant to it and loads products into its result tab. A relevant panel without
 * a choice aborts the search with an error. Afterwards it enables and shows the products tab at
 * the first searched type and enables save, print and e-mail, while the finally block re-enables
 * the frame and stops the busy bar whether or not the search succeeded.
 */
private class SuchThread extends Thread {
	Vector<Integer> prodartIds;
	
	SuchThread(Vector<Integer> prodartIds) {
		this.prodartIds = prodartIds;
	}
	
	public void run()
	{
		int iRow, iProdart, iProdart1, prodartId;
		int iPanEinsatzbereich, nPanEinsatzbereich, einsbereichId;
		
		try {
			YRowObjectList rlSuchproduktarten = session.getRowObjectList("suchproduktarten");
			
			// Stays -1 until the first chosen type is met, and that type's tab is selected at the
			// end.
			iProdart1 = -1;
			for (iProdart=0; iProdart<rlSuchproduktarten.getRowCount(); iProdart++) {
				prodartId = rlSuchproduktarten.getAsInt(iProdart, "prodart_id");
				for (iRow=0; iRow<prodartIds.size(); iRow++)
					if (prodartId == prodartIds.get(iRow))
						break;
				// The inner loop ran to the end without a break, so this type was not chosen.
				if (iRow >= prodartIds.size())
					panProdukte.setEnabledAt(panProdukte.indexOfComponent(panErgebnis[iProdart]), false);
				else {
					if (iProdart1<0)
						iProdart1 = iProdart;
					
					// The shared buffer is emptied per type so that ids from another type's areas
					// do not carry over.
					einsbedingungIds.clear();
					nPanEinsatzbereich = panEinsatzbereich.length;
					for (iPanEinsatzbereich=0; iPanEinsatzbereich<nPanEinsatzbereich; iPanEinsatzbereich++) {
						einsbereichId = panEinsatzbereich[iPanEinsatzbereich].getEinsbereichId();
						if (prodartEinsbereiche.isRelevant(prodartId, einsbereichId))
							if (!panEinsatzbereich[iPanEinsatzbereich].getEinsbedingungIds(einsbedingungIds))
								throw new YProgramException(this, "Auswahl für '"+panEinsatzbereich[iPanEinsatzbereich].getEinsatzbereich()+"' fehlt.");
					}
					// The result panel gets only the conditions collected from this type's
					// relevant areas.
					panErgebnis[iProdart].holeProdukte(einsbedingungIds);
					panProdukte.setEnabledAt(panProdukte.indexOfComponent(panErgebnis[iProdart]), true);
				}
			}
			panMain.setEnabledAt(panMain.indexOfComponent(panProdukte), true);
			panMain.setSelectedComponent(panProdukte);
			panProdukte.setSelectedIndex(iProdart1);
			cmdAnfrageSpeichern.setEnabled(true);
			cmdDrucken.setEnabled(true);
			cmdEmail.setEnabled(true);
		}
		catch (YException e) {
			JOptionPane.showMessageDialog(FrmNavigator.this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			FrmNavigator.this.setEnabled(true);
			proProduktsuche.setIndeterminate(false);
		}
	}
}

/**
 * Collects the ids of check boxes that are both enabled and selected; if none qualify, the user
 * gets a notice. Otherwise the whole frame is disabled and the bar set busy until SuchThread's
 * finally block undoes both, which blocks further input while the search runs.
 */
private void cmdProduktsucheActionPerformed(ActionEvent evt)
{
	int iProdart;
	
	try {
		Vector<Integer> prodartIds = new Vector<Integer>(10);
		YRowObjectList rlSuchproduktarten = session.getRowObjectList("suchproduktarten");
		for (iProdart=0; iProdart<rlSuchproduktarten.getRowCount(); iProdart++)
			if (cbSuchproduktarten[iProdart].isEnabled() && cbSuchproduktarten[iProdart].isSelected())
				prodartIds.add(rlSuchproduktarten.getAsInt(iProdart, "prodart_id"));
		if (prodartIds.size() == 0) {
			JOptionPane.showMessageDialog(this, "Sie müssen wenigstens eine Produktart auswählen.", "Hinweis", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		FrmNavigator.this.setEnabled(false);
		proProduktsuche.setIndeterminate(true);
		suchThread = new SuchThread(prodartIds);
		suchThread.start();
	}
	catch (YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}

private void formWindowClosing(WindowEvent evt) {
	exitObtavik(true);
}

private void mniInfoActionPerformed(ActionEvent evt) {
	DlgInfo dlgInfo = new DlgInfo(this, session);
	dlgInfo.setVisible(true);	
}

/**
 * Saves the current fitting as a request. Without contact data the user may go back to the
 * customer tab; declining for a customer without a primary key creates an anonymous one. Products
 * come only from result tabs that were searched (enabled), as parallel lists of products and sold
 * flags, and if none is marked sold the user must confirm. After a final confirm the customer is
 * posted, then the request, and the customer's request products are requeried.
 */
private void cmdAnfrageSpeichernActionPerformed(ActionEvent evt) {
	boolean anonym = false;
	String strText;
	
	try {
		kunde.requestValuesToStore();
		if (!kunde.hasKontaktDaten()) {
			int a = JOptionPane.showConfirmDialog(
							this,
							"Kontaktdaten erfassen bzw. vervollständigen ?\n(Telefonnummer oder eMail würde genügen.)",
							"Kontaktdaten",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			if (a == JOptionPane.YES_OPTION) {
				panMain.setSelectedComponent(panKundendaten);
				return;
			}
			else {
				if (kunde.getPkFieldValue().isNull()) {
					a = JOptionPane.showConfirmDialog(
									this,
									"Zum Zuordnen der Anfrage wird ein neuer, anonymer Kunde angelegt.",
									"",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.INFORMATION_MESSAGE);
					if (a == JOptionPane.CANCEL_OPTION)
						return;
					anonym = true;
				}
			}
		}
		// Starts from an empty request before the date and product rows are filled in.
		anfrage.clear();
		
		anfrage.setAsString("datum", session.stringToday());
		YDLAnfrageProdukte anfrageProdukte = (YDLAnfrageProdukte)anfrage.getDetailList("vh_anfrageprodukte");
		Vector<YROAusfuehrung> produkte = new Vector<YROAusfuehrung>(20);
		Vector<Boolean> verkauft = new Vector<Boolean>(20);
		for (int iPan=0; iPan<this.panErgebnis.length; iPan++) {
			PanErgebnis panErgebnis = this.panErgebnis[iPan];
			if (panProdukte.isEnabledAt(panProdukte.indexOfComponent(panErgebnis)))
				panErgebnis.getVerkauft(produkte, verkauft);
		}
		int i;
		// i reaching the size means no product was marked sold, which includes the case of no
		// products at all.
		for (i=0; i<verkauft.size(); i++)
			if (verkauft.get(i).booleanValue())
				break;
		if (i >= verkauft.size()) {
			int a = JOptionPane.showConfirmDialog(
							this,
							"Sie haben kein Produkt als verkauft oder bestellt gekennzeichnet.\n"+
							"Ist das korrekt ?",
							"Speichern ?",
							JOptionPane.YES_NO_OPTION);
			if (a == JOptionPane.NO_OPTION)
				return;
		}
		// Row iRow of the detail list is filled from both vectors at the same index, so produkte
		// and verkauft must stay aligned.
		for (int iRow=0; iRow<produkte.size(); iRow++) {
			YROAusfuehrung ausfuehrung = produkte.get(iRow);
			anfrageProdukte.setAsInt(iRow, "produkt_id", ausfuehrung.getAsInt("produkt_id"));
			anfrageProdukte.setAsInt(iRow, "ausfuehrung_id", ausfuehrung.getAsInt("ausfuehrung_id"));
			anfrageProdukte.setAsString(iRow, "bezeichnung", ausfuehrung.getAsString("bezeichnung"));
			anfrageProdukte.setAsInt(iRow, "prodart_id", ausfuehrung.getAsInt("prodart_id"));
			anfrageProdukte.setAsBool(iRow, "verkauft", verkauft.get(iRow));
		}

		if (anonym)
			strText = "für anonymen Kunden";
		else
			strText = "für "+kunde.toString();
		int a = JOptionPane.showConfirmDialog(this,
							"Anfrage "+strText+" speichern ?",
							"Speichern ?",
							JOptionPane.OK_CANCEL_OPTION);
		if (a == JOptionPane.CANCEL_OPTION)
			return;
		
		kunde.post();
		// The customer is posted first, so the key read here exists even for a newly created
		// anonymous customer.
		anfrage.setAsInt("kunde_id", kunde.getPkFieldValueAsInt());
		anfrage.post();
		kunde.getDetailList("vh_anfrageprodukte").requery();
		if (anonym)
			JOptionPane.showMessageDialog(this, "Es wurde ein anonymer Kunde mit der Kundennummer "+
					kunde.getAsString("kundennr")+" angelegt", "Anonymer Kunde",
					JOptionPane.INFORMATION_MESSAGE);
	}
	catch (YException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}

private void mniPasswortActionPerformed(ActionEvent evt) {
	DlgEigenesPasswort dlgPasswort = new DlgEigenesPasswort(this, session);
	dlgPasswort.setVisible(true);
}

/**
 * Prompts with the current TIMEOUT entry in minutes; Cancel or an unchanged value does nothing,
 * and empty input means 0, which turns the timeout off. The database gets the minutes times 60,
 * e.g. 15 gives 900, and the config entry keeps the text as typed. Non-numeric input is reported
 * before anything is changed.
 */
private void mniTimeoutActionPerformed(ActionEvent evt)
{
	String timeout0 = session.getConfigFile().findValue("TIMEOUT");
	
	String timeout = JOptionPane.showInputDialog(this,
			"Setzen Sie hier die Zeit (in Minuten), nach der eine Neuanmeldung erforderlich wird.\n"+
			"Benutzen Sie diese Funktion um das Risiko unberechtigter Zugriffe zu minimieren.",
			timeout0);
	if (timeout == null)
		return;
	if (timeout.equals(timeout0))
		return;
	try {
		int intTimeout;
		if (timeout.length()==0)
			intTimeout = 0;
		else
			intTimeout = Integer.parseInt(timeout);
		((YObtavikDatabase)session.getDatabase()).setTimeout(intTimeout*60);
		session.getConfigFile().setEntry("TIMEOUT", timeout);
		if (intTimeout == 0)
			JOptionPane.showMessageDialog(this, "Das Timeout wurde ausgeschaltet.");
		else
			JOptionPane.showMessageDialog(this, "Das Timeout wurde neu gesetzt.");
	}
	catch (NumberFormatException e) {
		JOptionPane.showMessageDialog(this,
			"Ungültige Zahl: "+timeout,
			"Fehler",
			JOptionPane.ERROR_MESSAGE);
	}
}

/**
 * After confirmation, marks every image row as not current for both the full image and the
 * thumbnail, and deletes each cached JPEG from CACHEDIR/images and its thumbs folder. Only
 * successful deletions are counted, at most two per row; e.g. 10 rows with only the full images
 * cached report 10.
 */
private void mniClearCacheActionPerformed(ActionEvent evt)
{
	int a = JOptionPane.showConfirmDialog(this,
		"Nach dem Löschen werden die Bilder erneut vom Server geholt.\n"+
		"Benutzen Sie diese Funktion, wenn Bilder nicht oder z.T. verstümmelt dargestellt werden.",
		"Hinweis",
		JOptionPane.OK_CANCEL_OPTION,
		JOptionPane.INFORMATION_MESSAGE);
	if (a == JOptionPane.CANCEL_OPTION)
		return;
	
	try {
		int iRow;
		
		YQLBilder bilder = session.getBilder();
		YConfigFile configFile = session.getConfigFile();
		
		String cacheDir = configFile.findValue("CACHEDIR");
		// Ensures a single separator before appending, e.g. cache becomes cache/images.
		if (!cacheDir.endsWith("/"))
			cacheDir += "/";
		String imageDir = cacheDir+"images";
		String thumbDir = imageDir+"/thumbs";
		
		int nDeleted = 0;
		for (iRow=0; iRow<bilder.getRowCount(); iRow++) {
			bilder.setAsBool(iRow, "aktuell", false);
			bilder.setAsBool(iRow, "aktuell_thumb", false);
			
			String imageName = bilder.getAsString(iRow, "name")+".jpg";
			
			File imageFile = new File(imageDir, imageName);
			if (imageFile.delete())
				nDeleted++;
			
			imageFile = new File(thumbDir, imageName);
			if (imageFile.delete())
				nDeleted++;
		}
		JOptionPane.showMessageDialog(this, nDeleted+" Dateien wurden gelöscht.");
	}
	catch (YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}

/**
 * Opens the fitting popup offset by the button height in both directions, e.g. (32, 32) for the
 * 32-pixel button, placing it below and to the right of the button's corner.
 */
private void cmdNeuesFittingActionPerformed(ActionEvent evt) {
	int o = cmdNeuesFitting.getSize().height;
	mnuNeuesFitting.show(cmdNeuesFitting, o, o);
}

/**
 * Refused on Windows sessions. Otherwise it saves the body image, writes the LaTeX report, then
 * runs the LATEXPRINTCMD program, which must exist and be executable. Its standard output is
 * discarded; standard error is read to the end before waiting, and on a nonzero exit status up to
 * its first 120 bytes are put into the error message.
 */
private void cmdDruckenActionPerformed(ActionEvent evt)
{
	try {
		if (session.isWindows())
			throw new YUserException("\"Drucken\" wird nur in der Velometrik-Meßstation unterstützt.");
		
		panKoerper.saveBFImage();
		
		createLaTex();
		
		String nameLatexprintCmd = session.getConfigFile().findValue("LATEXPRINTCMD");
		if (nameLatexprintCmd.length() == 0)
			throw new YUserException("Der Eintrag 'LATEXPRINTCMD' für den LaTeX-Druckbefehl\nfehlt in der Konfigurationsdatei.");
		
		File fileLatexprintCmd = new File(nameLatexprintCmd);
		if (!fileLatexprintCmd.exists() || !fileLatexprintCmd.canExecute())
			throw new YUserException(nameLatexprintCmd+" existiert nicht oder ist nicht ausführbar.");
		
		try {
			Process latexprintProc = new ProcessBuilder(nameLatexprintCmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			InputStream errorStream = latexprintProc.getErrorStream();
			// Reading all of stderr before waitFor keeps the child process from stalling on a full
			// error pipe.
			byte[] error = errorStream.readAllBytes();
			latexprintProc.waitFor();
			if (latexprintProc.exitValue() != 0) {
				int lMsg = Math.min(error.length, 120);
				if (lMsg > 0)
					throw new YUserException("Das Drucken wurde mit dem Fehlerstatus"+
						latexprintProc.exitValue()+" beendet:\n"+new String(error, 0, lMsg, "ISO-8859-9"));
				else
					throw new YUserException("Das Drucken wurde mit dem Fehlerstatus"+
						latexprintProc.exitValue()+" beendet.");
			}
		}
		catch (IOException e) {
			throw new YException(e.toString());
		}
		catch (InterruptedException e) {
			throw new YException(e.toString());
		}
	}
	catch (YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}

private void mniSpeichernActionPerformed(ActionEvent evt)
{
	cmdAnfrageSpeichernActionPerformed(evt);
}

private void mniDruckenActionPerformed(ActionEvent evt)
{
	cmdDruckenActionPerformed(evt);
}

/**
 * Like printing, but without the image save: it writes the report, checks EMAILSENDCMD, and after
 * the user confirms the address runs the command with the customer address, dealer company, staff
 * name and reply-to address as arguments. The reply-to falls back to a fixed address when the
 * dealer has none. The customer's e-mail must be set and wasNull must report false, otherwise the
 * user is told to enter or save it first.
 */
private void cmdEmailActionPerformed(ActionEvent evt)
{
	try {
		if (session.isWindows())
			throw new YUserException("\"Emailversand\" wird nur in der Velometrik-Meßstation unterstützt.");
		
		createLaTex();
		
		String nameEmailsendCmd = session.getConfigFile().findValue("EMAILSENDCMD");
		if (nameEmailsendCmd.length() == 0)
			throw new YUserException("Der Eintrag 'EMAILSENDCMD' für den Dateinamen der Druckvorage\nfehlt in der Konfigurationsdatei.");
		
		File fileEmailsendCmd = new File(nameEmailsendCmd);
		if (!fileEmailsendCmd.exists() || !fileEmailsendCmd.canExecute())
			throw new YUserException(nameEmailsendCmd+" existiert nicht oder ist nicht ausführbar.");
		
		// Übergabeparameter für emailsend-Script :
		// 1. Adresse
		// 2. Firmenname
		// 3. Mitarbeiter
		// 4. Reply-To
		
		String haendlerName = haendler.getAsString("firma");
		String verkaeuferName = expertVorname+" "+expertName;
		YFieldValue fvHaendlerEmail = haendler.getFieldValue("email");
		String replyto = fvHaendlerEmail.isNull() ? "messstation@betrieb.example" : fvHaendlerEmail.getValue();
		YFieldValue fvKundeEmail = kunde.getFieldValue("email");
		if (fvKundeEmail.isNull())
			throw new YUserException("Die Emailadresse des Kunden muß erst erfaßt und gespeichert werden.");
		if (fvKundeEmail.wasNull())
			throw new YUserException("Die Kundendaten müssen noch gespeichert werden.");
		
		String adresse = fvKundeEmail.getValue();
		int a = JOptionPane.showConfirmDialog(this, "Meßprotokoll an "+adresse+" versenden ?",
				"Emailadresse bestätigen",
				JOptionPane.YES_NO_OPTION);
		if (a != JOptionPane.YES_OPTION)
			return;
		
		// Argument order must match the four script parameters listed above, after the command
		// itself.
		String[] execCommand = { nameEmailsendCmd, adresse, haendlerName, verkaeuferName, replyto };
		try {
			Process emailProc = new ProcessBuilder(execCommand).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			InputStream errorStream = emailProc.getErrorStream();
			byte[] error = errorStream.readAllBytes();
			emailProc.waitFor();
			if (emailProc.exitValue() != 0) {
				int lMsg = Math.min(error.length, 120);
				if (lMsg > 0)
					throw new YUserException("Der Emailversand wurde mit dem Fehlerstatus"+
						emailProc.exitValue()+" beendet:\n"+new String(error, 0, lMsg, "ISO-8859-9"));
				else
					throw new YUserException("Der Emailversand wurde mit dem Fehlerstatus"+
						emailProc.exitValue()+" beendet.");
			}
			JOptionPane.showMessageDialog(this, "Die Email wurde abgeschickt.", "", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (IOException e) {
			throw new YException(e.toString());
		}
		catch (InterruptedException e) {
			throw new YException(e.toString());
		}
	}
	catch (YException e) {
		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}

private void mniNeuerKundeActionPerformed(ActionEvent evt) {
	// The tab switching below runs even when the user cancelled the reset inside neuesFitting.
	neuesFitting();
	// New customer: the measurement pane is shown on its first sub-tab.
	panSQfitDaten.setSelectedIndex(0);
	panKundendaten.requestFocusInWindow();
	panMain.setSelectedComponent(panSQfitDaten);
}

private void mniBestandskundeActionPerformed(ActionEvent evt) {
	neuesFitting();
	// Existing customer: the customer data tab is shown, with the measurement pane reset to its
	// first sub-tab behind it.
	panMain.setSelectedComponent(panKundendaten);
	panSQfitDaten.setSelectedIndex(0);
	panKundendaten.requestFocusInWindow();
}
}
