/*
 * Query dataset over the conditionmaintenance table, whose rows set a floor and a ceiling for a
 * value. That value is read either from a linked equipment dataset or from criteremaintenance. A
 * calculated-fields listener compares it with both bounds and fills statut and
 * difference_valeur_plafond. Every constructor picks the find module and an optional master
 * dataset, then runs jbInit, which sets the query, editors, defaults, security listener, resolver
 * and required fields. When a master is given, setMateriel replaces the empty starting query with
 * one linked to the master row.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.dbu;

/**
 * lors d'un controle de maintenance programmee, cet objet introduit une condition et une valeur au moyen de laquelle nous
 * apprecions l'etat du materiel sur lequel porte le controle
 */
public class ConditionMaintenanceDataSet extends QueryDataSet
{
	LocalFindModule fm;
	/**
	* la categorie de programmation de maintenance
	*/
	public final static int CODE_CATEGORIE=14405;
	/**
	* ma categorie de recherche
	*/
	public final static int CODE_RECHERCHE=14405;
	/**
         * ce code ne correspond a aucune ligne dans la base de donnees
         */
	public final static String CODE_IND_EMPTY_REQ="'-1'";
	/**
     	* nom de la table
     	*/
    	public final static String TABLE_NAME="conditionmaintenance";
        /**
         * Edit listener built from the keys of this category and added in jbInit.
         */
        UpdaterEditListener iel;

        /**
         * Optional master dataset. When set, its valeur column drives the calculated fields
         * instead of a criteremaintenance lookup.
         */
        DataSet materiel;

	public ConditionMaintenanceDataSet()
        {
        	fm= (LocalFindModule)FindModuleProvider.getFindModule();
	           try
                {
        	  	jbInit();
	        }catch(Exception exp){exp.printStackTrace();}
       }
	public ConditionMaintenanceDataSet(LocalFindModule lfm)
        {
        	fm= lfm;
                try
        	{
        		jbInit();
        	}catch(Exception exp){exp.printStackTrace();}
        }

        public ConditionMaintenanceDataSet(DataSet materiel)
        {
        	fm= (LocalFindModule)FindModuleProvider.getFindModule();
	           try
                {
                        // materiel must be assigned before jbInit, which reads it to decide on the
                        // master link.
                        this.materiel=materiel;
        	  	jbInit();
	        }catch(Exception exp){exp.printStackTrace();}
       }
	public ConditionMaintenanceDataSet(DataSet materiel,LocalFindModule lfm)
        {
        	fm= lfm;
                try
        	{
                         this.materiel=materiel;
        		jbInit();
        	}catch(Exception exp){exp.printStackTrace();}
        }

	private void jbInit() throws Exception
	{
		// The starting query matches no row, so the dataset opens empty until setMateriel replaces
		// the query.
		setQuery(new QueryDescriptor(fm.getDatabase(),"select * from "+TABLE_NAME + " where code ="+CODE_IND_EMPTY_REQ,null,true, Load.ALL));
		DateTextFormatter.setDefaultSep('/');
		fm.setEditors(this,false,CODE_CATEGORIE,true);
                // With these defaults, a new row gets statut OK for any value from -1 to 10000000.
                getColumn("plafond").setDefault("10000000");
                getColumn("plancher").setDefault("-1");
                fm.setCalcResolvable(this,"statut");
                fm.setCalcResolvable(this,"difference_valeur_plafond");

                //mecanisme de controle de la securite
		DistributedKeyProvider keys= new DistributedKeyProvider(CODE_CATEGORIE);
                iel=new UpdaterEditListener(keys,this.fm,CODE_CATEGORIE);
		addEditListener(iel);
                // Only setMateriel depends on materiel; the resolver lines after it run in every
                // case, whatever the indentation suggests.
                if(materiel!=null)
                   setMateriel(materiel);
                   QueryResolver qr=new QueryResolver();
                   qr.setDatabase(fm.getDatabase());
                   // KEY_COLUMNS mode makes the resolver locate rows by their key columns when
                   // saving.
                   qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
                   setResolver(qr);

                fm.setCalcFieldsListener(this,new MyCalcListener());

// The category settings add the external link and, when the category defines any, the required
// columns.
Categorie c=Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
                c.createExternalLink(this,fm);
                String[] requis=c.getRequiredFields();
                if(requis!=null)
                      fm.setRequiredColumn(this,requis);

        }

        public void setMateriel(DataSet masterDataSet) throws Exception
        {
                // Master code links to detail zoom_code_14404_critere, and master code_materiel to
                // detail code_materiel. The query condition is built from the same two arrays, so
                // they must stay aligned.
                String[] masterCols={"code","code_materiel"};
                String[] detailCols={"zoom_code_14404_critere","code_materiel"};

                setMasterLink(new MasterLinkDescriptor(masterDataSet,masterCols,detailCols,true,true,true));
                Database database= fm.getDatabase();
                setQuery(new QueryDescriptor(database,"select * from "+TABLE_NAME+
                                                    " where "+LocalFindModule.getQueryCondition(masterCols,detailCols),masterDataSet));
        }

      /**
       * Fills statut and difference_valeur_plafond for each row, reading plafond, plancher,
       * libelle and code_materiel. Without a master it also reads zoom_code_14404_critere.
       */
      class MyCalcListener implements CalcFieldsListener
      {
      	  PreparedStatement ps;
	  public void calcFields(ReadRow readRow, DataRow dataRow,boolean isPosted)throws DataSetException
          {
          	try
                {
                         double valeur=0;

                         if(materiel!=null)
                              valeur=materiel.getDouble("valeur");
                         else
                         {
                            // The prepared statement is created on first use and reused for later
                            // rows.
                            if(ps==null)
                              ps=fm.getDatabase().createPreparedStatement("select * from criteremaintenance where code=?");

                            String critere=readRow.getString("zoom_code_14404_critere");
                            dbu.print(" critere "+critere);
                            ps.setString(1,critere);
                            ResultSet rs=ps.executeQuery();
                            // When no criterion matches, valeur stays 0.
                            if(rs.next())
                                 valeur=rs.getDouble("valeur");
                               rs.close();
                         }

                         // Example: plafond 100 and valeur 120 give a difference of -20 and, since
                         // 120 is above 100, statut PLAFOND DEPASSE with an alert.
                         double plafond=readRow.getDouble("plafond");
                         dataRow.setDouble("difference_valeur_plafond",plafond-valeur);

                        // The floor test comes first, so a value below plancher gets PLANCHER
                        // DEPASSE. Each out-of-range row raises an alert dialog every time its
                        // fields are calculated.
                        if(valeur<readRow.getDouble("plancher"))
                        {
                               dataRow.setString("statut","PLANCHER DEPASSE");
                               Messager.messageDlg("Alerte!","Vous devez effectuer une op\ufffdration de maintenance pour la condition "+
                                                  readRow.getString("libelle")+" sur le materiel "+readRow.getString("code_materiel"),1);
                        }
                        else if(valeur>plafond)
                              {
                                dataRow.setString("statut","PLAFOND DEPASSE");
                                Messager.messageDlg("Alerte!","Vous devez effectuer une op\ufffdration de maintenance pour la condition "+
                                                  readRow.getString("libelle")+" sur le materiel "+readRow.getString("code_materiel"),1);
                              }
                              else
                                  dataRow.setString("statut","OK");
                  }catch(Exception exp){exp.printStackTrace();}
            }
	}
}
