/*
 * Edit listener for task rows: it fills defaults on insert, and before each add or update it sets
 * an empty start date to today, recomputes the date and the responsible's post, and asks the user
 * whether to continue when the database holds an overlapping task for the same responsible. The
 * conflict parameter row and query are built on first use and reused for later checks. The date
 * and post helpers create their change listeners lazily and call them directly with no column, so
 * that logic also runs outside column edits.
 */
package patrimoine.activites;

import InterGest.util.KeyProvider;
import InterGest.util.Messager;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.FindModule;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.GenericMouvementEditListener;

public class TacheEditListener
    extends GenericMouvementEditListener {
  ResponsableChangeListener rcl;
  DateDebChangeListener dcl;

  public TacheEditListener() {
  }

  public TacheEditListener(KeyProvider key, FindModule fim, int codecat) {
    super(key, fim, codecat);
  }

  /**
   * Defaults for a new row: level 1, state 0, zero units and duration, and the current user's
   * person code as both responsible and requester; if that lookup throws, both codes are set to
   * null.
   */
  public void inserted(DataSet dataSet)throws DataSetException {
    dataSet.setInt("niveau", 1) ;
    dataSet.setInt("ZOOM_CODE_171_ETAT", 0) ;
    String personne = null;
    try {
      personne = fm.getUser().getUserFieldValue( (LocalFindModule) fm,
                                                fm.getUser().getUserCode(),
                                                "Code_personne");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    dataSet.setString("code_responsable", personne);
    dataSet.setString("code_demandeur", personne);
    dataSet.setInt("nombre_unites", 0) ;
    dataSet.setInt("duree", 0) ;
  super.inserted(dataSet) ;
  }

  void calculerDate(DataSet newRow) throws Exception {
    if (dcl == null) {
      dcl = new DateDebChangeListener();
    }
    dcl.changed(newRow, null, null);
  }

  void calculerPoste(DataSet newRow) throws Exception {
    if (rcl == null) {
      rcl = new ResponsableChangeListener(newRow);
    }
    rcl.changed(newRow, null, null);
  }
 /**
  * True only when the row's state is at least 7 and the application parameter, which defaults to
  * false, is on; for example state 7 with the parameter set gives true, state 6 gives false, and
  * any exception while reading either value gives false.
  */
 public boolean estCumulable(ReadRow row) {
    try {
         int etat  = row.getInt("ZOOM_CODE_171_ETAT") ;
         boolean boolc = ((LocalFindModule)fm).getBooleanAppliParameter("qo.cumultask.onticket",false) ;
      return true && etat>=7 && boolc;
    }
    catch(Exception exp) {exp.printStackTrace() ;}
    return false    ;
  }

  boolean isEmpty(String val) {
    return (val == null ||  val.trim().length() == 0) ;
  }

  /**
   * The conflict check runs before an empty start date is replaced by today, so an update with no
   * start date skips the check through its early return.
   */
  public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
    testerConflit(dataSet, newRow );
    String datedeb = newRow.getString("date_debut") ;
    String old = oldRow.getString("date_debut") ;
    if(isEmpty(datedeb)) {
      newRow.setString("date_debut", AwtUtils.dbToday()) ;
    }
    calculerDate(dataSet);
    calculerPoste(dataSet);
    super.updating(dataSet, newRow, oldRow);
  }

  /**
   * Here the start date is filled in first, so the conflict check sees today's date for a row
   * entered without one.
   */
  public void adding(DataSet dataSet, ReadWriteRow newRow) throws Exception {
    String datedeb = newRow.getString("date_debut") ;
    if(isEmpty(datedeb)) {
      newRow.setString("date_debut", AwtUtils.dbToday()) ;
    }
    calculerDate(dataSet);
    calculerPoste(dataSet);
    testerConflit(dataSet, newRow );
    super.adding(dataSet, newRow);
  }
  ParameterRow prConflit;
  QueryDataSet rechercheConflitDataSet = null;

  /**
   * An empty time or date skips the check. Otherwise a stored task of the same responsible with
   * the same start and end dates conflicts when it starts before the new start time and ends after
   * it, compared as strings: an existing 08:00 to 10:00 task blocks a new 09:00 start. A dialog
   * result of 8 aborts the add or update by throwing, and any other result lets it go on.
   */
  public void testerConflit(DataSet dataSet, ReadWriteRow newRow) throws Exception {
    String datedebut = "";
    String datefin = "";
    String heuredebut = "";
    String heurefin = "";
    datedebut = newRow.getString("date_debut");
    datefin = newRow.getString("date_fin");
    heuredebut = newRow.getString("heure_debut");
    heurefin = newRow.getString("heure_fin");
    if(isEmpty(heuredebut)) return ;
    if(isEmpty(heurefin)) return ;
    if(isEmpty(datedebut)) return ;
    if(isEmpty(datefin)) return ;
    if(prConflit == null) {
      prConflit = new ParameterRow() ;
      Column colhd = new Column("heure_debut", "heure_debut", Variant.STRING) ;
      Column colhf = new Column("heure_fin", "heure_fin", Variant.STRING) ;
      Column coldd = new Column("date_debut", "date_debut", Variant.STRING) ;
      Column coldf = new Column("date_fin", "date_fin", Variant.STRING) ;
      Column coldResp= new Column("code_responsable", "code_responsable", Variant.STRING) ;
      prConflit.setColumns(new Column[]{coldResp,coldd,coldf,colhd,colhf}) ;
    }
    if(rechercheConflitDataSet == null)  {
    rechercheConflitDataSet = new QueryDataSet() ;
    String query = " select * from tache where ( code_responsable =:code_responsable and date_debut=:date_debut and date_fin=:date_fin and heure_debut <:heure_debut and heure_fin>:heure_debut)" ;
    rechercheConflitDataSet.setQuery(new QueryDescriptor(fm.getDatabase(), query, prConflit)) ;
    }
    prConflit.setString("code_responsable", newRow.getString("code_responsable"));
    prConflit.setString("heure_debut",heuredebut) ;
    prConflit.setString("heure_fin",heurefin) ;
    prConflit.setString("date_debut",datedebut) ;
    prConflit.setString("date_fin",datefin) ;
    rechercheConflitDataSet.executeQuery() ;
    if(rechercheConflitDataSet.getRowCount() == 0)  {
      return ;
    }
    if(rechercheConflitDataSet.getRowCount() != 0)   {
      // Rows whose code equals the row being saved are the row matching itself and are ignored.
      // If no other row is returned, no prompt is shown.
      boolean autre = false;
      rechercheConflitDataSet.first();
      do {
        if(rechercheConflitDataSet.getString("code").compareTo(newRow.getString("code")) != 0 ) {
          autre = true;
        }
      } while (!autre && rechercheConflitDataSet.next());
      if(!autre) {
        return ;
      }
      int i = Messager.messageDlg("Confirmation!",
          "Vous avez deja enregistr\ufffd une tache pour cette p\ufffdriode, voulez-vous continuer?",
          9);
      if (i == 8) {
        throw new DataSetException("Cr\ufffdation annul\ufffde");
      }
      return ;
    }
  }


  class ResponsableChangeListener extends ColumnChangeAdapter {

    ResponsableChangeListener(ReadWriteRow ds)throws Exception { }

    /**
     * Looks up the post code of the person named in code_responsable and writes it to
     * code_poste_responsable; it writes 0000 when the lookup throws or returns null.
     */
    public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
      String poste = null;
      try {
        poste = fm.getUser().getUserFieldValue( (LocalFindModule) fm,
                                                "Code_personne",
                                                dataSet.getString(
            "code_responsable")
            , "code_poste");
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      if (poste == null) {
        poste = "0000";
      }

      dataSet.setString("code_poste_responsable", poste);
    }

  }

}
