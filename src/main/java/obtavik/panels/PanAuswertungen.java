/*
 * Builds a page of four database evaluations over inquiries: sold inquiry products with customer
 * data, the most sold products, the most frequent usage areas with their conditions, and the
 * persons with the most inquiries. The constructor defines columns, SQL, filters and sorting for
 * each YEvaluationList once, then binds each one to a table shown in its own tab. The Start button
 * copies the date range and row limit from the text fields into every list and fetches them in a
 * fixed order. Export copies the same values but hands the lists to a dialog without fetching. The
 * quick-date buttons only fill the "from" field.
 */
package obtavik.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import obtavik.JNimbusTable;
import obtavik.YObtavikSession;
import obtavik.forms.DlgExport;

import projektY.base.YException;
import projektY.base.YUserException;
import projektY.database.YColumnDefinition;
import projektY.database.YEvaluationList;
import projektY.database.YParamSql;
import projektY.swing.YJTableManager;

/**
 * Eine Seite auf dem Hauptfenster. Zeigt Auswertungen der Anfragen an.
 * 
 */
public class PanAuswertungen extends JPanel {
	
	/**
	 * Owner frame for the export dialog, which is created on the first export.
	 */
	private Frame parent; 
	/**
	 * Passed to every evaluation list; the date buttons also take the locale and calendar from it.
	 */
	private YObtavikSession session;
	
	/**
	 * Each evaluation list below is paired with the table that shows its rows, and the pair is
	 * linked through YJTableManager in the constructor.
	 */
	private YEvaluationList evAnfragen;
	private JNimbusTable tblAnfragen;
	private YEvaluationList evTopProdukte;
	private JNimbusTable tblTopProdukte;
	private YEvaluationList evTopEinsatzbereiche;
	private JNimbusTable tblTopEinsatzbereiche;
	private YEvaluationList evTopVerkaeufer;
	private JNimbusTable tblTopVerkaeufer;
	
	/**
	 * Stays null until the first export, then the same dialog is reused for every later export.
	 */
	private DlgExport dlgExport;
	
	/**
	 * Registers the date range on the column datum. setFilterValues fills these filters by the
	 * names datum_ab and datum_bis, so renaming one here needs the same change there.
	 */
	private void addFilter(YEvaluationList ev) throws YException {
		ev.addFilter("datum_ab", "datum>=:value:", YColumnDefinition.FieldType.DATE);
		ev.addFilter("datum_bis", "datum<=:value:", YColumnDefinition.FieldType.DATE);
	}
	
	/**
	 * Konstruktor. Hier werden zunächst einmal alle anzuzeigenden Tabellenspalten 
	 * bestimmt, damit sie dann beim ersten ausführen einer Auswertung schon vorhanden sind.
	 * 
	 * Die Standard-Filterbedingungen für Datum von und bis werden hier ebenfalls gesetzt,
	 * damit sie sich dann nur noch ändern lassen.
	 * 
	 * @param parent
	 * @param session
	 * @throws YException 
	 */
	public PanAuswertungen(Frame parent, YObtavikSession session) throws YException {
		// Must run first because it creates the scroll panes that receive the tables below;
		// calling setViewportView on a scroll pane that does not exist yet would fail.
		initComponents();
		
        this.parent=parent; 
        this.session = session;
        
        //Tabelle Anfragen
        evAnfragen = new YEvaluationList(session, 8);
        evAnfragen.addDBField("datum",YColumnDefinition.FieldType.DATE)
        	.setLabel("Datum");
        evAnfragen.addDBField("bezeichnung",YColumnDefinition.FieldType.STRING)
        	.setLabel("Produkt");
        evAnfragen.addDBField("kundennr",YColumnDefinition.FieldType.STRING)
        	.setLabel("Kundennr.");
        evAnfragen.addDBField("vorname",YColumnDefinition.FieldType.STRING)
    		.setLabel("Vorname");
        evAnfragen.addDBField("name",YColumnDefinition.FieldType.STRING)
			.setLabel("Name");
        evAnfragen.addDBField("telefon",YColumnDefinition.FieldType.STRING)
			.setLabel("Telefon");
        evAnfragen.addDBField("email",YColumnDefinition.FieldType.STRING)
			.setLabel("eMail");
        // Gives one row per inquiry product. The LEFT OUTER JOIN keeps inquiries without a
        // customer, and their customer columns are then empty.
        evAnfragen.setSQLSelect(
        		"SELECT a.datum, p.bezeichnung, k.kundennr, k.vorname, k.name, k.telefon, k.email "+
    			"FROM vh_anfragen a "+
    			"JOIN vh_anfrageprodukte p ON (a.anfrage_id=p.anfrage_id) "+
    			"LEFT OUTER JOIN vh_kunden k ON (a.kunde_id = k.kunde_id)");
	    addFilter(evAnfragen);
	    // Adds a condition so that only products marked as sold are listed, in addition to any
	    // date filters that are set.
	    evAnfragen.setAndWhere("p.verkauft=TRUE");
        evAnfragen.setOrder(new String[]{"datum"},true);
        // Completes the definition after all fields, filters and sorting are known; the display
        // fields and the table manager are set up only afterwards.
        evAnfragen.finalize();
    	// Sets the order in which the columns are shown, which matches the order of the SELECT
    	// list.
    	evAnfragen.setDispFields(new String[]{"datum","bezeichnung","kundennr","vorname","name","telefon","email"});
        
    	//Anzeigetabelle Anfragen
        tblAnfragen=new JNimbusTable();
	    // Links the table to the evaluation, so rows fetched later by execEvaluation show up in
	    // this table.
	    YJTableManager.createTableManager(tblAnfragen,evAnfragen,true);
        scrlAnfragen.setViewportView(tblAnfragen);

        //Liste meist verkaufter Produkte
        evTopProdukte = new YEvaluationList(session, 3);
        evTopProdukte.addDBField("anzahl",YColumnDefinition.FieldType.INT)
        	.setLabel("Verkauft");
        evTopProdukte.addDBField("bezeichnung",YColumnDefinition.FieldType.STRING)
        	.setLabel("Produkt");
        // COUNT(*) counts joined product rows per group. For example, three sold rows with the
        // same product name in the date range give anzahl 3.
        evTopProdukte.setSQLSelect(
        		"SELECT COUNT(*) AS anzahl, p.bezeichnung "+
    			"FROM vh_anfragen a "+
    		    "JOIN vh_anfrageprodukte p ON (p.anfrage_id=a.anfrage_id)");
        // Groups by name only, so different products that share the same name are counted
        // together.
        evTopProdukte.setGroupBy(new String[]{"bezeichnung"});
        evTopProdukte.setOrder(new String[]{"anzahl"},true);
        addFilter(evTopProdukte);
        // Applies the same sold-only condition as the inquiry list, so both tabs count the same
        // set of product rows.
        evTopProdukte.setAndWhere("p.verkauft=TRUE");
        evTopProdukte.finalize();
        // Shows the product before its count, even though the fields were defined in the opposite
        // order.
        evTopProdukte.setDispFields(new String[]{"bezeichnung","anzahl"});
        //Liste meist verkaufter Produkte : Anzeigetabelle 
        tblTopProdukte = new JNimbusTable();
	    YJTableManager.createTableManager(tblTopProdukte,evTopProdukte,true);
        scrlTopProdukte.setViewportView(tblTopProdukte);
        
        //Liste der häufigsten Einsatzbereiche/-bedingungen
        evTopEinsatzbereiche = new YEvaluationList(session, 3);
        evTopEinsatzbereiche.addDBField("einsatzbereich",YColumnDefinition.FieldType.STRING);
        evTopEinsatzbereiche.addDBField("anzahl",YColumnDefinition.FieldType.INT)
        	.setLabel("Anzahl Anfragen");
        evTopEinsatzbereiche.addDBField("bedingung",YColumnDefinition.FieldType.STRING)
        	.setLabel("Einsatzbereich");
        // The inner query counts vh_kundeneinsbed rows for each area and condition, but only for
        // customers that have an inquiry in the date range. The outer rank() shows the area only
        // on its top row (highest count, with the condition as tie-breaker) and NULL on the other
        // rows. For example, area A with x=5 and y=3 gives the rows (A,5,x) and (null,3,y). The
        // named filters ab and bis are placed at :ab(FEXPR): and :bis(FEXPR):, and WHERE TRUE
        // keeps the SQL valid whether or not either AND part is present.
        evTopEinsatzbereiche.setParamSelect(
        		"SELECT CASE WHEN rank() OVER (PARTITION BY einsatzbereich " +
        		  "ORDER BY anzahl DESC, bedingung) = 1 THEN einsatzbereich ELSE NULL END AS einsatzbereich, anzahl, bedingung "+            	
        		"FROM (SELECT b.einsatzbereich, COUNT(*) AS anzahl, b.bedingung " +
        		  "FROM vh_kundeneinsbed b "+
        		  "WHERE b.kunde_id IN (SELECT kunde_id FROM vh_anfragen WHERE TRUE :ab(FEXPR): :bis(FEXPR):) "+
        		  "GROUP BY einsatzbereich, bedingung) AS xyz",
        		new YParamSql.Filter[]{new YParamSql.Filter("ab","AND datum>=:datum_ab(DATE):"),new YParamSql.Filter("bis","AND datum<=:datum_bis(DATE):")});
        // This list gets no addFilter or setOrder call, so its date range comes only from the
        // parameter filters above.
        evTopEinsatzbereiche.finalize();
        evTopEinsatzbereiche.setDispFields(new String[]{"einsatzbereich","anzahl","bedingung"});
        //Liste der häufigsten Einsatzbereiche/-bedingungen : Anzeigetabelle 
        tblTopEinsatzbereiche = new JNimbusTable();
	    YJTableManager.createTableManager(tblTopEinsatzbereiche,evTopEinsatzbereiche,true);
        scrlTopEinsatzbereiche.setViewportView(tblTopEinsatzbereiche);
        
        //Liste der Verkäufer mit den meisten Anfragen
        evTopVerkaeufer = new YEvaluationList(session, 3);
        evTopVerkaeufer.addDBField("anzahl",YColumnDefinition.FieldType.INT)
        	.setLabel("Anzahl Anfragen");
        evTopVerkaeufer.addDBField("vorname",YColumnDefinition.FieldType.STRING)
    		.setLabel("Vorname");
        evTopVerkaeufer.addDBField("name",YColumnDefinition.FieldType.STRING)
			.setLabel("Name");
        // The inner join leaves out inquiries that have no matching person.
        evTopVerkaeufer.setSQLSelect(
        		"SELECT COUNT(*) AS anzahl, p.vorname, p.name "+
        		"FROM vh_anfragen a "+
        		"JOIN vh_personen p ON (p.pers_id=a.pers_id)");
        // Groups by first and last name, so two persons with the same name are counted as one row.
        evTopVerkaeufer.setGroupBy(new String[]{"vorname","name"});
        evTopVerkaeufer.setOrder(new String[]{"Anzahl"},true);
        // Unlike the product lists, this one has no sold-only condition, so it counts every
        // inquiry in the range.
        addFilter(evTopVerkaeufer);
        evTopVerkaeufer.finalize();
        evTopVerkaeufer.setDispFields(new String[]{"anzahl","vorname","name"});
        //Liste der Verkäufer mit den meisten Anfragen : Anzeigetabelle 
        tblTopVerkaeufer = new JNimbusTable();
	    YJTableManager.createTableManager(tblTopVerkaeufer,evTopVerkaeufer,true);
        scrlTopVerkaeufer.setViewportView(tblTopVerkaeufer);
        

	}

	/** Setzt die Filterwerte einer Auswertung
	 * 
	 * @param ev gewünschte Auswertung
	 * @throws YException
	 */
	private void setFilterValues(YEvaluationList ev) throws YException {
		// Clears the old values first, so a field the user has emptied removes its filter instead
		// of keeping the value from the previous run.
		ev.clearFilterValues();
        // The date text is passed on exactly as typed, and an empty field leaves that filter
        // unset.
        if(fldAb.getText().length()>0) ev.setFilterValue("datum_ab",fldAb.getText());
        if(fldBis.getText().length()>0) ev.setFilterValue("datum_bis",fldBis.getText());
        // "50" gives setMaxRows(50). Text that parseInt rejects, such as "abc" or " 50" with a
        // space, raises a YUserException that names the entered text.
        if(fldMaxResults.getText().length()>0) {
        	try {
        		ev.setMaxRows(Integer.parseInt(fldMaxResults.getText()));
        	} catch(NumberFormatException e) {
	            throw new YUserException("Ungültige Zahl: "+fldMaxResults.getText());
        	}
		} else {
    		// An empty limit field sets the maximum to 0.
    		ev.setMaxRows(0);
		}
	}

    /** Führt eine bestimmte Auswertung aus. Hilfsfunktion für Button cmdStart.
     * 
     * @param ev gewünschte Auswertung
     * @throws YException
     */
    private void execEvaluation(YEvaluationList ev) throws YException {
    	// Reads the fields again before every fetch, so each run uses the current contents of the
    	// fields.
    	setFilterValues(ev);
    	ev.fetch();
    }
	
    /** cmdStart : Start Button gedrückt. Startet alle Auswertungen. 
     * 
     * @param evt
     */
    private void cmdStartActionPerformed(ActionEvent evt) {
	    // The lists are fetched one after another. If one call throws, the lists after it are not
	    // fetched, and the lists before it keep their new results. For example, an invalid limit
	    // already fails on the first list, before any fetch has happened.
	    try {
	    	execEvaluation(evAnfragen);
	    	execEvaluation(evTopProdukte);
	    	execEvaluation(evTopEinsatzbereiche);
	    	execEvaluation(evTopVerkaeufer);
	    } catch(YException e) {
    		// One error dialog shows the exception text for whichever evaluation failed first.
    		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);	    	
	    }
	}

    /** cmdHeute : Heute-Button gedrückt.
     * 
     * @param evt
     */
    private void cmdHeuteActionPerformed(ActionEvent evt) {
        // Formats the date in MEDIUM style for the session locale, which is the text the date
        // fields hold.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal=session.getCal();
        Date date=cal.getTime();
        // Writes the date currently held by the session calendar into "from"; the "to" field is
        // not changed.
        fldAb.setText(dateFormat.format(date));
	}

	/** cmdDieserMonat : Dieser Monat-Button gedrückt.
	 * 
	 * @param evt
	 */
	private void cmdDieserMonatActionPerformed(ActionEvent evt) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal=session.getCal();
        // Sets the calendar to day 1 of its current month. A calendar on the 17th becomes the 1st
        // of the same month and year.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date date=cal.getTime();
        fldAb.setText(dateFormat.format(date));
	}
	
    /** cmdDieseWoche : Diese Woche-Button gedrückt.
     * 
     * @param evt
     */
    private void cmdDieseWocheActionPerformed(ActionEvent evt) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal=session.getCal();
        // Moves to the Monday of the calendar's current week. Which Monday that is depends on the
        // calendar's first-day-of-week setting, so on a Sunday it can be the following day.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date date=cal.getTime();
        fldAb.setText(dateFormat.format(date));
	}
	
    /** cmdDiesesJahr : Dieses Jahr-Button gedrückt.
     * 
     * @param evt
     */
    private void cmdDiesesJahrActionPerformed(ActionEvent evt) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,session.getLocale());
        GregorianCalendar cal=session.getCal();
        // Day 1 of the year, which is January 1 of the calendar's current year.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        Date date=cal.getTime();
        fldAb.setText(dateFormat.format(date));
	}
    
    /** cmdExport : Export-Button gedrückt.
     * 
     * @param evt
     */
    private void cmdExportActionPerformed(ActionEvent evt) {
	    try {
	    	if(dlgExport==null) {
	    		dlgExport = new DlgExport(parent);
	    	}
	    	// Sets the filter values on all four lists but fetches none of them. An invalid limit
	    	// stops the export before the dialog opens.
	    	setFilterValues(evAnfragen);
	    	setFilterValues(evTopProdukte);
	    	setFilterValues(evTopEinsatzbereiche);
	    	setFilterValues(evTopVerkaeufer);
	    	dlgExport.execute(evAnfragen, evTopProdukte, evTopEinsatzbereiche, evTopVerkaeufer);
	    } catch(YException e) {
    		JOptionPane.showMessageDialog(this, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);	    	
	    }
	}    
    
    /** Erzeugt und ordnet die Oberflächenelemente an. */
    private void initComponents() {

        // Creates the widgets. The layout below puts the filter panel in grid row 0 and the tabbed
        // result area in grid row 1.
        panZeitraum = new JPanel();
        panDatum = new JPanel();
        cmdStart = new JButton();
        cmdExport = new JButton();
        cmdDiesesJahr = new JButton();
        cmdDieserMonat = new JButton();
        cmdDieseWoche = new JButton();
        cmdHeute = new JButton();
        jLabel1 = new JLabel();
        fldAb = new JTextField();
        jLabel2 = new JLabel();
        fldBis = new JTextField();
        jLabel3 = new JLabel();
        fldMaxResults = new JTextField();
        jLabel4 = new JLabel();
        tabErgebnisse = new JTabbedPane();
        scrlAnfragen = new JScrollPane();
        scrlTopProdukte = new JScrollPane();
        scrlTopEinsatzbereiche = new JScrollPane();
        scrlTopVerkaeufer = new JScrollPane();

        setLayout(new GridBagLayout());

        // A single-column grid holds the titled date panel.
        panZeitraum.setLayout(new GridLayout(0, 1));

        panDatum.setBorder(BorderFactory.createTitledBorder("Datum"));

        cmdStart.setText("Start !");
        cmdStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdStartActionPerformed(evt);
            }
        });

        cmdExport.setText("Export ...");
        cmdExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdExportActionPerformed(evt);
            }
        });

        cmdDiesesJahr.setText("Dieses Jahr");
        cmdDiesesJahr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDiesesJahrActionPerformed(evt);
            }
        });

        cmdDieserMonat.setText("Dieser Monat");
        cmdDieserMonat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDieserMonatActionPerformed(evt);
            }
        });

        cmdDieseWoche.setText("Diese Woche");
        cmdDieseWoche.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDieseWocheActionPerformed(evt);
            }
        });

        cmdHeute.setText("Heute");
        cmdHeute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdHeuteActionPerformed(evt);
            }
        });

        jLabel1.setText("Zeitraum ab:");

        fldAb.setPreferredSize(new Dimension(90, 19));

        jLabel2.setText("... bis:");

        fldBis.setPreferredSize(new Dimension(90, 19));

        jLabel3.setText("(max.");

        fldMaxResults.setHorizontalAlignment(SwingConstants.TRAILING);
        // The row limit starts at 50 results.
        fldMaxResults.setText("50");
        fldMaxResults.setPreferredSize(new Dimension(40, 19));

        jLabel4.setText("Ergebnisse)");

        // Row one holds the labels and fields. Row two holds the quick-date buttons, and row three
        // holds Export and Start. Export and Start share a horizontal group with Dieses Jahr, so
        // they start at the same x position below it.
        GroupLayout panDatumLayout = new GroupLayout(panDatum);
        panDatum.setLayout(panDatumLayout);
        panDatumLayout.setHorizontalGroup(
            panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panDatumLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panDatumLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(12, 12, 12)
                        .addComponent(fldAb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fldBis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(27, 27, 27)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fldMaxResults, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4))
                    .addGroup(panDatumLayout.createSequentialGroup()
                        .addComponent(cmdHeute)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdDieseWoche)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdDieserMonat)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panDatumLayout.createSequentialGroup()
                                .addComponent(cmdExport)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdStart))
                            .addComponent(cmdDiesesJahr))))
                .addGap(332, 332, 332))
        );
        panDatumLayout.setVerticalGroup(
            panDatumLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panDatumLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(fldAb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(fldBis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(fldMaxResults, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdHeute)
                    .addComponent(cmdDieserMonat)
                    .addComponent(cmdDieseWoche)
                    .addComponent(cmdDiesesJahr))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panDatumLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdExport)
                    .addComponent(cmdStart))
            )
        );

        panZeitraum.add(panDatum);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The filter panel stretches horizontally only and keeps its preferred height.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(panZeitraum, gridBagConstraints);

        scrlAnfragen.setBackground(Color.WHITE);
        scrlAnfragen.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BOTTOM, new Font("DejaVu Sans", Font.PLAIN,0)));
        tabErgebnisse.addTab("Anfragen", scrlAnfragen);

        scrlTopProdukte.setBackground(Color.WHITE);
        scrlTopProdukte.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("DejaVu Sans", Font.PLAIN,0)));
        tabErgebnisse.addTab("Top-Produkte", scrlTopProdukte);

        scrlTopEinsatzbereiche.setBackground(Color.WHITE);
        scrlTopEinsatzbereiche.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("DejaVu Sans", Font.PLAIN,0)));
        tabErgebnisse.addTab("Top-Einsatzbereiche", scrlTopEinsatzbereiche);

        scrlTopVerkaeufer.setBackground(Color.WHITE);
        scrlTopVerkaeufer.setBorder(BorderFactory.createTitledBorder(""));
        tabErgebnisse.addTab("Top-Verkäufer", scrlTopVerkaeufer);

        // Places the tabs in row 1, and weighty 1.0 gives them all extra vertical space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tabErgebnisse, gridBagConstraints);
    }

    /**
     * These components are assigned in initComponents, which the constructor calls before using
     * any of them.
     */
    private JButton cmdDieseWoche;
    private JButton cmdDieserMonat;
    private JButton cmdDiesesJahr;
    private JButton cmdExport;
    private JButton cmdHeute;
    private JButton cmdStart;
    private JTextField fldAb;
    private JTextField fldBis;
    private JTextField fldMaxResults;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel panDatum;
    private JPanel panZeitraum;
    private JScrollPane scrlAnfragen;
    private JScrollPane scrlTopEinsatzbereiche;
    private JScrollPane scrlTopProdukte;
    private JScrollPane scrlTopVerkaeufer;
    private JTabbedPane tabErgebnisse;
}
