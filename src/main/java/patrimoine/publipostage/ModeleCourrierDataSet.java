/*
 * Sets up an editable dataset over the modelecourrier table for category 541. It attaches editors,
 * a distributed key provider with an update listener, a key-column resolver and a related
 * etatmodelecourrier dataset, then registers two processes with the find module. ChargeurModele
 * copies locally changed etatmodelecourrier rows to a second database, reached through the
 * bdinternet.* application parameters. ChargeurTable creates the courrier, etatmodelecourrier and
 * visite tables in that database. Each process opens and closes its own remote connection per run
 * and reports the outcome in a message dialog.
 */
package patrimoine.publipostage;

import InterGest.util.Messager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.awt.event.ActionEvent;
import java.sql.Statement;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AppliParameters;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;
import megasoft.util.TraitementAdapter;

public class ModeleCourrierDataSet extends SimpleDataSet {
  /**
   * Category code used for setCodeCategorie, the editors, the key provider and the Categorie
   * lookup in jbInit; NewSms fills a zoom_code_541_modele column whose number matches it.
   */
  public static final int CODE_CATEGORIE = 541;
  public static final int CODE_RECHERCHE = 3219946;
String TABLENAME = "modelecourrier";
/**
 * Already quoted, so it can be concatenated straight into the SQL literal of the opening query.
 */
String NONE_MAT = "\'-1\'";
UpdaterEditListener iel;
  /**
   * Both constructors assign fm before jbInit because every setup step reads it; a setup failure
   * is only printed, and the dataset is left as far as setup got.
   */
  public ModeleCourrierDataSet(LocalFindModule lfm) {
    try {
      fm = lfm;
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public ModeleCourrierDataSet() {
    try {
      fm = (LocalFindModule) FindModuleProvider.getFindModule();
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * The opening query matches only rows whose code is '-1'. The resolver makes saved edits address
   * rows by their key columns. Required fields come from the category and are applied only when it
   * defines any.
   */
  private void jbInit() throws Exception {
    setCodeCategorie(CODE_CATEGORIE);
    this.setQuery(new QueryDescriptor(fm.getDatabase(),
                                        "select * from " + TABLENAME +
                                        " where code=" + NONE_MAT, null, true, Load.ALL));
    fm.setEditors(this, false, CODE_CATEGORIE, true); 
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    this.addEditListener(iel);
    // Dataset of model states. Its last-update date defaults to today and its last-upload date to
    // an early date, so a new state row passes the date_dernier_upload<date_derniere_maj test in
    // ChargeurModele and is sent on the next run.
    SimpleDataSet emc = new SimpleDataSet("etatmodelecourrier", 3215003);
    emc.getColumn("date_derniere_maj").setDefault(AwtUtils.dbToday());
    emc.getColumn("date_dernier_upload").setDefault("1000/10/10");
    // Relates the state rows to this dataset through this dataset's code and their code_Modele
    // column.
    emc.createRelation(this, "code", "code_Modele");
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);
    Categorie c = Categorie.get(CODE_CATEGORIE);
    String ccat = String.valueOf(CODE_CATEGORIE);
    // Registers the two processes only when the find module holds no dataset yet under this
    // category code.
    if (!fm.hasDataSet(ccat)) {
      fm.setProcesses(new Traitement[] {new ChargeurModele(), new ChargeurTable()}, ccat);
    }
    c.createExternalLink(this, fm);
    String[] requis = c.getRequiredFields();
    if (requis != null)fm.setRequiredColumn(this, requis);

  }
  public void testInsert() throws Exception{


  }
  public void testUpdate() throws Exception{

  }

  class MyCalcListener implements CalcFieldsListener {
    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
        DataSetException {
       }

  }
/**
 * Uploads changed model states: the local query picks rows whose upload date is older than their
 * update date, and nothing happens, not even a dialog, when none qualify.
 */
class ChargeurModele extends TraitementAdapter {
  ChargeurModele (){
    setLibelle(Dictionnary.getString("Envoyer les etats de modeles sur Internet"));
  }

  public void doAction  (ActionEvent e){
    QueryDataSet qds = null;
    QueryDataSet dds = null;
    Database db = null;
    try {
      if (fm == null) fm=(LocalFindModule)FindModuleProvider.getFindModule();
      AppliParameters ap = fm.getAppliParameters();
      qds = new QueryDataSet();
      qds.setQuery(new QueryDescriptor(fm.getDatabase(), "select * from etatmodelecourrier where date_dernier_upload<date_derniere_maj"));
      qds.executeQuery();
      if (qds.getRowCount()==0){
        qds.close();
        return;
      }
      db = new com.borland.dx.sql.dataset.Database();
      String today=AwtUtils.dbToday();

      // Login and password are trimmed before use; datasource and driver are passed as stored.
      db.setConnection(new ConnectionDescriptor(ap.getParameter("bdinternet.datasource"),
                                                ap.getParameter("bdinternet.login").trim(),
                                                ap.getParameter("bdinternet.password").trim(),
                                                false,
                                                ap.getParameter("bdinternet.driver")));
      dds = new QueryDataSet();
      // The :code parameter is bound to the current qds row, so each refresh of dds fetches the
      // remote row with the same code as the local row being processed.
      dds.setQuery(new QueryDescriptor(db, "select * from etatmodelecourrier where code=:code", qds));
      com.borland.dx.sql.dataset.QueryResolver qr = new com.borland.dx.sql.dataset.QueryResolver();
      qr.setDatabase(db);
      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
      dds.setResolver(qr);
      // Local saves also go through a key-column resolver, so stamping the upload date is written
      // back by key.
      QueryResolver qr1 = new QueryResolver();
      qr1.setDatabase(fm.getDatabase());
      qr1.setUpdateMode(QueryResolver.KEY_COLUMNS);
      qds.setResolver(qr1);
      // The do-while may start on the first row because an empty result has already returned
      // above.
      qds.first();
      do {
        if (dds.isOpen())dds.refresh();else dds.executeQuery();
        // Inserts a remote row when the code is not there yet; otherwise copyTo overwrites the
        // existing one.
        if (dds.getRowCount() == 0)dds.insertRow(false);
        qds.copyTo(dds);
        // the Internet table names the state and the next model otherwise (ChargeurTable)
        dds.setString("code_code_libelle_etatcourrier_etatcourrier", qds.getString(Fetatmodelecourrier.Etatcourrier));
        dds.setString("zoom_code_3215002_Suivant", qds.getString(Fetatmodelecourrier.Suivant));
        dds.post();
        // The remote save comes before the local upload date is stamped, so a failure while saving
        // remotely leaves the local row eligible for the next run.
        dds.saveChanges();
        qds.setString("date_dernier_upload", today);
        qds.post();
        qds.saveChanges();
      }
      while (qds.next());
      qds.close();
      dds.close();
      db.closeConnection();
      Messager.messageDlg(Dictionnary.getString("Felicitations!"),
                          Dictionnary.getString("fin upload"),
                          1);
    }
    catch (Exception exp) {
      // Any failure shows the exception message and closes whatever was opened; rows processed
      // before the failure stay saved on both sides.
      exp.printStackTrace();
        Messager.messageDlg(Dictionnary.getString("Alerte!"), exp.getMessage(),
                            1);
      try { if (dds != null) dds.close(); } catch (Exception ex) { ex.printStackTrace(); }
      try { if (qds != null) qds.close(); } catch (Exception ex) { ex.printStackTrace(); }
      try { if (db != null) db.closeConnection(); } catch (Exception ex) { ex.printStackTrace(); }
    }
  }
}



/**
 * Creates the three remote tables with plain DDL statements in order; if one fails, for example
 * because it already exists, the error dialog appears and the tables created before it remain.
 */
class ChargeurTable extends TraitementAdapter {
  ChargeurTable (){
    setLibelle(Dictionnary.getString("Creer les tables sur Internet"));
  }

  public void doAction  (ActionEvent e){
    Database db = null;
    Statement st = null;
    try {
      db = new com.borland.dx.sql.dataset.Database();
      if (fm == null) fm=(LocalFindModule)FindModuleProvider.getFindModule();
      AppliParameters ap = fm.getAppliParameters();
      db.setConnection(new ConnectionDescriptor(ap.getParameter("bdinternet.datasource"),
                                               ap.getParameter("bdinternet.login").trim(),
                                               ap.getParameter("bdinternet.password").trim(),
                                               false,
                                               ap.getParameter("bdinternet.driver")));
     st = db.createStatement();
     st.executeUpdate("create table courrier(code char(10) primary key, expediteur char(250),memo_message text,objet char(200),code_code_libelle_etatcourrier_etat char(10),date_etat char(10))");
     st.executeUpdate("create table etatmodelecourrier(code char(10) primary key, code_Modele char(10),code_code_libelle_etatcourrier_etatcourrier char(10), designation char(100), memo_description char(100), delai integer, page char(250),zoom_code_3215002_Suivant char(10), date_creation char(10), date_derniere_maj char(10), code_createur integer, code_modificateur integer, date_dernier_upload char(10))");
     st.executeUpdate("create table visite(code integer auto_increment primary key, date_visite char(10),lien_visite char(250),lien_referent char(250),report_effectue char(1), mois char(2), annee char(4), jour_semaine char(1),etat_modele char(10), courrier char(10))");

      db.closeConnection();
      Messager.messageDlg(Dictionnary.getString("Felicitations!"),
                          Dictionnary.getString("fin upload"),
                          1);
    }
    catch (Exception exp) {
      exp.printStackTrace();
        Messager.messageDlg(Dictionnary.getString("Alerte!"), exp.getMessage(),
                            1);
      try { if (st != null) st.close(); } catch (Exception ex) { ex.printStackTrace(); }
      try { if (db != null) db.closeConnection(); } catch (Exception ex) { ex.printStackTrace(); }
    }
  }
}
}
