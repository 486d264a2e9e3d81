/*
 * A window for planning tasks over one month: the user picks a year and a month, a WeekPanel grid
 * shows the tasks of the shared TachesAPlannifier list, and each day button switched on becomes a
 * dated task row. Changing the year or month, adding a row or loading the current rows each opens
 * a new CalendarPlanning with the same list and disposes this one, rather than redrawing in place.
 * OK walks the grid and creates a task for each checked day from today's day number onward, then
 * saves them. The task data set comes from setDataSet if it was called, otherwise from the find
 * module.
 */
package patrimoine;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.jbcl.control.BevelPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

import javax.swing.JFrame;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.Mois;

import patrimoine.activites.ActiviteAPlannifier;
import patrimoine.activites.TacheDataSet;
import patrimoine.activites.TachesAPlannifier;

public class CalendarPlanning extends JFrame
{
    Dictionnary dic = megasoft.util.Dictionnary.getDictionnary();
    String TABLENAME = "tache";
    Button btnActualiser = new Button (dic.getString ("Actualiser_les_charges"));
    Checkbox afficher = new Checkbox (dic.getString("Afficher_les_activites_journalieres"));
    Button btnChargerDataSet = new Button (dic.getString("Ajouter_les_lignes_courantes"));
    Button btnAjouter = new Button (dic.getString("Ajouter_une_ligne"));    
    BorderLayout borderLayout1 = new BorderLayout();
    Panel panel1 = new Panel();
    GridLayout gridLayout1 = new GridLayout();
    Label label1 = new Label();
    TextField anneeTextField;
    Label label2 = new Label();
    Choice moisChoice;
    Panel panel2 = new Panel();
    Button btnOK = new Button();
    Button btnAnnuler = new Button();
    GridLayout gridLayout2 = new GridLayout();
    BevelPanel bevelPanel1 = new BevelPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    Panel panel3 = new Panel();
    Button btnSuivant;
    Panel panel4 = new Panel();
    Button btnPrecedent;
    Panel panel5 = new Panel();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    GridLayout gridLayout3 = new GridLayout();
    private String[] tabMois = megasoft.util.Mois.getTabMois ();
    int nbSemaines;
    int idCourant = 0;
    WeekPanel currentWeek;
    /**
     * Captured when the window is built; jbInit takes nWeek and today from it, so they reflect the
     * current date even when another year or month is shown.
     */
    Calendar c = Calendar.getInstance();
    /**
     * nMois is zero-based like Calendar.MONTH and the moisChoice index; btnOK adds 1 when it
     * writes the month.
     */
    int nAnnee, nMois, nWeek;
    TachesAPlannifier taches;
    LocalFindModule fm; 
    int today;
    /**
     * Category passed to fm.getDataSet when no data set was given through setDataSet.
     */
    private int codeCategorieTache = 911;
    TacheDataSet tacheDataSet;
    
    /**
     * Each constructor stores the list, fetches the find module and builds the UI; an exception is
     * only printed, which can leave a partly built window.
     */
    public CalendarPlanning(int year,TachesAPlannifier taches) {
		try {
			this.taches = taches;
			fm =(LocalFindModule)FindModuleProvider.getFindModule();
			jbInit (year,c.get(Calendar.MONTH));
        } catch(Exception e) {
       		e.printStackTrace();
        }
    }
    public CalendarPlanning(int year,int mois,TachesAPlannifier taches) {
		try {
			this.taches = taches;
			fm =(LocalFindModule)FindModuleProvider.getFindModule();
			jbInit (year,mois);
        } catch(Exception e) {
       		e.printStackTrace();
        }
    }
    public CalendarPlanning(TachesAPlannifier taches) {
		try {
			this.taches = taches;
			fm =(LocalFindModule)FindModuleProvider.getFindModule();
			jbInit (c.get(Calendar.YEAR),c.get(Calendar.MONTH));
        } catch(Exception e) {
       		e.printStackTrace();
        }
    }

    /**
     * With no task list, btnOK's loop is skipped by its null check.
     */
    public CalendarPlanning() {
		try {
			this.taches = null;
			fm =(LocalFindModule)FindModuleProvider.getFindModule();
			jbInit (c.get(Calendar.YEAR),c.get(Calendar.MONTH));
        } catch(Exception e) {
       		e.printStackTrace();
        }
    }    
    
    private void jbInit (int year,int mois) throws Exception
    {
	nAnnee = year;
    nMois = mois;
    nWeek = c.get(Calendar.WEEK_OF_MONTH);
    today = c.get(Calendar.DAY_OF_MONTH);
    setTitle (dic.getString ("Plannification_des_activites"));
    gridLayout1.setColumns (4);
    label1.setText (dic.getString ("Annee"));
    label2.setAlignment (Label.CENTER);
    label2.setText ("Mois");
    gridLayout2.setRows (4);
    gridLayout2.setColumns (2);
    panel2.setLayout (gridLayout2);
    btnOK.setLabel ("OK");
    btnOK.addActionListener(new java.awt.event.ActionListener() 
	{
       	 	public void actionPerformed(ActionEvent e) {  
             	btnOK_actionPerformed(e);
            }
    	});
    
    btnActualiser.addActionListener(new java.awt.event.ActionListener() 
	{
       	 	public void actionPerformed(ActionEvent e) {  
             	btnActualiser_actionPerformed(e);
            }
    	});
    btnAjouter.addActionListener(new java.awt.event.ActionListener() 
	{
       	 	public void actionPerformed(ActionEvent e) {  
             	btnAjouter_actionPerformed(e);
            }
    	});
    btnChargerDataSet.addActionListener(new java.awt.event.ActionListener() 
	{
       	 	public void actionPerformed(ActionEvent e) {  
             	btnChargerDataSet_actionPerformed(e);
            }
    	});


            
    btnAnnuler.setLabel (dic.getString ("Annuler"));
    
    panel3.setLayout(borderLayout4);
    btnSuivant = new Button();
    btnSuivant.setLabel (dic.getString ("Suivant"));
    panel4.setLayout(borderLayout3);
    btnPrecedent = new Button();
    btnPrecedent.setLabel (dic.getString ("Precedent"));
    gridLayout3.setRows(1);
    gridLayout3.setColumns(1);
    panel5.setLayout(gridLayout3);
    btnPrecedent.addActionListener(new java.awt.event.ActionListener() 
    {
         public void actionPerformed(ActionEvent e) {
            btnPrecedent_actionPerformed(e);
            }
        });
    btnSuivant.addActionListener(new java.awt.event.ActionListener() 
    {
         public void actionPerformed(ActionEvent e) {
            btnSuivant_actionPerformed(e);
            }
        });
    btnAnnuler.addActionListener(new java.awt.event.ActionListener() 
    {
         public void actionPerformed(ActionEvent e) {
            btnAnnuler_actionPerformed(e);
            }
        });
    anneeTextField = new TextField("",4);
    anneeTextField.setText (""+nAnnee);
    anneeTextField.addActionListener(new java.awt.event.ActionListener() 
    {
         public void actionPerformed(ActionEvent e) {
            anneeTextField_actionPerformed(e);
            }
        });

    moisChoice = new Choice ();
    for (int i=0;i<tabMois.length;i++)
      moisChoice.addItem (tabMois[i]);
    // Selection is by index, so tabMois must list the months in calendar order from January for
    // index nMois to match.
    moisChoice.select (nMois);
    moisChoice.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        moisChoice_itemStateChanged(e);
      }
    });

    // color panel

    Panel panelColor1 = new Panel();
    Panel panelColor2 = new Panel();

	int nbColors = AwtUtils.COLORS.length;
	// Integer division puts the extra colour in the second row when the count is odd: with 7
	// colours, the rows hold 3 and 4.
	int half = (nbColors / 2);

    panelColor1.setLayout (new GridLayout (1,half));
	for (int i=0;i<half;i++) {
		// Colour i is labelled 2*i, so with 10 colours the first row reads 0,2,4,6,8 and the
		// second 10 to 18.
		Label label = new Label(Integer.toString(2*i));
		label.setBackground (AwtUtils.COLORS[i]);
		panelColor1.add (label);
	}

    panelColor2.setLayout (new GridLayout (1,nbColors-half));
	for (int i=half;i<nbColors;i++) {
		Label label = new Label(Integer.toString(2*i));
		label.setBackground (AwtUtils.COLORS[i]);
		panelColor2.add (label);
	}

	// panel2 is a 4 by 2 grid; these two legend rows plus the six controls added below fill its
	// eight cells in add order.
	panel2.add (panelColor1);
	panel2.add (panelColor2);

    // fin color panel

    bevelPanel1.setLayout(borderLayout2);
    panel1.setLayout (gridLayout1);
    this.getContentPane().setLayout(borderLayout1);
    this.getContentPane().add(panel1, BorderLayout.NORTH);
    panel1.add(label1, null);
    panel1.add (anneeTextField, null);
    panel1.add (label2, null);
    panel1.add (moisChoice, null);
    this.getContentPane().add(panel2, BorderLayout.SOUTH);
    panel2.add (btnActualiser);
    panel2.add (btnAjouter);
    panel2.add (afficher);
    panel2.add (btnChargerDataSet);
    panel2.add (btnOK, null);
    panel2.add(btnAnnuler, null);
    this.getContentPane().add(bevelPanel1,BorderLayout.CENTER);
    panel3.add(btnSuivant , BorderLayout.SOUTH);
    panel4.add(btnPrecedent, BorderLayout.SOUTH);
    bevelPanel1.add(panel5, BorderLayout.CENTER);
    // The week grid gets this frame as well as the month and the task list.
    WeekPanel wp = new WeekPanel (nAnnee,nMois,taches,this);
    setCurrentWeek (wp);

    }

    WeekPanel getCurrentWeek () {
		return currentWeek;
    }

    /**
     * Replaces the grid shown in panel5; pack resizes the frame to fit the new panel.
     */
    void  setCurrentWeek (WeekPanel wp) {
		currentWeek = wp;
		panel5.removeAll ();
		panel5.add (currentWeek);
   		pack();
   		repaint();
    }
    /**
     * If ds is not a TacheDataSet the cast fails, the error is printed and tacheDataSet keeps its
     * previous value.
     */
    public void setDataSet(DataSet ds) {
  		try {
            tacheDataSet = (TacheDataSet) ds;  
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    void btnOK_actionPerformed (ActionEvent e) {
        int jour;
        TacheDataSet qds = null;
        TacheDataSet ds  = null;
        try {
    		// ds receives the new rows; its events are turned off while many rows are inserted. If
    		// this setup fails, the method returns and the window stays open.
    		ds = TacheDataSet.prepareRepetitions ();    		             
    		qds = tacheDataSet;
    		if (qds == null)
    	    		qds = (TacheDataSet)fm.getDataSet(codeCategorieTache);
    		ds.enableDataSetEvents(false);
 		} catch (Exception exp) {
  	    	exp.printStackTrace();    	   		
  	    	return;
        }
        for (int i=0 ; taches != null && i < taches.getSize () ; i++) {
    	    int n = currentWeek.maxDay + 1;
    	    for (int semaine = 1 ; semaine < n ; semaine++) {
    	    	// Each row of currentWeek.panel2 holds a label and maxDay week columns: three header
    	    	// rows, then one row per task. This must match how WeekPanel fills panel2.
    	    	PanelButton pb = (PanelButton) currentWeek.panel2.getComponent ((n * i) + 3 * n + semaine);
        	    for (int j = 0 ; j < 7 ; j++) {
                    ButtonWeek bw;
                    bw = (ButtonWeek) pb.getComponent (j);
                    if (bw.getState ()) {
                        // Days count from the first week column: week 2, button 3 gives 7+3+1 =
                        // 11.
                        jour = ((semaine - 1) * 7) + j +1;
	                    StringBuffer bf = new StringBuffer();
    			        // Builds a slash-separated date of a four-digit year, two-digit month
    			        // (nMois + 1) and two-digit day.
    			        bf.append (megasoft.util.AwtUtils.lpad (nAnnee,4,'0')).append("/");
	    	            bf.append (megasoft.util.AwtUtils.lpad (nMois + 1,2,'0')).append("/");
	    	            bf.append (megasoft.util.AwtUtils.lpad (jour,2,'0'));
                        try {
				            // Days before today's day number are skipped; a failure on one day is
				            // printed and the loop goes on with the next.
				            if (jour >= today )
								qds.creerTache (qds,ds,taches.getTacheAPlannifier (i),bf.toString());
        		   		} catch (Exception exp) {
           	 	    	    exp.printStackTrace();
        	       		}
		   			}
	   		    }
            }
        }          
        try {   	         
        	ds.saveChanges();	            	 
    	} catch (Exception exp) {
         exp.printStackTrace();
         // the user is told that the tasks were not saved
         InterGest.util.Messager.messageDlg("Erreur!", exp.getMessage(), 1);
        }   	        
 		// The task table held by qds is released after the save attempt, whether or not it
 		// succeeded, and then the window closes.
 		qds.disposeTabTaches ();          	
        dispose();
    }

    void btnAnnuler_actionPerformed (ActionEvent e) {
        dispose();
        this.setVisible (false);
        // Drops this window's reference to the list; the list itself is left as is.
        taches = null; 
    }

    /**
     * Wraps the current row of the task data set as an ActiviteAPlannifier and appends it; the
     * window is reopened with the list even if the add failed.
     */
    void btnAjouter_actionPerformed (ActionEvent e) {
		TachesAPlannifier ap;
        try {
 			ap = (TachesAPlannifier)tacheDataSet;
	    	if (ap == null) 	
    	   	 	ap =(TachesAPlannifier)fm.getCurrentDataset();
            System.out.println ("XXXXXXX");   	   	 	
        	taches.addTacheAPlannifier (new ActiviteAPlannifier ((QueryDataSet)ap));	            
    	} catch (Exception exp) {
         	exp.printStackTrace();
        }
        CalendarPlanning cp = new CalendarPlanning (taches);
		cp.setVisible (true);
		dispose();
      }


    /**
     * Rebuilds the list from every row of the data set, starting at the first, then reopens the
     * window with it.
     */
    void btnChargerDataSet_actionPerformed (ActionEvent e) {
        DataSet qds;
        try {
    		qds =     tacheDataSet;
    		if (qds == null)
	    	    qds =  fm.getCurrentDataset();
	    	    // Only the assignment is under the if; first() runs on whichever data set was
	    	    // chosen.
	    	    qds.first ();
        	// init clears the list before reloading, so rows are not added twice.
        	taches.init ();
        	do {
	             // The same data set object is cast on each pass while next() moves its cursor.
	             TachesAPlannifier ap = (TachesAPlannifier)qds;
	    	         
                ActiviteAPlannifier act = new ActiviteAPlannifier ((QueryDataSet)ap);
        	    int avant = taches.getSize ();
        	    taches.addTacheAPlannifier (act);
        	    // a full list refuses the task and says so once
        	    if (taches.getSize () == avant) break;
        	} while (qds.next ());	            
    	} catch (Exception exp) {
         	exp.printStackTrace();
        }
		CalendarPlanning cp = new CalendarPlanning (taches);
		cp.setVisible (true);
		dispose ();
    }

    void btnActualiser_actionPerformed (ActionEvent e) {
        // Recomputes the loads shown in the current week grid without rebuilding the window.
        currentWeek.initCharges ();
        repaint ();
    }

    void btnSuivant_actionPerformed (ActionEvent e) {
    }

    void btnPrecedent_actionPerformed (ActionEvent e) {
        // Stops stepping back at January of year 1.
        if (nAnnee > 1 || nMois > 0) {		// il n'y a pas d'annee negative
            // Steps back one week; below zero it moves to the previous month and below month 0 it
            // wraps to 11 of the previous year. Example: year 5, month 0, week 0 gives week 1,
            // month 11, year 4.
            nWeek--;
            if (nWeek < 0) {
                nMois--;
                nWeek = 1;  // A corriger
            }
            if (nMois < 0) {
                nMois = 11;
                nAnnee--;
            }
            // Calling select on a Choice does not fire an item event, so this does not reopen the
            // window through moisChoice_itemStateChanged, and the week grid is not rebuilt here.
            moisChoice.select (nMois);
   	        anneeTextField.setText (""+nAnnee);
            if (idCourant == 0)
                btnPrecedent.setEnabled (false);
            repaint();
        }
    }
    /**
     * Runs when Enter is pressed in the year field; a new window opens only for a valid year that
     * differs from the one shown.
     */
    void anneeTextField_actionPerformed (ActionEvent e){
       int y = processYear(anneeTextField.getText ());
       int m = moisChoice.getSelectedIndex ();
       if ((y > 0) && (y != nAnnee)) {
		  CalendarPlanning cp1 = new CalendarPlanning (y,m,taches);
		  cp1.pack ();
		  cp1.setVisible (true);
		  dispose();
       }
    }
    void moisChoice_itemStateChanged (ItemEvent e) {
       int y = processYear(anneeTextField.getText ());
       int m = moisChoice.getSelectedIndex ();
       // Uses the typed year as well, so a year edited without Enter takes effect here.
       if ((y > 0) && (m != nMois)) {
          CalendarPlanning cp1 = new CalendarPlanning (y,m,taches);
	  	 cp1.pack ();
	  	 cp1.setVisible (true);
	  	 dispose();
    	}

    }

    /**
     * Returns -1 unless the text has exactly four characters, which the callers' y > 0 test
     * rejects. Four non-numeric characters give nAnnee, which the year handler ignores as
     * unchanged. "-123" parses to -123 and is also rejected.
     */
    public int processYear (String strAnnee) {
	    if (strAnnee.length () == 4) {
			try {
	    	    int annee = Integer.parseInt(strAnnee);
				return annee;
		    } catch (NumberFormatException e) {
			    return nAnnee;
		    }
    	}  
    	else
    		return -1;
    }
}
