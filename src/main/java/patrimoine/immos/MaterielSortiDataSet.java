/*
 * Describes a dataset over the materielsorti table whose first query matches only CODE '-1', with
 * updates resolved by key columns. jbInit sets up editors, a key-based edit listener, required
 * columns and a calculation listener that derives the current value and total cost. It also builds
 * depreciation-plan, depreciation, maintenance and exit-information datasets with this object as
 * their master. Grid descriptors pair the master fields with the plan and maintenance details for
 * two HTML reports. The first instance built with etat false registers these reports through the
 * static myDs. insertSortie adds a row to the exit-information dataset.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;
import megasoft.web.HtmlPage;

/**
 * Classe concrete qui decrit l'entite materiel sorti.
 */
public class MaterielSortiDataSet extends SimpleDataSet implements Reportable
{
  /**
   * The same code serves as the category, the editor and key-provider category, and, as a string,
   * the key the reports are registered under.
   */
  public static final int CODE_CATEGORIE = 3219944;
  public static final int CODE_RECHERCHE = 3219944;
  /**
   * Quoted for direct use in the SQL text, so the first query only returns rows whose CODE is
   * '-1'.
   */
  public static final String CODE_IND_EMPTY_REQ="'-1'";
  public static final String TABLENAME = "materielsorti";

  /**
   * Columns shown in the master part of both reports.
   */
  static String[] champsMaster={"CODE","LIBELLE",
  "NOM PRENOMS DETENTEUR","DATE_ACQUISITION","VALEUR_ACHAT","VALEUR_EN_COURS",
  "TOTAL_MAINTENANCE","COUT",
  "LIBELLE LOCAL"
  ,"DATE_PROCHAINE_MAINTENANCE"
  };
  
  /**
   * Columns of the depreciation-plan detail grid in the depreciation report.
   */
  static String[] ammortdetails={
    "DATE_AMMORTISSEMENT","VALEUR","DOTATION","CUMUL","VALEUR_RESIDUELLE"
    };
    
    /**
     * Columns of the maintenance detail grid in the maintenance report.
     */
    static String[] maintDetails={
      "DATE_DEBUT","DATE_FIN","OBJET","COUT"};
      
      
      
      /**
       * Shared by every instance: once non-null, later instances skip report registration in
       * jbInit.
       */
      public static DataSet myDs;
      DataGridDescriptor masterDescriptor;
      DataGridDescriptor detailDescriptor;
      DataGridDescriptor maintDescriptor;
      
      /**
       * Exit-information child dataset, written to by insertSortie.
       */
      InfosSortieDataSet ids;
      /**
       * When true, jbInit does not register the reports; constructors set it before jbInit because
       * jbInit reads it.
       */
      boolean etat;
      UpdaterEditListener iel;
      
      /**
       * In every constructor, exceptions from jbInit are printed and thrown again, so no partly set
       * up object comes back.
       */
      public MaterielSortiDataSet()
      {
        fm=(LocalFindModule)FindModuleProvider.getFindModule();
        try
        {
          jbInit();
        }catch(Exception exp){exp.printStackTrace();throw new DataSetException(exp.getMessage());}
      }
      
      public MaterielSortiDataSet(LocalFindModule lfm)
      {
        fm=lfm;
        try
        {
          jbInit();
        }catch(Exception exp){exp.printStackTrace();throw new DataSetException(exp.getMessage());}
      }
      
      
      
      public MaterielSortiDataSet(boolean etat)
      {
        this.etat=etat;
        fm=(LocalFindModule)FindModuleProvider.getFindModule();
        try
        {
          jbInit();
        }catch(Exception exp){exp.printStackTrace();throw new DataSetException(exp.getMessage());}
      }

      public MaterielSortiDataSet(boolean etat,LocalFindModule lfm)
      {
        this.etat=etat;
        fm=lfm;
        try
        {
          jbInit();
        }catch(Exception exp){exp.printStackTrace();throw new DataSetException(exp.getMessage());}
      }

      
      /**
       * The two reports are inner instances of this object, so they show this object's
       * descriptors, not those of data. Any failure is printed and clears myDs, so a later instance
       * can register again.
       */
      synchronized void initMyDs(DataSet data)
      {
        myDs=data;
        
        try
        {
          Categorie.get(CODE_CATEGORIE);
          //add au lfm
          dbu.print("fixe les etats");
          Reportable[] reports={
            new AmmortissementReport(),
            new MaintenanceReport()
          };
          // Registers the reports under the category code turned into a string, so lookups must
          // use the same string form.
          fm.setReports(reports,""+CODE_CATEGORIE);
        }catch(Exception exp){myDs=null;exp.printStackTrace();}
      }
      
      /**
       * init
       */

      private void jbInit()
      throws Exception
      {
        setCodeCategorie(CODE_CATEGORIE);
        setQuery(new QueryDescriptor(fm.getDatabase(),
        "select * from "+TABLENAME+
        " where CODE="+CODE_IND_EMPTY_REQ,
        
        
        null,true,Load.ALL));
        DateTextFormatter.setDefaultSep('/');
        // COUT is a calculated column added here and filled by MyCalcListener from purchase value
        // and maintenance total.
        Column colcout = fm.createCalcDoubleColumn("COUT");
        addColumn(colcout);
        
        fm.setEditors(this,false,CODE_CATEGORIE,true);
        DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
        iel=   new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
        addEditListener(iel);
        QueryResolver qr=new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        // Updates and deletes locate rows by their key columns only.
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);
        fm.setCalcResolvable(this,"VALEUR_EN_COURS");
        fm.setCalcResolvable(this,"DATE_FIN_AMORTISSEMENT");
        fm.setRequiredColumn(this,new String[]{
          "DATE_ACQUISITION","LIBELLE"});
        // These two inputs of the calculated columns can't be edited by the user.
        getColumn("TOTAL_MAINTENANCE").setEditable(false);
        getColumn("VALEUR_AMORTIE").setEditable(false);
        
        // If a ChangeurLibelleCalcFieldListener is already installed, MyCalcListener is chained
        // into it rather than added beside it; any other listener type would fail the cast.
        ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
        MyCalcListener cfl = new MyCalcListener();
        if (clfl == null) addCalcFieldsListener(cfl);
        else
          clfl.setCustumCalcFieldListener(cfl);
        // Each child dataset is built with this object as its master; the depreciation dataset is
        // not kept in a field.
        PlanAmmortissementDataSet ads=  new PlanAmmortissementDataSet(this,fm);
        new AmmortissementDataSet(this,fm);
        MaintenanceDataSet mds=  new MaintenanceDataSet(this,fm);
        ids=new InfosSortieDataSet(this,fm);
        
        if(etat)
        {
          dbu.print("fincreationmattrue");
        }
        // Built after the child datasets because the detail descriptors refer to ads and mds.
        masterDescriptor = new DataGridDescriptor(champsMaster,this,3,2);
        detailDescriptor = new DataGridDescriptor(ammortdetails, ads,1);
        maintDescriptor = new DataGridDescriptor(maintDetails,mds,1);
        
        // Only the first instance with etat false registers the reports, and it passes itself as
        // the report source.
        if(myDs==null&&!etat)initMyDs(this);
        Categorie c=Categorie.get(""+CODE_CATEGORIE,fm);
        c.createExternalLink(this,fm);
        String[] requis=c.getRequiredFields();
        if(requis!=null) fm.setRequiredColumn(this,requis);
      }
      
      
      class MyCalcListener implements CalcFieldsListener
      {
        public void calcFields(ReadRow readRow,  DataRow dataRow, boolean isPosted) throws DataSetException
        {
          try
          {
            // VALEUR_EN_COURS is purchase value minus amount depreciated, and COUT is purchase
            // value plus maintenance total; with purchase 900, depreciated 100 and maintenance 50,
            // VALEUR_EN_COURS is 800 and COUT is 950.
            double valcours=readRow.getDouble("VALEUR_ACHAT")-readRow.getDouble("VALEUR_AMORTIE");
            dataRow.setDouble("VALEUR_EN_COURS",valcours );
            valcours=readRow.getDouble("VALEUR_ACHAT")+readRow.getDouble("TOTAL_MAINTENANCE");
            dataRow.setDouble("COUT",valcours );
          }catch(Exception exp){exp.printStackTrace();throw new DataSetException(exp.getMessage());}
        }
      }
      
      int nbtests=20;
      
      public void testConge()throws Exception
      {
      }
      
      /**
       * Opens the exit dataset and adds one row after the current one, posting the date string as
       * given, the sale price and the buyer.
       */
      public void insertSortie(String date,double montant,String acheteur)
      throws Exception
      {
        ids.open();
        ids.insertRow(false);
        ids.setString("DATE_SORTIE",date);
        ids.setDouble("PRIX_CESSION",montant);
        ids.setString("ACHETEUR",acheteur);
        ids.post();
      }
      
      public void insereAcquis()
      {
        
      }

      /**
       * Regenerates the depreciation plan from the changed row only when both depreciation dates
       * are non-empty, the amount to depreciate is non-zero and a plan dataset was given.
       */
      class PlanAmmortissementChangeListener extends ColumnChangeAdapter
      {
        PlanAmmortissementDataSet ds;
        
        PlanAmmortissementChangeListener(PlanAmmortissementDataSet pads)throws Exception
        {
          ds=pads;
        }
        
        public void changed(DataSet dataSet, Column column, Variant variant)throws DataSetException
        {
          if(fm.estVide(dataSet.getString("DATE_DEBUT_AMORTISSEMENT"))) return;
          if(fm.estVide(dataSet.getString("DATE_FIN_AMORTISSEMENT"))) return;
          if(dataSet.getDouble("VALEUR_A_AMORTIR")==0) return;
          if(ds==null) return;
          ds.regenerePlan(dataSet);
        }
      }
      
      /**
       * Moves the depreciation start date up to the acquisition date when the start is empty or
       * compares lower as a string; with acquisition "20/04/2004" and no start date, the start
       * becomes "20/04/2004".
       */
      class DateAchatChangeListener  extends ColumnChangeAdapter
      {
        public void changed(DataSet dataSet, Column column, Variant variant)throws DataSetException
        {
          String dateAchat=dataSet.getString("DATE_ACQUISITION");
          if(fm.estVide(dateAchat)) return;
          String dateDeb=dataSet.getString("DATE_DEBUT_AMORTISSEMENT");
          if(!fm.estVide(dateDeb))
            if(dateDeb.compareTo(dateAchat)>=0) return;
          dataSet.setString("DATE_DEBUT_AMORTISSEMENT",dateAchat);
        }
      }
      
      /**
       * Caps the amount to depreciate and the fiscal value at the purchase value, and fills them
       * when they are zero; with purchase 900, an amount of 1000 becomes 900 and a fiscal value of
       * 0 becomes 900.
       */
      class ValeurAchatChangeListener  extends ColumnChangeAdapter
      {
        public void changed(DataSet dataSet, Column column, Variant variant)throws DataSetException
        {
          double valeurAchat=dataSet.getDouble("VALEUR_ACHAT");
          double valeurAAmmortir=dataSet.getDouble("VALEUR_A_AMORTIR");
          double ammortFisc=dataSet.getDouble("VALEUR_FISCALE");
          
          
          if(valeurAAmmortir==0||valeurAchat<valeurAAmmortir)
          {
            valeurAAmmortir=valeurAchat;
            dataSet.setDouble("VALEUR_A_AMORTIR",valeurAAmmortir);
          }
          if(ammortFisc==0||valeurAchat<ammortFisc)
          {
            ammortFisc=valeurAchat;
            dataSet.setDouble("VALEUR_FISCALE",ammortFisc);
          }
        }
      }
      
      /**
       * Report pairing the master fields with the depreciation-plan grid, built from the enclosing
       * instance's descriptors.
       */
      class AmmortissementReport implements Reportable
      {
        public void doReport()throws Exception
        {
          dbu.print("report ammort");
          HtmlPage p = Reporter.getMasterDetailReportPage("Plan Ammortissement",masterDescriptor,detailDescriptor);
          Reporter.showPage(p);
        }
        public String getDescription()
        {
          return "Plan Ammortissement";
        }
        public String getLibelle()
        {
          return "Plan Ammortissement";
        }
        public String[] getGroupement(){return null;}
      }
      
      /**
       * Report pairing the master fields with the maintenance grid.
       */
      class MaintenanceReport implements Reportable
      {
        public void doReport()throws Exception
        {
          HtmlPage p = Reporter.getMasterDetailReportPage("Historique Maintenance",masterDescriptor,maintDescriptor);
          Reporter.showPage(p);
        }
        public String getDescription()
        {
          return "Historique Maintenance";
        }
        public String getLibelle()
        {
          return "Historique Maintenance";
        }
        public String[] getGroupement(){return null;}
      }
      /**
       * Produces the same page as MaintenanceReport, using this instance's own descriptors.
       */
      public void doReport()throws Exception
      {
        HtmlPage p = Reporter.getMasterDetailReportPage("Historique Maintenance",masterDescriptor,maintDescriptor);
        Reporter.showPage(p);
      }
    }
