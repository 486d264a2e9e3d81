/*
 * Provides a read-only detail dataset over the historiquedelaiticket table, set up with editors, a
 * key-generating edit listener and a key-column resolver. Until a parent is attached, it runs a
 * query whose condition compares code with a fixed literal. setSuivi ties it to a parent ticket
 * dataset (parent code to child code_ticket) and replaces that query with one whose parameters
 * come from the parent row. Each constructor sets fm before jbInit, because jbInit reads the
 * database and editors from it. Any exception during setup is printed and not rethrown.
 */
package patrimoine.activites;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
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

public class HistoriqueDelaiTicketDataSet extends SimpleDataSet {
     /**
      * Category number passed to setCodeCategorie, the editor setup and the key provider;
      * CODE_RECHERCHE holds the same value.
      */
     public static final int CODE_CATEGORIE = 3219013 ;
     public static final int CODE_RECHERCHE = 3219013 ;
     /**
      * Spliced as a quoted SQL literal into the initial query, giving "where code='-1'".
      */
     public static final String CODE_IND_EMPTY_REQ = "'-1'" ;
     public static final String TABLENAME = "historiquedelaiticket" ;


     /**
      * Built in jbInit from a key provider for this category and registered as this dataset's edit
      * listener.
      */
     UpdaterEditListener iel;

     /**
      * Always false.
      */
     public boolean enableCreationOnModel(){

          return false;
     }

     public void finalizeCreation( com.borland.dx.dataset.DataSet ds ) throws Exception{
     }
     public HistoriqueDelaiTicketDataSet() {
          try {
               fm = (LocalFindModule) FindModuleProvider.getFindModule();
               jbInit();
          } catch(Exception exp) {
               exp.printStackTrace();
          }

     }

     public HistoriqueDelaiTicketDataSet( LocalFindModule lfm ) {
          try {
               fm=lfm;
               jbInit();
          } catch(Exception exp) {
               exp.printStackTrace();
          }

     }
     /**
      * jbInit must finish before setSuivi, which replaces the initial query built there.
      */
     public HistoriqueDelaiTicketDataSet( DataSet ticketDataSet ) {
          try {
               fm = (LocalFindModule) FindModuleProvider.getFindModule();
               jbInit();
               setSuivi( ticketDataSet );
          } catch(Exception exp) {
               exp.printStackTrace();
          }

     }
     public HistoriqueDelaiTicketDataSet( DataSet ticketDataSet, LocalFindModule lfm ) {
          try {
               fm = lfm;
               jbInit();
               setSuivi( ticketDataSet );
          } catch(Exception exp) {
               exp.printStackTrace();
          }

     }

     /**
      * The initial query is installed before the editors are set up and before the column default
      * is set.
      */
     private void jbInit() throws Exception {
          setCodeCategorie(CODE_CATEGORIE);
          this.setTableName(TABLENAME);
          setQuery( new com.borland.dx.sql.dataset.QueryDescriptor(fm.getDatabase(),
               "select * from "+TABLENAME+" where code="+CODE_IND_EMPTY_REQ, null, true, 0));
          // Called on the class, not on this instance.
          DateTextFormatter.setDefaultSep('/');
          fm.setEditors(this, false, CODE_CATEGORIE, true);
          // If code_statut_vie is missing or setting its default fails, the error is ignored and
          // setup continues.
          try{
               this.getColumn("code_statut_vie").setDefault("321");
          } catch(Exception ig){
          }
          DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
          iel = new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
          this.addEditListener(iel);

          QueryResolver qr = new QueryResolver();
          qr.setDatabase(fm.getDatabase());
          // Rows are located by their key columns when changes are written back.
          qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
          setResolver(qr);
          // Applied last, after the listener and resolver are in place.
          setEditable(false);
     }

     class MyCalcListener implements CalcFieldsListener {
          public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException {

          }
     }


     /**
      * Does nothing.
      */
     public void doReport() throws Exception{   }

     public String getDescription(){
          // Throws on every call.
          throw new UnsupportedOperationException("La m thode getDescription() nest pas encore impl ment e.");
     }

     public String getLibelle(){
          return fm.getDefaultResourceValue( "historique_delai" );
     }

     public String[] getGroupement(){
          throw new UnsupportedOperationException("La m thode getGroupement() nest pas encore impl ment e.");
     }
     /**
      * Links parent column code to child column code_ticket, with the three boolean options of the
      * link descriptor all true.
      */
     public void setSuivi( DataSet pere ) throws Exception{
          String[] masterCols={"code"};
          String[] detailCols={"code_ticket"};

          MasterLinkDescriptor mld =new MasterLinkDescriptor( pere, masterCols, detailCols
               , true, true, true );
          this.setMasterLink( mld);

          // The condition comes from getQueryCondition over the same column arrays, and the parent
          // dataset is passed as the parameter source, so the query is bound to the parent's
          // current row.
          String requete="select * from "+TABLENAME+" where "+ LocalFindModule.getQueryCondition(masterCols, detailCols);
          dbu.print("requete detail "+requete );
          this.setQuery( new QueryDescriptor( fm.getDatabase(), requete, pere));
     }

}
