/*
 * Builds a window for mail history records. jbInit takes the given data set or fetches the history
 * one, maps column names to field numbers, and lays them out in two center panels and two button
 * frames before completing the form. Static factory methods return new display helpers, one of
 * which creates this frame. Once the form is complete, the panels are disposed and the ds field is
 * set to null.
 */
package mailmanager;

import com.borland.dx.dataset.DataSet;

import java.awt.event.ActionEvent;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.DateTextFormatter;
import megasoft.util.ui.GenericForm;
import megasoft.web.HtmlAddAfficheur;

public class Historiqueframe extends GenericForm {
    /**
     * The constructor Historiqueframe
     */
    public Historiqueframe() {
    
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
/**
 * Field initializers run before each constructor body, so the default constructor keeps 1010710
 * while the others overwrite it before calling jbInit.
 */
int codecat=1010710;

    /**
    * The constructor Historiqueframe
    * @param das DataSet
    * @param ccat int 
    */
public Historiqueframe(DataSet das, int ccat) {
	super(4);
	// ds must be set before jbInit, which otherwise fetches the data set for category 1010710.
	ds = das;
	try {
	   codecat = ccat;	   	  	
	   jbInit();
	} catch (Exception e) {
	   e.printStackTrace();
	}

}  
    /**
 * The constructor Historiqueframe
 * @param ccat int 
 */
public Historiqueframe(int ccat) {
   try {
       codecat = ccat;
      jbInit();
   } catch (Exception e) {
	  e.printStackTrace();
   }

}  
   
/**
 * Each of the three factory methods returns a new helper object on every call.
 */
public static Afficheur getRechercheAfficheur(){
	   return new RechercheHistoriquesFrameAfficheur();
   }
   
   public static Afficheur getAfficheur(){
	return new HistoriquesFrameAfficheur();
   }
   
   /**
    * Returns the <b>HtmlAddAfficheur</b> of type HtmlAddAfficheur
    * @param lfm LocalFindModule
    * @return HtmlAddAfficheur
    */
   public static HtmlAddAfficheur getHtmlAddAfficheur(LocalFindModule lfm){
	  // The caller's search module is handed to the HTML helper.
	  return new HistoriqueAddAfficheur(lfm);
   }


    /**
     * The method jbInit
     */
    private void jbInit() throws Exception {
        LocalFindModule findModule =
            (LocalFindModule)FindModuleProvider.getFindModule();
            System.out.println("codecat " + codecat);
        // The fallback uses category 1010710 even when codecat holds another code.
        if (ds == null)
            ds = findModule.getDataSet(Categorie.get(1010710));
        this.setTitle("Historique Courrier");
        try{
         parseForm(codecat);
        }
        catch(Exception exp){
        	// parse failures are ignored
        }
        String[] sf1 = new String[] {
            "code", "numero_ordre", "date_arrivee","retard",
            "code_libelle_typecourrier_type", "code_code_libelle_etatcourrier_etat"};
    
        // Column names become field numbers in ds, which completeFields then handles under the
        // panel key "1".
        int[] f1 = findModule.getFieldNumber(ds, sf1);
        f1 = this.completeFields("1", f1, true);
        System.out.println("historique " + ds);
        String[] sf2 = new String[] {
            "code_detenteur", "date_fin_traitement", "tempsrestant","libelle type", "libelle etat"};
    
        int[] f2 = findModule.getFieldNumber(ds, sf2);
        f2 = this.completeFields("2", f2, true);
        
        String[] sf3 = new String[] {
            "date_delai_traitement", "date_etat", "nombre_pieces_transmises",
            "jours_ouvrables", "nombre_jours_traitements"};
        int[] f3 = findModule.getFieldNumber(ds, sf3);
        f3 = this.completeFields("delais", f3,false);
        
        String[] sf4 = new String[] {
            "nombre_relances", "memo_observations", "code_createur",
            "code_modificateur", "date_derniere_maj", "signature"};
        int[] f4 = findModule.getFieldNumber(ds, sf4);
        f4 = this.completeFields("infos", f4, false);
        String[] sf5 = new String[]{"date_arrivee"};
        int[] f5 = findModule.getFieldNumber(ds,sf5);
        f5 = this.completeFields("securite",f5,false);
        
        setCenterPanels(ds,new int[][] {
              f1, f2}); 
      // The button frames get French captions here, while completeForm refers to them by the keys
      // delais and infos in the same order.
      setButtonFrame(ds,new String[]{"Détails","Informations complémentaires"},new int[][] {f3, f4});
      completeForm(new String[]{"1","2"},
                   new String[]{"delais","infos"},
                           centerPanel, null, ds, findModule);
      
      
      System.out.println("historique " + ds);
        // Panels are released and ds is cleared once the form is built, so a later jbInit would
        // fetch the data set again.
        disposePanels();
        ds = null;

    }

    void bevelPanel1_actionPerformed(ActionEvent e) {
        
    }
    /**
     * The method <b>tabsetPanel1_actionPerformed</b>
     * @param e ActionEvent
     *
     */
    void tabsetPanel1_actionPerformed(ActionEvent e) {
        
    }

    /**
     * The method <b>fieldobjet_actionPerformed</b>
     * @param e ActionEvent
     *
     */
    void fieldobjet_actionPerformed(ActionEvent e) {
        
    }

    /**
     * The method <b>fieldControl15_actionPerformed</b>
     * @param e ActionEvent
     *
     */
    void fieldControl15_actionPerformed(ActionEvent e) {
        
    }

    void fieldcodemodificateur_actionPerformed(ActionEvent e) {
        
    }

    /**
     * The method <b>fieldprojet_actionPerformed</b>
     * @param e ActionEvent
     *
     */
    void fieldprojet_actionPerformed(ActionEvent e) {
        
    }
    /**
     * The method <b>fieldlibelleposte_actionPerformed</b>
     * @param e ActionEvent
     *
     */
    void fieldlibelleposte_actionPerformed(ActionEvent e) {
        
    }
    
    DateTextFormatter df = new DateTextFormatter();
    
    
}
