/*
 * Window hosting the HorlogeActivite clock panel, with buttons to quit or start the clock over.
 * The essai flag is handed to the clock panel, and standAlone decides whether quitting ends the
 * whole JVM. Quitting and starting over both ask first, stop the clock and save it through its
 * tsauv object before disposing the window. Starting over then opens a fresh frame with the same
 * two flags.
 */
package patrimoine.activites;

import InterGest.util.Messager;

import com.borland.jbcl.control.BevelPanel;
import com.borland.jbcl.control.DecoratedFrame;
import com.borland.jbcl.layout.BoxLayout2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import megasoft.util.Dictionnary;

public class HorlogeFrame extends DecoratedFrame {

	BorderLayout borderLayout1 = new BorderLayout();

	BevelPanel bevelPanel1 = new BevelPanel();

	BorderLayout borderLayout2 = new BorderLayout();

	BorderLayout borderLayout3 = new BorderLayout();

	Button button1 = new Button();

	Panel panel1 = new Panel();

	Panel panelActivites = new Panel();

	Button btnInitialiser = new Button();

	Button btnArreter = new Button();

	BoxLayout2 boxLayout21 = new BoxLayout2();

	/**
	 * Clock panel created in jbInit; the button handlers stop it and save it through its tsauv
	 * field.
	 */
	HorlogeActivite hA;
	
	Dictionnary dic;
	  
	public boolean essai = false;

	/**
	 * True only when launched from main; decides whether quitting calls System.exit.
	 */
	private boolean standAlone = false;

	/**
	 * Opens the frame as part of a larger application, so quitting does not end the JVM.
	 */
	public HorlogeFrame(boolean essai) {
		this(essai, false);
	}

	 public boolean isEssai() {
    return essai;
  }

	 public void setEssai(boolean essai) {
    this.essai = essai;
  }
	
	public HorlogeFrame(boolean essai, boolean standAlone) {
		this.essai = essai;
		this.standAlone = standAlone;
		try {
			// Construction errors are printed only, so the frame can come up partly built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Component initialization */
	private void jbInit() throws Exception {
		// The default dictionary is loaded before it is fetched, because every label and dialog
		// text is looked up in it by key.
		Dictionnary.loadDefaultDictionnary();
	  dic = Dictionnary.getDictionnary();
		setLayout(borderLayout1);
		setTitle(dic.getString("Horloge"));
		button1.setLabel(dic.getString("Quitter"));
		panel1.setLayout(boxLayout21);
		btnInitialiser.setLabel(dic.getString("Initialiser"));
		btnInitialiser.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnInitialiser_actionPerformed(e);
			}
		});
		btnArreter.setLabel(dic.getString("Stop"));
		btnArreter.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnArreter_actionPerformed(e);
			}
		});
		button1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				button1_actionPerformed(e);
			}
		});
		bevelPanel1.setLayout(borderLayout3);
		// Closing through the frame neither exits nor disposes, so leaving goes through the Quit
		// button, which stops and saves the clock first.
		setExitOnClose(false);
		setDisposeOnClose(false);

		hA = new HorlogeActivite(essai);
		add(hA, BorderLayout.CENTER);
		// The frame is packed before the button panel is added, so the computed size covers only
		// the clock panel.
		pack();

		add(panel1, BorderLayout.SOUTH);
		panel1.add(this.btnInitialiser, null);
		panel1.add(button1, null);
	}

	void button1_actionPerformed(ActionEvent e) {
		int reponse1 = Messager.messageDlg(dic.getString("Confirmation"),
				dic.getString("Voulez_vous_vraiment_quitter?"),
				6);
		// Only the answer coded 2 goes on; any other answer leaves the frame and clock running.
		if (reponse1 == 2) {
			// Exit-on-close is enabled only when stand-alone, so a frame opened from the
			// application does not end it. The clock is stopped and saved before the window is disposed.
			this.setExitOnClose(this.standAlone);
			hA.setStopped(true);
			hA.tsauv.sauvegardeHorloge();
			this.dispose();
			if (this.standAlone)
				System.exit(0);

		}
	}

	/**
	 * Starting over stops, saves and disposes this frame and its clock. It then opens a new frame with
	 * the same flags, whose HorlogeActivite starts from scratch.
	 */
	void btnInitialiser_actionPerformed(ActionEvent e) {
		int reponse = Messager.messageDlg(dic.getString("Confirmation"),
				dic.getString("Voulez_vous_vraiment_initialiser?"),
				6);
		if (reponse == 2) {
			this.setVisible(false);
			hA.stopped = true;
			hA.tsauv.sauvegardeHorloge();
			this.dispose();
			HorlogeFrame hF = new HorlogeFrame(essai, standAlone);
			hF.setVisible(true);
		}
	}

	void btnArreter_actionPerformed(ActionEvent e) {
		// Stops the clock without saving it or closing the window.
		hA.setStopped(true);
	}

	/**
	 * Stand-alone launch in normal mode; quitting this frame exits the JVM, and startup exceptions
	 * are discarded.
	 */
	public static void main(String[] arg) {
		HorlogeFrame hf;
		try {
			hf = new HorlogeFrame(false, true);
			hf.setVisible(true);
		} catch (Exception exp) {
		}
	}
}
