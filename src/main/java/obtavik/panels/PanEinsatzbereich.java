/*
 * Builds a Swing panel where the user picks conditions (Einsatzbedingungen) for one Einsatzbereich
 * of a customer, next to the area's explanation (plain text or HTML) and the product types it
 * applies to. The constructor loads the area and lays out an optional row of Teilbereich radio
 * buttons plus one card of condition buttons per Teilbereich. Conditions are radio buttons when
 * the area is "eindeutig" and check boxes otherwise. The inner Einsatzbedingungen class maps a
 * flat index over all Teilbereiche to each button's id and text. setEinsbedingungen copies the
 * customer's condition rows onto the buttons when that list changes, and getEinsbedingungen writes
 * the button state back when the customer requests row values, with a static counter making the
 * first return early while the second runs.
 */
package obtavik.panels;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import obtavik.FrmNavigator;
import obtavik.YObtavikSession;
import obtavik.dbobjects.YDLKundeneinsbed;
import obtavik.dbobjects.YPDLEinsatzteilbereiche;
import obtavik.dbobjects.YRLSuchproduktarten;
import obtavik.dbobjects.YROEinsatzbereich;
import obtavik.dbobjects.YROKunde;
import obtavik.dbobjects.YSPDLEinsatzbedingungen;
import obtavik.dbobjects.YSRLEinsbereichprodart;

import projektY.base.YException;
import projektY.base.YProgramException;
import projektY.database.YDBOChangeEvent;
import projektY.database.YDBOChangeEventListener;
import projektY.database.YDBORowRequestListener;
import projektY.database.YRowValues;

/**
 * Panel für die Auswahl von Einsatzbedingungen für einen bestimmten Einsatzbereich.
 *
 */

public class PanEinsatzbereich extends javax.swing.JPanel implements HyperlinkListener
{
	/**
	 * Primary key of the Einsatzbereich; customer rows are matched against it, and it is passed to
	 * the navigator when a selection changes.
	 */
	private int              einsbereichId;
	private YROEinsatzbereich roEinsatzbereich;
	/**
	 * When true, at most one condition can be chosen: the buttons are radio buttons sharing one
	 * group with the hidden rbNichts. When false, they are independent check boxes.
	 */
	private boolean          eindeutig;
	private FrmNavigator     frmNavigator;
	private YROKunde         roKunde;
	
	private Einsatzbedingungen				einsatzbedingungen;
	private YPDLEinsatzteilbereiche         pdlEinsatzteilbereiche;
	private JPanel                          panEinsatzteilbereiche;
	private ButtonGroup                     bgrpEinsatzteilbereiche;
	/**
	 * Number of Teilbereich rows; rbEinsatzteilbereiche is always sized by it, but its buttons are
	 * only created and shown when it is above 1.
	 */
	int                                     nTeilbereiche;
	private JRadioButton[]                  rbEinsatzteilbereiche;
	/**
	 * Condition list whose visible rows are narrowed to one Teilbereich by setSubWindow; every
	 * switch of Teilbereich sets it again and recomputes nBedingungen from getRowCount.
	 */
	private YSPDLEinsatzbedingungen         spdlEinsatzbedingungen;
	private JPanel                          panEinsbedContainer;
	private ButtonGroup                     bgrpEinsatzbedingungen;
	/**
	 * Invisible radio button in the condition group that stands for "no condition"; selecting it
	 * deselects every visible condition. Null when eindeutig is false.
	 */
	private JRadioButton                    rbNichts;
	
	/**
	 * Holds the buttons of all Teilbereiche in one flat array, sized by the absolute row count of
	 * the condition list, plus the start offset of each Teilbereich within it.
	 */
	private class Einsatzbedingungen {
		private class Einsatzbedingung {
			int einsbedingungId;
			String text;
			JToggleButton toggleButton;
		
			Einsatzbedingung(int einsbedingungId, String text, JToggleButton toggleButton) {
				this.einsbedingungId = einsbedingungId;
				this.text = text;
				this.toggleButton = toggleButton;
			}
		}
		private Einsatzbedingung[] einsatzbedingungen;
		/**
		 * Start index of each Teilbereich in the flat array, or -1 until its first condition is
		 * set; lastIEb is the per-Teilbereich index passed to the latest set call.
		 */
		private int[]              i0Eb;
		private int                lastIEb;
		
		public Einsatzbedingungen(int nTeilbereiche, int nEinsatzbedingungen) {
			einsatzbedingungen = new Einsatzbedingung[nEinsatzbedingungen];
			i0Eb = new int[nTeilbereiche];
			for (int i = 0; i<nTeilbereiche; ++i)
				i0Eb[i] = -1;
			lastIEb = -1;
		}
		
		public int getCount() { return einsatzbedingungen.length; }
		
		/**
		 * Creates the button for one condition of the currently windowed Teilbereich and stores it
		 * at offset plus index; calls must come Teilbereich by Teilbereich, with indices counting
		 * up from 0, because offsets are derived from earlier calls.
		 */
		public JToggleButton set(int iTeilbereich, int iEinsatzbedingung, boolean eindeutig) throws YException {
			String actionKey;
		
			// Indices 0 to 8 get the prefixes "1. " to "9. " and index 9 onward gets "A. ", "B. "
			// and so on, matching the digit and Shift+letter keys the key listener handles.
			if (iEinsatzbedingung < 9)
				actionKey = (char)('1'+iEinsatzbedingung)+". ";
			else
				actionKey = (char)('A'+iEinsatzbedingung-9)+". ";
			// Reads the row at this index within the current sub window, so the caller must
			// already have windowed the list to iTeilbereich.
			String text = spdlEinsatzbedingungen.getRowValues(iEinsatzbedingung).toString();
			int einsbedingungId = spdlEinsatzbedingungen.getAsInt(iEinsatzbedingung, "einsbedingung_id");
			
			JToggleButton toggleButton;
			if (eindeutig)
                toggleButton = new JRadioButton(actionKey+text);
            else
                toggleButton = new JCheckBox(actionKey+text); 
            try {
                // On the first condition of a Teilbereich its offset is the previous offset plus
                // the previous Teilbereich's count. Example: with 3 conditions in Teilbereich 0,
                // lastIEb is 2, so i0Eb[1] = 2 + 1 + 0 = 3; with 2 in Teilbereich 1, i0Eb[2] = 1 +
                // 1 + 3 = 5.
                if (i0Eb[iTeilbereich] < 0) {
                    i0Eb[iTeilbereich] = lastIEb + 1;
                    if (iTeilbereich > 0)
                        i0Eb[iTeilbereich] += i0Eb[iTeilbereich - 1];
                }
                einsatzbedingungen[i0Eb[iTeilbereich] + iEinsatzbedingung] = new Einsatzbedingung(einsbedingungId, text, toggleButton);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new YException(e.toString());
            }
            lastIEb = iEinsatzbedingung;
            return toggleButton;
		}
		
		/**
		 * Takes a flat index across all Teilbereiche, not an index within one.
		 */
		public Einsatzbedingung get(int iEinsatzbedingung) { return einsatzbedingungen[iEinsatzbedingung]; }
		
		/**
		 * Takes an index within one Teilbereich and adds that Teilbereich's offset.
		 */
		public JToggleButton getToggleButton(int iTeilbereich, int iEinsatzbedingung) {
			return einsatzbedingungen[i0Eb[iTeilbereich]+iEinsatzbedingung].toggleButton;
		}
		
		public JToggleButton getToggleButton(int iEinsatzbedingung) {
			return einsatzbedingungen[iEinsatzbedingung].toggleButton;
		}
		
		/**
		 * Linear search over the conditions of every Teilbereich; returns null when the id belongs
		 * to none of them.
		 */
		public Einsatzbedingung findEinsatzbedingung(int einsbedingungId) {
			for (int iEb = 0; iEb<einsatzbedingungen.length; iEb++)
				 if (einsatzbedingungen[iEb].einsbedingungId == einsbedingungId)
					 return einsatzbedingungen[iEb];
			return null;
		}
		
		/**
		 * Like findEinsatzbedingung, but an id outside this Einsatzbereich raises a
		 * YProgramException naming both ids.
		 */
		public JToggleButton findToggleButton(int einsbedingungId) throws YProgramException {
			Einsatzbedingung einsatzbedingung = findEinsatzbedingung(einsbedingungId);
			if (einsatzbedingung != null)
				return einsatzbedingung.toggleButton;
			else
				throw new YProgramException(this, "einsbedingung_id "+einsbedingungId+" geh\u00f6rt nicht zu einsbereich_id "+einsbereichId);
		}
		
		public void resetSelected() {
			for (int iEb = 0; iEb<einsatzbedingungen.length; iEb++)
				einsatzbedingungen[iEb].toggleButton.setSelected(false);
		}

		/**
		 * Appends the ids of selected conditions to the caller's vector. For radio buttons it
		 * stops at the first selected one and returns true, or returns false when none is
		 * selected. For check boxes it adds every selected one and returns true, even when none is
		 * selected.
		 */
		public boolean getEinsbedingungIds(Vector<Integer> einsbedingungIds) throws YException {
			for (int iEb = 0; iEb<einsatzbedingungen.length; iEb++) 
				if (einsatzbedingungen[iEb].toggleButton.isSelected()) {
					einsbedingungIds.add(einsatzbedingungen[iEb].einsbedingungId);
					if (einsatzbedingungen[0].toggleButton instanceof JRadioButton)
					    return true;
				}
			return einsatzbedingungen[0].toggleButton instanceof JCheckBox;
		}
	}
	
	/**
	 * Static, so shared by every panel instance; it is above zero while getEinsbedingungen of any
	 * panel is running, and setEinsbedingungen returns at once during that time.
	 */
	private static int gettingEinsbedingungen = 0;
	/**
	 * Index of the Teilbereich whose card is shown; the key listener uses it to turn a key's
	 * per-Teilbereich index into a button.
	 */
	private int iTeilbereichSelected;
	/**
	 * Condition count of the shown Teilbereich; it bounds the digit and letter keys.
	 */
	private int nBedingungen;
	private JPanel panSpace;
	private ToggleListener toggleListener;
	
	/**
	 * Tells the navigator whenever a button becomes selected: false when it is rbNichts, true for
	 * any real condition. Deselection events are ignored.
	 */
	private class ToggleListener implements ItemListener {
					
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (e.getSource() == rbNichts)
					frmNavigator.einsatzbedingungGewaehlt(einsbereichId, false);
				else
					frmNavigator.einsatzbedingungGewaehlt(einsbereichId, true);
			}
		}
		
	}
	
	/**
	 * Public so that other components can attach the same key handling; it is also added to this
	 * panel at the end of the constructor.
	 */
	public KeyListener keyListener;
	
	/** Creates new form PanEinsatzbereich */
	public PanEinsatzbereich(YObtavikSession session, int einsbereichId, FrmNavigator frmNavigator, 
			                 YROKunde kunde) throws YException {
		// Runs first because the steps below use the components it creates: the explanation cards,
		// panAuswahl, panRelevant and scrlAuswahl.
		initComponents();
		this.einsbereichId = einsbereichId;
		this.frmNavigator = frmNavigator;
		roKunde = kunde; 
		
		roEinsatzbereich = new YROEinsatzbereich(session);
		roEinsatzbereich.fetch(einsbereichId);
		eindeutig = roEinsatzbereich.getAsBool("eindeutig");
		String erlaeuterung = roEinsatzbereich.getAsString("erlaeuterung");
		// Only text beginning with "<HTML>" or "<html>" goes to the HTML card; anything else is
		// shown as plain text.
		if (erlaeuterung.startsWith("<HTML>") || erlaeuterung.startsWith("<html>")) {
		    StyleSheet  styleSheet = ((HTMLEditorKit)edpanHtml.getEditorKit()).getStyleSheet();
		    // The white body background is added first, then any style rules the session supplies;
		    // the panel listens for links so that in-page anchors work.
		    styleSheet.addRule("body { background-color: white }");
		    String[] style = session.getStyle();
		    if (style != null)
		        for (int iRule=0; iRule<style.length; ++iRule)
		            styleSheet.addRule(style[iRule]);
		    edpanHtml.addHyperlinkListener(this);
		    edpanHtml.setText(erlaeuterung);
			// Caret set to 0 so the explanation is shown scrolled to its top.
			edpanHtml.setCaretPosition(0);
			CardLayout cardLayout = (CardLayout)panErlaeuterung.getLayout();
			cardLayout.show(panErlaeuterung, "cardHtml");
		}
		else {
		    txtPlain.setText(erlaeuterung);
			txtPlain.setCaretPosition(0);
			CardLayout cardLayout = (CardLayout)panErlaeuterung.getLayout();
			cardLayout.show(panErlaeuterung, "cardPlain");
		}
		
		pdlEinsatzteilbereiche = roEinsatzbereich.getEinsatzteilbereiche();
		spdlEinsatzbedingungen = pdlEinsatzteilbereiche.getEinsatzbedingungen();
		nTeilbereiche = pdlEinsatzteilbereiche.getRowCount();
		rbEinsatzteilbereiche = new JRadioButton[nTeilbereiche];
		iTeilbereichSelected = 0;

		// The flat array holds the conditions of all Teilbereiche, so it is sized by the absolute
		// row count rather than the windowed one.
		einsatzbedingungen = new Einsatzbedingungen(nTeilbereiche, spdlEinsatzbedingungen.getAbsRowCount());
		int gridyPanel = 0;
		// The Teilbereich selector is built only when there are at least two Teilbereiche; with
		// one, its card is the only one and no letter key switches.
		if (nTeilbereiche > 1) {
		    panEinsatzteilbereiche = new JPanel();
		    JLabel lblTitel = new JLabel();
		    lblTitel.setText(roEinsatzbereich.getAsString("teilbereich"));
		    lblTitel.setForeground(new java.awt.Color(212, 55, 28));
		    lblTitel.setName("headline");
		    panEinsatzteilbereiche.setLayout(new GridBagLayout());
    		int nRows = pdlEinsatzteilbereiche.getRowCount();
    		bgrpEinsatzteilbereiche = new ButtonGroup();
    		ActionListener listenEinsatzteilbereiche = new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
    				einsatzteilbereichActionPerformed(e);
    			}
    		};
    		for (int iRow = 0; iRow < nRows; ++iRow) {	
    			// Buttons are labelled "a) ", "b) " and so on, matching the plain letter keys, and
    			// the first one starts selected to match the first card that CardLayout shows.
    			JRadioButton radioButton = new JRadioButton( (char)('a'+iRow) + ") " + 
    					pdlEinsatzteilbereiche.getRowValues(iRow).toString(), iRow == 0);
    			radioButton.addActionListener(listenEinsatzteilbereiche);
    			bgrpEinsatzteilbereiche.add(radioButton);
    			rbEinsatzteilbereiche[iRow] = radioButton;
    			// Grid row 0 holds the title label, so button rows start at 1.
    			int gRow = iRow+1;
    			GridBagConstraints gridBagConstraints;
    			
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints.weightx = 1.0;
                gridBagConstraints.insets = new Insets(0, 0, 17, 0);
                panEinsatzteilbereiche.add(lblTitel, gridBagConstraints);
    			 			
    			gridBagConstraints = new GridBagConstraints();
    			gridBagConstraints.gridx = 1;
    			gridBagConstraints.gridy = gRow;
    			gridBagConstraints.anchor = GridBagConstraints.WEST;
    			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    			panEinsatzteilbereiche.add(radioButton, gridBagConstraints);
    		}

    		GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            // gridyPanel counts the rows used in panAuswahl so that the selector, the condition
            // cards and the filler panel stack in that order.
            gridBagConstraints.gridy = gridyPanel++;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(5, 5, 0, 0);
            panAuswahl.add(panEinsatzteilbereiche, gridBagConstraints);  
		}
		
		toggleListener = new ToggleListener();
		panEinsbedContainer = new JPanel();
		panEinsbedContainer.setLayout(new CardLayout());
		// In single-choice mode the hidden rbNichts starts selected, so initially no visible
		// condition is chosen; it is given the toggle listener so choosing "none" is reported too.
		if (eindeutig) {
			bgrpEinsatzbedingungen = new ButtonGroup();
			rbNichts = new JRadioButton();
			rbNichts.setSelected(true);
			rbNichts.setVisible(false);
			rbNichts.addItemListener(toggleListener);
			bgrpEinsatzbedingungen.add(rbNichts);
		}
		else
			rbNichts = null;
		for (int iTeilbereich = 0; iTeilbereich < nTeilbereiche; ++iTeilbereich) {
			JPanel panEinsatzbedingungen = new JPanel();
			JLabel lblTitel = new JLabel();
			lblTitel.setText(pdlEinsatzteilbereiche.getRowValues(iTeilbereich).toString());
			lblTitel.setForeground(new java.awt.Color(212, 55, 28));
			lblTitel.setName("headline");
			panEinsatzbedingungen.setLayout(new GridBagLayout());
			// Narrows the condition list to this Teilbereich so that getRowCount and set see only
			// its rows.
			spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iTeilbereich));
			int nRows = spdlEinsatzbedingungen.getRowCount(); 
			for (int iRow = 0; iRow < nRows; ++iRow) {
				// Builds the button and files it in the flat array; in single-choice mode all
				// Teilbereiche share one group, so choosing a condition in any card deselects the
				// rest.
				JToggleButton toggleButton = einsatzbedingungen.set(iTeilbereich, iRow, eindeutig);
				if (eindeutig)
					bgrpEinsatzbedingungen.add(toggleButton);
				toggleButton.addItemListener(toggleListener);
				int gRow = iRow+1;
				GridBagConstraints gridBagConstraints;
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = 0;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 1.0;
				gridBagConstraints.insets = new Insets(0, 0, 17, 0);
				panEinsatzbedingungen.add(lblTitel, gridBagConstraints);
				
				gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.gridy = gRow;
				gridBagConstraints.anchor = GridBagConstraints.WEST;
				panEinsatzbedingungen.add(toggleButton, gridBagConstraints);
				
			}
			// Each card is named by the Teilbereich row's text; switching cards later uses the
			// "bezeichnung" column, so the two must give the same string.
			panEinsbedContainer.add(panEinsatzbedingungen, pdlEinsatzteilbereiche.getRowValues(iTeilbereich).toString());
		}
		// Restores the window to the first Teilbereich so that nBedingungen and the list agree
		// with iTeilbereichSelected = 0 after the loop left it on the last one.
		spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(0));
		nBedingungen = spdlEinsatzbedingungen.getRowCount();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = gridyPanel++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panAuswahl.add(panEinsbedContainer, gridBagConstraints);
        
        panSpace = new JPanel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = gridyPanel;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panAuswahl.add(panSpace, gridBagConstraints);
                                 		
		// Adds one label per product type, enabled only when that type's einsbereichprodart rows
		// include this Einsatzbereich.
		YRLSuchproduktarten suchproduktarten = (YRLSuchproduktarten)session.getRowObjectList("suchproduktarten");
		YSRLEinsbereichprodart einsbereichprodart = (YSRLEinsbereichprodart)suchproduktarten.getSubRowList("einsbereichprodart");
		int nRows = suchproduktarten.getRowCount();
		for (int iRow = 0; iRow < nRows; iRow++) {
			// Making the row active moves the sub-row list to that product type's entries before
			// they are scanned.
			suchproduktarten.setActiveRow(iRow);
			boolean zutreffend = false;
			int nEb = einsbereichprodart.getRowCount();
			for (int iEb = 0; iEb < nEb; iEb++) {
				if (einsbereichprodart.getAsInt(iEb, "einsbereich_id") == einsbereichId) {
					zutreffend = true;
					break;
				}	 
			}
			JLabel lblProduktart = new JLabel(suchproduktarten.getAsString(iRow,"produktart"));
			lblProduktart.setEnabled(zutreffend);
			panRelevant.add(lblProduktart);
		}
		
		// When the customer's condition list changes, the buttons are reloaded from it.
		kunde.getDetailList("vh_kundeneinsbed").addChangeEventListener(
				new YDBOChangeEventListener() {
					public void DBObjectChanged(YDBOChangeEvent evt) throws YException {
						YDLKundeneinsbed kundeneinsbed = (YDLKundeneinsbed)kunde.getDetailList("vh_kundeneinsbed");
		        		setEinsbedingungen(kundeneinsbed);
					}
		        }
		);
		
		// When the customer asks for row values, the current button state is written into its
		// condition list.
		kunde.addRowRequestListener(
				new YDBORowRequestListener() {

					public void requestRowValues(YRowValues rowValues) throws YException {
						YDLKundeneinsbed kundeneinsbed = (YDLKundeneinsbed)kunde.getDetailList("vh_kundeneinsbed");
						getEinsbedingungen(kundeneinsbed);
					}
		        
		        }
		);
		
		keyListener = new KeyListener() {
			
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				// Key codes for letters equal the uppercase characters. Shift+letter picks a
				// condition from index 9 up; a plain letter picks a Teilbereich.
				if ('A' <= keyCode && keyCode <= 'Z') {
					if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0) {
						// Example: Shift+A gives 9, Shift+B gives 10, matching the "A. " and "B. "
						// labels.
						int iBedingung = keyCode - 'A' + 9;
						if (iBedingung < nBedingungen) {
						    JToggleButton toggleButton = einsatzbedingungen.getToggleButton(iTeilbereichSelected, iBedingung);
						    // A radio button is only ever selected by a key, while a check box is
						    // toggled.
						    if (eindeutig) 
						        toggleButton.setSelected(true);
						    else
						        toggleButton.setSelected(!toggleButton.isSelected());
							e.consume();
						}
					}
				    else {
				        // Example: A picks the first Teilbereich and B the second; doClick runs
				        // the same action listener as a mouse click.
				        int iTeilbereich = keyCode - 'A';
				        if (nTeilbereiche > 1 && iTeilbereich < nTeilbereiche) {
				            rbEinsatzteilbereiche[iTeilbereich].doClick();
				            e.consume();
				        }
				    }
				}
				else if ('1' <= keyCode && keyCode < '1'+nBedingungen) {
					int iBedingung = keyCode - '1';
					
					if (iBedingung < nBedingungen) {
					    JToggleButton toggleButton = einsatzbedingungen.getToggleButton(iTeilbereichSelected, iBedingung);
					    if (eindeutig) 
					        toggleButton.setSelected(true);
					    else
					        toggleButton.setSelected(!toggleButton.isSelected());
						e.consume();
					}
				}
				else if ('0' == keyCode) {
				    if (eindeutig) {
				        rbNichts.doClick();
				    }
				    else {
				        einsatzbedingungen.resetSelected();
				    }
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		            
		};
		addKeyListener(keyListener);
		// Alt+Up, active anywhere in the focused window, asks the navigator to focus this panel.
		AbstractAction actUp = new AbstractAction() {
		    public void actionPerformed(ActionEvent evt) {
		        frmNavigator.requestFocusPanEinsatzbereich(PanEinsatzbereich.this);
		    }
		};
		this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK), "up");
		getActionMap().put("up", actUp);
		
		System.out.printf("%s: %d\n", roEinsatzbereich.toString(), scrlAuswahl.getPreferredSize().width);
	}

	public int getAuswahlPreferredWidth() {
    	return (int)scrlAuswahl.getPreferredSize().getWidth();
    }

	/**
	 * Keeps the current preferred height of the selection scroll pane and replaces only the width.
	 */
	public void setAuswahlPreferredWidth(int preferredWidth) {
    	Dimension preferredSize = scrlAuswahl.getPreferredSize();
    	preferredSize.width = preferredWidth;
    	scrlAuswahl.setPreferredSize(preferredSize);
    }
	
    /**
     * Reacts only to activated links. A link without a URL whose description starts with "#"
     * scrolls to that anchor in the explanation; a link with a URL is not opened and a notice is
     * shown.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            URL url = event.getURL();
            if (url == null) {
                String ref = event.getDescription(); 
                if (ref != null && ref.length() > 0 && ref.charAt(0) == '#') {
                    edpanHtml.scrollToReference(ref.substring(1));
                }
            }
            else
                JOptionPane.showMessageDialog(this, "Externe Verkn\u00fcpfung "+url.toString()+" wird nicht verfolgt.", "Hinweis", JOptionPane.ERROR_MESSAGE);
        }
    }

	/**
	 * Finds which Teilbereich button fired, shows that card, windows the condition list to it and
	 * updates nBedingungen and iTeilbereichSelected for the key listener; errors are shown in a
	 * dialog.
	 */
	private void einsatzteilbereichActionPerformed(ActionEvent e) {
		JRadioButton radioButton = (JRadioButton)e.getSource();
		try {
			int nRows = rbEinsatzteilbereiche.length;
			for (int iRow = 0; iRow<nRows; ++iRow) {
				if (rbEinsatzteilbereiche[iRow] == radioButton) {
					String einsatzteilbereich = pdlEinsatzteilbereiche.getAsString(iRow, "bezeichnung");
					CardLayout cardLayout = (CardLayout)panEinsbedContainer.getLayout();
					cardLayout.show(panEinsbedContainer, einsatzteilbereich);
					spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iRow));
					nBedingungen = spdlEinsatzbedingungen.getRowCount();
					iTeilbereichSelected = iRow;
					break;
				}
			}
		}
		catch (YException ex) {
			JOptionPane.showMessageDialog(null, ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public int getEinsbereichId() { return einsbereichId; }
	public YROEinsatzbereich getEinsatzbereich() { return roEinsatzbereich; }
	
	public boolean getEinsbedingungIds(Vector<Integer> einsbedingungIds) throws YException {
		return einsatzbedingungen.getEinsbedingungIds(einsbedingungIds); 
	}
	
	/**
	 * Selects one condition from ids. Returns false when the ids are for another Einsatzbereich.
	 * Both sub-ids 0 return true with no change. Teilbereich 0 with a condition is only accepted
	 * when there is a single Teilbereich; otherwise it throws.
	 */
	public boolean setEinsbedingung(int einsbereichId, int einsteilbereichId, int einsbedingungId) throws YException {
	    if (einsbereichId != roEinsatzbereich.getPkFieldValueAsInt())
	        return false;
	    if (einsteilbereichId == 0) {
	        if (einsbedingungId == 0)
	            return true;
	        else if (nTeilbereiche > 1)
	            throw new YProgramException(this, "setEinsbedingung(): Teilbereich nicht angegeben und noch nicht gesetzt");
	    }
		
		einsatzbedingungen.resetSelected();
		if (einsteilbereichId > 0) {
		    // The Teilbereich id is looked up by its "einsteilbereich_id" column; an unknown id
		    // raises a YProgramException.
		    int iRow = pdlEinsatzteilbereiche.find(String.valueOf(einsteilbereichId), "einsteilbereich_id");
		    if (iRow < 0)
		        throw new YProgramException(this, "einsteilbereich_id "+einsteilbereichId+ " existiert nicht f\u00fcr "+roEinsatzbereich.toString());
		    if (nTeilbereiche > 1) {
		        rbEinsatzteilbereiche[iRow].setSelected(true);
				String strEinsatzteilbereich = pdlEinsatzteilbereiche.getAsString(iRow, "bezeichnung");
				CardLayout cardLayout = (CardLayout)panEinsbedContainer.getLayout();
				cardLayout.show(panEinsbedContainer, strEinsatzteilbereich);
				spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iRow));
				nBedingungen = spdlEinsatzbedingungen.getRowCount();
				iTeilbereichSelected = iRow;
		    }
		}
		// A condition id of 0 leaves every condition cleared; an id from another Einsatzbereich
		// throws in findToggleButton.
		if (einsbedingungId > 0)
		    einsatzbedingungen.findToggleButton(einsbedingungId).setSelected(true);
		return true;
	}
	
	/**
	 * Applies the customer's condition rows for this Einsatzbereich to the buttons and, when there
	 * are several Teilbereiche, switches to the card of each matched condition. Returns false when
	 * skipped because getEinsbedingungen is running.
	 */
	private boolean setEinsbedingungen(YDLKundeneinsbed kundeneinsbed) throws YException {
		if (gettingEinsbedingungen > 0)
			return false;
			
		int nRows = kundeneinsbed.getRowCount();
		boolean alleGefunden = true;
		
		// Clears the current choice first, so rows that no longer exist leave their buttons
		// unselected.
		if (eindeutig) 
			rbNichts.setSelected(true);
		else
			einsatzbedingungen.resetSelected();
		
		int iRow;
		for (iRow = 0; iRow < nRows; ++iRow) {
			if (kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) == einsbereichId) {
				int einsbedingungId = kundeneinsbed.getAsInt(iRow, "einsbedingung_id");
				String strEinsatzbedingung = kundeneinsbed.getAsString(iRow, "bedingung");
				Einsatzbedingungen.Einsatzbedingung einsatzbedingung = einsatzbedingungen.findEinsatzbedingung(einsbedingungId);
				if (einsatzbedingung != null) {
					// A row selects its button only if its "bedingung" text equals the button's
					// text; with a mismatch the button stays off and the method returns false.
					if (einsatzbedingung.text.equals(strEinsatzbedingung))
						einsatzbedingung.toggleButton.setSelected(true);
					else
						alleGefunden = false;
				}
				if (nTeilbereiche > 1) {
				    // The index found is read with getAbsRowValues, so the lookup searches every
				    // Teilbereich rather than only the windowed one.
				    int iEbRow = spdlEinsatzbedingungen.find(String.valueOf(einsbedingungId), "einsbedingung_id");
				    if (iEbRow >= 0) {
				        int einsteilbereichId = spdlEinsatzbedingungen.getAbsRowValues(iEbRow).getAsInt("einsteilbereich_id");
				        int iTeilbereich = pdlEinsatzteilbereiche.find(String.valueOf(einsteilbereichId), "einsteilbereich_id");
				        rbEinsatzteilbereiche[iTeilbereich].setSelected(true);
    				    String strEinsatzteilbereich = pdlEinsatzteilbereiche.getAsString(iTeilbereich, "bezeichnung");
    				    CardLayout cardLayout = (CardLayout)panEinsbedContainer.getLayout();
    				    cardLayout.show(panEinsbedContainer, strEinsatzteilbereich);
    					spdlEinsatzbedingungen.setSubWindow(pdlEinsatzteilbereiche.getRowId(iTeilbereich));
    					nBedingungen = spdlEinsatzbedingungen.getRowCount();
    					iTeilbereichSelected = iTeilbereich;
				    }
				}
				// In single-choice mode only the first row for this Einsatzbereich is applied.
				if (eindeutig)
					break;
			}
		}
		// Example: single choice with no row for this area leaves iRow equal to nRows and returns
		// false; with a matching row whose text agrees, it returns true.
		return (iRow < nRows || !eindeutig) && alleGefunden;
	}
	
	/**
	 * Writes the button state into the customer's condition list: matching rows are updated, rows
	 * for unchosen conditions have their display values cleared, and chosen conditions with no row
	 * are written at index nRows.
	 */
	private void getEinsbedingungen(YDLKundeneinsbed kundeneinsbed) throws YException {
	    int einsbedingungId = 0;
	    try {
		    // Raised before any write and lowered in finally, so setEinsbedingungen stays inert
		    // for the whole update even if a write throws.
		    gettingEinsbedingungen++;
		    
    		int nRows = kundeneinsbed.getRowCount();
    		int nEb = einsatzbedingungen.getCount();
    		if (eindeutig) { // max. eine Einsbedingung im gegebenen Einsatzbereich
    			int iRow;
    			for (iRow = 0; iRow < nRows && kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) != einsbereichId; ++iRow)
    	            ;
    			if (iRow < nRows)
                    einsbedingungId = kundeneinsbed.getAsInt(iRow, "einsbedingung_id");
                else
    				iRow = -1;
    			// With "none" chosen, the area's existing row, if any, is cleared and nothing else
    			// is written.
    			if (rbNichts.isSelected()) {
    				if (iRow >= 0)
    					kundeneinsbed.clearDispValues(iRow);
    				return;
    			}
    			int iEb;
    			// Finds the flat index of the selected condition; since rbNichts is not selected,
    			// one visible button is expected to be.
    			for (iEb = 0; iEb < nEb && !einsatzbedingungen.getToggleButton(iEb).isSelected(); ++iEb)
    				;
    			assert( iEb < nEb);
    			String bedingung = einsatzbedingungen.get(iEb).text;
    			if (iRow >= 0) {
    				if (einsatzbedingungen.get(iEb).einsbedingungId != einsbedingungId)
    					kundeneinsbed.setAsInt(iRow, "einsbedingung_id", einsatzbedingungen.get(iEb).einsbedingungId);
    				kundeneinsbed.setAsString(iRow, "bedingung", bedingung);
    			}
    			else {
    				// No row exists for this area yet, so a full row with customer, area and
    				// condition is written at index nRows.
    				kundeneinsbed.setAsInt(nRows, "kunde_id", roKunde.getPkFieldValueAsInt());
    				kundeneinsbed.setAsInt(nRows, "einsbereich_id", einsbereichId);
    				kundeneinsbed.setAsString(nRows, "einsatzbereich", roEinsatzbereich.getAsString("bezeichnung"));
    				kundeneinsbed.setAsInt(nRows, "einsbedingung_id", einsatzbedingungen.get(iEb).einsbedingungId);
    				kundeneinsbed.setAsString(nRows, "bedingung", bedingung);
    			}
    		}
    		else {
    			// Multi-choice mode checks every condition of every Teilbereich, not only the
    			// shown one.
    			for (int iEb = 0; iEb < nEb; ++iEb) {
    				if (!einsatzbedingungen.getToggleButton(iEb).isSelected()) {
    					for (int iRow = 0; iRow < nRows; ++iRow) {
    						if ((kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) == einsbereichId) && 
    							(kundeneinsbed.getAsInt(iRow, "einsbedingung_id", 0) == einsatzbedingungen.get(iEb).einsbedingungId)) {
    							kundeneinsbed.clearDispValues(iRow);
    							break;
    						}
    					}
    				}
    				else {
    					int iRow;
    					for (iRow = 0; iRow < nRows && (kundeneinsbed.getAsInt(iRow, "einsbereich_id", 0) != einsbereichId || 
    							                        kundeneinsbed.getAsInt(iRow, "einsbedingung_id", 0) != einsatzbedingungen.get(iEb).einsbedingungId); ++iRow)
    						;
    					String bedingung = einsatzbedingungen.get(iEb).text;
    					if (iRow >= nRows) { // selektiert, aber nicht auf der Liste
    						kundeneinsbed.setAsInt(nRows, "kunde_id", roKunde.getPkFieldValueAsInt());
    						kundeneinsbed.setAsInt(nRows, "einsbereich_id", einsbereichId);
    						kundeneinsbed.setAsString(nRows, "einsatzbereich", roEinsatzbereich.getAsString("bezeichnung"));
    						kundeneinsbed.setAsInt(nRows, "einsbedingung_id", einsatzbedingungen.get(iEb).einsbedingungId);
    						kundeneinsbed.setAsString(nRows, "bedingung", bedingung);
    						// Counting the written row keeps later searches covering it and sends
    						// the next new row to the following index.
    						++nRows;
    					}
    					else
    						kundeneinsbed.setAsString(iRow, "bedingung", bedingung);
    				}
    			}
    		}
		} finally {
		    gettingEinsbedingungen--;
		}
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        scrlAuswahl = new javax.swing.JScrollPane();
        panAuswahl = new javax.swing.JPanel();
        panRechts = new javax.swing.JPanel();
        panErlaeuterung = new javax.swing.JPanel();
        scrlPlain = new javax.swing.JScrollPane();
        txtPlain = new javax.swing.JTextArea();
        scrlHtml = new javax.swing.JScrollPane();
        edpanHtml = new javax.swing.JEditorPane();
        panRelevant = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        panAuswahl.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panAuswahl.setLayout(new java.awt.GridBagLayout());

        scrlAuswahl.setViewportView(panAuswahl);

        // The selection side spans two grid rows and takes weight 0.6 of the width, against 1.0
        // for the explanation side.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.weighty = 1.0;
        add(scrlAuswahl, gridBagConstraints);

        panRechts.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        panRechts.setLayout(new java.awt.GridBagLayout());

        panErlaeuterung.setLayout(new java.awt.CardLayout());

        txtPlain.setEditable(false);
        txtPlain.setColumns(20);
        txtPlain.setLineWrap(true);
        txtPlain.setRows(5);
        txtPlain.setWrapStyleWord(true);
        scrlPlain.setViewportView(txtPlain);

        // The two explanation cards are named "cardPlain" and "cardHtml"; the constructor shows
        // one of them by these names.
        panErlaeuterung.add(scrlPlain, "cardPlain");

        edpanHtml.setContentType("text/html");
        edpanHtml.setEditable(false);
        scrlHtml.setViewportView(edpanHtml);

        panErlaeuterung.add(scrlHtml, "cardHtml");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panRechts.add(panErlaeuterung, gridBagConstraints);

        // Left-aligned flow panel that receives the product type labels built in the constructor.
        panRelevant.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panRechts.add(panRelevant, gridBagConstraints);

        jLabel11.setForeground(new java.awt.Color(212, 55, 28));
        jLabel11.setText("Erl\u00e4uterungen");
        jLabel11.setName("headline");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 17, 0);
        panRechts.add(jLabel11, gridBagConstraints);

        jLabel1.setText("Ben\u00f6tigt f\u00fcr: ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panRechts.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(panRechts, gridBagConstraints);

    }//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JEditorPane edpanHtml;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JPanel panAuswahl;
    private javax.swing.JPanel panErlaeuterung;
    private javax.swing.JPanel panRechts;
    private javax.swing.JPanel panRelevant;
    private javax.swing.JScrollPane scrlAuswahl;
    private javax.swing.JScrollPane scrlHtml;
    private javax.swing.JScrollPane scrlPlain;
    private javax.swing.JTextArea txtPlain;
    // End of variables declaration//GEN-END:variables
    
}
