/*
 * Builds the courrier entry form for a category, 540 unless another is given. It loads the
 * category's dataset and parses the form. It then groups columns into two center panels and three
 * button tabs: details, additional information and security. Panel names passed to completeFields
 * must match the names later given to completeForm.
 */
package mailmanager;

import java.awt.event.ActionEvent;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.DateTextFormatter;
import megasoft.util.ui.DetailButtonBar;
import megasoft.util.ui.GenericForm;

public class CourrierFrame extends GenericForm {

    public CourrierFrame() {
    	try {
    		jbInit();
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * Field initializers run before the constructor body, so the int constructor replaces 540
     * before jbInit reads codecat.
     */
    int codecat=540;

    public CourrierFrame(int ccat) {
        try {
            codecat = ccat;
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Afficheur getRechercheAfficheur()
    {
		return  new RechercheCourriersFrameAfficheur();
    }
	public static Afficheur getAfficheur()
	{
		return new CourriersFrameAfficheur();
	}

   private void jbInit() throws Exception {
    String panneauCentre1="1";
    String panneauCentre2="2";

    LocalFindModule findModule=
        (LocalFindModule)FindModuleProvider.getFindModule();
    // The dataset is fetched only when none is set yet; jbInit clears it again at the end.
    if(ds==null)
        ds = findModule.getDataSet(Categorie.get(codecat));

	setTitle("Courrier");
    try {
    	parseForm(codecat);
    }
    catch (Exception exp){exp.printStackTrace();}

String[] fieldNames1 = {
    "code","date_depot","date_courrier","numero_ordre","delai_traitement",
    "code_code_libelle_typecourrier_type",
    "zoom_code_1010701_expediteur",
    "zoom_code_1010701_destinataire",
    "code_code_libelle_etatcourrier_etat",
    "date_etat",
    "code_detenteur"
    };
    int[] fieldNums1 = findModule.getFieldNumber(ds, fieldNames1);
    // completeFields returns the array that is used from here on, stored under the panel name "1".
    fieldNums1=completeFields(panneauCentre1,fieldNums1,true);

     // From index 5 on, most entries are the label columns of the coded fields at the same index
     // in fieldNames1. For example, the type code is paired with its label column.
     String[] fieldNames2 = {
    "objet","date_delai_traitement","date_depart","code_ticket","retard",
    findModule.getLibelleCalcColumn("code_code_libelle_typecourrier_type"),
    findModule.getLibelleCalcColumn("zoom_code_1010701_expediteur"),
    findModule.getLibelleCalcColumn("zoom_code_1010701_destinataire"),
    "libelle etat",
    "tempsrestant",
    findModule.getLibelleCalcColumn("code_detenteur")
    };
    int[] fieldNums2 = findModule.getFieldNumber(ds, fieldNames2);
    fieldNums2=completeFields(panneauCentre2,fieldNums2,true);

    String[] fieldNames5 = {
      "date_depot",
      "code_modificateur",
      "code_createur",
      "date_derniere_maj",
      "signature"
    };
    int[] fieldNums5 = findModule.getFieldNumber(ds, fieldNames5);
    fieldNums5=completeFields("securite",fieldNums5,false);

    String[] fieldNames3 = {
      "date_etat",
      "jours_ouvrables",
      "delai_traitement",
      "date_fin_traitement",
      "nombre_jours_traitements"
    };
    int[] fieldNums3 = findModule.getFieldNumber(ds, fieldNames3);
    fieldNums3=completeFields("delais",fieldNums3,false);

    String[] fieldNames4 = {
      "chemin_fichier",
      "memo_observations",
      "nombre_relances",
      "nombre_pieces_transmises",
      "numero_classement"

  };
  int[] fieldNums4 = findModule.getFieldNumber(ds, fieldNames4);
  fieldNums4=completeFields("infos",fieldNums4,false);

    setCenterPanels(ds, new int[][] {fieldNums1,fieldNums2});
    // Captions pair by position with the arrays: "Détails" with fieldNums3, the additional
    // information with fieldNums4, and security with fieldNums5.
    setButtonFrame(ds, new String[] {"Détails","Informations complémentaires","Informations de sécurité"},new int[][] {fieldNums3,fieldNums4,fieldNums5});

    // The center names and tab names here are the ones given to completeFields above.
    completeForm(
      new String[]{panneauCentre1,panneauCentre2},
      new String[] {"securite","delais","infos"},
      centerPanel,null,ds,findModule
      );
     setDetailButtonBar(new DetailButtonBar(ds));
    disposePanels();
    // Clearing ds makes any later build fetch the dataset from the category again.
    ds=null;
  }
  void bevelPanel1_actionPerformed(ActionEvent e)
  {

  }
	void tabsetPanel1_actionPerformed(ActionEvent e)
	{
	}

	void fieldobjet_actionPerformed(ActionEvent e)
  {

  }
  void fieldControl15_actionPerformed(ActionEvent e)
  {

  }
  void fieldcodemodificateur_actionPerformed(ActionEvent e)
  {

  }

  void fieldprojet_actionPerformed(ActionEvent e)
  {

  }
  void fieldlibelleposte_actionPerformed(ActionEvent e)
  {

  }


  DateTextFormatter df=new DateTextFormatter();
}
