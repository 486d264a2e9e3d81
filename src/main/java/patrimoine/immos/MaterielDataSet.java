/*
 * Keeps the rows of the materiel fixed-asset table and carries out the accounting operations on
 * them. Construction (jbInit) sets up the query, the column defaults, the required and
 * non-editable columns, the column listeners, the key-column resolver and the child data sets for
 * maintenance, depreciation plan, depreciation, provision, revaluation, transfer and nomenclature.
 * The first instance for category CODE_CATEGORIE registers the processes and reports with the find
 * module and stores itself in the static myDs. cession, virement, reevaluation, provision and
 * eclatement act on the current row; cession and reevaluation also cascade through the
 * zoom_code_46_compose parent/component link. The enCession, enVirement and enEclatement flags
 * tell the column listeners to relax their checks or skip their recalculations while an operation
 * runs.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.CalcType;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.EditListener;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ArrondiDouble;
import megasoft.util.AutoSave;
import megasoft.util.AwtUtils;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.MemoryManager;
import megasoft.util.PivotMatrixDataSet;
import megasoft.util.Reportable;
import megasoft.util.ReportableAdapter;
import megasoft.util.SimpleDataSet;
import megasoft.util.TestDataGenerator;
import megasoft.util.Traitement;
import megasoft.util.dbu;
import megasoft.web.HtmlBorderLayout;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRectangle;

import patrimoine.MainClass;
import patrimoine.MainDataModule;

public class MaterielDataSet extends SimpleDataSet implements Reportable,AutoSave{

  /**
   * Category number under which this data set, its processes and its reports are registered in the
   * find module; it is turned into a string for hasDataSet, setProcesses and setReports.
   */
  public static final int CODE_CATEGORIE=4;
  /**
   * Key under which the instance built with etat=true registers itself in jbInit.
   */
  public static final int CODE_RECHERCHE=46;
  public static final String CODE_IND_EMPTY_REQ="'-1'";
  public static final String TABLENAME = "materiel";
  /**
   * Default columns of the master report grid. jbInit replaces this shared static array with one
   * whose holder and location entries come from the category's field editors. A non-empty
   * "maintenance.master" parameter then overrides it.
   */
  static String[] champsMaster=
  {"CODE","LIBELLE","NOM PRENOMS DETENTEUR","DATE_ACQUISITION","VALEUR_ACHAT","VALEUR_EN_COURS","TOTAL_MAINTENANCE","COUT","LIBELLE LOCAL","DATE_PROCHAINE_MAINTENANCE"};
  /**
   * Columns of the depreciation detail grid; they are read from the plan data set ads.
   */
  static String[] ammortdetails=
  {"DATE_AMMORTISSEMENT","VALEUR","DOTATION","CUMUL","VALEUR_RESIDUELLE"};

  /**
   * Columns of the maintenance detail grid; a non-empty "maintenance.details" parameter overrides
   * them.
   */
  static String[] maintDetails={"DATE_DEBUT","DATE_FIN","OBJET","COUT"};

  /**
   * Shared by every instance and set by initMyDs. jbInit calls initMyDs again only while this is
   * still null and the instance is not the etat one.
   */
  public static DataSet myDs;

  NomenclatureDataSet nds;

  AmmortissementDataSet vds;
  PlanAmmortissementDataSet ads;
  MaintenanceDataSet mds;
  DataGridDescriptor masterDescriptor;
  DataGridDescriptor detailDescriptor;
  DataGridDescriptor maintDescriptor;
  /**
   * True only for the instance built by the two-argument constructor. That instance registers
   * itself under CODE_RECHERCHE instead of creating another instance.
   */
  boolean etat;
  /**
   * Edit listener created in jbInit. setModeBavard, setAutoSave and getEditListener all go through
   * it, so they need jbInit to have reached the point where it is assigned.
   */
  UpdaterEditListener iel;
  int nbtests=20;


  private ReevaluationDataSet reds;
  private VirementDataSet vids;
  private ProvisionDataSet prov;

  Fmateriel fma=new Fmateriel();
  /**
   * Family data set that virement creates on first use and reuses on later calls.
   */
  FamilleImmoDataSet fids;
  public static final String[]TAB_MAJ_ECLATEMENT={"VALEUR_A_AMORTIR","VALEUR_ACHAT","VALEUR_AMORTIE","valeur_brute","VALEUR_FISCALE","provision"};
  /**
   * Source columns for majDebtExo. They pair by index with TAB_MAJ_DEBT_EXO_ARRIVEE:
   * VALEUR_AMORTIE goes to amortissement_debut_exercice and the account goes to
   * compte_debut_exercice. Both arrays must keep the same length and order.
   */
  public static final String[]TAB_MAJ_DEBT_EXO_DEPART=new String[2];
  static{
    TAB_MAJ_DEBT_EXO_DEPART[0]="VALEUR_AMORTIE";
    TAB_MAJ_DEBT_EXO_DEPART[1]="CODE_CODE_LIBELLE_COMPTES_COMPTE";

  }

  public static final String[]TAB_MAJ_DEBT_EXO_ARRIVEE=new String[2];
  static{
    TAB_MAJ_DEBT_EXO_ARRIVEE[0]="amortissement_debut_exercice";
    TAB_MAJ_DEBT_EXO_ARRIVEE[1]="compte_debut_exercice";

  }


  //gestion de la relation mere fils
  QueryDataSet fils;


  /**
   * The two main constructors set this to the same NomenclatureImmo object they pass among the
   * registered processes.
   */
  private NomenclatureImmo nomenclature;

  public static String[]TAB_DATES=new String[2];
  static{

    TAB_DATES[0]="DATE_ACQUISITION";
    TAB_DATES[1]="DATE_DERNIER_AMORTISSEMENT";

  }


  public static String[]TAB_NOMBRES=new String[4];
  static{

    TAB_NOMBRES[0]="VALEUR_ACHAT";
    TAB_NOMBRES[1]="amortissement_debut_exercice";
    TAB_NOMBRES[2]="provision";
    TAB_NOMBRES[3]="DUREE_AMORTISSEMENT";

  }

  /**
   * Columns that importTable copies by name from the source query.
   */
  public static String[]TAB_IMPORT_DEPART=new String[5];
  static{

    TAB_IMPORT_DEPART[0]="LIBELLE";
    TAB_IMPORT_DEPART[1]="VALEUR_ACHAT";
    TAB_IMPORT_DEPART[2]="amortissement_debut_exercice";
    TAB_IMPORT_DEPART[3]="VALEUR_AMORTIE";
    TAB_IMPORT_DEPART[4]="valeur_brute";


  }

  /**
   * Refers to the same array object as TAB_IMPORT_DEPART, so source and target column names are
   * identical, and changing an entry in one changes it in the other.
   */
  public static String[]TAB_IMPORT_ARRIVEE=TAB_IMPORT_DEPART;


  /**
   * Created in jbInit with this data set as master; null if jbInit failed before that point.
   */
  public PlanAmmortissementDataSet getPlanAmmortissementDataSet()
  {
    return ads;

  }

  public AmmortissementDataSet getAmmortissementDataSet()
  {
    return vds;

  }

  /**
   * Gets the find module from FindModuleProvider. On the first instance for the category
   * (hasDataSet false) it registers the twelve processes and the reports, then runs jbInit.
   * Exceptions are only printed, so a failed construction still returns a partly configured
   * object.
   */
  public  MaterielDataSet(){
    fm=(LocalFindModule) FindModuleProvider.getFindModule();
    try{
      String ccat=String.valueOf(this.CODE_CATEGORIE);
      NomenclatureImmo nom=new NomenclatureImmo();
      setNomenclature(nom);
      // Processes and reports are registered only once per category; later instances skip this
      // branch.
      if(!this.fm.hasDataSet(ccat))
      {
        this.fm.setProcesses(new Traitement[]{new ImmoSortiListener(),new GenereDotationAnnuelleListener(),new GenereAllDotationAnnuelleListener(),new GenereDotationADate(),new GeneEcriture(),new CessionSortieImmo(),new ProvisionImmo(),new ReevaluationImmos(),new VirementImmos(),nom,new EclatementImmo(),new MAJImmo()},
                          ccat);
        initMyDs(this);
      }
      jbInit();
        Categorie.get(this.CODE_CATEGORIE);
    }catch(Exception exp){
      exp.printStackTrace();
    }

  }



  /**
   * Same sequence as the default constructor, but uses the given find module instead of the
   * provider's.
   */
  public MaterielDataSet(LocalFindModule lfm){
    fm=lfm;
    try{
      String ccat=String.valueOf(this.CODE_CATEGORIE);
      NomenclatureImmo nom=new NomenclatureImmo();
      setNomenclature(nom);
      if(!this.fm.hasDataSet(ccat))
      {
        this.fm.setProcesses(new Traitement[]{new ImmoSortiListener(),new GenereDotationAnnuelleListener(),new GenereAllDotationAnnuelleListener(),new GenereDotationADate(),new GeneEcriture(),new CessionSortieImmo(),new ProvisionImmo(),new ReevaluationImmos(),new VirementImmos(),nom,new EclatementImmo(),new MAJImmo()},
                          ccat);
        initMyDs(this);
      }
      jbInit();
        Categorie.get(this.CODE_CATEGORIE);
    }catch(Exception exp){
      exp.printStackTrace();
    }

  }

  /**
   * Skips process registration and nomenclature setup, so nomenclature stays null. jbInit then
   * registers this object under CODE_RECHERCHE.
   */
  public MaterielDataSet(boolean etat,LocalFindModule lfm){
    this.etat=etat;
    fm=lfm;
    try{
      jbInit();
    }catch(Exception exp){
      exp.printStackTrace();
    }

  }

  /**
   * Stores the data set in the static myDs and registers ten report objects for the category. Two
   * of them are inner classes, so they read this instance's grid descriptors. The method is
   * synchronized on this instance only, while myDs is static.
   */
  synchronized void initMyDs(DataSet data)
  {
    myDs=data;
    try{
      dbu.print("fixe les etats");
      // Needed because initMyDs can run before a constructor has assigned fm.
      if(fm==null)
        fm=(LocalFindModule) FindModuleProvider.getFindModule();
      fm.setReports(new Reportable[]{new AmmortissementReport(),new MaintenanceReport(fm),new AmortissementReport(fm),new ActifImmobiliseReport(fm),new PlusmoinsValuesCessionReport(fm),new BiensCreditsContratsReport(fm),new DetImpotResultReport(fm),new ProjAffectResultExcReport(fm),new ProjetAffectReseauReport(fm),new ResultComptAvImpotReport(fm)},
                    String.valueOf(this.CODE_CATEGORIE));

    }catch(Exception exp){
      exp.printStackTrace();
    }

  }

  /**
   * Order matters here: the column defaults and listeners need the query's columns, and the
   * listeners on the plan columns need ads, which is created before them.
   */
  private void jbInit() throws Exception {
    this.setCodeCategorie(CODE_CATEGORIE);
    // The etat instance registers itself. Any other instance creates the etat instance if none
    // exists yet. That constructor runs jbInit with etat true, so the recursion stops after one
    // level.
    if(etat)
    {
      this.fm.addDataSet(CODE_RECHERCHE,this);
    }

    else if(this.fm.getDataSet(CODE_RECHERCHE)==null)
      new MaterielDataSet(true,this.fm);

    // Gives the data set the materiel table's column structure through the placeholder filter
    // CODE='-1'. Callers load real rows by setting their own queries later.
    setQuery(new QueryDescriptor(this.fm.getDatabase(),"select * from materiel where CODE='-1'",null,true,Load.ALL));
    DateTextFormatter.setDefaultSep('/');
    // Calculated column filled by MyCalcListener as VALEUR_ACHAT plus TOTAL_MAINTENANCE.
    Column colcout=this.fm.createCalcDoubleColumn("COUT");
    addColumn(colcout);

    fm.setEditors(this,false,CODE_CATEGORIE,true);

    DistributedKeyProvider keys=new DistributedKeyProvider(CODE_CATEGORIE);
    iel=new MaterielEditListener(keys,fm,CODE_CATEGORIE);
    addEditListener(iel);
    // With KEY_COLUMNS, updates and deletes locate rows by their key columns only.
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
    // Both columns are computed by MyCalcListener but marked resolvable, so their computed values
    // are written back to the table.
    this.fm.setCalcResolvable(this,"VALEUR_EN_COURS");
    this.fm.setCalcResolvable(this,"DATE_FIN_AMORTISSEMENT");
    // New rows start in state "1".
    getColumn("CODE_LIBELLE_ETAT_ETAT").setDefault("1");
    this.fm.setRequiredColumn(this,new String[]{"DATE_ACQUISITION","CODE_DETENTEUR","CODE_LIBELLE_ETAT_ETAT","code_code_libelle_familleimmo_Famille","ZOOM_CODE_41_LOCAL","CODE_PROPRIETAIRE","CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT","code_libelle_typeacquisition_typeacquisition"});
    // Every numeric, writable column defaults to "0". The specific defaults set further down run
    // later and override this, for example nombre_composants becomes "1".
    for(int i=0;i<this.getColumnCount();i++)
    {
      if(fm.isNumber(this.getColumn(i))&&!(this.getColumn(i).isReadOnly()))
        this.getColumn(i).setDefault("0");
    }
    // These columns are marked non-editable. The processing methods below still set several of
    // them directly, such as plus_value, tva_a_reverser, provision and date_cession.
    String[]nonEditableColumns={"date_cession","TOTAL_MAINTENANCE","valeur_brute","VALEUR_AMORTIE","tva_a_reverser","plus_value","valeur_brute","comptabilise","cession_comptabilise","CODE_CODE_LIBELLE_COMPTES_COMPTE","compte_debut_exercice","amortissement_debut_exercice","provision","provision_debut_exercice","DATE_DERNIER_AMORTISSEMENT","RESIDU_BLOCAGE"};
    Categorie c=Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
    // If any step in this block fails (for example a missing column), the rest is skipped,
    // including creation of the child data sets, and those fields stay null.
    try{
      for(int i=0;i<nonEditableColumns.length;i++)
      {
        this.getColumn(nonEditableColumns[i]).setEditable(false);
      }
      getColumn("provision_debut_exercice").setDefault("0");
      getColumn("amortissement_debut_exercice").setDefault("0");
      getColumn("nombre_composants").setDefault("1");
      // The far-future default stands for "not disposed". Dates are compared as strings throughout
      // the class, so this value sorts after any real date.
      getColumn("date_cession").setDefault("9999/12/31");
      // "L" is the type MyCalcListener treats as linear.
      getColumn("CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT").setDefault("L");
      System.out.println(" colonnes obliqgatoires ");
      // If a ChangeurLibelleCalcFieldListener is already installed, MyCalcListener is chained
      // through it instead of added beside it. Any other listener type makes the cast fail, and
      // the catch below handles it.
      ChangeurLibelleCalcFieldListener clfl=(ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
      MyCalcListener cfl=new MyCalcListener();
      if(clfl==null)
        addCalcFieldsListener(cfl);
      else
        clfl.setCustumCalcFieldListener(cfl);
      // Each child data set gets this data set as its master. They must exist before the plan
      // listeners below receive ads.
      mds=new MaintenanceDataSet(this,fm);
      ads=new PlanAmmortissementDataSet(this,fm);
      vds=new AmmortissementDataSet(this,fm);
      prov=new ProvisionDataSet(this,fm);
      reds=new ReevaluationDataSet(this,fm);
      vids=new VirementDataSet(this,fm);
      nds=new NomenclatureDataSet(this,fm);

      getColumn("code_code_libelle_familleimmo_Famille").addColumnChangeListener(new FamilleChangeListener());
      getColumn("CODE_LIBELLE_ETAT_ETAT").addColumnChangeListener(new EtatChangeListener());
      getColumn("DATE_ACQUISITION").addColumnChangeListener(new DateAchatChangeListener());
      // Any change to the start date, end date, depreciation type or amount to depreciate
      // regenerates the plan through ads.
      getColumn("DATE_DEBUT_AMORTISSEMENT").addColumnChangeListener(new PlanAmmortissementChangeListener(ads));
      getColumn("DATE_FIN_AMORTISSEMENT").addColumnChangeListener(new PlanAmmortissementChangeListener(ads));
      getColumn("CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT").addColumnChangeListener(new PlanAmmortissementChangeListener(ads));
      getColumn("VALEUR_A_AMORTIR").addColumnChangeListener(new PlanAmmortissementChangeListener(ads));

      // A change to either VALEUR_ACHAT or reevaluation recomputes valeur_brute and the values
      // that follow from it.
      getColumn("VALEUR_ACHAT").addColumnChangeListener(new ValeurAchatChangeListener());
      getColumn("reevaluation").addColumnChangeListener(new ValeurAchatChangeListener());


      String champsMaster0=null;
      String maintDetails0=null;
      if(this.etat)
      {
        dbu.print("fincreationmattrue");
      }
      // Fallback editor names, used when the category lookup throws or returns an empty name.
      String editeurDetenteur="CODE_DETENTEUR";
      String editeurLocal="ZOOM_CODE_41_LOCAL";

      try{
        editeurDetenteur=c.getFieldEditorName("CODE_DETENTEUR");
        if(this.fm.estVide(editeurDetenteur))
          editeurDetenteur="CODE_DETENTEUR";

        editeurLocal=c.getFieldEditorName("ZOOM_CODE_41_LOCAL");
        if(this.fm.estVide(editeurLocal))
          editeurLocal="ZOOM_CODE_41_LOCAL";

      }catch(Exception ig){
        ig.printStackTrace();
      }

      try{
        champsMaster=new String[]{"CODE","LIBELLE",this.fm.getLibelleCalcColumn(editeurDetenteur),"DATE_ACQUISITION","VALEUR_ACHAT","VALEUR_EN_COURS","TOTAL_MAINTENANCE","COUT",this.fm.getLibelleCalcColumn(editeurLocal),"DATE_PROCHAINE_MAINTENANCE"};
        ammortdetails=new String[]{"DATE_AMMORTISSEMENT","VALEUR","DOTATION","CUMUL","VALEUR_RESIDUELLE"};
        maintDetails=new String[]{"DATE_DEBUT","DATE_FIN","OBJET","COUT"};
      }catch(Exception ig){
        ig.printStackTrace();
      }
      // The parameter is a comma-separated list, and each entry is trimmed: "CODE, LIBELLE"
      // becomes {"CODE","LIBELLE"}.
      champsMaster0=this.fm.getAppliParameters().getParameter("maintenance.master");

      if(!this.fm.estVide(champsMaster0))
        champsMaster=champsMaster0.split(",");
      for(int i=0;i<champsMaster.length;i++)
        champsMaster[i]=champsMaster[i].trim();

      maintDetails0=this.fm.getAppliParameters().getParameter("maintenance.details");
      if(!this.fm.estVide(maintDetails0))
        maintDetails=maintDetails0.split(",");
      for(int i=0;i<maintDetails.length;i++)
        maintDetails[i]=maintDetails[i].trim();

      try{
        // Descriptors used by the reports: the master grid on this data set, maintenance details
        // on mds, and depreciation details on ads.
        masterDescriptor=new DataGridDescriptor(champsMaster,this,3,2);
        maintDescriptor=new DataGridDescriptor(maintDetails,mds,1);
        detailDescriptor=new DataGridDescriptor(ammortdetails,ads,1);
        // Registers reports here only if no instance has done so yet and this is not the etat
        // instance.
        if((this.myDs==null)&&!this.etat)
          initMyDs(this);
      }catch(Exception ig){
        ig.printStackTrace();
      }

      CritereMaintenanceDataSet crits=new CritereMaintenanceDataSet(this,fm);
      PanneDataSet pds=new PanneDataSet(this,fm);

      // Links the maintenance and depreciation sets to this data set as their master.
      mds.setMasterDataSet(this);
      vds.setMasterDataSet(this);

    }catch(Exception ignore)
    {
      ignore.printStackTrace();
    }
    //actions associees aux menus
    c.createExternalLink(this,fm);
    //noter les champs requis
    String[]requis=c.getRequiredFields();
    // Required fields defined by the category are added on top of the fixed list set earlier.
    if(requis!=null)
     fm.setRequiredColumn(this,requis);

  }

  public void testConge() throws Exception
  {
  }


   public EditListener getEditListener()
  {
    return iel;
  }

  /**
   * Turns confirmation prompts on or off for this data set and for four child edit listeners. It
   * needs jbInit to have created all of them.
   */
  public void setModeBavard(boolean bavard){
    iel.setPromptConfirm(bavard);
    ads.getEditListener().setPromptConfirm(bavard);
    nds.getEditListener().setPromptConfirm(bavard);
    vds.getEditListener().setPromptConfirm(bavard);
    mds.getEditListener().setPromptConfirm(bavard);

  }

  /**
   * Copies the current row into the disposed-assets data set and posts it there, then deletes the
   * row here with prompts off. Prompts are turned back on only if every step succeeds.
   */
  public void sortirMateriel(String date,double montant,String acheteur)  throws Exception
  {
    MaterielSortiDataSet mds=(MaterielSortiDataSet)this.fm.getDataSet(MaterielSortiDataSet.CODE_CATEGORIE);
    mds.open();
    mds.insertRow(false);
    this.copyTo(mds);
    mds.insertSortie(date,montant,acheteur);
    mds.post();
    this.setModeBavard(false);
    this.deleteRow();
    this.post();

    this.setModeBavard(true);
  }

   public void insereAcquis()
  {
  }

  /**
   * Builds an IN list with one string parameter per code. For example, {"A","-1"} gives "in
   * (:code0,:code1)". The callers always pass at least one code.
   */
  private QueryDescriptor composantsQuery(ArrayList codes)
  {
    ParameterRow params=new ParameterRow();
    StringBuffer in=new StringBuffer();
    for(int i=0;i<codes.size();i++)
    {
      String name="code"+i;
      params.addColumn(name,Variant.STRING);
      params.setString(name,(String)codes.get(i));
      if(i>0)
        in.append(",");
      in.append(":").append(name);
    }
    return new QueryDescriptor(fm.getDatabase(),
        "select * from materiel where zoom_code_46_compose in ("+in.toString()+")",params);
  }

  /**
   * Records the disposal of the current asset, then cascades the disposal to its components with
   * the price split in proportion.
   */
  public void cession(String compteCession,String prixCession,String dateCession,String nomAchet)  throws Exception
  {
    open();
    // Returns silently when there is no row or the asset is already disposed. It refuses an asset
    // that is itself a component, meaning one with a parent in zoom_code_46_compose.
    if(this.getRowCount()==0) return;
    if(this.getString("CODE_LIBELLE_ETAT_ETAT").compareTo(ValeurEtatMateriel.CESSION)==0)return;
    if(!this.fm.estVide(this.getString("zoom_code_46_compose")))
    throw new ComposeException();

    // Uses today by default. A given date goes through AwtUtils.reverse before the string
    // comparisons below, which depend on dates sorting as text.
    String date_cession=AwtUtils.dbToday();
    double valCession;
    double tvaa;
    if(!this.fm.estVide(dateCession))
      date_cession=AwtUtils.reverse(dateCession);


    //on amortit d'abord

    String datefinamort=this.getString("DATE_FIN_AMORTISSEMENT");
    String dateDernierAmort=this.getString("DATE_DERNIER_AMORTISSEMENT");
    // A missing last-depreciation date is replaced by a far-past value, so any disposal date
    // counts as later.
    if(fm.estVide(dateDernierAmort))
      dateDernierAmort="1900/01/01";

    // A disposal dated before the last recorded depreciation is rejected.
    if(date_cession.compareTo(dateDernierAmort)<0)
      throw new DataSetException("On ne peut amortir une immo vendue");

    // Depreciation is brought up to whichever is earlier, the disposal date or the end of
    // depreciation, and only if that date is later than the last depreciation. An asset already
    // depreciated past its end date gets no new charge.
    if(date_cession.compareTo(datefinamort)>0)
    {
      if(datefinamort.compareTo(dateDernierAmort)>0)
        this.getAmmortissementDataSet().genereDotation(
            AwtUtils.getCalendar(datefinamort),this
            );
    }
    else
    {
      if(date_cession.compareTo(dateDernierAmort)>0)
        this.getAmmortissementDataSet().genereDotation(
          AwtUtils.getCalendar(date_cession),this
        );
    }


    setString("date_cession", date_cession);
    // Throws NumberFormatException on a non-numeric price. At that point the disposal date is set
    // but nothing has been saved yet.
    valCession=Double.parseDouble(prixCession.trim() );
    this.setDouble("prix_cession", valCession);

    // The gain is the price minus the net book value less provision. For example, VALEUR_EN_COURS
    // 600, provision 100 and price 700 give plus_value 200.
    double d=this.getDouble("VALEUR_EN_COURS");
    double val=d-this.getDouble("provision");
    double plus=valCession- val;

    // The ratio of price to gross value, used below to price each component. A zero valeur_brute
    // gives an infinite or NaN ratio.
    double tauxCession=valCession/this.getDouble("valeur_brute");

    this.setDouble("plus_value",plus);
    tvaa=this.getDouble("TVA_ACHAT");
    double pa=this.getDouble("VALEUR_ACHAT");
    // VAT to repay is the purchase VAT rate times the gain, with a negative result capped at minus
    // TVA_ACHAT. For example, TVA 180 and VALEUR_ACHAT 1000 give rate 0.18; a gain of -2000 gives
    // -360, which is capped to -180.
    double taux=tvaa/pa;
    double revers=taux*plus;
    if((-revers)>tvaa)
      revers=-tvaa;

    this.setDouble("tva_a_reverser",ArrondiDouble.getArrondi(revers));
    // enCession is true only around the state change, so EtatChangeListener.validate accepts
    // CESSION here and nowhere else.
    this.setEnCession(true);
    this.setString("CODE_LIBELLE_ETAT_ETAT",ValeurEtatMateriel.CESSION);
    this.setEnCession(false);
    setString("compte_resultat_cession", compteCession);
    setString("acheteur", nomAchet);
    this.setString("cession_comptabilise","0");

    saveChanges();

    //on cede aussi les fils
    ArrayList codes=new ArrayList();
    // The cascade starts from this asset's own code.
    codes.add(getString("CODE"));

    // A separate instance in cession mode, so its own state listener accepts CESSION for each
    // component.
    MaterielDataSet mds=new MaterielDataSet();
    mds.setEnCession(true);
    boolean cont=true;
    // Walks the components breadth-first. Each pass loads the children of the current codes and
    // collects their codes for the next pass; the list is seeded with "-1" so it is never empty.
    // The walk stops when a pass finds no rows. For example, with ratio 0.5, a child with
    // valeur_brute 400 gets prix_cession 200.
    do
    {
    mds.setQuery(composantsQuery(codes));
    mds.executeQuery();
    codes=new ArrayList();
    codes.add("-1");
    if(mds.getRowCount()==0)
    {
      mds.close();
      cont=false;
    }
    else
    {
    do
    {
      codes.add(mds.getString("CODE"));
      System.out.println(" mdsfilsavt "+mds.toString());
      mds.setString("CODE_LIBELLE_ETAT_ETAT",ValeurEtatMateriel.CESSION);
      mds.setString("date_cession",date_cession);
      mds.setDouble("prix_cession",ArrondiDouble.getArrondi(mds.getDouble("valeur_brute")*tauxCession));
      mds.setDouble("plus_value",ArrondiDouble.getArrondi(mds.getDouble("prix_cession")-(mds.getDouble("VALEUR_EN_COURS")-mds.getDouble("provision"))));
      mds.post();
      mds.saveChanges();
      System.out.println(" mdsfilsapr "+mds.toString());
    }
    while(mds.next());
    mds.close();
    }
    }while(cont);

  }




  /**
   * Moves the asset to the family that matches the destination account and records the transfer.
   * Depreciation entries are generated first through GeneEcriture. If anything fails, enVirement
   * is reset and the exception is rethrown.
   */
  public void virement(String compteVirement,String dateVirement) throws Exception
  {
    if(this.getRowCount()==0) return;
    if(this.getString("CODE_LIBELLE_ETAT_ETAT").compareTo(ValeurEtatMateriel.CESSION)==0)return;
    if(!this.fm.estVide(this.getString("zoom_code_46_compose")))
    throw new ComposeException();

    //1.avant de procder  un virement il faut forcder l'ammortissement
    GeneEcriture gn=new GeneEcriture();
    gn.geneEcriture(this);
    setEnVirement(true);
    try{
      if(this.fids==null)
        this.fids=new FamilleImmoDataSet();
      // Closing first lets the new query replace the one used on any earlier call.
      fids.close();
      ParameterRow params=new ParameterRow();
      params.addColumn("compte",Variant.STRING);
      params.setString("compte",compteVirement);
      fids.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from familleimmo where compte = :compte",params));
      open();
      fids.executeQuery();
      // The destination account must belong to a family; otherwise the method throws, and the
      // catch resets the flag.
      if(fids.getRowCount()==0)
      {
         fids.close();
         throw new Exception(" le compte de destination ne correspond   aucune famille d'immobilisation ");
      }
      // The old account is read before it is overwritten, so it can be passed to the transfer
      // record as the origin. Changing the family fires FamilleChangeListener, and the next line
      // then sets the account to the destination explicitly.
      String compte=getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
      setString("code_code_libelle_familleimmo_Famille",fids.getString("code"));
      setString("CODE_CODE_LIBELLE_COMPTES_COMPTE",compteVirement);
      post();
      saveChanges();
      // These values are read after the save and passed to VirementDataSet.virement.
      double valBrut=getDouble("valeur_brute");
      double provision=getDouble("provision");
      double amort=getDouble("VALEUR_AMORTIE");

      VirementDataSet vids=getVids();
      vids.virement(compteVirement,dateVirement,valBrut,amort,getDouble("provision"),compte);

      fids.close();

    }catch(Exception exp)
    {
      exp.printStackTrace();
      setEnVirement(false);
      throw exp;
    }

    setEnVirement(false);
  }



  /**
   * Revalues the current asset to the given value. The difference (new value minus valeur_brute)
   * is recorded through reds and added to the asset's reevaluation column. For example, 1000
   * revalued to 1200 adds 200. The method then propagates to parents and components.
   */
  public void reevaluation(
    String compteReevaluation,
      String dateReevaluation,String valeurReevaluation){
    open();
    if(this.getRowCount()==0) return;
    if(this.getString("CODE_LIBELLE_ETAT_ETAT").compareTo(ValeurEtatMateriel.CESSION)==0)return;
    double valeurReevaluee=Double.parseDouble(valeurReevaluation);
    double valBrut=this.getDouble("valeur_brute");
    double valReeval=valeurReevaluee-valBrut;
    String compte=getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
    // The current account is passed as the origin of the revaluation record.
    this.getReds().reevaluation(compteReevaluation,dateReevaluation, valReeval,compte);
    setDouble("valeur_brute",valeurReevaluee);
    System.out.println(this.mds.getDatabase());
    double ancVal=getDouble("reevaluation");



    // reevaluation is one of the columns watched by ValeurAchatChangeListener.
    this.setDouble("reevaluation",ancVal+valReeval);
    post();


    //on reevalue aussi les peres

    MaterielDataSet mds=new MaterielDataSet();
    boolean cont=true;
    String compose=getString("zoom_code_46_compose");
    do
    {
      if(fm.estVide(compose))
        cont=false;
      else
        {

          ParameterRow params=new ParameterRow();
          params.addColumn("code",Variant.STRING);
          params.setString("code",compose);
        mds.setQuery(new QueryDescriptor(fm.getDatabase(),
                                                        "select * from materiel where CODE = :code",params));
          mds.executeQuery();
          if(mds.getRowCount()==0)
          {
            mds.close();
            cont=false;
          }
          else
          {
            compose=mds.getString("zoom_code_46_compose");
            System.out.println(" pere_avt "+mds.toString());
            ancVal=mds.getDouble("valeur_brute");
            mds.setDouble("valeur_brute",ancVal+valReeval);
            ancVal=mds.getDouble("reevaluation");
            mds.setDouble("reevaluation",ancVal+valReeval);
            mds.post();
            mds.saveChanges();
            System.out.println(" pere_apr "+mds.toString());
            mds.close();
          }
        }
    } while (cont);



      //et on passe aux fils
      System.out.println(" JE PASSE AUX FILS ");
      ArrayList codes=new ArrayList();
      codes.add(getString("CODE"));


  // je reevalue les composants
      double nouvval,taux=(valeurReevaluee/valBrut),diff;
      // Components are scaled by the ratio of new to old gross value rather than by the absolute
      // difference. For example, with ratio 1.2, a child at 400 becomes 480 and its reevaluation
      // rises by 80. The same breadth-first walk as in cession is used, and a zero old value gives
      // an infinite ratio.
      cont=true;
      do
      {
      mds.setQuery(composantsQuery(codes));
      mds.executeQuery();
      codes=new ArrayList();
      codes.add("-1");
      if(mds.getRowCount()==0)
      {
        mds.close();
        cont=false;
      }
      else
      {
      do
      {
        System.out.println(" fils_avt "+mds.toString());
        codes.add(mds.getString("CODE"));
        ancVal=mds.getDouble("valeur_brute");
        nouvval=ancVal*taux;
        diff=nouvval-ancVal;
        mds.setDouble("valeur_brute",ArrondiDouble.getArrondi(nouvval));
        ancVal=mds.getDouble("reevaluation");
        mds.setDouble("reevaluation",ArrondiDouble.getArrondi(ancVal+diff));
        mds.post();
        mds.saveChanges();
        System.out.println(" fils_apr "+mds.toString());
      }
      while(mds.next());
      mds.close();
    }
    }while(cont);

  }


  /**
   * Adjusts the provision on the current row and saves it. natureProv "1" adds the amount and any
   * other number subtracts it: provision 100 with amount 30 gives 130 or 70. The family's three
   * provision accounts are then looked up and passed to ProvisionDataSet. Non-numeric input throws
   * before any change.
   */
  public void provision  (String montantProv,String dateProv,String natureProv) throws Exception
  {

    double valAvt=getDouble("provision");
    double montant=Double.parseDouble(montantProv);
    long nat=Long.parseLong(natureProv);
    if(nat==1)
    {
      setDouble("provision",valAvt+montant);
      post();
    }
    else
    {
      setDouble("provision",valAvt-montant);
      post();
    }
    saveChanges();
    FamilleImmoDataSet fam=new FamilleImmoDataSet();
    ParameterRow params=new ParameterRow();
    params.addColumn("code",Variant.STRING);
    params.setString("code",getString("code_code_libelle_familleimmo_Famille"));
    fam.setQuery(
          new QueryDescriptor(fm.getDatabase(),"select * from familleimmo where code = :code",params));
        fam.executeQuery();
        fam.open();
        String compteDotationProvision=fam.getString("compte_dotation_provision");
        String  compteProvisionDepreciation=fam.getString("compte_provision_depreciation");
        String compteRepriseProvision=fam.getString("compte_reprise_provision");
        getProv().provision  (montantProv,dateProv,natureProv,
                              compteDotationProvision,
                              compteProvisionDepreciation,
                              compteRepriseProvision);
        fam.close();
  }

  /**
   * Splits the asset into nombreComposants new rows that point to it as their parent. The method
   * refuses assets already split (nombre_composants above 1), and returns on an empty or disposed
   * row.
   */
  public void eclatement(int nombreComposants)throws Exception
  {
    open();
    if(this.getRowCount()==0) return;
    if(this.getString("CODE_LIBELLE_ETAT_ETAT").compareTo(ValeurEtatMateriel.CESSION)==0)return;
    System.out.println("     :"+nombreComposants);
    if(getInt("nombre_composants")>1)
    throw new Exception("Ce bien est deja compos . On ne peut l' clater");
    MaterielDataSet mds=new MaterielDataSet();
    mds.open();
    // The new instance is in eclatement mode, so its value, date, plan and state listeners return
    // early and do not recompute the divided amounts.
    mds.setEnEclatement(true);

    // les montants sont divises par le nombre de composants
    for(int i=0;i<nombreComposants;i++)
    {
      mds.insertRow(false);
      // The key generated on insert is kept so the copy of this row's CODE does not replace it.
      String code=mds.getString("CODE");
      // Every writable, non-calculated column is copied. Double columns are divided by the number
      // of components and then rounded, so VALEUR_ACHAT 1000 split three ways becomes 1000/3
      // rounded by ArrondiDouble. CODE, LIBELLE and the parent code are reapplied after each
      // column so the copy cannot overwrite them.
      for(int j=0;j<getColumnCount();j++)
      {
        Column col=getColumn(j);
        if((col.isReadOnly())||(col.getCalcType()==CalcType.AGGREGATE)||(col.getCalcType()==CalcType.CALC))
            continue;
        if(col.getDataType()==com.borland.dx.dataset.Variant.DOUBLE)
          mds.setDouble(col.getColumnName(),ArrondiDouble.getArrondi(this.getDouble(col.getColumnName())/nombreComposants));
        else
          this.copyTo(new String[]{col.getColumnName()},this,new String[]{col.getColumnName()},mds);
        mds.setString("CODE",code);
        mds.setString("LIBELLE",getString("LIBELLE")+" "+i);
        mds.setString("zoom_code_46_compose",getString("CODE"));
      }
      mds.post();

     }
    mds.close();

    // With a count of zero the loop inserts nothing and the count is set to zero.
    this.setInt("nombre_composants",nombreComposants);
  }

  /**
   * Copies the accumulated depreciation and the account into the start-of-year columns of the
   * current row, without posting. It returns on an empty or disposed row, and errors are only
   * printed.
   */
  public void majDebtExo(){
    open();
    if(this.getRowCount()==0) return;
    if(this.getString("CODE_LIBELLE_ETAT_ETAT").compareTo(ValeurEtatMateriel.CESSION)==0)return;
    try{
      this.copyTo(TAB_MAJ_DEBT_EXO_DEPART,this ,TAB_MAJ_DEBT_EXO_ARRIVEE,this);
    }catch(Exception e){e.printStackTrace();}

  }


  /**
   * Returns CODE and LIBELLE joined by an underscore, both trimmed. When both are empty only "_"
   * remains, and "Aucun" is returned instead.
   */
  public static String donLibelle(QueryDataSet matos)
  {
    matos.open();
    String libelle=matos.getString("CODE").trim()+"_"+matos.getString("LIBELLE").trim();
    if(libelle==null||libelle.trim().length()==1)
      libelle="Aucun";
    return libelle;
  }

  /**
   * Builds on first use a query of the CODE and LIBELLE of the direct components. The :code
   * parameter is bound to this data set's current row. Later calls refresh the same object instead
   * of rebuilding it.
   */
  public QueryDataSet donFils()
  {
    if(fils==null)
    {
      fils=new QueryDataSet();
      fils.setQuery(new QueryDescriptor(this.fm.getDatabase()," select "+this.fm.getQuerySelectedFields(new String[]{"CODE","LIBELLE"}
                                                                                            ," "," ")
                                                 +" from materiel where "+"zoom_code_46_compose"+"=:code"
                                                , this));
    }
    if(fils.isOpen())
    fils.refresh();
    else
    fils.executeQuery();
    return fils;
  }




  /**
   * Appends one row per source row, copies the five TAB_IMPORT columns, and converts Champ2 and
   * Champ5 with AwtUtils.reverse into the acquisition and last-depreciation dates. Source events
   * are disabled during the loop and re-enabled on both paths. saveChanges runs even after an
   * error, so rows posted before the failure are kept. An empty source returns without saving.
   */
  public void importTable(QueryDataSet query)
  {
    if(!query.isOpen())
    query.open();
    if(!this.isOpen())
    open();
    if(query.getRowCount()==0) return;
    try{
      query.enableDataSetEvents(false);
      query.first();
      do
      {
        insertRow(false);
        copyTo(TAB_IMPORT_DEPART,query,TAB_IMPORT_ARRIVEE,this);
        String date=query.getString("Champ2");
        date=AwtUtils.reverse(date);
        setString("DATE_ACQUISITION",date);
        date=query.getString("Champ5");
        date=AwtUtils.reverse(date);
        setString("DATE_DERNIER_AMORTISSEMENT",date);
        post();
      }
      while(query.next());
      query.enableDataSetEvents(true);
    }catch(Exception e){
      query.enableDataSetEvents(true);
      e.printStackTrace();
    }

    saveChanges();


  }





  /**
   * Imports materiel rows from a JDBC-ODBC connection through importTable, prints every resulting
   * row, then closes the connection.
   */
  public void testImport(){
    try{
      Database data=new Database();
      QueryDataSet query=new QueryDataSet();
      data.setConnection(new ConnectionDescriptor("jdbc:odbc:comptabilite","","",false,"sun.jdbc.odbc.JdbcOdbcDriver"));
      data.openConnection();
      query.setQuery(new QueryDescriptor(data,"select * from materiel"));
      importTable(query);
      try{
        int i=0;
        first();
        enableDataSetEvents(false);
        do
        {
          System.out.println("Elt "+i+" : "+toString());
          i++;
        } while (next());
        enableDataSetEvents(true);
      }catch(Exception e){
        enableDataSetEvents(true);
        e.printStackTrace();
      }
      data.closeConnection();
    }catch(Exception e){
      e.printStackTrace();
    }

  }



  /**
   * Builds and prints a pivot matrix. Rows come from utilisateur, keyed by code and Nom; columns
   * come from categorieactivite rows whose libelle starts with "form"; cells show duree, with row
   * and column totals. Errors are printed and shown in a dialog.
   */
  public static void test(LocalFindModule lfm)
  {
    try{
      PivotMatrixDataSet pmd=new PivotMatrixDataSet();
      lfm.setCurrentCategorie(Categorie.get(911));
      String[]ilignes={"code","Nom"};
      QueryDataSet qds=lfm.getDataSet(-4);

      if(qds.isOpen())
        qds.close();
      qds.setQuery(
      new QueryDescriptor(lfm.getDatabase(),
                          "select * from utilisateur"));
      qds.executeQuery();
      String[][]indiceslignes=pmd.getKeyValues(qds,ilignes);
      String[]lignesEntetes=new String[indiceslignes.length];
      String[]lineIndiceColumn={"code_responsable"};
      // The first row header is the caption of the row key column in the current data set; the
      // others come from the utilisateur columns.
      lignesEntetes[0]=lfm.getCurrentDataset().getColumn(lineIndiceColumn[0]).getCaption();
      for(int tt=1;tt<indiceslignes.length;tt++)
        lignesEntetes[tt]=qds.getColumn(ilignes[tt]).getCaption();

      QueryDataSet qdscols=lfm.getDataSet(912);

      if(qdscols.isOpen())
        qdscols.close();
      qdscols.setQuery(
      new QueryDescriptor(lfm.getDatabase(),
                          "select * from categorieactivite where libelle like 'form%'"));
      qdscols.executeQuery();
      ilignes=new String[]{"code","libelle"};
      String[]colValues=pmd.getKeyValues(qdscols,qdscols.getColumn(ilignes[0]).getColumnName());
      String[]colCaptionEntete=colValues;
      if(ilignes.length>1)
        colCaptionEntete=pmd.getKeyValues(qdscols,qdscols.getColumn(ilignes[1]).getColumnName());

      String columnIndiceColumn="zoom_code_912_Categorie";
      String showColumn="duree";
      boolean totLigne=true;
      boolean totColonne=true;

      DataSet mds=pmd.buildMatrix(lfm.getCurrentDataset(),colValues,colCaptionEntete,indiceslignes,lignesEntetes,lineIndiceColumn,columnIndiceColumn,showColumn,totLigne,totColonne);
      SimpleDataSet.printDataSet(mds);
    }catch(Exception ex){
      ex.printStackTrace();
      Messager.messageDlg(lfm.getDefaultResourceValue("erreur"),ex.getMessage(),1);
    }

}


  /**
   * Manual run: starts the memory manager, builds a data set, inserts a row with a family and an
   * account, runs the test data generator and the pivot test, then shows a dialog.
   */
  public static void main(String[] args)
  {
    try{
      MemoryManager mm=new MemoryManager();
      mm.start();
      LocalFindModule lfm=MainClass.getFindModule();
      MaterielDataSet mds=new MaterielDataSet(lfm);
      mds.open();
      mds.insertRow(false);
      mds.setString("code_code_libelle_familleimmo_Famille","20");
      mds.setString("CODE_CODE_LIBELLE_COMPTES_COMPTE","10");
    FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
    TestDataGenerator tdg=new TestDataGenerator();
    tdg.calculeNiveau(Categorie.get(1),new Hashtable());
    test(lfm);


    Messager.messageDlg("info","finexec",1);

    }catch(Exception e){
      e.printStackTrace();
    }

  }



  /**
   * Maintenance history report: a master/detail HTML page built from the enclosing instance's
   * masterDescriptor and maintDescriptor.
   */
  class MaintenanceReport extends ReportableAdapter
  {
     MaintenanceReport(LocalFindModule lfm){
      fm=lfm;
     }

    public void doReport() throws Exception {
      HtmlPage p=Reporter.getMasterDetailReportPage("Historique Maintenance",masterDescriptor,maintDescriptor,fm);
      showPage("Historique Maintenance",p);

    }
    public String getDescription()
    {
      return "Historique Maintenance";
    }

    public String getLibelle()
    {
      return "Historique Maintenance";
    }
    public String[] getGroupement()
    {
      return  null;
    }
  }

  /**
   * Depreciation plan report: the master grid and the plan detail grid placed in one border layout
   * and shown as an HTML page.
   */
  class AmmortissementReport implements Reportable
  {
    public String getDescription()
    {
      return "Plan Ammortissement";
    }

    public String getLibelle()
    {
      return "Plan Ammortissement";
    }
    public String[] getGroupement()
    {
      return  null;
    }



    public void doReport() throws Exception {
      dbu.print("report ammort");
      HtmlBorderLayout bl=new HtmlBorderLayout();
      HtmlRectangle r=new HtmlRectangle();
      r.add(HtmlGrid.getMasterGrid(masterDescriptor.getDataSet(),masterDescriptor));
      bl.add(1,r);
      bl.add(8,HtmlGrid.getDetailGridModel(detailDescriptor.getDataSet(),detailDescriptor));
      HtmlPage p=HtmlPage.getHtmlPage("Plan Ammortissement");
      p.addBodyPart(bl);
      Reporter.showPage(p);
    }


  }


  //pour generer un nouvel ammortissement

  class ValeurAchatChangeListener extends ColumnChangeAdapter
  {
    /**
     * Sets valeur_brute to VALEUR_ACHAT plus reevaluation and copies the result into
     * VALEUR_A_AMORTIR and VALEUR_FISCALE; 1000 plus 200 gives 1200 in all three. It is skipped
     * during eclatement. VALEUR_A_AMORTIR is itself watched by PlanAmmortissementChangeListener.
     */
    public void changed(DataSet dataSet,Column col,Variant variant) throws DataSetException
    {
      if(isEnEclatement()) return;
      double valeurAchat=dataSet.getDouble("VALEUR_ACHAT");
      double reevaluation=dataSet.getDouble("reevaluation");
      double valeurbrute=valeurAchat+reevaluation;
      double valeurAmortir=dataSet.getDouble("VALEUR_A_AMORTIR");
      double valeurFiscale=dataSet.getDouble("VALEUR_FISCALE");
      dataSet.setDouble("valeur_brute",valeurbrute);
      dataSet.setDouble("VALEUR_A_AMORTIR",valeurbrute);
      dataSet.setDouble("VALEUR_FISCALE",valeurbrute);
    }
  }



  class EtatChangeListener extends ColumnChangeAdapter
  {
    public void changed(DataSet dataSet,Column col,Variant variant) throws DataSetException
    {

    }

    /**
     * The CESSION state can be set only while enCession is true, that is, from cession. Validation
     * is skipped entirely for a data set in eclatement mode.
     */
    public void validate(DataSet dataSet,Column col,Variant variant) throws DataSetException
    {
      MaterielDataSet mat=(MaterielDataSet)dataSet;
      if(mat.isEnEclatement()) return;
      if((!isEnCession())&&(variant.getString().compareTo(ValeurEtatMateriel.CESSION)==0))
        throw new DataSetException("Vous ne pouvez passer en cession que par le traitement de cession.");
    }
  }


  class FamilleChangeListener extends ColumnChangeAdapter
  {

    public void validate(DataSet dataSet,Column col,Variant variant) throws DataSetException
    {

    }

    /**
     * Copies the chosen family's account into CODE_CODE_LIBELLE_COMPTES_COMPTE. An empty family
     * code or an unknown family leaves the account unchanged.
     */
    public void changed(DataSet dataSet,Column col,Variant variant) throws DataSetException
    {
      // The item takes the account of its family.
      if(fm.estVide(variant.getString())) return;
      ParameterRow params=new ParameterRow();
      params.addColumn("code",Variant.STRING);
      params.setString("code",variant.getString());
      QueryDataSet famille=new QueryDataSet();
      famille.setQuery(new QueryDescriptor(fm.getDatabase(),"select compte from familleimmo where code = :code",params));
      famille.executeQuery();
      if(famille.getRowCount()>0)
        dataSet.setString("CODE_CODE_LIBELLE_COMPTES_COMPTE",famille.getString("compte"));
      famille.close();
    }

  }

  class DateAchatChangeListener extends ColumnChangeAdapter
  {
    /**
     * Moves the start of depreciation to the acquisition date when the start is empty or earlier
     * than it; a later start date is kept. The dates are compared as strings.
     */
    public void changed(DataSet dataSet,Column col,Variant variant) throws DataSetException
    {
      if(isEnEclatement())return;
      String dateAchat=dataSet.getString("DATE_ACQUISITION") ;
      if(fm.estVide(dateAchat))
        return;
      String dateDeb=dataSet.getString("DATE_DEBUT_AMORTISSEMENT");
      if(!fm.estVide(dateDeb))
      {
        if(dateDeb.compareTo(dateAchat)>=0) return;
      }
      dataSet.setString("DATE_DEBUT_AMORTISSEMENT",dateAchat);
    }
  }


  class PlanAmmortissementChangeListener extends ColumnChangeAdapter
  {
    PlanAmmortissementDataSet ds;
    PlanAmmortissementChangeListener(PlanAmmortissementDataSet ds)throws Exception
    {
      this.ds=ds;
    }

    /**
     * Regenerates the plan only when both dates are set, the amount to depreciate is non-zero, and
     * a plan data set was supplied.
     */
    public void changed(DataSet dataSet,Column col,Variant variant) throws DataSetException
    {
      if(isEnEclatement()) return;
      if(fm.estVide(dataSet.getString("DATE_DEBUT_AMORTISSEMENT")))
        return;

      if(fm.estVide(dataSet.getString("DATE_FIN_AMORTISSEMENT")))
        return;

      if(dataSet.getDouble("VALEUR_A_AMORTIR")==0)
        return;

      if(ds==null)
        return;
      ds.regenerePlan(dataSet);
    }
  }

  /**
   * Shows the same maintenance master/detail report as MaintenanceReport, but without passing the
   * find module.
   */
  public void doReport() throws Exception {
    HtmlPage p=Reporter.getMasterDetailReportPage("Historique Maintenance",masterDescriptor,maintDescriptor);
    Reporter.showPage(p);
  }

  public void setAutoSave(boolean auto)
  {
    iel.setAutoSave(auto);
  }


  public void setReds(ReevaluationDataSet newReds) {
    this.reds = newReds;
  }
  public ReevaluationDataSet getReds() {
    return reds;
  }
  public void setVids(VirementDataSet newVids) {
    this.vids = newVids;
  }
  public VirementDataSet getVids() {
    return vids;
  }

  public void setProv(ProvisionDataSet newProv) {
    this.prov = newProv;
  }
  public ProvisionDataSet getProv() {
    return prov;
  }
  public void setNomenclature(NomenclatureImmo newNomenclature) {
    this.nomenclature = newNomenclature;
  }
  public NomenclatureImmo getNomenclature() {
    return nomenclature;
  }
  /**
   * Set by virement for the length of a transfer.
   */
  public void setEnVirement(boolean newEnVirement) {
    this.enVirement = newEnVirement;
  }
  public boolean isEnVirement() {
    return enVirement;
  }
private boolean enVirement;
  /**
   * Set by cession around the state change, and on the component instance for the whole cascade.
   */
  public void setEnCession(boolean newEnCession) {
    this.enCession = newEnCession;
  }
  public boolean isEnCession() {
    return enCession;
  }
private boolean enCession;
  /**
   * Set by eclatement on the instance that receives the components, so its listeners return early.
   */
  public void setEnEclatement(boolean newEnEclatement) {
    this.enEclatement = newEnEclatement;
  }
  public boolean isEnEclatement() {
    return enEclatement;
  }
private boolean enEclatement;

  /**
   * Computes VALEUR_EN_COURS as valeur_brute minus VALEUR_AMORTIE, COUT as VALEUR_ACHAT plus
   * TOTAL_MAINTENANCE, and DATE_FIN_AMORTISSEMENT from the start date and the duration in months.
   * Any failure, including a null type, is rethrown as DataSetException.
   */
  class MyCalcListener implements CalcFieldsListener{
    public void calcFields(ReadRow readRow,DataRow dataRow,boolean isPosted)
              throws DataSetException{
        try{
          double valcours=readRow.getDouble("valeur_brute")
                  -readRow.getDouble("VALEUR_AMORTIE");
          dataRow.setDouble("VALEUR_EN_COURS",valcours);
          valcours=readRow.getDouble("VALEUR_ACHAT")
                   +readRow.getDouble("TOTAL_MAINTENANCE");
          dataRow.setDouble("COUT",valcours);
          String datdeb=readRow.getString("DATE_DEBUT_AMORTISSEMENT");
          if(!fm.estVide(datdeb))
          {
            Calendar cal=AwtUtils.getCalendar(datdeb);
            String typeAmmortisssement=readRow.getString("CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT").trim();
            if(typeAmmortisssement.compareTo("L")==0)//lineaire
            {
                // Linear: adds the duration in months, then goes back one day. A start on the 1st
                // with 12 months ends on the last day of the twelfth month.
                cal.add(Calendar.MONTH,readRow.getInt("DUREE_AMORTISSEMENT"));
                cal.add(Calendar.DAY_OF_YEAR,-1);
            }
            else
              {
                dbu.print("non lineaire");
                // Other types round the duration up to whole years t and end on 31 December of the
                // start year plus t minus 1. For example, 30 months gives 2.5, so t is 3 and the
                // end is two years after the start year. The year is set last, after the month and
                // day.
                double dur=readRow.getInt("DUREE_AMORTISSEMENT");
                double val=dur/12;
                int t=(int)val;
                if(t<val)t++;
                //finexercice
                cal.set(Calendar.MONTH,Calendar.DECEMBER);
                cal.set(Calendar.DAY_OF_MONTH,31);
                cal.set(Calendar.YEAR,cal.get(Calendar.YEAR)+t-1);

              }
            dataRow.setString("DATE_FIN_AMORTISSEMENT",AwtUtils.getDbDate(cal));
          }
      }catch(Exception exp){
        exp.printStackTrace();
        throw new DataSetException(exp.getMessage());
      }

    }

  }
}
