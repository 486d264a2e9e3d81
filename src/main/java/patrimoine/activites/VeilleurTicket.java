/*
 * Runs a background thread that polls every five minutes for alarms. Each cycle first looks for
 * voyages of the user's office; if that check does not apply, it looks for the user's unresolved
 * tickets whose reminder time has passed. Rows found are handed to an inner BipThread, which shows
 * them in a grid window, plays a configured sound and beeps, then waits for the next alarm. Both
 * threads share the stopped flag, the tds dataset and the window. As a session listener, the
 * watcher also warns on desktop session close when tasks remain.
 */
package patrimoine.activites;

import InterGest.util.Messager;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.util.FenetreGrilleDeDataSet;
import com.mdalsoft.util.MdalSessionListener;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import megasoft.search.FindModuleProvider;
import megasoft.search.IsNullTerm;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;
import megasoft.util.Validable;

import patrimoine.MainClass;

public class VeilleurTicket extends Thread implements MdalSessionListener {
    String date;
    String heure;
    String user;
    int codeResponsable;
    public static final String champ_temps_rappel = "temps_rappel";
    int verifIntervalle = 5;//5 minutes
    QueryDataSet rechercheAlarmeDataSet;
    ParameterRow pr;
    long sleepValue;

    public VeilleurTicket() throws Exception {
        this((LocalFindModule) FindModuleProvider.getFindModule());
    }

    public VeilleurTicket(LocalFindModule lfm) throws Exception {
        // 5 minutes times 60000 gives a pause of 300000 ms between checks.
        sleepValue = verifIntervalle * 1000 * 60;
        tds = new TicketDataSet(lfm);
        this.lfm=lfm;
        if (tds instanceof SimpleDataSet) {
            ((SimpleDataSet) tds).setCaptionCalcOption(1);
        }
        // seules ces colonnes restent visibles dans la fenêtre d'alarme
        Set cols = new HashSet();
        cols.add("libelle".toLowerCase());
        cols.add("code_demandeur".toLowerCase());
        cols.add("temps_rappel".toLowerCase());
        cols.add("date_delai_traitement".toLowerCase());
        cols.add("memo_description".toLowerCase());
        Column[] colonnes = tds.getColumns();
        // Column names are compared in lower case, so the kept set matches whatever case the
        // dataset uses.
        for (Column col : colonnes) {
            if (!cols.contains(col.getColumnName().toLowerCase())) {
                col.setVisible(0);
            }
        }
        dao = lfm.createDao();
        // The user's Code_personne is read once here and used by every later ticket query.
        responsable = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
        lfm.addMdalSessionListeners(this);
    }

    volatile boolean stopped = false;
    String responsable;
    FenetreGrilleDeDataSet fgd;

    public void run() {
        Logger.global.info("started");
        // pe limits logging to the first exception in a run of consecutive failures; a successful
        // cycle resets it. An exception skips the sleep, so the next check starts at once.
        boolean	pe=true;
        while (!stopped) {
            try {
                consulter_alarme();
                sleep(sleepValue);
                if(!pe){
                    pe=true;
                }
            } catch (Exception e) {
               if(pe){
                e.printStackTrace();
                pe=false;
               }
            }
        }
    }

    public void consulter_alarme() throws Exception {
    	Logger.global.info("consulter alarme");
        // A true result means the voyage check applied, even with zero rows, and the ticket check
        // is skipped for this cycle.
        if(consulter_voyages())
        	return;
        LocalFindModule lfm = this.lfm;
        // temps_rappel is compared with the timer's current time in milliseconds, so a ticket is
        // due once its stored reminder value is at or below now.
        long temps = LocalFindModule.getTimer().currentTimeMillis();

        // tickets non résolus du responsable dont le temps de rappel est atteint
        LogicalTerm lt = LT.getLogicalTerm(new String[]{"code_responsable",
                                                       "code_code_libelle_etatticket_etat",
                                                       "temps_rappel"},
                                           new String[]{
                                           "=", "<", "<="},
                                           new String[]{
                                           responsable, TicketDataSet.RESOLU, Long.toString(temps)},
                                           "ticket");

        // The query fills whichever dataset tds holds at this point, which after a voyage check is
        // the voyage QueryDataSet.
        dao.executeQuery(tds, lt, null, false);

        if (tds.getRowCount() != 0) {
               alarmer();
           }
    }
    public boolean consulter_voyages() throws Exception {
    	Logger.global.info("consulter voyages");
    	LocalFindModule lfm=this.lfm;
    	LocalFindModule.getTimer().currentTimeMillis();
        
    	IsNullTerm term=new IsNullTerm("date_depart_nexus", true);
    	IsNullTerm term1=new IsNullTerm("date_fdc", false);
    	String burut=this.lfm.getUser().getUserFieldValue(this.lfm, "bureau__nogo");
    	// Users without a bureau__nogo value skip the voyage check, and tds is left unchanged.
    	if(this.lfm.estVide(burut))
    		return false;
    	LogicalTerm lt=LT.getLogicalTerm("", "voyagenogo");
    
    	lt.setCodeCategorie(889132);
    	lt.add("bureau__origine", "=", burut, "voyagenogo");
    	lt.add(term);
    	lt.add(term1);
    	QueryDataSet qds=new QueryDataSet();
    	try{
    	dao.executeQuery(qds, lt,null, false);
    	}catch(Exception ig){
    		ig.printStackTrace();
    		return false;
    	}
    	// The voyage rows replace tds. The next alarm hands them to BipThread.
    	tds=qds;
    	// The alarm is raised only when voyages were found, but true is returned in either case.
    	if (tds.getRowCount() != 0) {
    		   alarmer();
    	}
    	return true;
    	}

    public void alarmer() throws Exception {
        // The first alarm creates and starts the beeping thread; later alarms give it the new rows
        // and wake it.
        if (bt == null) {
            bt = new BipThread(tds);
            bt.start();
        } else {
            bt.ticket = tds;
            bt.biper();
        }
    }

    void chanter() {
        try {
        	// No sound is played when the parameter is empty; otherwise the path is passed to the
        	// explorer command, which opens the file with its associated program.
        	String air = lfm.getAppliParameters().getParameter("qo.chanson.alarme.chemin");
        	if(lfm.estVide(air)){
        		return;
        	}
            Runtime r = Runtime.getRuntime();
            r.exec("explorer "+air);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void afficher_message() {
        int i = Messager.messageDlg("Alarme!",
                                    "Vous avez une nouvelle tache programm e qui d butera dans un instant",
                                    1);
        if(i==1){
        	return;
        }
    }

    /**
     * The polling loop ends after its current sleep. BipThread stops beeping, and its thread
     * ends.
     */
    public void arreter() {
        stopped = true;
        if (bt != null) {
            bt.arreter();
        }
    }

    /**
     * Shows alarm rows and beeps on its own thread so that the polling loop is never blocked by
     * the window or the sound.
     */
    class BipThread extends Thread implements Validable {
        /**
         * Written by alarmer on the polling thread and read at the start of each pass here, hence
         * volatile.
         */
        volatile DataSet ticket;
        volatile DataSet fgdTicket;
        /**
         * True only while run is blocked in wait; guarded by this object's monitor so that biper
         * knows whether to notify.
         */
        private boolean enArret = false;

        BipThread(DataSet tds) {
            this.ticket = tds;
        }

        boolean beep = true;

        public void setBeep(boolean bip) {
            this.beep = bip;
        }

        public void run() {
            while (!stopped) {
                // The window is built once and reused until the dataset changes. If showing it
                // fails, it is rebuilt once.
                DataSet courant = ticket;
                if (fgd == null || fgdTicket != courant) {
                    if (fgd != null) {
                        fgd.setVisible(false);
                    }
                    fgd = new FenetreGrilleDeDataSet(courant, this);
                    fgdTicket = courant;
                }
                try{
                fgd.setVisible(true);
                }catch(Exception e2){
                	fgd = new FenetreGrilleDeDataSet(courant, this);
                	fgd.setVisible(true);
                	e2.printStackTrace();
                }
                // Up to 100 beeps spaced 100 ms apart make about ten seconds of sound; no sound is
                // made after the user has confirmed or cancelled, until biper sets beep again.
                if(beep && courant.getRowCount()!=0){
                	chanter();
                for (int i = 0; i < 100; i++) {
                    Toolkit.getDefaultToolkit().beep();
                    try {
                        Thread.sleep(100);
                    } catch (java.lang.InterruptedException ex) {
                    }
                }
                }
                // attend le prochain appel à biper()
                try {
                    // stopped is checked under the same monitor that arreter uses to notify, so a
                    // stop that has already happened ends the loop instead of leaving the thread
                    // waiting. A biper call that comes before this block only sets beep, and the
                    // thread still waits for the next call.
                    synchronized (this) {
                        if (stopped) {
                            break;
                        }
                        enArret = true;
                        wait();
                    }
                } catch (Exception ex) {
                }
            }
        }

        public void okPerformed(ActionEvent e) {
            try {
                // Posts edits made in the window; beep stays on if posting fails, but the window
                // is hidden either way.
                fgdTicket.post();
                beep = false;
            } catch (Exception ig) {
                ig.printStackTrace();
            }
            fgd.setVisible(false);
        }

        public void cancelPerformed(ActionEvent e) {
            try {
                fgdTicket.cancel();
                beep = false;
            } catch (Exception ig) {
                ig.printStackTrace();
            }
           fgd.setVisible(false);
        }

        public void biper() {
            synchronized (this) {
                beep = true;
                // Notifies only when the thread is actually waiting, and clears enArret so that a
                // second call does not notify twice.
                if (enArret) {
                    this.notify();
                    this.enArret = false;
                }
            }
        }

        public void arreter() {
            synchronized (this) {
                beep = false;
                enArret = false;
                // Together with the outer stopped flag, this wake-up lets run leave its loop.
                this.notify();
            }
        }
    }

    BipThread bt;
/**
 * Holds the current alarm rows; consulter_voyages can replace the TicketDataSet with a
 * QueryDataSet.
 */
DataSet tds;
Dao dao;
LocalFindModule lfm;
	public static void main(String[] args) {
		try {
			LocalFindModule lfm=MainClass.getFindModule();
			VeilleurTicket vt=new VeilleurTicket(lfm);
			vt.start();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	public void sessionClosing(LocalFindModule lfm) throws Exception {
		if(FindModuleProvider.isWebMode()){
			return;
		}
        consulter_alarme();
        // On the desktop, a due ticket or voyage found at close brings up a warning. Session
        // closing is then held for one minute, and any exception is ignored.
        if (tds.getRowCount() != 0) {
        	try{
        	 Messager.messageDlg("Avertissement",
                     "Vous laissez des taches non accomplies",
                     1);
        	 Thread.sleep(60000);
        	}catch(Exception ig){
        		
        	}
        }
    }
	public void sessionStarting(LocalFindModule lfm) throws Exception {
		
	}

}
