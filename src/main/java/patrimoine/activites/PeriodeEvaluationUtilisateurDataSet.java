package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.FUser;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;

public class PeriodeEvaluationUtilisateurDataSet extends QueryDataSet {
  /**
	 * fm :Le FindModule d'ou vient les donnees
	 * */
  LocalFindModule fm;
  /**
	 * <br>
	 * Le
	 * code de la categorie d'objet gere par cette classe</BR>
	 *
	 * */
  public final static int CODE_CATEGORIE = 986;
  /**
	 * <br>
	 * Le code de la recherche des entites gerees par cette classe
	 * */
  public final static int CODE_RECHERCHE = 986;
  /**
	 * <i> CODE_IND_EMPTY_REQ</i> <br>
	 * Valeur de code utilisee par la requete initiale, qui ne retourne aucune ligne.
	 */
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  /**
	 * <i>TABLENAME</i><br>
	 * le nom de la table representee par cette classe.
	 */
  public static final String TABLENAME = "periodeevaluationutilisateur";
  static FUser fd;
  static Fperiodeevaluationutilisateur fp = new Fperiodeevaluationutilisateur();
  DataSet catTache;
  boolean etat;
  UpdaterEditListener iel;

  public PeriodeEvaluationUtilisateurDataSet() {

    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    } catch (Exception exp) {
      exp.printStackTrace();
    }

  }

  public PeriodeEvaluationUtilisateurDataSet(LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public PeriodeEvaluationUtilisateurDataSet(DataSet tache) {
    etat = etat;
    fm = (LocalFindModule) FindModuleProvider.getFindModule();

    try {
      catTache = tache;
      jbInit();
      setSuivi(tache);
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public PeriodeEvaluationUtilisateurDataSet(DataSet tache, LocalFindModule lfm) {
    etat = etat;
    fm = lfm;
    try {
      catTache = tache;
      jbInit();
      setSuivi(tache);
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
	 * jbInit: initialisation qui cree de maniere generique tout ce qu'il faut
	 * pour creer une nouvelle entite
	 * */
  private void jbInit() throws Exception {
    this.setQuery(new QueryDescriptor(fm.getDatabase(), "select * from " + TABLENAME + " where code=" + CODE_IND_EMPTY_REQ, null, true, Load.ALL));
    DateTextFormatter.setDefaultSep('/');
    // on initialise tous les editeurs en passant le DataSet
    fm.setEditors(this, false, CODE_CATEGORIE, true);
    DistributedKeyProvider keys;
    keys = new DistributedKeyProvider(CODE_CATEGORIE);
    this.iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    this.addEditListener(iel);
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);

    Categorie c = Categorie.get("" + CODE_CATEGORIE, fm);
    c.createExternalLink(this, fm);
    // On initialise la contrainte de saisie de certains champs de la table
    String[] requis = c.getRequiredFields();
    if (requis != null) {
      fm.setRequiredColumn(this, requis);
    }
    new ObjectifUtilisateurDataSet(this, fm);
  }

  class MyCalcListener implements CalcFieldsListener {
    @Override
    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {

    }
  }

  // relie ce DataSet a l'utilisateur maitre par son code
  public void setSuivi(DataSet masterDataSet) throws Exception {

    setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[] {"code"}, new String[] {
        fp.CODEUTILISATEUR}, true, true, true));
    //requete qui permet de recuperer les donnees
    setQuery(new QueryDescriptor(fm.getDatabase(), "select * from " + TABLENAME + " where  (" + fp.CODEUTILISATEUR + "=:code)", masterDataSet));
  }

}
