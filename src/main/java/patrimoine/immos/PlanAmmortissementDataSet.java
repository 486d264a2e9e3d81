/*
 * Builds and consumes a dated depreciation schedule for one materiel in the planammortissement
 * table; each row holds a date, a dotation, a running cumul and the value before that dotation.
 * regenerePlan reads the materiel row, clears the plan and rebuilds it in linear or degressive
 * mode, with "Bloque" variants when a last-depreciation date exists. All rows are written through
 * insert. The genereDotation family either computes one period's dotation and inserts it, or moves
 * the earliest plan row, or a monthly share of it, into an ammortissement dataset. Constructors
 * run jbInit, which sets up the query, edit listener and resolver, and can then call setSuivi to
 * follow a master materiel dataset.
 */
package patrimoine.immos;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.util.Calendar;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ArrondiDouble;
import megasoft.util.AwtUtils;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

public class PlanAmmortissementDataSet extends SimpleDataSet {
  public static final int CODE_CATEGORIE = 47;
  public static final int CODE_RECHERCHE = 47;
  public static final String CODE_IND_EMPTY_REQ = "'-1'";
  public static final String TABLENAME = "planammortissement";
  boolean etat;
  /**
   * Uses the global find module. An exception from jbInit is printed and the object is still
   * returned.
   */
  public PlanAmmortissementDataSet() {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public PlanAmmortissementDataSet(LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  static Fammortissement fp = new Fammortissement();
  static Fmateriel fd = new Fmateriel();

  boolean plan ;

  /**
   * jbInit must run before setSuivi, because setSuivi replaces jbInit's placeholder query and
   * reads the edit listener that jbInit creates.
   */
  public PlanAmmortissementDataSet(DataSet masterDataSet) {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
      setSuivi(masterDataSet);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public PlanAmmortissementDataSet(DataSet masterDataSet, LocalFindModule lfm) {
    fm = lfm;
    try {
      jbInit();
      setSuivi(masterDataSet);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * plan is stored before jbInit runs, so initialisation code can already see it.
   */
  public PlanAmmortissementDataSet(DataSet masterDataSet, LocalFindModule lfm ,boolean plan) {
    fm = lfm;
    try {
       this.plan=plan;
      jbInit();
      setSuivi(masterDataSet);
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  

    /**
     * Rows follow the master row: CODE_MATERIEL must equal the master's CODE, and the query takes
     * that code as a parameter from the master. They are sorted by date, the first row being the
     * earliest.
     */
    public void setSuivi(DataSet masterDataSet) throws Exception {
    setMasterLink(new MasterLinkDescriptor(masterDataSet,
                                         
                                   new String[] {fd.CODE},
                                   new String[]{fp.CODE_MATERIEL},
                                   true, true, true));
    // The ":" parameter is named after the master's CODE column, so each master move supplies that
    // materiel's code to the query.
    Database database = fm.getDatabase();
    setQuery(new QueryDescriptor(database ,
                                 "select * from "+TABLENAME+" where  ("+
                                 fp.CODE_MATERIEL +"="+":"+fd.CODE+")",
                                 masterDataSet));
    setSort(new SortDescriptor(new String[]{fp.DATE_AMMORTISSEMENT}));
    // Hands the master dataset to the edit listener when that listener is an
    // AmmortissementEditListener.
    if (iel instanceof AmmortissementEditListener){
            AmmortissementEditListener amListener=((AmmortissementEditListener)iel);
	    amListener.setMatDataSet(masterDataSet);
    }
  }
    public UpdaterEditListener getEditListener(){
        return iel;
    }
 

  /**
   * Rebuilds the whole plan from the current matDataSet row. The mode code chooses the generator:
   * "L" linear, "D" degressive, plus "E" and "R" for blocked plans.
   */
  public void regenerePlan(DataSet matDataSet)  throws DataSetException{
      // Events are off while every row is deleted. post and saveChanges then store the empty plan
      // before the new rows are inserted.
      dbu.print("plan ammortissEment ");   if (!isOpen()) open();    enableDataSetEvents(false);   deleteAllRows();
      post();
      saveChanges();
      dbu.print("nombre lignes  " + getRowCount());
    enableDataSetEvents(true);  
      double valeur =matDataSet.getDouble(fd.VALEUR_A_AMORTIR);

      String dateDer =matDataSet.getString(fd.DATE_DERNIER_AMORTISSEMENT);
      Calendar dateDeb=AwtUtils.getCalendar(matDataSet.getString(fd.DATE_DEBUT_AMORTISSEMENT));
      Calendar dateFin=AwtUtils.getCalendar(matDataSet.getString(fd.DATE_FIN_AMORTISSEMENT));
      String modeAmmortissement =matDataSet.getString(fd.CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT);
      // A non-empty last-depreciation date selects the "Bloque" generators, which continue from
      // VALEUR_EN_COURS instead of VALEUR_A_AMORTIR.
      if (!fm.estVide(dateDer)){
            double valBloc =matDataSet.getDouble(fd.VALEUR_EN_COURS);
            Calendar dateBloc=AwtUtils.getCalendar(dateDer);
	    if (modeAmmortissement.trim().compareTo("L")==0){
                      // Regeneration always spreads the gap between real and theoretical value
                      // (dispatch = true).
                      generePlanAmortissementLineaireBloque(valeur,valBloc,dateDeb,dateBloc,dateFin,true);
	    }else if (modeAmmortissement.trim().compareTo("D")==0){
                      generePlanAmortissementDegressifBloque(valeur,valBloc,dateDeb,dateBloc,dateFin,true);
	    }else if (modeAmmortissement.trim().compareTo("E")==0){
                      generePlanAmortissementExceptionnelBloque(valeur,valBloc,dateDeb,dateBloc,dateFin);
	    }else if (modeAmmortissement.trim().compareTo("R")==0){
                      generePlanAmortissementDerogatifBloque(valeur,valBloc,dateDeb,dateBloc,dateFin);
            }         
	    
      }else{  
	    dbu.print("ammort non bloque");

       // Without a last-depreciation date only "L" and "D" are handled. Any other code leaves the
       // plan empty after the delete above.
       if (modeAmmortissement.trim().compareTo("L")==0){
            generePlanAmortissementLineaire(valeur,dateDeb,dateFin);
       }if (modeAmmortissement.trim().compareTo("D")==0){
          generePlanAmortissementDegressif(valeur,dateDeb,dateFin);
       }
     }
        
      }
      
 

  /**
   * Only true is forwarded, so false leaves the listener's current prompting unchanged.
   */
  public void setConfirmMode(boolean confirm) { if (confirm) iel.setPromptConfirm(confirm); }
  private void jbInit() throws Exception {
      setCodeCategorie(CODE_CATEGORIE);
      // Placeholder query filtering on code '-1', in use until setSuivi installs the master-linked
      // query.
      setQuery(new QueryDescriptor(fm.getDatabase(), "select * from planammortissement where code='-1'", null, true, Load.ALL));
      DateTextFormatter.setDefaultSep('/');
      fm.setEditors(this, false, CODE_CATEGORIE, true);
      DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
      // Keys for new rows come from a provider tied to the same category code.
      iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
      // Auto-save is on, so posted rows are written through the resolver.
      iel.setAutoSave(true);
      iel.setAutoValid(false);
      addEditListener(iel);


      QueryResolver qr = new QueryResolver();
      qr.setDatabase(fm.getDatabase());
      // Updates and deletes locate database rows by their key columns.
      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
      setResolver(qr);
      // VALEUR_RESIDUELLE is a calculated field, and it is marked to take part in resolving.
      fm.setCalcResolvable(this,fp.VALEUR_RESIDUELLE);
     // Affectation du ChangeurLibelleCalcFieldListener et creation du calc field listener
      ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)
          getCalcFieldsListener();
      // When a ChangeurLibelleCalcFieldListener is already installed, MyCalcListener is chained
      // into it. Otherwise it is added directly.
      MyCalcListener cfl = new MyCalcListener();
      if (clfl == null) {
          addCalcFieldsListener(cfl);
      } else {
          clfl.setCustumCalcFieldListener(cfl);
      }
      // The category supplies external links and the list of required columns for this dataset.
      Categorie categorie = Categorie.get(String.valueOf(CODE_CATEGORIE), fm);
      categorie.createExternalLink(this, fm);
// Gestion de champs requis
      String[] requis = categorie.getRequiredFields();
      if (requis != null) {
          fm.setRequiredColumn(this, requis);
      }

  }

  class MyCalcListener
    implements CalcFieldsListener {
    public MyCalcListener() {

    }

    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
        DataSetException {
        // Residual value is VALEUR minus DOTATION. For example, a row with valeur 1000 and
        // dotation 200 shows 800.
        dataRow.setDouble(fp.VALEUR_RESIDUELLE,  readRow.getDouble(fp.VALEUR)- readRow.getDouble(fp.DOTATION));
    }
  }
   /**
    * Always 2.0 whatever duree is, so the degressive rate is 2/duree. A 5-year plan gives 0.4.
    */
   public double getCoeffDegressif(int duree){
    return 2.0;
  }

  /**
   * "M" makes both getProrata overloads measure in months rather than days.
   */
  public String getModeProrata(){
    return "M";
  }

 
  /**
   * Days in a normal year, used only by getTauxConversion.
   */
  double baseAnnuelle=365.0;
  public double getTauxConversion(Calendar cal){
  // getActualMaximum gives the number of days in cal's year, so this returns 1 in a 365-day
  // year and 365/366 ≈ 0.9973 in a leap year.
  return baseAnnuelle/cal.getActualMaximum(Calendar.DAY_OF_YEAR);
}
  public void genereDotation() throws Exception {
  }
 /**
  * Moves the first (earliest) plan row into ammortissement: it copies the five fields, posts, then deletes
  * the row from the plan. Prompting is off during the move. On an empty plan the method returns
  * with prompting still off.
  */
 public void genereDotationAnnuelle(Calendar cal,DataSet matDataSet,DataSet ammortissement) throws Exception{
  open();
  iel.setPromptConfirm(false);
  if (getRowCount()==0)
      return;
  first();
  
   // deplace la premiere ligne du plan vers les ammortissements
   if (!ammortissement.isOpen()) ammortissement.open();
    ammortissement.insertRow(false);
   // Columns are copied by name into the same-named columns of ammortissement.
   String [] champs={fp.CODE_MATERIEL,fp.CUMUL,fp.DATE_AMMORTISSEMENT,fp.DOTATION,fp.VALEUR};

   copyTo(champs,this,champs,ammortissement);
  ammortissement.post();
  // The row is removed only after the copy is posted, so a failing post leaves it in the plan.
  deleteRow();
  post();
  iel.setPromptConfirm(true);
  }
  /**
   * If this dataset was linked to matDataSet through setSuivi, each next() loads that materiel's
   * plan rows before the call. The do-while runs the body before testing next().
   */
  public void genereAllDotationAnnuelle(Calendar cal,DataSet matDataSet,DataSet ammortissement) throws Exception{
    matDataSet.open();
    matDataSet.first();
    do{
       genereDotationAnnuelle(cal,matDataSet,ammortissement);
    }while (matDataSet.next());           
  }

  public void genereAllDotationMensuelle(Calendar cal,DataSet matDataSet,AmmortissementDataSet ammortissement) throws Exception{
    matDataSet.open();
    matDataSet.first();
    do{
       genereDotationMensuelle(cal,matDataSet,ammortissement);
    }while (matDataSet.next());
  }
  /**
   * Takes a monthly share of the first plan row's dotation, inserts it into ammortissement dated
   * cal, and leaves the remainder on the plan row. Does nothing on an empty plan.
   */
  public void genereDotationMensuelle(Calendar cal,DataSet matDataSet,AmmortissementDataSet ammortissement) throws Exception{
    if (getRowCount()==0) return;
    first();

    double dotation= getDouble(fp.DOTATION);
    double cumprec=getDouble(fp.CUMUL);
    double valeurprec=getDouble(fp.VALEUR_RESIDUELLE);
    
    double dotationMensuelle=0;
    double cumul= cumprec;
    double valeur=valeurprec;
    String typeAmmort=matDataSet.getString(Fmateriel.CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT);
    String date=getString(Fammortissement.DATE_AMMORTISSEMENT);
    // A row whose date ends with "12/31" is spread over the days (linear) or the months (other
    // modes) left until that date. Any other row takes a fixed share of the year.
    boolean fin=date.endsWith("12/31");         
    if (typeAmmort.trim().compareTo("L")==0){
        // Linear mode takes days-in-month over days-in-year, for example 3650 * 31 / 365 = 310 for
        // January.
        if (!fin)
            dotationMensuelle=dotation*AwtUtils.getNbDaysOfMonth(cal)/AwtUtils.getNbDaysOfYear(cal);
        else{
            // Year-end row: cal's day of year is taken as the month's last day. ampli counts the
            // days from the month's start to the row date. With cal at 31 January and a 31
            // December row, debmois is 0, ampli is 365, and the share is 31/365.
            Calendar calFin=AwtUtils.getCalendar(date);
            int jourFin=calFin.get(Calendar.DAY_OF_YEAR);
            int finmois=cal.get(Calendar.DAY_OF_YEAR);
            int nbjourmois=AwtUtils.getNbDaysOfMonth(cal);
            int debmois=finmois-nbjourmois;
            int ampli=jourFin-debmois;
            dotationMensuelle=dotation*nbjourmois/ampli;
        }
    }else{
        if (!fin){

             // Other modes split the dotation over the months left in the year, counting cal's
             // month. Calendar.MONTH is 0-based, so January divides by 12 and December by 1.
             dotationMensuelle=dotation/(12 - cal.get(Calendar.MONTH));

        }else{
            Calendar calFin=AwtUtils.getCalendar(date);
            int moiFin= calFin.get(Calendar.MONTH);
            int mois= cal.get(Calendar.MONTH);
            // Counts months inclusively. From March (2) to a December (11) row date, ampli is 10.
            int ampli=moiFin-mois+1;
            dotationMensuelle=dotation /ampli;
        }
    }
    if (!ammortissement.isOpen()) ammortissement.open();
    ammortissement.insert(AwtUtils.getDbDate(cal), dotationMensuelle,cumul,valeurprec);
    // What is left of the dotation stays on the plan row. Once it reaches zero or less the row is
    // deleted.
    dotation= dotation - dotationMensuelle;

    if (dotation <=0){
        deleteRow();

    }else{
        setDouble(fp.DOTATION,dotation );
        // VALEUR drops by the same monthly share, so VALEUR_RESIDUELLE follows the remaining
        // dotation.
        setDouble(fp.VALEUR , getDouble(fp.VALEUR)-dotationMensuelle);
    }
    ammortissement.post();
    post();
     }


 

  public void generePlanAmortissementExceptionnelBloque(double valeur, double valBloc, Calendar dateDeb, Calendar dateBloc, Calendar dateFin) {
     

  }

  public void generePlanAmortissementDerogatifBloque(double valeur, double valBloc, Calendar dateDeb, Calendar dateBloc, Calendar dateFin) {
      

  }



  /**
   * Computes one dotation for date cal from the current materiel row and appends it to this
   * dataset. It then stamps DATE_DERNIER_AMORTISSEMENT with cal, so the next call starts from
   * there.
   */
  public void genereDotation(Calendar cal,DataSet matDataSet) throws Exception{
      String dateDer =matDataSet.getString(fd.DATE_DERNIER_AMORTISSEMENT);
      double valeur =matDataSet.getDouble(fd.VALEUR_A_AMORTIR);
      Calendar dateDeb=AwtUtils.getCalendar(matDataSet.getString(fd.DATE_DEBUT_AMORTISSEMENT));
      Calendar dateFin=AwtUtils.getCalendar(matDataSet.getString(fd.DATE_FIN_AMORTISSEMENT));
      String modeAmmortissement =matDataSet.getString(fd.CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT);
      double cumulPrec =matDataSet.getDouble(fd.VALEUR_AMORTIE);
      // ETALEMENT_RESIDU equal to 1 spreads the real-versus-theoretical gap over later dotations.
      boolean dispatch=(matDataSet.getByte(fd.ETALEMENT_RESIDU)==1);
      String dateAmmor=AwtUtils.getDbDate(cal);
      if (!fm.estVide(dateDer)){
	    double valBloc =matDataSet.getDouble(fd.VALEUR_EN_COURS);
            Calendar dateBloc=AwtUtils.getCalendar(dateDer);
            // Returns unless cal is strictly after the last dotation date.
            if (!dateBloc.before(cal)) return;
	    if (modeAmmortissement.trim().compareTo("L")==0){
		  // A cal still in the month of the last dotation is also skipped, so at most one dotation
		  // is made per month.
		  if (dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) &&
		      dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)){
		      return;
	  }
                // Linear blocked dotation covers dateBloc to cal, based on the value recorded at
                // blocking.
                double dotation=calculeAmortissementLineaire(valeur,valBloc,dateDeb,dateBloc,dateFin,cal,dispatch);
                insert(dateAmmor,dotation,cumulPrec,valBloc);
	        matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
	    }if (modeAmmortissement.trim().compareTo("D")==0){
		   if (dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) &&
		      dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)){
		      return;
		  }
                  // RESIDU_BLOCAGE is the stored gap between real and theoretical value, so no
                  // year-by-year replay is needed.
                  double dotation=calculeAmortissementDegressifBloque(valeur,valBloc,matDataSet.getDouble(fd.RESIDU_BLOCAGE),dateDeb,dateBloc,dateFin,dispatch);
	          insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valBloc);
		  matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
	    }

      }else{
               dbu.print("ammort non bloque");
            if (modeAmmortissement.trim().compareTo("L")==0){
                // No dotation is made while cal is still in the start month.
                if (dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) &&
		      dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)){
		      return;
		  }
	        // cal is passed as the later date and dateDeb as the earlier, so the dotation covers
	        // every month from the start up to cal.
	        double dotation=calculeAmortissementLineaire(valeur,dateDeb,dateFin,cal,dateDeb);
                insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valeur);
		  matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
	    }if (modeAmmortissement.trim().compareTo("D")==0){
		   if (dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) &&
		      dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)){
		      return;
		  }
	          // duree counts calendar years inclusively and the last argument counts the years
	          // left including cal's. A plan from 2020 to 2024 with cal in 2022 passes 5 and 3.
	          double dotation=calculeAmortissementDegressif(dateDeb,valeur,dateFin.get(Calendar.YEAR)-dateDeb.get(Calendar.YEAR)+1,dateFin.get(Calendar.YEAR)-cal.get(Calendar.YEAR)+1);
	          insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valeur);
		  matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
	    }
             

      }
  }
  /**
   * Walks every materiel row from the first, calling genereDotation for each. The do-while runs
   * the body before testing next().
   */
  public void genereAllDotation(Calendar cal,DataSet matDataSet) throws Exception{
    matDataSet.first();
    do{
    	  genereDotation(cal,matDataSet);
    }while (matDataSet.next());
  }
  /**
   * Returns the larger of the degressive annuity and the linear share of the remaining value.
   */
  public double  calculeAmortissementDegressif(Calendar dateDebut,double valeur,int duree, int nbanrest) throws DataSetException {
        // duree 5 gives a linear rate of 0.2, doubled by getCoeffDegressif to 0.4.
        double tauxLineaire=1.0/duree;
        double tauxAmmortissement=tauxLineaire*getCoeffDegressif(duree);

        double dotationlineaire=valeur/nbanrest;
        String modeProrata=getModeProrata();
        int duraman =0;
        double prorata ;
        // premiere annee : prorata en mois restant jusqu'a la fin de l'annee
        if (nbanrest==duree)
        {
            // Only the first year (nbanrest == duree) is cut to the months AwtUtils counts before
            // year end. For example, 6 months gives a prorata of 0.5.
            duraman = AwtUtils.countMonthsBeforeEOY(dateDebut, false);
            prorata=duraman/12.d;
        } else
        {
           prorata=1;
        }
        // Worked example: valeur 10000, duree 5, first year of 6 months: 0.5*10000*0.4 = 2000,
        // against a linear 10000/5*0.5 = 1000, so 2000 is kept. Later, valeur 2880 with 2 years
        // left gives 1152 against 1440, and the linear 1440 wins.
        double valeurAmmortie = prorata * valeur * tauxAmmortissement;
        if (dotationlineaire*prorata > valeurAmmortie )  valeurAmmortie=dotationlineaire*prorata;
        return valeurAmmortie;
  }

 /**
  * Yearly linear dotation for calendar year an: the full rate in middle years, prorated by days in
  * the first and last year.
  */
 public double calculeAmortissementLineaire(double valeurInitiale,Calendar dateDebut,
                                            Calendar dateFin, int an, double tauxAmmortissement) throws
      DataSetException {

        String modeProrata=getModeProrata();
        int duraman =0;
        double prorata ;        
        // The first-year test comes first, so when start and end fall in the same year only the
        // start prorata is used.
        if (an==dateDebut.get(Calendar.YEAR)){
                duraman= AwtUtils.countDaysBeforeEOY(dateDebut, false);
                 dbu.print("duraman "+duraman);
                prorata=  duraman  /(double) AwtUtils.getNbDaysOfYear(dateDebut);

        } else if(an==dateFin.get(Calendar.YEAR)){
                // The last year counts days from 1 January up to the end date's day of year.
                duraman=dateFin.get(Calendar.DAY_OF_YEAR);
                prorata= duraman  /(double)AwtUtils.getNbDaysOfYear(dateFin);
                System.out.print(" prorata de fin "+prorata+dateFin);

        } else {
           prorata=1;
        }
        // With 10000 and a rate of 12/60 = 0.2, a middle year gives 2000.
        double valeurAmmortie = prorata * valeurInitiale * tauxAmmortissement;
        return valeurAmmortie;
 }

 /**
  * Dotation for the period from newDate to lastDate: the share of the whole dateDebut–dateFin
  * span, times the initial value. A 12-month period in a 60-month plan of 10000 gives 2000.
  */
 public double calculeAmortissementLineaire(double valeurInitiale,Calendar dateDebut,Calendar dateFin,Calendar lastDate, Calendar newDate) throws DataSetException {
      String modeProrata=getModeProrata();
        int duraman =0;
        // getProrata measures lastDate minus newDate, so lastDate is the later date.
        double prorata= getProrata(dateFin,dateDebut,lastDate,newDate,false);
        double valeurAmmortie = prorata * valeurInitiale;
        return valeurAmmortie;
 }
 /**
  * Length of the dateDebut–dateFin span in years. In month mode, 18 months gives 1.5.
  */
 public double getProrata(Calendar dateFin,Calendar dateDebut) throws DataSetException {
   String modeProrata=getModeProrata();
        int duraman =0;
        double prorata= 0;
        // getModeProrata returns "M", so this month branch is the one taken.
        if (modeProrata=="M") {
              duraman = AwtUtils.getMonthDifference(dateFin, dateDebut, false);
              prorata=duraman/12.d;
        }
        else {
           duraman = AwtUtils.getDayDifference(dateFin, dateDebut, false);
           prorata = duraman  / (double) AwtUtils.getNbDaysOfYear(dateDebut);
        }
        return prorata;
  }

  /**
   * Ratio of the date2–date1 period to the whole dateDebut–dateFin span. For example, 12 months
   * out of 60 gives 0.2.
   */
  public double getProrata(Calendar dateFin,Calendar dateDebut,Calendar date1,Calendar date2,boolean entier) throws DataSetException {
  String modeProrata=getModeProrata();
        int duraman =0;
        double prorata= 0;
        // entier is passed only to the period's month difference. The total span and the day
        // branch always use false.
        if (modeProrata=="M") {
              double durtot = AwtUtils.getMonthDifference(dateFin, dateDebut, false);
              double dure = AwtUtils.getMonthDifference(date1, date2, entier);
              prorata= dure/durtot;

        }
        else {
          double durtot  = AwtUtils.getDayDifference(dateFin, dateDebut, false);
          double dure    = AwtUtils.getDayDifference(date1, date2, false);
          prorata=        dure / durtot;
        }
        return prorata;
  }


  /**
   * Writes one row per calendar year from the start year to the end year. Each row records the
   * value before its dotation and the cumul after it.
   */
  public void generePlanAmortissementLineaire(double valeurInitiale,
                                         Calendar dateDebut, Calendar dateFin) throws DataSetException {
      int duree = AwtUtils.getMonthDifference(dateFin, dateDebut, false);
      dbu.print("dur " + duree);
      // Share of the value per full year. For example, 60 months gives 0.2.
      double tauxLineaire = 12 / (double) duree;
      if (!isOpen()) open();
      int an = dateDebut.get(Calendar.YEAR);
      int anFin = dateFin.get(Calendar.YEAR);
      double cumul = 0;
      do {
          double valeur=valeurInitiale-cumul;
          double dotation;
          // la derniere annee solde la valeur restante
          if (an==anFin){
               // The final year takes whatever is left, so the cumul ends exactly at
               // valeurInitiale. If start and end share a year, one row holds the whole value.
               dotation=valeur;
          } else{
             dotation = calculeAmortissementLineaire(valeurInitiale, dateDebut, dateFin, an, tauxLineaire);
          }
          
          System.out.println("an, anfin, dotation "+an+" "+anFin+" "+dotation);
          String datt  ="";
          
          // Rows dated year/12/31 are the ones genereDotationMensuelle spreads up to the year end.
          // The last row uses the end date instead.
          if (an<anFin)datt  =an + "/12/31";
          else datt  = AwtUtils.getDbDate(dateFin);
          // cumul is passed before being updated, because insert adds the dotation itself.
          insert(datt, dotation,cumul,valeur);
          
          cumul=cumul+dotation;
        
          an++;
      }
      while (an <= dateFin.get(Calendar.YEAR));

  }
  /**
   * Dotation for dateBlocage to dateCalcul after the value was fixed at valeurBlocage.
   * valeurABlocage is the theoretical value left at blocking, and diff is the gap to the real one.
   * With 12000 over 60 months blocked after 12 months, valeurABlocage is 9600. A real 9000 gives
   * diff -600, and with dispatch a 200 dotation becomes 200*(1-600/9600) = 187.5.
   */
  public double calculeAmortissementLineaire(double valeurInitiale,double valeurBlocage,Calendar dateDebut,Calendar dateBlocage,
                                         Calendar dateFin,Calendar dateCalcul,boolean dispatch) throws DataSetException {
      int duree = AwtUtils.getMonthDifference(dateFin, dateDebut, false);
      dbu.print("dur " + duree);
      double tauxLineaire = 12 / (double) duree;
      if (!isOpen()) open();

      // Share of the whole span between the blocking date and dateCalcul.
      double prorata= getProrata(dateFin,dateDebut,dateCalcul,dateBlocage,false);
      dbu.print("prorata "+prorata);
      double dotation=prorata*valeurInitiale;
      // Theoretical value left at blocking: the initial value minus the share already elapsed from
      // dateDebut to dateBlocage.
      double valeurABlocage= valeurInitiale*(1-getProrata(dateFin,dateDebut,dateBlocage,dateDebut,false));
      dbu.print("prorata "+prorata);
      double diff=valeurBlocage-valeurABlocage;
      double valeurResiduelle = valeurABlocage  ;
      double dotationReelle;
      if (dispatch) {
            dotationReelle = dotation * (1 + (diff / valeurResiduelle));
        } else if (valeurBlocage > dotation) {
            dotationReelle = dotation;
            if (dateCalcul.equals(dateFin)) {
                dotationReelle = dotationReelle + diff;
            }
        } else {
            // Otherwise the dotation is scaled by real over theoretical value. For example, with
            // real 150, dotation 200 and theoretical 9600, this gives 150*200/9600 = 3.125.
            dotationReelle = valeurBlocage * dotation / valeurABlocage;
        }
      return dotationReelle;
  }

    /**
     * Rebuilds a linear plan from a value fixed at blocking. Theoretical years up to the blocking
     * year are replayed without writing rows, and each later year is written from the real
     * remaining value.
     */
    public void generePlanAmortissementLineaireBloque(double valeurInitiale,double valeurBlocage,
                                            Calendar dateDebut,Calendar dateBlocage,
                                         Calendar dateFin,boolean dispatch) throws DataSetException {
      int duree = AwtUtils.getMonthDifference(dateFin, dateDebut, false);
      dbu.print("generePlanAmortissementLineaireBloque "+dispatch);
      dbu.print("dur " + duree);
      double tauxLineaire = 12 / (double) duree;
      if (!isOpen()) open();
      int an = dateDebut.get(Calendar.YEAR);
      int anbloc = dateBlocage.get(Calendar.YEAR);
      int anrest = dateFin.get(Calendar.YEAR) - dateBlocage.get(Calendar.YEAR);
       double valeur = valeurInitiale;
      double cumul = 0;
      double dotation,dotationReelle;
      // valeur theorique jusqu'a l'annee de blocage
      do {
          // Replays the theoretical yearly dotations from the start year through the blocking
          // year, to get the theoretical value at the end of that year.
          dotation=calculeAmortissementLineaire (valeurInitiale,dateDebut,dateFin, an, tauxLineaire);
          cumul=cumul+dotation;
           valeur=valeurInitiale - cumul;
        an++;
      } while (an <= anbloc);

      // diff is real minus theoretical. With 9600 theoretical and a real 9000, diff is -600.
      double diff=valeurBlocage-valeur;
      double valeurResiduelle = valeur  ;
      double valeurReelle= valeurBlocage;
      String datt="";
      // The do-while writes at least one row, even when the blocking year is already the end year.
      do {
        dotation = calculeAmortissementLineaire(valeurInitiale, dateDebut, dateFin, an, tauxLineaire);
        // The end year books the whole remaining real value.
        if (an==dateFin.get(Calendar.YEAR)) {
                dotationReelle = valeurReelle;
        } else {
              // With dispatch, each theoretical dotation is scaled by the same factor. For
              // example, 2400*(1-600/9600) = 2250.
              if (dispatch) {
                  dotationReelle = dotation * (1 + (diff / valeurResiduelle));
              } else {

                  // Without dispatch, the full theoretical dotation is taken while the real value
                  // exceeds it. Otherwise it shrinks in proportion to real over theoretical value.
                  if (valeurReelle > dotation) {
                      dotationReelle = dotation;
                      if (an == dateFin.get(Calendar.YEAR)) dotationReelle = dotationReelle + diff;
                  } else  dotationReelle = valeurReelle * dotation / valeur;

              }
        }
        if (an < dateFin.get(Calendar.YEAR)) datt = an + "/12/31";
                else datt = AwtUtils.getDbDate(dateFin);
        // The cumul argument is the amount already consumed from the real value, so the stored
        // CUMUL is that plus this year's real dotation.
        insert(datt,dotationReelle,valeurInitiale-valeurReelle, valeurReelle);
        cumul=cumul+dotation;
        valeur=valeurInitiale - cumul;
        // Theoretical and real values advance separately, so the scaling always compares the two
        // tracks for the same year.
        valeurReelle=valeurReelle-dotationReelle;
        System.out.println(" an dotation valeur "+an+" "+dotation+" "+valeur);
        an++;
      } while (an <= dateFin.get(Calendar.YEAR));

    }

  /**
   * Degressive equivalent of generePlanAmortissementLineaireBloque, using
   * calculeAmortissementDegressif with a years-left counter instead of per-year prorata.
   */
  public void generePlanAmortissementDegressifBloque(double valeurInitiale,double valeurBlocage,
                                            
                                                Calendar dateDebut,Calendar dateBlocage,
                                         Calendar dateFin,boolean dispatch) throws DataSetException {
            int duree = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
            dbu.print("dur " + duree);

            double tauxLineaire = 1 / (double) duree;
            if (!isOpen()) open();
            int an = dateDebut.get(Calendar.YEAR);
            int anbloc = dateBlocage.get(Calendar.YEAR);
            int anAAmortir = dateFin.get(Calendar.YEAR) - dateBlocage.get(Calendar.YEAR);
             double valeur = valeurInitiale;
            double cumul = 0;
            double dotation,dotationReelle;
            // anRest counts years left including the current one. It equals duree on the first
            // pass, which triggers the first-year prorata.
            int anRest = dateFin.get(Calendar.YEAR) - dateDebut.get(Calendar.YEAR) + 1;
            // From 2020 to 2024 with blocking in 2021, this replays 2020 and 2021, leaving anRest
            // 3 for 2022, 2023 and 2024.
            do {
            	  dotation=calculeAmortissementDegressif (dateDebut,valeur,duree, anRest);
                  cumul=cumul+dotation;
                  valeur=valeurInitiale - cumul;
                  an++;  anRest--;
            }while (an <= anbloc);

            // Gap between the real blocked value and the replayed theoretical value.
            double diff=valeurBlocage-valeur;
            double valeurResiduelle = valeur  ;
            double valeurReelle= valeurBlocage;
            dbu.print(" anrest diff, dotation "+anRest+" "+diff+" "+dotation);
            // Unlike the linear variant, this loop stops on the years counter and writes nothing
            // when the blocking year is the end year.
            while (anRest > 0) {
                 dotation=calculeAmortissementDegressif (dateDebut,valeur,duree, anRest);
                 dbu.print(" anrest diff, dotation "+anRest+" "+diff+" "+dotation);
                  // The end year books the entire remaining real value.
                  if (an==dateFin.get(Calendar.YEAR)){
                        dotationReelle=valeurReelle;
                  }else{
                      if (dispatch){
                             dotationReelle=dotation*(1+(diff/valeurResiduelle));
                      }else{
                            
                            if (valeurReelle>dotation){
                             dotationReelle=dotation;
                             if (an==dateFin.get(Calendar.YEAR)) dotationReelle=dotationReelle+diff;
                            }else{
                                dotationReelle= valeurReelle*dotation/valeur;
                            }
                      }
                      
                  }
                  // Every row, the last included, is dated year/12/31.
                  insert(an + "/12/31", dotationReelle,valeurInitiale-valeurReelle, valeurReelle);
                  cumul=cumul+dotation;
                  valeur=valeurInitiale - cumul;
                  valeurReelle=valeurReelle-dotationReelle;
                  an++;  anRest--;            
            }

    }

  /**
   * Same replay as generePlanAmortissementDegressifBloque, but it only returns the real dotation
   * for the first year after blocking, without inserting a row.
   */
  public double calculeAmortissementDegressifBloque(double valeurInitiale,double valeurBlocage,
                                         Calendar dateDebut,Calendar dateBlocage,
                                         Calendar dateFin,boolean dispatch) throws DataSetException {

            int duree = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
            dbu.print("dur " + duree);

            double tauxLineaire = 1 / (double) duree;
            if (!isOpen()) open();
            int an = dateDebut.get(Calendar.YEAR);
            int anbloc = dateBlocage.get(Calendar.YEAR);
            int anAAmortir = dateFin.get(Calendar.YEAR) - dateBlocage.get(Calendar.YEAR);
            double valeur = valeurInitiale;
            double cumul = 0;
            double dotation,dotationReelle;
            int anRest = dateFin.get(Calendar.YEAR) - dateDebut.get(Calendar.YEAR) + 1;
            do {
            	  dotation=calculeAmortissementDegressif (dateDebut,valeur,duree, anRest);
                  cumul=cumul+dotation;
                  valeur=valeurInitiale - cumul;
                  an++;  anRest--;
            }while (an <= anbloc);

            double diff=valeurBlocage-valeur;
            double valeurResiduelle = valeur  ;
            double valeurReelle= valeurBlocage;
            dbu.print(diff+" difference  ventiler "+valeurBlocage);
                 // anRest now counts the years after the blocking year, so it never equals duree
                 // here and no first-year prorata applies.
                 dotation=calculeAmortissementDegressif (dateDebut,valeur,duree, anRest);
                  if (an==dateFin.get(Calendar.YEAR)){
                        dotationReelle=valeurReelle;
                  }else{
                      if (dispatch){
                             dotationReelle=dotation*(1+(diff/valeurResiduelle));
                      }else{
                            
                            if (valeurReelle>dotation){
                             dotationReelle=dotation;
                             if (an==dateFin.get(Calendar.YEAR)) dotationReelle=dotationReelle+diff;
                            }else{
                                dotationReelle= valeurReelle*dotation/valeur;
                            }
                      }
                      
                  }

            return dotationReelle;

    }


    /**
     * Computes the next degressive dotation directly from a stored difference instead of replaying
     * the earlier years.
     */
    public double calculeAmortissementDegressifBloque(double valeurInitiale,double valeurBlocage,double difference,
                                                 Calendar dateDebut,Calendar dateBlocage,
                                         Calendar dateFin,boolean dispatch) throws DataSetException {
      int duree = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
      dbu.print("dur " + duree);
      double tauxLineaire = 12 / (double) duree;
      if (!isOpen()) open();
      double diff=difference;
      int an = dateDebut.get(Calendar.YEAR);
      int anbloc = dateBlocage.get(Calendar.YEAR);
      int anAAmortir = dateFin.get(Calendar.YEAR) - dateBlocage.get(Calendar.YEAR);
      double valeur = valeurInitiale;
      double cumul = 0;
      // Years from the blocking year to the end, both inclusive. Blocking in 2021 with an end in
      // 2024 gives 4.
      int anRest = dateFin.get(Calendar.YEAR) - dateBlocage.get(Calendar.YEAR) + 1;
      // Recovers the theoretical value. For example, real 9000 with a difference of -600 gives
      // 9600.
      double valeurResiduelle = valeurBlocage-diff  ;
      double dotationReelle,dotation;
      // The degressive dotation is computed on the theoretical value and then adjusted toward the
      // real one below.
      dotation = calculeAmortissementDegressif (dateDebut,valeurResiduelle,duree, anRest);
      double valeurReelle= valeurBlocage;
      if (dispatch){
            dotationReelle=dotation*(1+(diff/valeurResiduelle));
      }else{
            if (valeurReelle>dotation){
             dotationReelle=dotation;
             if (an==dateFin.get(Calendar.YEAR)) dotationReelle=dotationReelle+diff;
            }else{
                // Scales by real over theoretical value, as in the yearly generators.
                dotationReelle= valeurReelle*dotation/valeurResiduelle;
            }
      }
      return dotationReelle;


  }

  /**
   * Appends and posts one schedule row. The stored CUMUL is cumulPrecedent plus dotation, for
   * example 2000 + 2400 = 4400.
   */
  public void insert( String dbDate ,double dotation,double cumulPrecedent , double valeur) throws
      DataSetException {
          // The sum is taken before rounding, so CUMUL is the rounded exact sum rather than a sum
          // of rounded values.
          double cumul=cumulPrecedent+dotation;

          insertRow(false);
          setString(Fammortissement.DATE_AMMORTISSEMENT, dbDate);
          
      // Only the stored amounts are rounded. Callers keep accumulating their unrounded values.
      setDouble(Fammortissement.DOTATION, ArrondiDouble.getArrondi(dotation));
      setDouble(Fammortissement.CUMUL, ArrondiDouble.getArrondi(cumul));
      setDouble(Fammortissement.VALEUR, ArrondiDouble.getArrondi(valeur));
      post();
  }


  /**
   * Degressive plan with one row per calendar year from the start year to the end year, each
   * computed on the value still remaining.
   */
  public void generePlanAmortissementDegressif(double valeurInitiale ,
                                   Calendar dateDebut, Calendar dateFin) throws
      DataSetException {

      int duree =dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
          dbu.print("dur "+duree);


               if (!isOpen())open();
               int anRest = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
               int an =  dateDebut.get(Calendar.YEAR);
       double cumul = 0;

        double valeur;
        valeur = valeurInitiale- cumul;
        double dotation;
        // Worked example: 10000 from mid-2020 to 2024 gives 2000, 3200, 1920, 1440 and 1440,
        // summing to 10000. The last year's linear share is the whole remainder.
        do {
              dotation = calculeAmortissementDegressif(dateDebut , valeur,
                duree,anRest);

              // Every row, the last included, is dated year/12/31.
              insert(an + "/12/31",dotation,cumul,valeur);

    cumul = cumul + dotation;
    valeur = valeurInitiale- cumul;
    anRest--;
    an++;

        }
        while ( anRest!=0);

  }
  /**
   * Variant taking a duration in months. The end date is the start plus duree months, and the plan
   * covers every calendar year from start to end.
   */
  public void generePlanAmortissementDegressif(double valeurInitiale ,
                                   Calendar dateDebut, int duree) throws
      DataSetException {

        Calendar dateFin= Calendar.getInstance();
        dateFin.setTime(dateDebut.getTime());
        // Starting in July 2020, duree 48 ends in July 2024, so an starts at 5.
        dateFin.add(Calendar.MONTH,duree);
          dbu.print("dur "+duree);


               if (!isOpen())open();
               // an holds the years left and counts down to 0, serving both as nbanrest and to
               // derive each row's year.
               int an = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
       double cumul = 0;


        double valeur = valeurInitiale ;
        do {
              double dotation = calculeAmortissementDegressif(dateDebut , valeur,
                dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1,an);

              // The row year is endYear - an + 1. With an = 5 and an end in 2024, the first row is
              // dated 2020/12/31.
              insert((dateFin.get(Calendar.YEAR)-an+1) + "/12/31",dotation,cumul,valeur);

    cumul = cumul + dotation;
    valeur = valeurInitiale - cumul;
    an--;

        }
        while ( an!=0);

  }

    /**
     * Variant taking a duration in months: it derives the end date and delegates to the date-based
     * linear generator.
     */
    public void generePlanAmortissementLineaire(double valeurInitiale,
                                   Calendar dateDebut,  int duree) throws
      DataSetException {

        dbu.print("dur "+duree);
               double tauxLineaire=12/(double)duree;
               if (!isOpen())open();



        // The end date is computed on a copy, so dateDebut itself is not moved.
        Calendar dateFin= Calendar.getInstance();
        dateFin.setTime(dateDebut.getTime());
          dateFin.add(Calendar.MONTH,duree);
          generePlanAmortissementLineaire( valeurInitiale,
                                   dateDebut, dateFin);

  }


}
