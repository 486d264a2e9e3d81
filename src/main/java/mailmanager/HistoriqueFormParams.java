/*
 * Builds a history form on a FlexibleContainer: two center panels of main fields and three button
 * frames (delais, infos, securite), laid out from field numbers found in the data set. The layouts
 * and the title are kept in static fields. After one full build, later calls reuse them unless
 * renouv asks for a rebuild, and init is synchronized around that shared state.
 */
package mailmanager;

import com.borland.dx.dataset.DataSet;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.ui.FlexibleContainer;

class HistoriqueFormParams extends FlexibleContainer {
   
  /**
   * Layouts shared by every instance; the first full build fills them and later builds reuse them.
   */
  static String labelButton[];
  static int buttonFields[][];
  static int centerPanels[][];
  static String titre;
  

  /**
     * The method init
     * @param codecat String
     * @param ds DataSet
     * @param lfm LocalFindModule  
     * @param renouv boolean
     * @throws Exception Problem  in panels creation, or error object creation
     */
    public synchronized void init(String codecat, DataSet ds,LocalFindModule lfm, boolean renouv) throws Exception {
        Dictionnary.getDictionnary();
        // The title is the dictionary value for the category's appellation, and is static like the
        // layouts.
        titre = Dictionnary.getDefaultResourceValue(Categorie.get(codecat).getAppelation());
        if (lfm == null) {
            lfm = (LocalFindModule)FindModuleProvider.getFindModule();
        }
        LocalFindModule findModule = lfm;
        // Without a data set, the one the search module holds for the category is used.
        if (ds == null)
            ds = lfm.getDataSet(Categorie.get(codecat));
        // Reuse path: the stored layouts are applied to ds, and completeForm is not called again.
        if(centerPanels != null && !renouv){
            setCenterPanels(ds, centerPanels);
            setButtonFrame(ds, labelButton,buttonFields);
            return;
        }
        try{
         // Parse failures are printed, and the build goes on with the field lists below.
         parseForm(1010710);
        }
        catch(Exception exp){
            exp.printStackTrace();
        }
        String[] sf1 = new String[] {
                "code", "numero_ordre", "date_arrivee","retard",
                "code_libelle_typecourrier_type", "code_code_libelle_etatcourrier_etat"};

        // Column names become field numbers in ds, which completeFields then handles under the
        // panel key "1".
        int[] f1 = findModule.getFieldNumber(ds, sf1);
        f1 = this.
                completeFields(ds, "1", f1, true);
        System.out.println("historique " + ds);
        String[] sf2 = new String[] {
                "code_detenteur", "date_fin_traitement", "tempsrestant",
                "libelle type", "libelle etat"};

        int[] f2 = findModule.getFieldNumber(ds, sf2);
        f2 = this.
                completeFields(ds, "2", f2, true);


       // Stored in the static field before use, so the reuse path above finds it on later calls.
       centerPanels = new int[][] {
                f1, f2};
        setCenterPanels(ds,centerPanels);
        String[] sf3 = new String[] {
                "date_delai_traitement", "date_etat", "nombre_pieces_transmises",
                "jours_ouvrables", "nombre_jours_traitements"};
            int[] f3 = findModule.getFieldNumber(ds, sf3);
            f3 = this.completeFields(ds, "delais", f3,false);

            String[] sf4 = new String[] {
                "nombre_relances", "memo_observations", "code_createur",
                "code_modificateur", "date_derniere_maj", "signature"};
            int[] f4 = findModule.getFieldNumber(ds, sf4);
            f4 = this.completeFields(ds,"infos", f4, false);
            String[] sf5 = new String[]{"date_arrivee"};
            int[] f5 = findModule.getFieldNumber(ds,sf5);
            f5 = this.completeFields(ds,"securite",f5,false);
            labelButton = new String[]{"delais","infos","securite"};
            buttonFields = new int[][] {f3, f4,f5};
            setButtonFrame(ds,labelButton,buttonFields);
            completeForm(new String[]{"1","2"},
                         labelButton,
                                 centerPanel, null, ds, lfm);

    }
    }
