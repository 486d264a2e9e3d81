/*
 * Query dataset over the courrier table for category 540. Construction first queries code=-1, so
 * the dataset starts with the table structure and no ordinary rows. It then sets editors, a
 * default state, a key-based edit listener, a key-column resolver, external links and required
 * columns, and it registers the mail processes for the category once. setTicket later rebinds the
 * dataset to the rows of one master ticket.
 */
package patrimoine;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;

import patrimoine.publipostage.EnvoiCourrier;
import patrimoine.publipostage.EnvoiCourrierSelectionne;
import patrimoine.publipostage.ImportateurVisites;

public class CourrierDataSet extends SimpleDataSet {
  /**
   * The same code keys the dataset in the find module, the key provider, the edit listener, the
   * process list and Categorie.
   */
  public static final int CODE_CATEGORIE=540;
  String TABLENAME="courrier";
  String NONE_MAT="-1";
  UpdaterEditListener iel;
  /**
   * Errors from jbInit are only printed, so a failed setup leaves a partly configured dataset.
   */
  public CourrierDataSet(LocalFindModule lfm) {
    try {
      fm=lfm;
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  public CourrierDataSet() {
    try {
    	fm=(LocalFindModule)FindModuleProvider.getFindModule();
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

 

  private void jbInit() throws Exception {
  	setCodeCategorie(CODE_CATEGORIE);
  	setQuery(new QueryDescriptor(fm.getDatabase(),
              "select * from "+TABLENAME+" where code="+NONE_MAT, null, true, Load.ALL));
        
    fm.setEditors(this, false,CODE_CATEGORIE, true);
    // New rows start with state "1" in the etat column unless a value is given.
    this.getColumn("code_code_libelle_etatcourrier_etat").setDefault("1");
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    addEditListener(iel);
    String codeCat=String.valueOf(CODE_CATEGORIE);
    // Processes are registered only when the find module holds no dataset under this category yet,
    // so later instances do not add the list again; ChargeurCourrier gets no module here and looks
    // it up when run.
    if (!fm.hasDataSet(codeCat)) 
    fm.setProcesses(new Traitement[]{
    		new EnvoiCourrierSelectionne(fm),
        new EnvoiCourrier(fm),
        new EnvoiCourrierAffiche(fm),
        new ImpressionCourrier(fm),
        new ChargeurCourrier(),
        new ImportateurVisites(fm),
        new VisiteCourrier(fm),
        new RelanceCourrier(fm),
        new RapatrieurCourrier(fm),
        }, codeCat);
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);
    Categorie c=Categorie.get(codeCat,fm);
    c.createExternalLink(this,fm);
    String[] requis = c.getRequiredFields();
    // Required columns are applied only when the category defines them.
    if (requis != null)
        fm.setRequiredColumn(this, requis);
  }
  /**
   * Links this dataset to a master on master column code matched against code_ticket, and the
   * :code parameter of the new query is filled from the master's current row.
   */
  public void setTicket(DataSet masterDataSet) throws Exception {
	    this.setMasterLink(new MasterLinkDescriptor(masterDataSet,
	        new String[] {"code"},
	        new String[] {Fcourrier.Code_ticket},
	        true, true, true));
	    this.setQuery(new QueryDescriptor(fm.getDatabase(),
	                                      "select * from "+TABLENAME+" where  (" +
	                                      "code_ticket" + "=:" + "code" +
	                                      ")",
	                                      masterDataSet));
    }
    public void testInsert() throws Exception{

    }
    public void testUpdate() throws Exception{

    }
    class MyCalcListener implements CalcFieldsListener {
        public void calcFields(ReadRow readRow, DataRow dataRow,
                               boolean isPosted) throws DataSetException {
       }
       
    }
}
