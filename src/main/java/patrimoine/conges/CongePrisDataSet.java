/*
 * Holds rows of the "congepris" table, which records leave taken under category 802. When it is
 * linked to a leave master through setSuivi, it reloads the rows of the master's current employee.
 * Its edit listener carries each row's day count into the master's TOTAL_PRIS in "conge". A change
 * to DATE_DEPART or NOMBRE_JOURS fills in the return dates through JourFerieDataSet.
 */
package patrimoine.conges;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.GenericMouvementEditListener;

public class CongePrisDataSet extends QueryDataSet implements ColumnChangeListener {
  LocalFindModule fm;
  public static final int CODE_CATEGORIE = 802;
  public static final int CODE_RECHERCHE = 802;
  /**
   * Quoted, unlike the master's constant, and compared with the code column in the initial query.
   */
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLENAME = "congepris";
  boolean etat;

  public CongePrisDataSet() {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public CongePrisDataSet(LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  static Fcongepris fp = new Fcongepris();
  static Fconge fd = new Fconge();

  /**
   * Unlike the other constructors, this one rethrows a setup failure as a RuntimeException, so no
   * half-built object is returned.
   */
  public CongePrisDataSet(DataSet conge) {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {

      jbInit();

      setSuivi(conge);
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new RuntimeException(exp);
    }
  }

  public CongePrisDataSet(DataSet conge, LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
      setSuivi(conge);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Replaces jbInit's initial query, so it must run after jbInit. The :zoom_code_11111_employe
   * parameter is read from the master's current row, and the master link on the same column keeps
   * the details in step as the master moves.
   */
  public void setSuivi(DataSet masterDataSet) throws Exception{
    setMasterLink(new MasterLinkDescriptor(masterDataSet,
                                           new String[] {
                                           "zoom_code_11111_employe"}, new
                                           String[] {
                                           "zoom_code_11111_employe"},
                                           true, true, true));
    Database database = fm.getDatabase();
    setQuery(new QueryDescriptor(database,
                               "select * from congepris" +
                               " where  (" +
                               "zoom_code_11111_employe" + "=:" +
                               "zoom_code_11111_employe" + ")", masterDataSet));

  }

  GenericMouvementEditListener iel;
  private void jbInit() throws Exception {
    setQuery(new QueryDescriptor(fm.getDatabase(),
                                 "select * from " + TABLENAME + " where code=" + CODE_IND_EMPTY_REQ, null, true, Load.ALL)); //$NON-NLS-1$ //$NON-NLS-2$

    DateTextFormatter.setDefaultSep('/');

    fm.setEditors(this, false, CODE_CATEGORIE, true);
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    /* Genere les Editlistener Automatiquement*/
    iel = new GenericMouvementEditListener(keys,fm, CODE_CATEGORIE);

    addEditListener(iel);
    // report du nombre de jours pris sur le total pris du cong
    iel.setParams(new String[] {
                  "zoom_code_11111_employe"}, new String[] {
                  "zoom_code_11111_employe"}, new String[] {
        "NOMBRE_JOURS"}, new String[]{
        "TOTAL_PRIS"}, this, "conge");
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);
    // Either column can arrive first; changed needs both before it computes anything.
    getColumn("DATE_DEPART").addColumnChangeListener(this);//renseigner la date de retour prvue
    getColumn("NOMBRE_JOURS").addColumnChangeListener(this);//renseigner la date de retour prvue

  }

  /**
   * Computes DATE_RETOUR the same way changed does, skipping rows without a start date or with
   * zero days.
   */
  class MyCalcListener implements CalcFieldsListener {
    MyCalcListener() {
    }

    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
        DataSetException {
      try {
        String datpro=readRow.getString("DATE_DEPART");
        if(fm.estVide(datpro))return;
        double dur=readRow.getDouble("NOMBRE_JOURS");
        if(dur==0) return;
        dataRow.setString("DATE_RETOUR",JourFerieDataSet.getDataSet().dateRetour(datpro,dur));
      }
      catch (Exception exp) {
        exp.printStackTrace();
        throw new DataSetException(exp.getMessage());
      }
    }
  }


  public void validate(DataSet dataSet, Column column, Variant value) throws Exception,
      DataSetException {
  }

  /**
   * Writes the same computed date to both DATE_RETOUR and DATE_PREVISIONNELLE_RETOUR. Unlike the
   * master's listener, a failure is rethrown as a DataSetException, and since changed declares no
   * exceptions, it escapes the column change unchecked.
   */
  public void changed(DataSet dataSet, Column column, Variant value) {
    try {
      String datpro=dataSet.getString("DATE_DEPART");
      if(fm.estVide(datpro))return;
      double dur=dataSet.getDouble("NOMBRE_JOURS");
      if(dur==0) return;
      String datret=JourFerieDataSet.getDataSet().dateRetour(datpro,dur);
      dataSet.setString("DATE_RETOUR",datret);
      dataSet.setString("DATE_PREVISIONNELLE_RETOUR",datret);
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new DataSetException(exp.getMessage());
    }
  }
}
