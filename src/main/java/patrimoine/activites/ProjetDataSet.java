package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;

import megasoft.search.Categorie;
import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;

public class ProjetDataSet extends SimpleDataSet implements Categorisable {
  /** Code de la categorie des projets */
  public final static int CODE_CATEGORIE = 30;
  /** Code de la requete de recherche de projet */
  public final static int CODE_RECHERCHE = 30;

  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  /**
	 * <i>TABLENAME</i>
	 * <br>
	 * le nom de la table des projets representee par cette classe.
	 */
  public static final String TABLENAME = "projet";

  boolean etat;

  public int getCodeCategorie() {
    return CODE_CATEGORIE;
  }

  public String getCategorie() {
    return "" + CODE_CATEGORIE;
  }

  public void setCodeCategorie(int code) {

  }

  public ProjetDataSet() {

    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }

  }

  public ProjetDataSet(LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  public ProjetDataSet(boolean etat) {
    this.etat = etat;
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  public ProjetDataSet(boolean etat, LocalFindModule lfm) {
    this.etat = etat;
    fm = lfm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  /**
	 * jbInit: initialisation qui cree de maniere generique tout ce qu'il faut
	 * pour creer une nouvelle entite
	 * */
  private void jbInit() throws Exception {
    setCodeCategorie(CODE_CATEGORIE);

    // on initialise la requete de recherche; par defaut, elle est vide
    setQuery(new QueryDescriptor(fm.getDatabase(),
                                 "select * from " + TABLENAME + " where " + "code" +
                                 "=" + CODE_IND_EMPTY_REQ, null, true, Load.ALL));
    DateTextFormatter.setDefaultSep('/');

    Column nbtickOuverts = fm.createCalcIntColumn("NOMBRE_TICKETS_OUVERTS");
    Column nbtickFerme = fm.createCalcIntColumn("NOMBRE_TICKETS_FERMES");
    Column nbtickTrait = fm.createCalcIntColumn("NOMBRE_TICKETS_EN_TRAITEMENT_");
    Column nbtickAttente = fm.createCalcIntColumn("NOMBRE_TICKETS_EN_ATTENTE_");

    Column nbtickRetard = fm.createCalcIntColumn("NOMBRE_TICKETS_EN_RETARD_");

    Column retardTotal = fm.createCalcDoubleColumn("RETARD_CUMULE");

    setCodeCategorie(CODE_CATEGORIE);

    setColumns(new Column[] {nbtickOuverts, nbtickFerme, nbtickTrait, nbtickAttente, nbtickRetard,
               retardTotal});

    // on initialise tous les editeurs en passant le DataSet
    fm.setEditors(this, false, CODE_CATEGORIE, true);

//on definit une cle distribuee pour cette table
    DistributedKeyProvider keys;
    keys = new DistributedKeyProvider(CODE_CATEGORIE);
    this.iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    this.addEditListener(iel);
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);

//on souscrit a l'ecouteur pour le calcul de certains champs etendus
    fm.setCalcFieldsListener(this, new MyCalcListener());

    new RessourceProjetDataSet(this, fm);
    new PeriodeEvaluationProjetDataSet(this, fm);
    ObjectifProjetDataSet op = new ObjectifProjetDataSet(fm);
    op.setProjet(this);

    TicketDataSet tds = new TicketDataSet(fm);
    tds.setProjet(this);

    fm.setRequiredColumn(this, new String[] {"DATE_DEBUT", "DATE_FIN"});

    Categorie c = Categorie.get("" + CODE_CATEGORIE, fm);
    c.createExternalLink(this, fm);
    String[] requis = c.getRequiredFields();
    if(requis != null)
      fm.setRequiredColumn(this, requis);

  }

  /**
	 * <i>MyCalcListener</i>
	 * <br>
	 * Ecouteur de calcul des champs etendus du projet.
	 * */

  class MyCalcListener implements CalcFieldsListener {

    PreparedStatement ps, psr;

    public MyCalcListener() {
    }

    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {

    }
  }

}
