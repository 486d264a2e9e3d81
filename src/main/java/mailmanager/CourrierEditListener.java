/*
 * Handles edit events on courrier rows. On insert it stamps the send time, a deadline 48 hours
 * later and the default mailbox account. On update it refuses changes to a filled code. On add it
 * creates one row in the piece dataset for each piece required by the courrier type. After add it
 * saves the courrier, its pieces and its history together when autosave is on. setDataSet must run
 * before any add, since it stores the piece, history and dossier datasets and builds the piece
 * query that adding executes.
 */
package mailmanager;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Field;
import megasoft.search.FindModule;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.security.StateEditListener;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;

/**
 * Ecouteur des saisies sur les courriers.
 */
public class CourrierEditListener
       extends StateEditListener {
  /**
   * Columns that become fixed once they hold a non-blank value; updating rejects a new value that
   * is blank or differs.
   */
  String[] nonModifiables = {"code"};

  public void inserted(DataSet dataSet) throws DataSetException {
    super.inserted(dataSet);
    LocalFindModule lfm = (LocalFindModule) fm;
    
    dataSet.setDouble("temps_envoi",lfm.getTimer().currentTimeMillis());
    // The deadline is send time plus 48*60*60*1000 = 172,800,000 ms, that is 48 hours after the
    // stamp just written.
    dataSet.setDouble("temps_delai",48*60*60*1000L+ lfm.getTimer().currentTimeMillis());
    // La valeur par défaut est la boîte mail de la personne connectée

    String compte=null;
    // Any failure here, including a dataset that is not a CourrierDataset, is only printed and
    // leaves compte null. The account column is then set only if lfm.estVide reports a value.
    try{
      compte = ((CourrierDataset) dataSet).getDefaultUserEmailAccount();
    }catch(Exception e){
      e.printStackTrace();
    }
    if(!lfm.estVide(compte))
      dataSet.setString("compte_message_", compte);
  }

  public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow)
      throws Exception {
    for (int i = 0 ; i < nonModifiables.length ; i++) {
      String col = nonModifiables[i];
      String oldVal = oldRow.getString(col);
      // A blank or null old value is left open: the empty branch skips the check, so the first
      // entry of a code is allowed.
      if ( oldVal==null || oldVal.trim().length()==0) {
      }else{

        String newVal = newRow.getString(col);
        // Only the blank test trims; the equality test does not. For example, old "C12" against
        // new "C12 " compares non-zero and is rejected.
        if ( newVal == null || newVal.trim().length()==0 || newVal.compareTo(oldVal) != 0) {
          throw new Exception("Vous ne pouvez plus modifier le champ " +
                              megasoft.search.Field.getCaption(col));
        }

      }
    }
    // The inherited checks run only after every fixed column has passed.
    super.updating(dataSet, newRow, oldRow);
  }

  public CourrierEditListener(KeyProvider key) {
    super(key);
  }

  public CourrierEditListener(KeyProvider key, FindModule fim, int codecat) {
    super(key, fim, codecat);
  }

  Fpiececourrier fp=new Fpiececourrier();
  Fpieceaproduire fpa=new Fpieceaproduire();

  DataSet pieceDossier;
  QueryDataSet piecesAProduire;
  DataSet dossierDataSet;
  Table muc;
  Dao dao;
  private QueryDataSet qds = new QueryDataSet();


  /**
   * Prépare la requête des pièces à produire selon le type du courrier courant.
   */
  void initPieces() throws Exception {
    // The :code_code_libelle_typecourrier_type parameter is read from the current row of
    // dossierDataSet. The pieces listed therefore follow the type of that row, and dossierDataSet
    // must be set first.
    piecesAProduire=new QueryDataSet();
    piecesAProduire.setQuery(new QueryDescriptor(fm.getDatabase(), "select *" +
                                                 " from " +
                                                 "pieceaproduire" +
                                                 " where " +
                                                 "code_code_libelle_typecourrier_typecourrier" +
                                                 "=:" + "code_code_libelle_typecourrier_type"
                                           ,dossierDataSet,true,Load.ALL
                                           ));
  }

  public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {

    super.adding(dataSet, newRow);
    // The first add executes the query; later adds refresh it, so the list matches the type at the
    // time of the add.
    if(!piecesAProduire.open())
        piecesAProduire.executeQuery();
    else
        piecesAProduire.refresh();
    int n = piecesAProduire.getRowCount();

    if(!pieceDossier.open())
      pieceDossier.open();
    // Reading starts at the cursor's current row and next() advances after each read. Each piece
    // row is posted with state NON_FOURNIE and today's date.
    for (int i = 0; i < n; i++) {
      pieceDossier.insertRow(false);
      pieceDossier.setString("code_code_libelle_pieceaproduire_piece",
                           piecesAProduire.
                           getString("code"));

      pieceDossier.setString("code_libelle_etatpiece_etatpiece",
                             ValeurEtatPiece.NON_FOURNIE);
      pieceDossier.setString("date_etat",
                             AwtUtils.dbToday());
      piecesAProduire.next();
      pieceDossier.post();
    }
  }
    public void added(DataSet dataSet) {
      if (getAutoSave()) {
            // The array is built only while data is null, so the datasets captured on the first
            // autosave are reused on later saves.
            if (data == null) {
                data = new QueryDataSet[] {(QueryDataSet)dataSet,(QueryDataSet) pieceDossier,
                                           historiqueDataSet};
            }
            fm.getDatabase().saveChanges(data);
        }

        // The edit notification is sent whether or not autosave saved anything.
        fm.notifyEdit(dataSet.getTableName().toUpperCase());
    }


  public void setDataSet(QueryDataSet pieceDossier,QueryDataSet histoDossier,QueryDataSet dossierDataSet) throws Exception {
    this.pieceDossier = pieceDossier;
    this.dossierDataSet = dossierDataSet;
    // History must be assigned before super.setDataSet, which receives it as the target of the
    // state copy.
    historiqueDataSet = histoDossier;
    // The two column lists pair by position: the courrier's state, date, holder, working days and
    // arrival date go to the same-index history column.
    super.setDataSet(historiqueDataSet, new String[] {Fcourrier.etat, "date_etat", "code_detenteur", Fcourrier.jours_ouvrables, Fcourrier.date_arrivee},
                     new String[] {Fhistoriquecourrier.etat, "date_etat", "code_detenteur", Fhistoriquecourrier.jours_ouvrables, Fhistoriquecourrier.date_arrivee},
                     "etatcourrier", com.mdalsoft.mail.Fcourrier.Etatcourrier);
    // initPieces reads dossierDataSet, so it has to follow that assignment.
    initPieces();
  }

  /**
   * Only stored and returned by the accessors below.
   */
  private DataSet historiqueDelai;
  public void setHistoriqueDelai(DataSet newHistoriqueDelai) {
    historiqueDelai = newHistoriqueDelai;
  }

  public DataSet getHistoriqueDelai() {
    return historiqueDelai;
  }

}
