/*
 * Modal dialog that runs an external photo command, loads the image file the command writes, and
 * shows the last three shots side by side, with the newest on the left. A shot is taken either on
 * the event thread by "Weiteres Foto", or by a FotoThread that takes a fixed series or loops
 * without end. While the thread runs, the other buttons are disabled, and the volatile flag
 * bilderSchiessen, cleared by Stop or by closing the window, ends the loop before its next shot.
 * execute blocks while the dialog is visible and then returns the image of the panel the user
 * selected by left-click, or null after cancel. Error text from the command's stderr or from an
 * exception collects in errmsg and is shown in a message box.
 */
package obtavik.forms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

import obtavik.panels.PanFotoImage;

/**
 * Dialog zum Schiessen von Kontrollfotos
 *
 */

public class DlgFotos extends javax.swing.JDialog
{
	/** Anzahl der Fotovoransichten, die gleichzeitig angezeigt werden */
	public static final int nImages=3;

	/* Foto-Panels */
	private PanFotoImage	fotoImagePanels[];

	/* Fotokommando */
	private String		fotoCmd;

	/* Kontrollfoto-Datei */
	private File		fotoImageFile;

	/* Fehlermeldung */
	private StringBuffer	errmsg;

	/* Bilder schiessen */
	private volatile boolean	bilderSchiessen;

	/**
	 * Fotoschiess-Thread, damit Bilder geschossen werden koennen,
	 * waehrend der Dialog offen bleibt
	 *
	 */

	private class FotoThread extends Thread
	{
		/**
		 * Number of shots for this run; zero or less makes the loop run until the flag is cleared
		 * or a shot fails.
		 */
		private int		nFotos;			// wieviele Fotos, 0 = endlos
		/**
		 * With nFotos 3 the loop condition sees cntFotos become 1 and 2 (continue), then 3 (stop),
		 * so exactly three shots are taken.
		 */
		private int		cntFotos;

		/**
		 * Konstruktor.
		 *
		 * @param	anzahl der zu schiessenden Fotos (0 = Endlosschleife)
		 *
		 */

		public FotoThread( int nFotos)
		{
			this.nFotos=nFotos;
		}

		public void run()
		{
			// Only Stop stays usable during the run, so OK, Cancel or a second series cannot start
			// while this thread is shooting.
			cmdOk.setEnabled( false);
			cmdAbbruch.setEnabled( false);
			cmdNochmal.setEnabled( false);
			cmdSerie.setEnabled( false);
			cmdEndlos.setEnabled( false);
			cmdStop.setEnabled( true);

			// Set before the first shot; clearing it elsewhere only takes effect at the check
			// below.
			bilderSchiessen=true;
			cntFotos=0;

			try
			{
				do
				{
					// Checked before each shot, so Stop lets a running shot finish and ends the
					// series before the next one.
					if( !bilderSchiessen) return;

					// A failed shot reports the collected error text and ends the series, even an
					// endless one.
					if( !bildSchiessen())
					{
						JOptionPane.showMessageDialog( DlgFotos.this,
							errmsg.toString(), "Fehler",
							JOptionPane.ERROR_MESSAGE);
						return;
					}
				} while( nFotos<=0 || ++cntFotos<nFotos);
			}
			finally
			{
				// The finally block runs on every exit (completion, stop, failure or exception),
				// so the buttons are always restored.
				cmdOk.setEnabled( true);
				cmdAbbruch.setEnabled( true);
				cmdNochmal.setEnabled( true);
				cmdSerie.setEnabled( true);
				cmdEndlos.setEnabled( true);
				cmdStop.setEnabled( false);

				bilderSchiessen=false;
			}
		}
	}

	/**
	 * Konstruktor.
	 *
	 * @param	das uebergeordnete Fenster
	 * @param	Fotokommando
	 * @param	Kontrollfoto-Datei
	 *
	 */

	public DlgFotos( Frame parent, String fotoCmd, File fotoImageFile)
	{
		// Modal, so setVisible(true) in execute blocks until the dialog is hidden.
		super( parent, true);
		// Must come first, because panBilder is created here and the photo panels are added to it
		// below.
		initComponents();

		this.fotoCmd=fotoCmd;
		this.fotoImageFile=fotoImageFile;

		bilderSchiessen=false;

		fotoImagePanels=new PanFotoImage[nImages];
		for( int i=0; i<nImages; i++)
		{
			fotoImagePanels[i]=new PanFotoImage();
			fotoImagePanels[i].setPreferredSize( new Dimension( 380, 360));
			fotoImagePanels[i].setBorder( BorderFactory.createLineBorder(
				new Color( 0, 0, 0), 8));

			// Panel 0 starts selected, so OK without a click picks whatever panel 0 holds.
			if( i==0) fotoImagePanels[0].setSelected( true);

			fotoImagePanels[i].addMouseListener( new MouseAdapter() {
				public void mouseClicked( MouseEvent evt)
				{
					// Only the left mouse button changes the selection.
					if( evt.getButton()!=MouseEvent.BUTTON1) return;
					setSelected( evt.getSource());
				}
			});

			panBilder.add( fotoImagePanels[i]);
		}

		// Sizes the dialog from the panels' preferred 380x360 sizes before it is centered.
		pack();

		errmsg=new StringBuffer( 80);

		projektY.swing.Utils.centerWindow( this);
	}

	/**
	 * Ein Foto schiessen
	 *
	 * @return	true, wenn OK, sonst false.
	 *
	 */

	private boolean bildSchiessen()
	{
		try
		{
			Process		proc;
			BufferedReader	procerr;
			String		line;
			Image		image;

			// Cleared so the message shown afterwards holds only this shot's errors.
			errmsg.setLength( 0);

			// The whole fotoCmd string is the program path with no argument splitting; stdout is
			// discarded, so only stderr needs reading.
			proc=new ProcessBuilder( fotoCmd).redirectOutput( ProcessBuilder.Redirect.DISCARD).start();

			procerr=new BufferedReader( new InputStreamReader(
				proc.getErrorStream()));

			// stderr is read to its end before waitFor, so the process cannot stall on a full
			// pipe; its lines become the error message.
			while( (line=procerr.readLine())!=null)
				errmsg.append( line+"\n");
			procerr.close();

			proc.waitFor();

			// Only exit code 0 counts as success; any other code falls through to return false,
			// with the stderr text in errmsg.
			if( proc.exitValue()==0)
			{
				/* Foto-Bild anzeigen */

				image=Toolkit.getDefaultToolkit().createImage(
					fotoImageFile.getAbsolutePath());

				// Shifts images one panel to the right, going downward: with three panels, panel 2
				// takes panel 1's image first, then panel 1 takes panel 0's, so none is
				// overwritten before it is copied. Empty panels pass nothing on.
				for( int i=nImages-1; i>0; i--)
				{
					if( fotoImagePanels[i-1].hasImage())
					{
						fotoImagePanels[i].setImage(
							fotoImagePanels[i-1].
								getImage());
					}
				}

				fotoImagePanels[0].setImage( image);

				return true;
			}
		}
		catch( Exception e)
		{
			// Appended after any stderr text already read.
			errmsg.append( e.toString());
			return false;
		}

		// Reached when the command exits with a nonzero code.
		return false;
	}

	/**
	 * Setzt das uebergebene Foto-Panel auf "ausgewaehlt", alle anderen
	 * auf "abgewaehlt".
	 *
	 * @param	das auszuwaehlende Foto-Panel
	 *
	 */

	private void setSelected( Object panFotoImage)
	{
		PanFotoImage	p;

		// Ignores clicks from other sources, and panels without an image cannot be selected.
		if( !(panFotoImage instanceof PanFotoImage)) return;
		p=(PanFotoImage)panFotoImage;
		if( p.getImage()==null) return;

		for( int i=0; i<nImages; i++)
			fotoImagePanels[i].setSelected( fotoImagePanels[i]==p);
	}

	/**
	 * Startet den Dialog
	 *
	 * @param	der erste Schuss soll eine Serie sein
	 * @return	das gewaehlte Foto (oder null, wenn Abbruch)
	 *
	 */

	public Image execute( boolean serie)
	{
		// The series thread must start before setVisible, because the modal call does not return
		// until the dialog closes.
		if( serie)
		{
			FotoThread	fotoThread;

			fotoThread=new FotoThread( nImages);
			fotoThread.start();
		}

		setVisible( true);

		// After Cancel or window close no panel is selected, so the loop finds nothing and null is
		// returned.
		for( int i=0; i<nImages; i++)
		{
			if( fotoImagePanels[i].isSelected())
				return( fotoImagePanels[i].getImage());
		}

		return null;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		panBilder = new javax.swing.JPanel();
		panControl = new javax.swing.JPanel();
		cmdSerie = new javax.swing.JButton();
		cmdNochmal = new javax.swing.JButton();
		cmdEndlos = new javax.swing.JButton();
		cmdStop = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		cmdAbbruch = new javax.swing.JButton();
		cmdOk = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Foto schiessen");
		// Closing the window goes through formWindowClosing, which also stops a running series.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});
		panBilder.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 0, 4, 0));
		// One row with as many columns as panels added.
		panBilder.setLayout(new java.awt.GridLayout(1, 0, 2, 2));

		getContentPane().add(panBilder, java.awt.BorderLayout.CENTER);

		panControl.setBorder(javax.swing.BorderFactory.createEmptyBorder(8, 20, 8, 20));
		panControl.setLayout(new java.awt.GridBagLayout());

		cmdSerie.setText("Neue Serie");
		cmdSerie.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdSerieActionPerformed(evt);
			}
		});

		panControl.add(cmdSerie, new java.awt.GridBagConstraints());

		cmdNochmal.setText("Weiteres Foto");
		cmdNochmal.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdNochmalActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
		panControl.add(cmdNochmal, gridBagConstraints1);

		cmdEndlos.setText("Endlosschleife");
		cmdEndlos.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdEndlosActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
		panControl.add(cmdEndlos, gridBagConstraints1);

		cmdStop.setText("Stopp");
		cmdStop.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdStopActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
		panControl.add(cmdStop, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		// This filler column takes all extra width, pushing Cancel and OK to the right edge.
		gridBagConstraints1.weightx = 1.0;
		panControl.add(jPanel2, gridBagConstraints1);

		cmdAbbruch.setText("Abbruch");
		cmdAbbruch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdAbbruchActionPerformed(evt);
			}
		});

		panControl.add(cmdAbbruch, new java.awt.GridBagConstraints());

		cmdOk.setText("O.K.");
		cmdOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdOkActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.insets = new java.awt.Insets(0, 4, 0, 0);
		panControl.add(cmdOk, gridBagConstraints1);

		getContentPane().add(panControl, java.awt.BorderLayout.SOUTH);

	}//GEN-END:initComponents

	/**
	 * Takes one shot synchronously on the event thread, unlike Serie and Endlos, which shoot on a
	 * FotoThread.
	 */
	private void cmdNochmalActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdNochmalActionPerformed
	{//GEN-HEADEREND:event_cmdNochmalActionPerformed
		/* Ein weiteres Foto schiessen */

		if( !bildSchiessen())
		{
			JOptionPane.showMessageDialog( this, errmsg.toString(),
				"Fehler", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// After a successful shot the selection moves to the newest image in panel 0.
		for( int i=nImages-1; i>0; i--)
			fotoImagePanels[i].setSelected( false);

		fotoImagePanels[0].setSelected( true);
	}//GEN-LAST:event_cmdNochmalActionPerformed

	private void cmdOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdOkActionPerformed
	{//GEN-HEADEREND:event_cmdOkActionPerformed
		// Hides the dialog without touching the selection, so execute returns the selected image.
		setVisible( false);
	}//GEN-LAST:event_cmdOkActionPerformed


	private void cmdAbbruchActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdAbbruchActionPerformed
	{//GEN-HEADEREND:event_cmdAbbruchActionPerformed
		// Clearing every selection is what makes execute return null.
		for( int i=0; i<nImages; i++) fotoImagePanels[i].setSelected( false);
		setVisible( false);
	}//GEN-LAST:event_cmdAbbruchActionPerformed


	private void formWindowClosing(java.awt.event.WindowEvent evt)
	{
		/* Schliessen des Fensters wie Abbruch; eine laufende Serie endet */
		bilderSchiessen=false;
		// Passes null; the cancel handler does not use its event.
		cmdAbbruchActionPerformed( null);
	}

	private void cmdStopActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdStopActionPerformed
	{//GEN-HEADEREND:event_cmdStopActionPerformed
		// Only clears the flag; the thread stops before its next shot and restores the buttons
		// itself.
		bilderSchiessen=false;
	}//GEN-LAST:event_cmdStopActionPerformed

	private void cmdSerieActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSerieActionPerformed
	{//GEN-HEADEREND:event_cmdSerieActionPerformed
		// Each click starts a new thread that takes nImages shots.
		FotoThread	fotoThread=new FotoThread( nImages);
		fotoThread.start();
	}//GEN-LAST:event_cmdSerieActionPerformed

	private void cmdEndlosActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdEndlosActionPerformed
	{//GEN-HEADEREND:event_cmdEndlosActionPerformed
		// Zero makes the thread loop until Stop, window close or a failed shot.
		FotoThread	fotoThread=new FotoThread( 0);
		fotoThread.start();
	}//GEN-LAST:event_cmdEndlosActionPerformed


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton cmdAbbruch;
	private javax.swing.JButton cmdEndlos;
	private javax.swing.JButton cmdNochmal;
	private javax.swing.JButton cmdOk;
	private javax.swing.JButton cmdSerie;
	private javax.swing.JButton cmdStop;
	private javax.swing.JPanel jPanel2;
	/**
	 * Holds the photo panels added in the constructor.
	 */
	private javax.swing.JPanel panBilder;
	private javax.swing.JPanel panControl;
	// End of variables declaration//GEN-END:variables

}
