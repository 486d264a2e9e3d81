/*
 * Builds the task form layout: field ordinals for two central panels and four button groups, which
 * are then passed to the container. The arrays and the title are static, so the layout computed by
 * one init call is reused by later instances unless renouv forces a rebuild.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.ui.FlexibleContainer;

class TacheFormParams
    extends FlexibleContainer {

  /**
   * Button captions, aligned by index with buttonFields: caption i goes with field list
   * buttonFields[i], so the delais caption at index 3 pairs with the date and time fields.
   */
  static String[] labelButton;

  static int[][] buttonFields;

  /**
   * Field ordinals for the two central panels; while null, init does a full build.
   */
  static int[][] centerPanels;

  static String titre;

  /**
   * A null lfm falls back to the provider's module and a null ds to the category's dataset. The
   * first call, or any call with renouv true, computes every ordinal array, runs completeFields on
   * each group under its group name and builds the panels, buttons and detail bar; other calls
   * only reapply the cached arrays. A parseForm failure is printed and the build goes on.
   */
  public synchronized void init(String codecat, DataSet ds, LocalFindModule lfm,  boolean renouv) throws Exception {
    titre = Dictionnary.getDictionnary().getDefaultResourceValue(Categorie.get(codecat).getAppelation()) ;
    LocalFindModule findModule ;
    if (lfm ==null)
      lfm = (LocalFindModule)   FindModuleProvider.getFindModule() ;
    findModule =lfm  ;
    this.lfm = lfm ;
    if(ds==null)
      ds =  lfm.getDataSet(Categorie.get(codecat)) ;
    if (centerPanels ==null ||renouv) {

      try {
        parseForm(911) ;
      }catch(Exception exp0) {exp0.printStackTrace() ;
      }
      // Ordinals of the first panel's fields in this order; the array returned by completeFields
      // under group name 1 replaces it and becomes centerPanels[0].
      int f1[] = lfm.getFieldNumber(ds,new String[]{"code",
                                                    "ZOOM_CODE_171_ETAT",
                                                    "zoom_code_912_Categorie",
                                                    "code_responsable",
                                                    "code_poste_responsable",
                                                    "zoom_code_30_projet",
                                                    "date_debut",
                                                    "date_delai",
                                                    "heure_debut",
                                                    "reference1",
                                                    "niveau",
                                                    "code_demandeur"
                                                    }) ;
      f1 = completeFields(ds,"1", f1, true) ;
      String names1[] = new String[]{"objet",
                                     "LIBELLE ETAT",
                                     findModule.getLibelleCalcColumn("zoom_code_912_Categorie"),
                                     "NOM PRENOM RESPONSABLE",
                                     "nombre_unites",
                                     findModule.getLibelleCalcColumn("zoom_code_30_projet"),
                                     "duree_prevue",
                                     "duree",
                                     "heure_fin",
                                     "reference2",
                                     "code_libelle_priorite_priorite",
                                     "NOM PRENOM DEMANDEUR"} ;
      int[] f2 = findModule.getFieldNumber(ds,names1) ;
      f2 = completeFields(ds,"2", f2, true) ;
      centerPanels = new int[][]{f1,f2}  ;

      setCenterPanels(ds, centerPanels);

      // The four button groups pass false to completeFields, while the two panel groups pass true.
      int fcp[] = lfm.getFieldNumber(ds,
          new String[]{"COUT","GAIN","probabilite_succes","code_libelle_contrainteTemps_contrainteTemps","nombre_conditions_attendues"});
          fcp = completeFields(ds,"cout", fcp, false) ;
     int fcp1[] = findModule.getFieldNumber(ds,
                      new String[]{"reference1","reference2","zoom_code_3215005_Opportunite","date_creation","code_createur","code_modificateur","date_derniere_maj","signature"});
      fcp1 = completeFields(ds,"infos", fcp1, false) ;

         int fdoc[] = findModule.getFieldNumber(ds,
                      new String[]{"chemin_documents","memo_Notes","memo_Difficultes Rencontrees"});
         fdoc = completeFields(ds,"documentation", fdoc, false) ;
         int fd[] = findModule.getFieldNumber(ds,
              new String[]{"date_delai","heure_delai","date_fin","heure_fin","date_debut","heure_debut","duree_prevue","duree","annee","mois","jour_semaine"});
              fd = completeFields(ds,"delais", fd, false) ;

      // Captions come from the module's resource values for the group names, so each caption
      // matches the name passed to completeFields for the same group.
      labelButton = new String[]{lfm.getDefaultResourceValue("cout"),
                                lfm.getDefaultResourceValue("infos"), lfm.getDefaultResourceValue("documentation"),
                                lfm.getDefaultResourceValue("delais")} ;
      buttonFields = new int[][]{fcp,fcp1,fdoc,fd} ;
      setButtonFrame(ds, labelButton, buttonFields) ;
      completeForm(new String[] {"1","2"}, labelButton, centerPanel, null, ds,lfm);

      setDetailButtonBar(true) ;
    }else  {
      setCenterPanels(ds, centerPanels);
      setButtonFrame(ds, labelButton, buttonFields) ;
      return ;
    };

  }

}
