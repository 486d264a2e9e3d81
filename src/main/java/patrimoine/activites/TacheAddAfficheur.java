package patrimoine.activites;

import com.borland.dx.dataset.DataSet;

import megasoft.search.LocalFindModule;
import megasoft.web.GenericAddForm;
import megasoft.web.HtmlAddAfficheur;
import megasoft.web.HtmlDataFrame;

/**
 * Afficheur d'une fiche add pour une tâche
 * Ce composant a pour rôle, à travers le composant {@link GenericAddForm} 
 * d'afficher le formulaire de saisie d'une tâche
 * @see <ul><li> {@link TacheFormParams} pour voir les types de fenêtres 
 * de saisie proposées</li><br>
 * <li> {@link GenericAddForm} pour la fenêtre de saisie</li>
 * <li>{@link HtmlAddAfficheur} pour la classe mère</li></ul>
 */
class TacheAddAfficheur extends HtmlAddAfficheur {
	
	/**
	 * Le type de la variable
	 * qui indique quelle fenêtre a été choisie par l'utilisateur
	 * @see TacheFormParams
	 * @see GenericAddForm
	 */
	int type = 1;
	/**
	 * fenêtre qui sert à saisir la tâche
	 */
	GenericAddForm gaf;
	
	/**
	 * Paramètre des fenêtres de saisie
	 */
	TacheFormParams ppf;
	
	
	public TacheAddAfficheur(int type, LocalFindModule lfm) {
		super(lfm);
		this.type = type;
	}
	/**
	 * Constructeur principal
	 */
	public TacheAddAfficheur(LocalFindModule lfm) {
		super(lfm);
	}
	public TacheAddAfficheur() {
	}
	/**
	 * The new instance has no module, type 1 and no form parameters until init is called.
	 */
	public HtmlAddAfficheur getNewAfficheur() throws Exception {
		return new TacheAddAfficheur();
	}
	

	/**
	 * Reads type and ppf at call time. If ppf is still null, init applies it later.
	 */
	public HtmlDataFrame createFrame(LocalFindModule lfm) {
		gaf = new GenericAddForm(type, lfm); 
		if(ppf != null)
			gaf.setFormsParams(ppf);
		return gaf;
	}
	/**
	 * Form parameters are built once and reused. An init failure is printed and the parameters are
	 * discarded so that a later call builds them again. saveType only affects frames created afterwards.
	 */
	public void init(String categorie, DataSet ds, int saveType, LocalFindModule lfm) {
		if(ppf == null) {
			ppf = new TacheFormParams();
			try {
				ppf.init(categorie, ds, lfm, false);
			}catch (Exception exp) {
				exp.printStackTrace();
				ppf = null;
			}
		}
		if(gaf != null && ppf != null)
			gaf.setFormsParams(ppf);
		setCategorie(categorie);
		type = saveType;
		setLfm(lfm);
		setDataSet(ds);
	}
	
}
