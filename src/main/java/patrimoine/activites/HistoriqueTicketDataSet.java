/*
 * Provides a detail dataset over the historiqueticket table. Its rows can be edited but not
 * inserted or deleted, and its state and state-date columns are read-only. jbInit installs a query
 * keyed on a fixed literal, sets up editors and two columns resolvable through the find module,
 * and adds a key-generating edit listener and a key-column resolver. If a parent ticket dataset
 * was stored in dossier before jbInit, jbInit links to it through setDossier, so each constructor
 * assigns dossier and fm before calling jbInit. The category number lives in a field of this class
 * that the getters read back.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;

import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Modelizable;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

/**
 * <pre>
 *
 * Cette dataset herite de SimpleDataSet.
 *
 * La requete interrogeant la base de la fille se fait via la jointure MasterLink sur la requete
 * </pre>
 *
 */

public class HistoriqueTicketDataSet extends SimpleDataSet implements Categorisable, Reportable, Modelizable {
     public static final int CODE_CATEGORIE = 3219014 ;
     public static final int CODE_RECHERCHE = 3219014 ;
     public static final String CODE_IND_EMPTY_REQ = "'-1'" ;
     public static final String TABLE_NAME = "historiqueticket" ;
     /**
      * Both objects are created for every instance, before any constructor body runs.
      */
     Fticket fd= new Fticket();
     Fhistoriqueticket fp=new Fhistoriqueticket();
     DataSet courrierDataSet;

     /**
      * Parent ticket dataset; when set before jbInit, jbInit links this dataset to it.
      */
     TicketDataSet dossier;
     UpdaterEditListener iel;
     PreparedStatement etatStatement;

     public boolean enableCreationOnModel(){

          return false;
     }

     public void finalizeCreation( com.borland.dx.dataset.DataSet ds ) throws Exception{
     }

     public HistoriqueTicketDataSet() {
          fm = (LocalFindModule) FindModuleProvider.getFindModule();
          try {
               jbInit();
          } catch(Exception exp) {
               exp.printStackTrace();
          }
     }

     public HistoriqueTicketDataSet( LocalFindModule lfm ) {
          fm=lfm;
          try {
               jbInit();
          } catch(Exception exp) {
               exp.printStackTrace();
          }
     }

     /**
      * Since dossier is set first, jbInit already links through setDossier; setSuivi then installs
      * the same link and query again.
      */
     public HistoriqueTicketDataSet( TicketDataSet dos, LocalFindModule lfm ) {
          dossier=dos;
          fm=lfm;
          try {
               jbInit();
               setSuivi( dos );
          } catch(Exception exp) {
               exp.printStackTrace();
          }
     }

     /**
      * Unlike the two-argument form, this does not call setSuivi; the link comes only from jbInit
      * through setDossier.
      */
     public HistoriqueTicketDataSet( TicketDataSet dos ) {
          dossier=dos;
          fm = (LocalFindModule) FindModuleProvider.getFindModule();
          try {
               jbInit();
          } catch(Exception exp) {
               exp.printStackTrace();
          }
     }

     private void jbInit() throws Exception {
          setCodeCategorie(CODE_CATEGORIE);
          this.setTableName(TABLE_NAME);
          setQuery( new com.borland.dx.sql.dataset.QueryDescriptor(fm.getDatabase(),
               "select * from "+TABLE_NAME+" where code="+CODE_IND_EMPTY_REQ, null, true, 0));
          DateTextFormatter.setDefaultSep('/');
          fm.setEditors(this, false, CODE_CATEGORIE, true);
          // Called after setEditors, for the columns retard and tempsrestant.
          fm.setCalcResolvable(this,"retard");
          fm.setCalcResolvable(this,"tempsrestant");

          // Replaces the initial query with one bound to the parent, after the editors are
          // configured.
          if( dossier != null ){
               setDossier( dossier );
          }

          DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
          iel = new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
          this.addEditListener(iel);

          QueryResolver qr = new QueryResolver();
          qr.setDatabase(fm.getDatabase());
          // Rows are located by their key columns when changes are written back.
          qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
          setResolver(qr);

          // These two columns are locked; other columns stay editable, since the dataset as a
          // whole is not made read-only here.
          getColumn("code_code_libelle_etatticket_etat").setEditable(false);

          getColumn("date_etat").setEditable(false);

          // A missing code_statut_vie column or a failure here is ignored.
          try{
               getColumn("code_statut_vie").setDefault("321");
          } catch(Exception ig){
          }
          // Only existing rows can be edited.
          setEnableDelete(false);
          setEnableInsert(false);


     }

     /**
      * Empty body; does nothing.
      */
     void calculeDelai(String so_etat) throws Exception{
     }

     /**
      * Parent code maps to child code_ticket; the query takes its parameters from the parent's
      * current row and is printed for debugging.
      */
     public void setDossier( DataSet pere ) throws Exception{
          String[] masterCols={"code"};
          String[] detailCols={"code_ticket"};

          MasterLinkDescriptor mld =new MasterLinkDescriptor( pere, masterCols, detailCols
               , true, true, true );
          this.setMasterLink( mld);

          String requete="select * from "+TABLE_NAME+" where "+LocalFindModule.getQueryCondition(masterCols, detailCols);
          dbu.print("requete detail "+requete );
          this.setQuery( new QueryDescriptor( fm.getDatabase(), requete, pere));
     }

     /**
      * Same link and query as setDossier, without the debug print.
      */
     public void setSuivi( DataSet pere ) throws Exception{
          String[] masterCols={"code"};
          String[] detailCols={"code_ticket"};

          MasterLinkDescriptor mld =new MasterLinkDescriptor( pere, masterCols, detailCols
               , true, true, true );
          this.setMasterLink( mld);

          Database database = fm.getDatabase();
          String requete="select * from "+TABLE_NAME+" where "+LocalFindModule.getQueryCondition(masterCols, detailCols);
          this.setQuery( new QueryDescriptor( database, requete, pere));
     }

     class MyCalcListener implements CalcFieldsListener {
          public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {
          }
     }
     /**
      * Starts at CODE_CATEGORIE; setCodeCategorie overwrites it, and getCodeCategorie and
      * getCategorie read it.
      */
     private int codeCategorie = CODE_CATEGORIE;
     /**
      * Retourne le numero de categorie du DataSet.
      */
     public int getCodeCategorie(){
          return codeCategorie;
     }

     /**
      * Retourne le numero de categorie du DataSet sous forme de chaine.
      */
     public String getCategorie(){
          return Integer.toString(getCodeCategorie());
     }

     /**
      * Fixe un nouveau numero de categorie pour le DataSet.
      *
      * @param code
      */
     @Override
     public void setCodeCategorie( int code ){
          codeCategorie = code;
     }

     /**
      * Throws on every call, unlike the empty doReport of the delay-history dataset.
      */
     public void doReport() throws Exception{
          throw new UnsupportedOperationException("La m thode doReport() nest pas encore impl ment e.");
     }

     public String getDescription(){
          throw new UnsupportedOperationException("La m thode getDescription() nest pas encore impl ment e.");
     }

     public String getLibelle(){
          return fm.getDefaultResourceValue( "historique_ticket" );
     }

     public String[] getGroupement(){
          throw new UnsupportedOperationException("La m thode getGroupement() nest pas encore impl ment e.");
     }

}
