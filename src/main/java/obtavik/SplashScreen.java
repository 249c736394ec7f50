/*
 * Shows a centered, undecorated window holding a bundled picture. showFor displays it on a
 * background thread for a given number of seconds, and wipeOut ends that wait early.
 */
package obtavik;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import projektY.swing.Utils;



public class SplashScreen extends JWindow {

	private JLabel jLabel3;
	private SplashThread splashThread;

	public SplashScreen() {
		JPanel pane = new JPanel();
		ImageIcon imageIcon = new ImageIcon(getClass().getResource(
			"/obtavik/pictures/e-gonomic.png"));
		jLabel3 = new JLabel();
		jLabel3.setIcon(imageIcon);

		//Set up the layout of the JPanel
		pane.setLayout(new BorderLayout());
		pane.add(jLabel3);

		setContentPane(pane);
		pack();
		Utils.centerWindow(this);
	}

	//---------------------- class SplashThread ---------------------------

	private class SplashThread extends Thread {
		private int sekunden;

		public SplashThread(int sekunden) {
			this.sekunden = sekunden;
		}

		public void run() {
			SplashScreen splashScreen = SplashScreen.this;
			splashScreen.setVisible(true);
			try {
				// The sleep is in milliseconds, so showFor(3) waits 3000 ms; an interrupt from
				// wipeOut ends the sleep early and the empty catch falls through to dispose.
				Thread.sleep(sekunden * 1000);
			}
			catch (InterruptedException e) {
			}
			splashScreen.dispose();
		}
	}

	public void showFor(int sekunden) {
		splashThread = new SplashThread(sekunden);
		splashThread.start();
	}

	public void wipeOut() {
		// The thread is null when showFor was never called, and wipeOut then does nothing.
		if (splashThread != null) {
			splashThread.interrupt();
		}
	}
}
