/*
 * Runs a time-tracking panel with 60 activity buttons, a set of timed activities keyed by button
 * label, and a second activity window (fa) whose dataset holds ticket rows. Selecting an activity
 * closes the previous one, begins the new one, refreshes the two lists and starts, once, a thread
 * that redraws the duration labels every second. setLibelle and fixerActivites link buttons to
 * dataset rows by copying row fields into the activity and stamping the row with a new id. A save
 * thread started by jbInit writes a text summary and a serialized copy of the activities every ten
 * minutes and, when essai is false, pushes the minutes back to fa.
 */
package patrimoine.activites;

import InterGest.util.Messager;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.jbcl.control.BevelPanel;
import com.borland.jbcl.control.TabsetPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.LocateDataSet;

public class HorlogeActivite extends BevelPanel {
    static Dictionnary res = Dictionnary.getDictionnary();
    Map hiddenNumbers = new HashMap();
    public static final int nbrMaxActivites = 60;
    int nbrActivites = 0;
    int[] nbrPeriodes;
    ListeActivites activites = new ListeActivites();
    Activite currentActivity ;
    BouttonActivite currentButton;
    ThreadActivite ta;
    ThreadSauvegarde tsauv;
    boolean stopped = false;
    boolean essai=false;
    /**
     * Static, so ids stay strictly increasing across every panel in the process, even when two are
     * made within the same millisecond.
     */
    private static long lastId=0;

    
    
    public boolean isEssai() {
		return essai;
	}

	public void setEssai(boolean essai) {
		this.essai = essai;
	}

	public void setStopped(boolean stop){
        stopped = stop;
    }
    
    public boolean getStopped(){
        return stopped;
    }
    
    public Activite getCurrentActivity() {
        return currentActivity;
    }
    
    /**
     * The previous activity is ended before the new one begins, so two activities are never begun
     * back to back without an end; an unknown label gets a new Activite through getActivite.
     */
    public void setCurrentActivity(String label){
         Activite a = getActivite(label);
         if (currentActivity!=null)
         	currentActivity.end();
         a.begin();
         descriptionActivite.removeAll();
         activiteList.removeAll();
         Enumeration en = activites.elements();
         label3.setText(res.getString("Priodes_d_activit_s")+label);
         while (en.hasMoreElements()){
            Activite ac =(Activite)en.nextElement();
            activiteList.add(ac.toString2());
         }
         Enumeration e = a.getTempsActivites();
         while (e.hasMoreElements()){
            IntervalleTemps it =  (IntervalleTemps)e.nextElement();
            descriptionActivite.add(it.toString());
         }         
         // Assigned before the thread starts, because ThreadActivite reads currentActivity on its
         // first tick and would fail on null.
         currentActivity = a;
         
         // The ticker is created only on the first selection and then runs for the life of the
         // panel.
         if (ta==null){
        	 ta = new ThreadActivite();
        	 ta.start();
         }
         
    }
    
    /**
     * Acts only while checkbox1 is ticked; with fa's dataset closed, only the button caption
     * changes, using the text field. With it open, the current row's fields go into the button's
     * activity, the row gets a fresh id and is posted, and the caption shows the row's libelle.
     * The checkbox and text field are cleared afterwards, and any exception is printed and
     * swallowed, which skips that clearing.
     */
    public void setLibelle(BouttonActivite but){
    	try{
    	if(checkbox1.getState()){
    		DataSet ds=fa.getDataSet();
    		if(!ds.isOpen()){
    			but.setLibelle(but.getLabelButton()+"-"+libelleTextField.getText());
    		}else{
    			System.out.println("horloge dataset "+ds);
        		Activite a = getActivite(but.getLabelButton());        		
        		a.setLibelle(ds.getString("libelle"));
        		a.setProjet(ds.getString("zoom_code_30_projet"));
        		a.setCategorie(ds.getString("zoom_code_912_nature"));
        		a.setTicket(ds.getString("ticket"));
        		a.setDate(AwtUtils.dbToday());
        		// Example: with lastId at 1000 and the clock also at 1000, the id becomes 1001;
        		// with the clock at 1500 it becomes 1500.
        		long id=Math.max(System.currentTimeMillis(), lastId+1);
        		lastId=id;
        		a.setId(id);
        		// The row's id is overwritten with this new value, so any earlier id stored for
        		// the row is lost after post.
        		ds.setLong("id", id);
        		ds.post();
        		// The row's saved duree becomes the activity's starting total only when essai is
        		// false; the save thread adds the tracked minutes to it.
        		if (!essai)
        			a.setDureeDepart(ds.getInt("duree"));
        		but.setLibelle(but.getLabelButton()+"-"+ds.getString("libelle"));    			
    		}
    	}
    	checkbox1.setState(false);
    	libelleTextField.setText("");
    	}catch(Exception exp){
    		exp.printStackTrace();
    	}
    }
    
    
    /**
     * Assigns open rows to buttons: rows are walked from highest id down, skipping id 0 and rows
     * in state 5 or 6, until as many ids as buttons are collected. A row whose libelle starts with
     * a number N followed by a dash keeps button N when N is below the count collected; the others
     * fill the free slots in id order. Each chosen row is then located in fa's dataset and linked
     * through setLibelle.
     */
    public void fixerActivites(){
    	DataSet ds=fa.getDataSet();
    	// A separate view over the same storage is sorted by id and walked, leaving ds's own
    	// cursor free for the locate step below.
    	DataSetView dsv=new DataSetView();
    	dsv.setStorageDataSet(ds.getStorageDataSet());
    	LocateDataSet lds=new LocateDataSet(ds, "id", null);
    	dsv.setSort(new SortDescriptor(new String[]{"id"}));
    	dsv.open();
    	dsv.last();
    	int pb = 0;
    	java.util.List<Long> nums = new ArrayList<Long>();
    	java.util.List<Long> numsf = new ArrayList<Long>();
    	Map<String, Integer> posfix = new HashMap<String, Integer>();
    	Set<Integer> posfix2 = new HashSet<Integer>();
    
    	do {
    		long id=dsv.getLong("id");
    		if(id!=0){
    			String et=dsv.getString("code_code_libelle_etatticket_etat");
    			// A null state counts as open.
    			if((et==null) ||(!et.trim().equals("6")  && !et.trim().equals("5"))){
    				nums.add(id);
    	    		numsf.add(new Long(0));
    				String lib=dsv.getString("libelle");
    				if(lib!=null && (lib.indexOf("-")!=-1)){
    					String pt= lib.substring(0, lib.indexOf("-"));
    					int ipt=-1;
    					try{
    						// A prefix that is not an integer leaves ipt at -1, so the row is
    						// placed like any unnumbered row.
    						ipt=Integer.parseInt((pt.trim()));
    					}catch(Exception ex){
    						
    					}
    					if(ipt!=-1){
    						// Maps the wanted button index to this row's position in nums; when
    						// two rows ask for the same index, the one seen later (lower id) wins
    						// and the other is placed normally.
    						posfix.put(""+ipt, new Integer(nums.size()-1));
    					}
    				}
    				// Stops at the number of buttons (60), so older open rows are never assigned.
    				if(nums.size()==btnActivites.length) break;
    				
    			}
    	} } while (dsv.prior());
    	dsv.close();
    	dsv.setStorageDataSet(null);
    	  	if(nums.size()==0) return;
    	  	// First pass places numbered rows. Example: nums=[30,20,10] with row 10 labelled "0-x"
    	  	// gives numsf=[10,0,0] and marks position 2 as placed.
    	  	for(int p=0; p<nums.size(); p++){
    	  		Integer ifix=posfix.get(p+"");
    	  		if(ifix!=null){
    	  			numsf.set(p, nums.get(ifix));
    	  			posfix2.add(ifix);
    	  		}
    	  	}
    	  	int prochainNum=0;
    	  	// Second pass puts each unplaced id into the next empty slot; continuing the example,
    	  	// 30 goes to slot 1 and 20 to slot 2, giving [10,30,20]. Slot value 0 means empty,
    	  	// which works because id 0 rows were skipped.
    	  	for(int p=0; p<nums.size(); p++){
    	  		if(!posfix2.contains(p)){
    	  			while(numsf.get(prochainNum).longValue()!=0L){
    	  				prochainNum++;
    	  			}
    	  			numsf.set(prochainNum++, nums.get(p));
    	  		}
    	  	}
    	  	nums=numsf;
    	
    	boolean find0=true;
    	
    	
    	for (int i=nums.size()-1; i>=0; i--){		
			if(lds.locateInDataSet(nums.get(i).longValue())){
				ds.getString("libelle");
				// setLibelle does nothing unless the checkbox is ticked, and clears it each time,
				// so it is ticked again for every row.
				checkbox1.setState(true);
				setLibelle(btnActivites[i]);
			}
		}
    	
    }
    
    /**
     * Same as the single-argument form but also tracks the pressed button: the previously current
     * button is re-enabled before the new one is stored.
     */
    public void setCurrentActivity(String label, BouttonActivite but){
        Activite a = getActivite(label);
        if (currentActivity!=null)
        	currentActivity.end();
        a.begin();
        activiteList.removeAll();
        Enumeration en = activites.elements();
        label3.setText("P riodes d'activit s de:"+label);
        while (en.hasMoreElements()){
           Activite ac =(Activite)en.nextElement();
           activiteList.add(ac.toString2());
        }
        descriptionActivite.removeAll();
        Enumeration e = a.getTempsActivites();
        while (e.hasMoreElements()){
           IntervalleTemps it =  (IntervalleTemps)e.nextElement();
           descriptionActivite.add(it.toString());
        }         
        currentActivity = a;
        if (currentButton!=null)
              currentButton.setEnabled(true);
        currentButton = but;
        if (ta==null){
        	 ta = new ThreadActivite();
        	 ta.start();
         }
        
 }
    
    /**
     * Refreshes the lists and the current button for the given label without ending, beginning or
     * switching the running activity, so timing continues on currentActivity.
     */
    public void setCurrentActivityDetails(String label, BouttonActivite but){
        Activite a = getActivite(label);
         activiteList.removeAll();
         Enumeration en = activites.elements();
         label3.setText("P riodes d'activit s de:"+label);
         while (en.hasMoreElements()){
            Activite ac =(Activite)en.nextElement();
            activiteList.add(ac.toString2());
         }
         descriptionActivite.removeAll();
         Enumeration e = a.getTempsActivites();
         while (e.hasMoreElements()){
            IntervalleTemps it =  (IntervalleTemps)e.nextElement();
            descriptionActivite.add(it.toString());
         }
         if (currentButton!=null)
         currentButton.setEnabled(true);
         currentButton = but;
    }
    

    
    /**
     * Creates the activity lazily; every label asked for stays in the map afterwards, so the save
     * loop over 0..59 ends up filling all 60 keys.
     */
    public Activite getActivite(String label){
        Activite a = (Activite)activites.get(label);
        if (a==null)
            a = new Activite(label);
        activites.put(label,a);
        return a;
    }

    
    public void setActivite(String label, Activite a){
        activites.put(label,a);
    }
    


  
    BorderLayout borderLayout1 = new BorderLayout();
    Panel panel1 = new Panel();
    List descriptionActivite = new List();
    Panel panel2 = new Panel();
    Panel panel3 = new Panel();
    GridLayout gridLayout1 = new GridLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    Label label1 = new Label();
    Label label2 = new Label();
    Panel panel4 = new Panel();
    /**
     * Filled in jbInit with buttons labelled "0" to "59"; the index is also the key used in the
     * activities map.
     */
    BouttonActivite[] btnActivites = new BouttonActivite[nbrMaxActivites];
    Label label4 = new Label();
    Label labelUnites = new Label(res.getString("Unites"));
    TextField textUnites = new TextField();
    Panel panel6 = new Panel();
    GridLayout gridLayout3 = new GridLayout();
    TabsetPanel panel5 = new TabsetPanel();
    Label label3 = new Label();
    Button btnNotes = new Button(res.getString("Notes_"));
    Button btnResize = new Button(res.getString("Resize"));
    Label dureeTotaleActiviteLabel = new Label();
    Label dureePeriodeCouranteLabel= new Label();
    Label dureeActiviteCouranteLabel= new Label();
    Panel panel7 = new Panel();
    Label label5 = new Label();
    List activiteList = new List();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    Label label6 = new Label();
    TextField libelleTextField = new TextField();
    GridLayout gridLayout2 = new GridLayout();
    Checkbox checkbox1 = new Checkbox();
    Button buttonActivites = new Button(res.getString("Activites_"));
    FenetreActivite fa;
    Button btnDefinirUnites  = new Button(res.getString("Dfinir_unit_s"));
    Button buttonRechercher = new Button(res.getString("Rechercher"));
    Button buttonAffectationAuto = new Button(res.getString("Affectation_automatique"));
    LocateDataSet locateDs; 
    MemoNotesFrame memoNotesFrame = new MemoNotesFrame(this);


    /**
     * essai is set before jbInit because jbInit passes it to the new FenetreActivite; an exception
     * there is only printed, leaving a partly built panel.
     */
    public HorlogeActivite(boolean essaiMode) {
      try {
    	essai = essaiMode;
        jbInit();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    /**
     * Builds fa and the buttons first, then the layout, and starts the save thread last, once
     * btnActivites and fa exist for it to read.
     */
    void jbInit() throws Exception {
      
    	fa = new FenetreActivite(essai);
    	stopped = false;
      
    	for (int i=0;i<nbrMaxActivites;i++)
        {
            btnActivites[i] = new BouttonActivite(""+i,this);
        }
       setLayout(borderLayout1);
       panel1.setLayout(borderLayout4);
        panel3.setLayout(gridLayout1);
        panel2.setLayout(borderLayout2);
        gridLayout1.setRows(5);
        gridLayout1.setColumns(2);
        
        label1.setText(res.getString("Dur_e_totale_activit"));
        label2.setText(res.getString("Dur_e_de_la_p_riode"));

        label4.setText(res.getString("Dur_e_totale_des"));
        label3.setText(res.getString("Priodes_d_activit_s1"));
        label5.setText(res.getString("Recapitulatis_activit"));
        label6.setText(res.getString("Libell_activit_"));
        gridLayout2.setRows(5);
        gridLayout2.setColumns(2);
        checkbox1.setLabel(res.getString("Affecter"));
        panel7.setLayout(borderLayout3);
        panel6.setLayout(gridLayout3);
        panel4.setLayout(gridLayout2);
        btnNotes.addActionListener(new java.awt.event.ActionListener(){
           public void actionPerformed(ActionEvent e){
              btnNotes_actionPerformed(e);
           }
        });
        btnResize.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
               btnResize_actionPerformed(e);
            }
         });
        buttonActivites.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
               buttonActivites_actionPerformed(e);
            }
         });
       buttonAffectationAuto.addActionListener(new java.awt.event.ActionListener(){
	            public void actionPerformed(ActionEvent e){
	            	try {
						buttonAffectationAuto_actionPerformed(e);
					} catch (Exception ex) {
						Messager.messageDlg("Erreur!", ex.getMessage(), 1);
					}
	            	
	            }
	         });
       buttonRechercher.addActionListener(new java.awt.event.ActionListener(){
	            public void actionPerformed(ActionEvent e){
	            	try {
						buttonRechercher_actionPerformed(e);
					} catch (Exception ex) {
						Messager.messageDlg("Erreur!", ex.getMessage(), 1);
					}
	            	
	          }
	         });
       btnDefinirUnites.addActionListener(new java.awt.event.ActionListener(){
	            public void actionPerformed(ActionEvent e){
	            	btnDefinirUnites_actionPerformed(e);
	            	
	            }
	         });
       add(panel1, BorderLayout.EAST);
       panel1.add(label3, BorderLayout.NORTH);
       panel1.add(descriptionActivite, BorderLayout.CENTER);
       add(panel2, BorderLayout.NORTH);
       panel2.add(panel3, BorderLayout.WEST);
       panel3.add(label1, null);
       panel3.add(dureeActiviteCouranteLabel, null);
       panel3.add(label2, null);
       panel3.add(dureePeriodeCouranteLabel, null);
       panel3.add(label4, null);
       panel3.add(dureeTotaleActiviteLabel, null);
       panel3.add(labelUnites, null);
       panel3.add(textUnites, null);
       panel2.add(panel4, BorderLayout.CENTER);
       panel4.add(label6, null);
       panel4.add(libelleTextField, null);
       panel4.add(checkbox1, null);
       panel4.add(btnDefinirUnites, null);
       panel3.add(btnNotes, null);
       panel3.add(btnResize, null);
       Panel panel41=new Panel();
       panel41.setLayout(new GridLayout(1,0));
       panel4.add(panel41, null);
       panel41.add(buttonActivites, null);
       panel41.add(buttonRechercher, null);
       panel41.add(buttonAffectationAuto, null);
       
       Panel actSupp=null;
      
       // one tab per group of 12 activity buttons
       for (int i=0;i<nbrMaxActivites;i++)
        {
    	   if(i%12==0) {
    		   // Each tab is a 4 by 3 grid, so 60 buttons give five tabs; for example button 24
    		   // opens the tab named "Taches 2".
    		   GridLayout  buttonLayout = new GridLayout(4,3); 
    		   actSupp=new Panel(buttonLayout);
    		   panel5.add("Taches "+(i/12), actSupp);
    	   }
            
           actSupp.add(btnActivites[i]); 
        }
       add(panel6, BorderLayout.SOUTH);
       add(panel5, BorderLayout.CENTER);
       panel5.setSelectedIndex(0);
       add(panel7, BorderLayout.WEST);
       panel7.add(label5, BorderLayout.NORTH);
       panel7.add(activiteList, BorderLayout.CENTER);
       
       Date date = new Date();
       // The current time in milliseconds makes the name unique per panel; only the name is used,
       // and the save thread puts the file under the horloge folder.
       String filename =  new String("Horloge"+String.valueOf(date.getTime())+".txt");
       File file = new File(filename);       
       
       tsauv = new ThreadSauvegarde(file.getName());
       tsauv.start();
       
      
    }

    void btnNewPrincipal_actionPerformed(ActionEvent e) {
    }
    
    
    

    void btnNewSecondaire_actionPerformed(ActionEvent e) throws Exception {
    }

    /**
     * Builds the libelle locator on first use, then searches fa's dataset for the text typed in
     * the label field; returns quietly when fa or its dataset is missing.
     */
    void buttonRechercher_actionPerformed(ActionEvent e)  throws Exception {
       if (fa==null || fa.getDataSet()==null){
	       return;
    	} 
       if(locateDs==null){
    		locateDs=new LocateDataSet(fa.getDataSet(), "libelle", null);
       }
       locateDs.locateText(fa.getDataSet(), "libelle", libelleTextField.getText(), 8);
       
    }
    
    void buttonAffectationAuto_actionPerformed(ActionEvent e) throws Exception {
    	
    	fixerActivites();
    	
    }
    
    void panel5_actionPerformed(ActionEvent e) {
       for (int i=0;i<nbrMaxActivites;i++)
        {
          btnActivites[i].this_actionPerformed(e);
        }
       
    }
    
    /**
     * Sums the totals of every activity in the map, not just the current one.
     */
    int getDureeTotale(){
        Enumeration e = activites.elements();
        int dur = 0;
        while (e.hasMoreElements()){
            Activite a = (Activite)e.nextElement();
            dur += a.getDureeTotale();
            
        }
        return dur;    
    }
    
    
   
    
    /**
     * Every second stamps the current time on the running activity and redraws the activity,
     * period and overall durations; it only stops if interrupted.
     */
    class ThreadActivite extends Thread {

        public ThreadActivite(){
        }
        
        public void run(){
        
        try{
         while (true){

        	 currentActivity.setTime(Testtimezone.getDate());
        	 
        	 dureeActiviteCouranteLabel.setText(AwtUtils.getTimeAsString(currentActivity.getDureeTotale()));
            dureePeriodeCouranteLabel.setText(AwtUtils.getTimeAsString(currentActivity.getDureeCourante()));
            dureeTotaleActiviteLabel.setText(AwtUtils.getTimeAsString(getDureeTotale()));
            this.sleep(1000);
         }
        }catch (InterruptedException exp){
            exp.printStackTrace();
            return;
        }
        }
    }
    
    /**
     * Shadows the outer res with its own dictionary reference.
     */
    class ThreadSauvegarde extends Thread {
		
    	Dictionnary res = Dictionnary.getDictionnary();
        
    	String fileName;
            
        /**
         * Example: "Horloge5" becomes "Horloge5.txt", while a name already ending in .txt is kept.
         */
        public ThreadSauvegarde(String file){
        	if (file.endsWith(".txt"))
                fileName=file;
            else
                fileName=file+".txt";
        }
              
        /**
         * Saves at once, then every 600000 ms (ten minutes) until stopped is set; stopped is only
         * checked after each sleep, so setStopped(true) takes effect at the next wake-up. One last
         * save runs after the loop, whether it ended by stopping or by interruption.
         */
        public void run(){
        
            try{
                while (!stopped){
                    sauvegardeHorloge();
                    this.sleep(600000);
                }
            }catch (InterruptedException exp){
                exp.printStackTrace();
        }
            sauvegardeHorloge();
        }
        
        /**
         * Rewrites the text summary from scratch with one line per button, then, when essai is
         * false, pushes each linked activity's minutes to fa and saves it, and finally serializes
         * the activities map to a .hor file beside the text. Errors are printed and shown in a
         * dialog, and both streams are closed in finally.
         */
        void sauvegardeHorloge(){
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream oos = null;
            try{
            	File f=new File("."+System.getProperty("file.separator")+"horloge");
           	 	// Creates the horloge folder in the working directory on first save, since
           	 	// FileOutputStream cannot create it.
           	 	if(!f.exists()) f.mkdir();
                fileOutputStream
				 = new FileOutputStream("."+System.getProperty("file.separator")+"horloge"+System.getProperty("file.separator")+fileName);
           	 DataSet ds=fa.getDataSet();
           	 ds.open();
            	for (int i=0;i<nbrMaxActivites;i++)
	    		{
           		 Activite ac = getActivite(String.valueOf(i));
           		StringBuffer stringBuffer =
		                    new StringBuffer(""+btnActivites[i].getLibelle());
		            stringBuffer.append("   ").append(ac.getDureeTotaleMinute())
		                    .append("   ").append(res.getString("Minutes"))
		                    .append(" projet ").append(ac.getProjet())
		            .append(" categorie ").append(ac.getCategorie())
		            .append(" ticket ").append(ac.getTicket())
		            .append(" unites").append(ac.getUnites())
		                    .append(System.getProperty("line.separator"));
		            // Uses the platform default charset.
		            byte [] textByte = stringBuffer.toString().getBytes();
		            fileOutputStream.write(textByte);
		            if (!essai) {
		            	// An id of -1 is treated as no linked row, so those activities are not
		            	// written back.
		            	if(ac.getId()!=-1){
		            		// Example: a row that started at 90 with 15 tracked minutes is updated
		            		// to 105.
		            		int duree=ac.getDureeDepart()+ac.getDureeTotaleMinute();
		            		fa.update(ac.getId(), duree);
		            	}
		            }
	    		}
	            if(!essai) {
	             // enregistrer hides the grid window: the autosave leaves it as it was
	             boolean visible = fa.isVisible();
	             fa.enregistrer();
	             fa.setVisible(visible);
	            }
	            fileOutputStream.close();
               
               
               oos = 
                        new ObjectOutputStream(new FileOutputStream("."+System.getProperty("file.separator")+"horloge"+System.getProperty("file.separator")+fileName+".hor")); 
               oos.writeObject(activites);
               oos.close();
               
            }catch(Exception exp){
               exp.printStackTrace();
               Messager.messageDlg("Erreur", exp.getMessage(), 1);
            }finally{
               try{ if(fileOutputStream!=null) fileOutputStream.close(); }catch(Exception ex){}
               try{ if(oos!=null) oos.close(); }catch(Exception ex){}
                
            }                
                      
        }
            
       
      }

    
    
    /**
     * Asks fa to resize its grid when it exists.
     */
    void btnResize_actionPerformed(ActionEvent e) {
    	 System.out.println("valeur de fa "+fa);
    	if(fa!=null)
    	 fa.resizeGrid();
    }
    
    /**
     * Does nothing until an activity has been selected; otherwise opens the notes window on that
     * activity's notes.
     */
    void btnNotes_actionPerformed(ActionEvent e){
        if (currentActivity == null) return;
        memoNotesFrame.setText(currentActivity.getNotes());
        memoNotesFrame.setVisible(true);
    }
    void buttonActivites_actionPerformed(ActionEvent e){
    		fa.setVisible(true);
   }
    
    /**
     * Stores the typed units on the current activity only; ignored when none is selected.
     */
    void btnDefinirUnites_actionPerformed(ActionEvent e){
        if (currentActivity == null) return;
        currentActivity.setUnites(textUnites.getText());
}
}
