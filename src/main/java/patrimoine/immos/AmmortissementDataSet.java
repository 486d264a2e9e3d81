package patrimoine.immos;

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

import java.util.Calendar;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.ViewResolver;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ArrondiDouble;
import megasoft.util.AwtUtils;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.GenericMouvementEditListener;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

public class AmmortissementDataSet extends SimpleDataSet 	{

	static final public int CODE_CATEGORIE = 3219941;
	static final public int CODE_RECHERCHE = 3219941;
	static final public String CODE_IND_EMPTY_REQ = "'-1'";
  static final public String TABLENAME = "ammortissement";
  boolean etat;

  public AmmortissementDataSet() 	{
		fm = (LocalFindModule)FindModuleProvider.getFindModule();
    try  {
      jbInit();
    }
    catch(Exception exp)	{
      exp.printStackTrace();
    }
	}

  public AmmortissementDataSet(LocalFindModule lfm) 	{
		fm = lfm;
    try  {
      jbInit();
    }
    catch(Exception exp)	{
      exp.printStackTrace();
    }
	}
 /**
  * Static column-name holders shared by all instances.
  */
 static	Fammortissement fp = new Fammortissement();
 static	Fmateriel fd = new Fmateriel();
  boolean plan;

  public AmmortissementDataSet(DataSet masterDataSet, LocalFindModule lfm) 	{
		fm = lfm;
    try  {
      jbInit();
      setSuivi(masterDataSet);
    }
    catch(Exception exp)	{
      exp.printStackTrace();
    }
	}

  public AmmortissementDataSet(DataSet masterDataSet) 	{
	  this(masterDataSet,(LocalFindModule)FindModuleProvider.getFindModule());
	}
  
  public AmmortissementDataSet(DataSet masterDataSet,boolean plan) 	{
		fm = (LocalFindModule)FindModuleProvider.getFindModule();
    try  {
    	// plan must be set before jbInit, which chooses the listener and resolver from it.
    	this.plan = plan;
      jbInit();
      setSuivi(masterDataSet);
    }
    catch(Exception exp)	{
      exp.printStackTrace();
    }
	}
      
  public AmmortissementDataSet(DataSet masterDataSet, LocalFindModule lfm,boolean plan) 	{
		fm = lfm;
    try  {
    	this.plan = plan;
      jbInit();
      setSuivi(masterDataSet);
    }
    catch(Exception exp)	{
      exp.printStackTrace();
    }
	}

	/**
	 * Links this dataset to the materiel dataset on CODE_MATERIEL = CODE. The query parameter
	 * :CODE is read from that master.
	 */
	public void setSuivi( DataSet masterDataSet )
		throws Exception
	{
		// Set up master-detail relation
		setMasterLink(
			new MasterLinkDescriptor(
				masterDataSet,
				new String[] {
				 fd.CODE,
				},
				new String[] {
				 fp.CODE_MATERIEL,
				},
				true,
				true,
				true
			)
		);
		Database database = fm.getDatabase();
		setQuery(
			new QueryDescriptor(
				database,
				"select * from "+TABLENAME+" where  ("+fp.CODE_MATERIEL+"=:"+fd.CODE+")",
				masterDataSet
			)
		);
	// In plan mode iel is a plain UpdaterEditListener, so this cast is only valid outside plan
	// mode.
	if(!plan) 	{
		AmmortissementEditListener am	= (AmmortissementEditListener)iel;
		am.setMatDataSet(masterDataSet);
	}
	}


	/**
	 * Any exception, including a failed cast of iel, is printed and not rethrown.
	 */
	public void setMasterDataSet(QueryDataSet data) 	{
		try 	{
			GenericMouvementEditListener gel = (GenericMouvementEditListener)iel;
			gel.setMasterDataSet(data);
		}
		catch(Exception exp) 	{
			exp.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the whole plan from the current materiel row. Rows are emptied first. Only modes
	 * "L" and "D", after trimming, write rows, and any other mode leaves the dataset empty. A
	 * non-empty DATE_DERNIER_AMORTISSEMENT selects the blocked variants.
	 */
	public void regenerePlan(DataSet matDataSet) throws DataSetException 	{
		if (!isOpen())
			open();
		// Events are off during the purge so listeners are not notified for each deleted row.
		enableDataSetEvents(false);
		deleteAllRows();
		enableDataSetEvents(true);
		double valeur = matDataSet.getDouble( fd.VALEUR_A_AMORTIR );
		String dateDer = matDataSet.getString( fd.DATE_DERNIER_AMORTISSEMENT  );
		Calendar dateDeb = AwtUtils.getCalendar(matDataSet.getString( fd.DATE_DEBUT_AMORTISSEMENT ));
		Calendar dateFin= AwtUtils.getCalendar(matDataSet.getString( fd.DATE_FIN_AMORTISSEMENT  ));
		String modeAmmortissement = matDataSet.getString( fd.CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT );

		if (!fm.estVide(dateDer)) {
			double valBloc = matDataSet.getDouble( fd.VALEUR_EN_COURS );
			Calendar dateBloc= AwtUtils.getCalendar(dateDer);
			if (modeAmmortissement.trim().compareTo("L")==0) {
				this.generePlanAmortissementLineaireBloque(valeur,valBloc,dateDeb,dateBloc,dateFin,true);
			}
			if (modeAmmortissement.trim().compareTo("D")==0) {
				this.generePlanAmortissementDegressifBloque(valeur,valBloc,dateDeb,dateBloc,dateFin,true);
			}
		}
		else {
			dbu.print("ammort non bloque");
			if (modeAmmortissement.trim().compareTo("L")==0) {
				this.generePlanAmortissementLineaire(valeur,dateDeb,dateFin);
			}
			if (modeAmmortissement.trim().compareTo("D")==0) {
				this.generePlanAmortissementDegressif(valeur,dateDeb,dateFin);
			}
		}
	}
	/**
	 * Only true is passed on; false leaves the listener's previous setting.
	 */
	public void setConfirmMode(boolean confirm) 	{
		if(confirm) 	{
			iel.setPromptConfirm(confirm);
		}
	}

  private void jbInit() throws Exception  	{
    // A placeholder query on code '-1' that setSuivi replaces with the master-linked one.
    setQuery(new QueryDescriptor(fm.getDatabase(), "select * from "+TABLENAME+" where code='-1'", null, true, Load.ALL));
		// This is a static default, so it affects every formatter relying on it, not only this
		// dataset.
		DateTextFormatter.setDefaultSep('/');
    fm.setEditors(this,false,CODE_CATEGORIE,true);
    setCodeCategorie(CODE_CATEGORIE);
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
		// In plan mode rows are computed for display. The dataset is not resolvable, and the
		// listener neither saves nor validates automatically.
		if(plan) 
		{
	    setResolvable(false);
			
			iel =  new UpdaterEditListener(keys,fm,CODE_CATEGORIE);
			
			iel.setAutoSave(false);
			iel.setAutoValid(false);
			addEditListener(iel);
			
			setResolver(new ViewResolver());
		}
    else 	{
			AmmortissementEditListener gel =  new AmmortissementEditListener(keys,fm,CODE_CATEGORIE);
			iel = gel;
			addEditListener(gel);
			
			// The listener is given the key link CODE_MATERIEL→CODE and the column pair
			// DOTATION→VALEUR_AMORTIE on the "materiel" table.
			gel.setParams(new String[]	{	fp.CODE_MATERIEL	},new String[]	{fd.CODE},
				new String[]{fp.DOTATION},new String[]{fd.VALEUR_AMORTIE}, this,"materiel"
			);
			QueryResolver qr = new QueryResolver();
			qr.setDatabase(fm.getDatabase());
			qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
			setResolver(qr);
		}

		fm.setCalcResolvable(this, fp.VALEUR_RESIDUELLE);

		// When fm.setEditors already installed a ChangeurLibelleCalcFieldListener, our listener is
		// chained into it instead of being added beside it.
		ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener)getCalcFieldsListener();
		MyCalcListener cfl = new MyCalcListener();
		if(clfl==null) 	{
			addCalcFieldsListener(cfl);
		}
		else 	{
			clfl.setCustumCalcFieldListener(cfl);
		}

		Categorie c = Categorie.get(""+CODE_CATEGORIE,fm);

		c.createExternalLink(this,fm);
		String[] requis = c.getRequiredFields();
		if(requis!=null) 	{
			fm.setRequiredColumn(this,requis);
		}

  }

	class MyCalcListener implements CalcFieldsListener 	{
		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException 	{
			// The residual value is the row value minus its annuity. For example, 1000-250 gives
			// 750.
			dataRow.setDouble(fp.VALEUR_RESIDUELLE,readRow.getDouble(fp.VALEUR)-readRow.getDouble(fp.DOTATION));
		}
	}

	/**
	 * The coefficient is 2 for any duration.
	 */
	public double getCoeffDegressif(int duree) 	{
	  return 2;
	}

	/**
	 * This must stay a literal. Both getProrata methods compare it with ==, which only matches the
	 * same interned string. "J" selects the day-based branch and "M" the month-based one.
	 */
	public static String getModeProrata() 	{
		return "J";
	}

	double baseAnnuelle=365;

	/**
	 * getActualMaximum(DAY_OF_YEAR) is the number of days in cal's year, so this is 1 in a 365-day
	 * year and 365/366 ≈ 0.99727 in a leap year.
	 */
	public double getTauxConversion(Calendar cal) {
		return baseAnnuelle/cal.getActualMaximum(Calendar.DAY_OF_YEAR);
	}
  //--------------------------------------------------------------------------------------------------------
  //
  //  GENERATION DES DOTATIONS
  //
  public void genereDotation() throws Exception 	{
  }
  
  
	/**
	 * Generates the annuity for the period of cal on the current materiel row. Rows whose state
	 * sorts at or after ValeurEtatMateriel.CESSION are skipped, and a null state counts as empty.
	 * DATE_DERNIER_AMORTISSEMENT is set but not posted; genereAllDotationAnnuelle posts it.
	 */
	public void genereDotationAnnuelle(Calendar cal, DataSet matDataSet) throws Exception {
		String etat = matDataSet.getString(fd.CODE_LIBELLE_ETAT_ETAT);
		if(etat==null) etat = "";
		if(etat.compareTo(ValeurEtatMateriel.CESSION)>=0)
			return;
		String dateDer = matDataSet.getString( fd.DATE_DERNIER_AMORTISSEMENT  );
		double valeur = matDataSet.getDouble( fd.VALEUR_A_AMORTIR );
		Calendar dateDeb = AwtUtils.getCalendar(matDataSet.getString( fd.DATE_DEBUT_AMORTISSEMENT ));
		Calendar dateFin= AwtUtils.getCalendar(matDataSet.getString( fd.DATE_FIN_AMORTISSEMENT  ));
		String modeAmmortissement = matDataSet.getString( fd.CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT );
		double cumulPrec = matDataSet.getDouble( fd.VALEUR_AMORTIE );
		boolean dispatch = matDataSet.getByte(fd.ETALEMENT_RESIDU)==1;
		
		String dateAmmor = AwtUtils.getDbDate(cal);
		if (!fm.estVide(dateDer)) 	{//si dernière date d'ammortissement non blanche
			double valBloc = matDataSet.getDouble( fd.VALEUR_EN_COURS );
			Calendar dateBloc= AwtUtils.getCalendar(dateDer);
			if (modeAmmortissement.trim().compareTo("L")==0) 	{ //MODE DE CALCUL LB
				// A last date in the same month and year as cal means this period is done, so
				// nothing is inserted.
				if(dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // déjà généré
				this.genereAmortissementLineaireBloque(valeur,valBloc,dateDeb,dateBloc,dateFin,dispatch);
				
				//mise à jour de la date de l'ammortissement dans matériel
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
			if (modeAmmortissement.trim().compareTo("D")==0) 	{ //MODE DE CALCUL DB
				if(dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // déjà généré
				this.genereAmortissementDegressifBloque(valeur,valBloc,dateDeb,dateBloc,dateFin,dispatch);
				//mise à jour de la date de l'ammortissement dans matériel
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
		}
		else 	{ // DATE D'AMMORTISSEMENT VIDE
			dbu.print("ammort non bloque");
			if (modeAmmortissement.trim().compareTo("L")==0) 	{//MODE DE CALCUL L
				if(dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // même mois que le début de l'ammortissement
				double dotation = this.calculeAmortissementLineaire(valeur,dateDeb, dateFin,dateDeb,cal);
				insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valeur);
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
			if (modeAmmortissement.trim().compareTo("D")==0) { 	//MODE DE  CALCUL DB
				if(dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // même mois que le début de l'ammortissement
				// duree is the inclusive count of calendar years of the plan, and the last
				// argument is the years left including cal's year. For example, a 2002–2006 plan
				// in 2004 gives 5 and 3.
				double dotation = this.calculeAmortissementDegressif(dateDeb,valeur,dateFin.get(Calendar.YEAR)-dateDeb.get(Calendar.YEAR)+1,dateFin.get(Calendar.YEAR)-cal.get(Calendar.YEAR)+1);
				//insertion ligne amortissement
				insert(dateAmmor,dotation,cumulPrec,valeur);
				//mise à jour de la date de l'ammortissement dans matériel
				 matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
		}
	}

	public void genereAmortissementLineaireBloque(double valeurInitiale,double valeurBlocage,Calendar dateDebut,Calendar dateBlocage,Calendar dateFin, boolean dispatch) throws DataSetException 	{
		int duree= AwtUtils.getMonthDifference(dateFin,dateDebut,false);
		dbu.print("generePlanAmortissementLineaireBloque "+dispatch);
		dbu.print("dur "+duree);
		// duree is in months, so 12/duree is the yearly rate. For example, 48 months gives 0.25.
		double tauxLineaire = 12.0/ duree;
		if(!isOpen()) open();
		int an = dateDebut.get(Calendar.YEAR);
		int anbloc = dateBlocage.get(Calendar.YEAR);
		int anrest = dateFin.get(Calendar.YEAR)-dateBlocage.get(Calendar.YEAR); // durée restante en année d'ammortissement
		double valeur  = valeurInitiale;
		double cumul = 0.0;

		// This replays the theoretical plan from the first year up to and including the blocking
		// year, only to find the plan value at the block. The do-while runs once even if the
		// blocking year precedes the start year.
		do 	{
			double dotation = calculeAmortissementLineaire(valeurInitiale,dateDebut,dateFin,an,tauxLineaire);
			cumul = cumul + dotation;
			valeur = valeurInitiale - cumul;
			an++;
		}
		while(an<=anbloc);

		// diff is the blocked value minus the theoretical remaining value at the end of the
		// blocking year. It is positive when the asset was blocked above plan.
		double diff = valeurBlocage-valeur; // diifférence si la valeur de blocage est positive
		double valeurResiduelle = valeur; // à amortir à l'issue de la période si la différence est positive
		double valeurReelle = valeurBlocage;
		String datt ="";
			
			double dotation = calculeAmortissementLineaire(valeurInitiale,dateDebut,dateFin,an,tauxLineaire);
			double dotationReelle;

			//répartition du résidu au besoin
			if (an==dateFin.get(Calendar.YEAR))
				dotationReelle = valeurReelle;
			else
				if (dispatch) //cas ou on souhaite linerairement mpoduler l'amortissement selon les valeurs de la premire année finissante
					dotationReelle = dotation*(1+diff/valeurResiduelle);
				else 	{ // on souhaite étaler l'amortissement
					if ( valeurReelle > dotation) //s'il reste de l'amortissement à étaler
						dotationReelle = dotation;
					else
						dotationReelle = dotation*valeurReelle/valeur; // on amortit ce qui reste de la valeur
					if ( an==dateFin.get(Calendar.YEAR)) 
						dotationReelle +=diff;
				}
			if (an<dateFin.get(Calendar.YEAR))
				datt = an +"/12/31";
			else
				datt = AwtUtils.getDbDate(dateFin);
			//insertion ligne amortissement
			insert(datt,dotationReelle,valeurInitiale-valeurReelle,valeurReelle);
			cumul +=dotation;
			valeur = valeurInitiale-cumul;
			valeurReelle -=dotationReelle;
			System.out.println(" an dotation valeur "+an +" "+dotation+" "+valeur);
			an++;
	}

	
	/**
	 * Blocked modes return without a row and without moving DATE_DERNIER_AMORTISSEMENT when the
	 * annuity is 0, so a later call computes it again.
	 */
	public void genereDotation(Calendar cal, DataSet matDataSet) throws Exception 	{
		String etat = matDataSet.getString(fd.CODE_LIBELLE_ETAT_ETAT);
		if(etat==null) etat = "";
		if(etat.compareTo(ValeurEtatMateriel.CESSION)>=0)
			return;
		String dateDer = matDataSet.getString( fd.DATE_DERNIER_AMORTISSEMENT  );
		double valeur = matDataSet.getDouble( fd.VALEUR_A_AMORTIR );
		Calendar dateDeb = AwtUtils.getCalendar(matDataSet.getString( fd.DATE_DEBUT_AMORTISSEMENT ));
		Calendar dateFin= AwtUtils.getCalendar(matDataSet.getString( fd.DATE_FIN_AMORTISSEMENT  ));
		String modeAmmortissement = matDataSet.getString( fd.CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT );
		double cumulPrec = matDataSet.getDouble( fd.VALEUR_AMORTIE );
		boolean dispatch = matDataSet.getByte(fd.ETALEMENT_RESIDU)==1;
		String dateAmmor = AwtUtils.getDbDate(cal);
		if(!isOpen()) open();
		if (!fm.estVide(dateDer)) 	{//si dernière date d'ammortissement non blanche
			double valBloc = matDataSet.getDouble( fd.VALEUR_EN_COURS );
			Calendar dateBloc= AwtUtils.getCalendar(dateDer);
			if (modeAmmortissement.trim().compareTo("L")==0) 	{ //MODE DE CALCUL LB
				if(dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // déjà généré
				double dotation = calculeAmortissementLineaire(valeur,valBloc,dateDeb,dateBloc,dateFin,cal,dispatch);
				if (dotation ==0) return;
				insert(dateAmmor,dotation,cumulPrec,valBloc);
				//mise à jour de la date de l'ammortissement dans matériel
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
			if (modeAmmortissement.trim().compareTo("D")==0) 	{ //MODE DE CALCUL DB
				if(dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // déjà généré
				double dotation = this.calculeAmortissementDegressifBloque(valeur,valBloc,matDataSet.getDouble(fd.RESIDU_BLOCAGE),dateDeb,dateBloc,dateFin, dispatch);
		if (dotation ==0) return;
				insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valBloc);
				//mise à jour de la date de l'ammortissement dans matériel
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
		}
		else 	{ // DATE D'AMMORTISSEMENT VIDE
			dbu.print("ammort non bloque");
			if (modeAmmortissement.trim().compareTo("L")==0) 	{//MODE DE CALCUL L
				if(dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // même mois que le début de l'ammortissement
				double dotation = this.calculeAmortissementLineaire(valeur,dateDeb, dateFin,dateDeb,cal);
				insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valeur);
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
        // Only this branch posts the materiel row; the others leave the change pending for the
        // caller.
        matDataSet.post();
			}
			if (modeAmmortissement.trim().compareTo("D")==0) 	{ //MODE DE  CALCUL DB
				if(dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // même mois que le début de l'ammortissement
				double dotation = this.calculeAmortissementDegressif(dateDeb,valeur,dateFin.get(Calendar.YEAR)-dateDeb.get(Calendar.YEAR)+1,dateFin.get(Calendar.YEAR)-cal.get(Calendar.YEAR)+1);
				//insertion ligne amortissement
				insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valeur);
				//mise à jour de la date de l'ammortissement dans matériel
				 matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}

		}
	}

	@Override
	public UpdaterEditListener getEditListener() 	{
		return iel;
	}

	public void genereDotationMensuelle(Calendar cal, DataSet matDataSet) throws Exception 	{
		String etat = matDataSet.getString(fd.CODE_LIBELLE_ETAT_ETAT);
		if(etat==null) etat = "";
		if(etat.compareTo(ValeurEtatMateriel.CESSION)>=0)
			return;
		String dateDer = matDataSet.getString( fd.DATE_DERNIER_AMORTISSEMENT  );
		double valeur = matDataSet.getDouble( fd.VALEUR_A_AMORTIR );
		Calendar dateDeb = AwtUtils.getCalendar(matDataSet.getString( fd.DATE_DEBUT_AMORTISSEMENT ));
		Calendar dateFin= AwtUtils.getCalendar(matDataSet.getString( fd.DATE_FIN_AMORTISSEMENT  ));
		String modeAmmortissement = matDataSet.getString( fd.CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT );
		double cumulPrec = matDataSet.getDouble( fd.VALEUR_AMORTIE );
		boolean dispatch = matDataSet.getByte(fd.ETALEMENT_RESIDU)==1;
		String dateAmmor = AwtUtils.getDbDate(cal);
		if (!fm.estVide(dateDer)) 	{//si dernière date d'ammortissement non blanche
			double valBloc = matDataSet.getDouble( fd.VALEUR_EN_COURS );
			Calendar dateBloc= AwtUtils.getCalendar(dateDer);
			if (modeAmmortissement.trim().compareTo("L")==0) 	{ //MODE DE CALCUL LB
				if(dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // déjà généré
				double dotation = calculeAmortissementLineaire(valeur,valBloc,dateDeb,dateBloc,dateFin,cal,dispatch);
				insert(dateAmmor,dotation,cumulPrec,valBloc);
				//mise à jour de la date de l'ammortissement dans matériel
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
			if (modeAmmortissement.trim().compareTo("D")==0) 	{ //MODE DE CALCUL DB
				if(dateBloc.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateBloc.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // déjà généré
				double dotation = this.calculeAmortissementDegressifBloque(valeur,valBloc,matDataSet.getDouble(fd.RESIDU_BLOCAGE),dateDeb,dateBloc,dateFin, dispatch);
				insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valBloc);
				//mise à jour de la date de l'ammortissement dans matériel
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
		}
		else 	{ // DATE D'AMMORTISSEMENT VIDE
			dbu.print("ammort non bloque");
			if (modeAmmortissement.trim().compareTo("L")==0) 	{//MODE DE CALCUL L
				if(dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // même mois que le début de l'ammortissement
				double dotation = this.calculeAmortissementLineaire(valeur,dateDeb, dateFin,dateDeb,cal);
				insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valeur);
				matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
			if (modeAmmortissement.trim().compareTo("D")==0) 	{ //MODE DE  CALCUL DB
				if(dateDeb.get(Calendar.MONTH)==cal.get(Calendar.MONTH) && dateDeb.get(Calendar.YEAR)==cal.get(Calendar.YEAR)) return; // même mois que le début de l'ammortissement
				double dotation = this.calculeAmortissementDegressif(dateDeb,valeur,dateFin.get(Calendar.YEAR)-dateDeb.get(Calendar.YEAR)+1,dateFin.get(Calendar.YEAR)-cal.get(Calendar.YEAR)+1);
				//insertion ligne amortissement
				insert(AwtUtils.getDbDate(cal),dotation,cumulPrec,valeur);
				//mise à jour de la date de l'ammortissement dans matériel
				 matDataSet.setString(fd.DATE_DERNIER_AMORTISSEMENT,dateAmmor);
			}
		}
	}

		/**
		 * Runs from the first materiel row until next() returns false, which leaves matDataSet on
		 * its last row.
		 */
		public void genereAllDotation(Calendar cal,DataSet matDataSet) throws Exception {
		matDataSet.first();
		do {
			genereDotation(cal, matDataSet) ;
		} while (matDataSet.next());
	}

	public void genereAllDotationAnnuelle(Calendar cal,DataSet matDataSet) throws Exception {
    matDataSet.first();
    do  {
      genereDotationAnnuelle(cal, matDataSet) ;
      // Posting here commits the date change made by genereDotationAnnuelle before moving on.
      matDataSet.post();
    } while (matDataSet.next());
	}

	/**
	 * Declining-balance annuity. The rate is getCoeffDegressif/duree, with duree and nbanrest
	 * counted in calendar years. For example, duree 5 gives a rate of 0.4. The linear amount
	 * valeur/nbanrest replaces it once larger. For example, 2160 with 2 years left gives 864
	 * declining against 1080 linear, so 1080 is returned. nbanrest 0 makes the linear share
	 * Infinity.
	 */
	public double calculeAmortissementDegressif(Calendar dateDebut,double valeur, int duree, int nbanrest) throws DataSetException 	{
		double tauxLineaire = 1/ (double)duree;
		double tauxAmmortissement = tauxLineaire*getCoeffDegressif(duree);
		double dotationlineaire = valeur/(double)(nbanrest);

		String modeProrata = getModeProrata();
		int duraman = 0;
		double prorata;
		// nbanrest equals duree only in the first year, which is prorated by the months left
		// before year end over 12.
		if (nbanrest==duree) { //première année d'amortissement
			duraman = AwtUtils.countMonthsBeforeEOY(dateDebut,false);
			prorata = duraman/12.0;
		}
		else
			prorata = 1;
		double valeurAmmortie = prorata*valeur*tauxAmmortissement;
		if (dotationlineaire*prorata>valeurAmmortie)
			valeurAmmortie = dotationlineaire*prorata ;
		return valeurAmmortie;
	}

	/**
	 * Linear annuity for calendar year an. The first year is prorated by the days left before year
	 * end over the days in that year. The last year is prorated by its day of year. Years in
	 * between use prorata 1. With 10000 and a rate of 0.25, a full year gives 2500. If the helper
	 * returns 183 of 365 days, the first year gives about 1253. When start and end fall in the
	 * same year, the first-year branch wins.
	 */
	public double calculeAmortissementLineaire(double valeurInitiale, Calendar dateDebut, Calendar dateFin, int an, double tauxAmmortissement) throws DataSetException 	{
		String modeProrata = getModeProrata();
		int duraman = 0;
		double prorata;
		if (an==dateDebut.get(Calendar.YEAR)) { // calcul du prorata
			duraman = AwtUtils.countDaysBeforeEOY(dateDebut,false);
			dbu.print("duraman "+duraman);
			prorata = (double)duraman/AwtUtils.getNbDaysOfYear(dateDebut);
		}
		else 	{
			if (an == dateFin.get(Calendar.YEAR)) { // calcul de la dernière année d'amortissement
				  duraman = dateFin.get(Calendar.DAY_OF_YEAR);
					prorata = (double)duraman/AwtUtils.getNbDaysOfYear(dateFin);
				 	System.out.print(" prorata de fin "+prorata+dateFin);
			}
			else
				prorata = 1.0;
		}
		double valeurAmmortie = prorata*valeurInitiale *tauxAmmortissement;
		return valeurAmmortie;
	}

	/**
	 * The annuity is the elapsed fraction of the whole plan times the initial value. For example,
	 * 365 elapsed days out of 1460 on 700000 gives 175000.
	 */
	public static double calculeAmortissementLineaire(double valeurInitiale, Calendar dateDebut, Calendar dateFin, Calendar lastDate, Calendar newDate) throws DataSetException 	{
		String modeProrata = getModeProrata();
		int duraman = 0;
		double prorata;
			prorata = getProrata(dateFin,dateDebut,newDate,lastDate,false);
		System.out.println(" prorata "+prorata);
		double valeurAmmortie = prorata*valeurInitiale ;
		return valeurAmmortie;
	}

	public static void main(String args[]) 	{
		System.out.println(calculeAmortissementLineaire(700000,AwtUtils.getCalendar(AwtUtils.reverse("31/12/2001")),AwtUtils.getCalendar(AwtUtils.reverse("30/12/2005")),AwtUtils.getCalendar(AwtUtils.reverse("31/12/2003")),AwtUtils.getCalendar(AwtUtils.reverse("30/09/2004"))));
		System.out.println(calculeAmortissementLineaire(700000,AwtUtils.getCalendar(AwtUtils.reverse("31/12/2001")),AwtUtils.getCalendar(AwtUtils.reverse("30/12/2005")),AwtUtils.getCalendar(AwtUtils.reverse("31/12/2003")),AwtUtils.getCalendar(AwtUtils.reverse("01/03/2004"))));
		System.out.println(calculeAmortissementLineaire(700000,AwtUtils.getCalendar(AwtUtils.reverse("31/12/2001")),AwtUtils.getCalendar(AwtUtils.reverse("30/12/2005")),AwtUtils.getCalendar(AwtUtils.reverse("31/12/2003")),AwtUtils.getCalendar(AwtUtils.reverse("30/09/2004"))));
		System.out.println(calculeAmortissementLineaire(700000,AwtUtils.getCalendar(AwtUtils.reverse("01/01/2002")),AwtUtils.getCalendar(AwtUtils.reverse("31/12/2005")),AwtUtils.getCalendar(AwtUtils.reverse("31/12/2003")),AwtUtils.getCalendar(AwtUtils.reverse("30/09/2004"))));
	}

	/**
	 * Mode "M" gives whole months over 12. Otherwise it gives days over the number of days in
	 * dateDebut's year.
	 */
	public  double getProrata(Calendar dateFin, Calendar dateDebut) throws DataSetException 	{
		String modeProrata = getModeProrata();
		int duraman = 0;
		double prorata = 0;
			if (modeProrata == "M")		 	{
				duraman = AwtUtils.getMonthDifference(dateFin, dateDebut, false);
				prorata = duraman/12.0;
			}
			else 	{
				duraman = AwtUtils.getDayDifference(dateFin, dateDebut, false);
				prorata =  (double)duraman/AwtUtils.getNbDaysOfYear(dateDebut);
			}

		return prorata;
	}

	/**
	 * Ratio of the span date2→date1 to the whole plan span dateDebut→dateFin, both in the unit
	 * chosen by getModeProrata. Equal dateDebut and dateFin give a zero denominator, hence NaN or
	 * Infinity.
	 */
	public static double getProrata(Calendar dateFin, Calendar dateDebut, Calendar date1, Calendar date2, boolean entier) throws DataSetException 	{
		String modeProrata = getModeProrata();
		int duraman = 0;
		double prorata = 0;
			if (modeProrata == "M")		 	{
				double durtot = AwtUtils.getMonthDifference(dateFin, dateDebut, false);
				double dure = AwtUtils.getMonthDifference(date1, date2, entier);
				prorata = dure/durtot;
			}
			else 	{
				double durtot = AwtUtils.getDayDifference(dateFin, dateDebut, false);
				double dure = AwtUtils.getDayDifference(date1, date2, false);
					System.out.println(" durtot duree "+durtot +" "+dure);
				prorata =  dure/durtot;
			}

		return prorata;
	}

	/**
	 * Writes one row per calendar year. Rows are dated Dec 31, and the final year uses dateFin.
	 * The final year books whatever remains, so cumulated annuities add up to valeurInitiale. Each
	 * row carries the cumul and value from before its annuity.
	 */
	public void generePlanAmortissementLineaire(double valeurInitiale, Calendar dateDebut, Calendar dateFin) throws DataSetException 	{
		int duree= AwtUtils.getMonthDifference(dateFin, dateDebut, false);
		dbu.print("dur "+duree);
		double tauxLineaire = 12.0/ duree;
		if(!isOpen()) open();
		int an = dateDebut.get(Calendar.YEAR);
		int anFin = dateFin.get(Calendar.YEAR);
		double cumul = 0.0;
		do 	{
			double valeur  = valeurInitiale-cumul;
      double dotation;
			// Booking the remainder absorbs the prorata rounding of earlier years.
			if(an==anFin) { // dernière année : on amortit le reste
        dotation = valeur; 
      } else {
        dotation = calculeAmortissementLineaire(valeurInitiale,dateDebut,dateFin,an,tauxLineaire);
      }
      System.out.println("an, anfin, dotation "+an+" "+anFin+" "+dotation);
      String datt ="";
			if(an<anFin) {
				datt = an +"/12/31";
			} else {
				datt = AwtUtils.getDbDate(dateFin);
			}
			insert(datt,dotation,cumul,valeur);
			cumul +=dotation;
			// The do-while writes at least one row even if dateFin's year precedes dateDebut's.
			an++;
		}
		while(an<=dateFin.get(Calendar.YEAR));
	}

	public double calculeAmortissementLineaire(double valeurInitiale,double valeurBlocage,Calendar dateDebut, Calendar dateBlocage, Calendar dateFin, Calendar dateCalcul, boolean dispatch) throws DataSetException 	{
		int duree= AwtUtils.getMonthDifference(dateFin, dateDebut, false);
		dbu.print("dur "+duree);
		double tauxLineaire = 12.0/ duree;
		if(!isOpen()) open();
				// dotation is the share of the total plan duration that elapsed between
				// dateBlocage and dateCalcul, applied to the initial value.
				double prorata = getProrata(dateFin,dateDebut,dateCalcul,dateBlocage,false);
				dbu.print("prorata "+prorata);
				double dotation = prorata*valeurInitiale ;
				// valeurABlocage is the theoretical remaining value at the block date. With 700000
				// and 35% of the duration elapsed, it is 455000. A blocked value of 500000 then
				// gives diff 45000. Because valeurResiduelle here is the theoretical value, the
				// dispatch factor is 1+45000/455000 ≈ 1.0989.
				double valeurABlocage = valeurInitiale*(1-getProrata(dateFin,dateDebut,dateBlocage,dateDebut,false));
				dbu.print("prorata "+prorata);
				double diff = valeurBlocage-valeurABlocage; // diifférence si la valeur de blocage est positive
				double valeurResiduelle = valeurABlocage; // à amortir à l'issue de la période si la différence est positive
				double dotationReelle=-1;

				//répartition du résidu au besoin
					if (dispatch) //cas ou on souhaite linerairement mpoduler l'amortissement selon les valeurs de la premire année finissante
						dotationReelle = dotation*(1+diff/valeurResiduelle);
					else { // on souhaite étaler l'amortissement
						if ( valeurBlocage > dotation) 	{ //s'il reste de l'amortissement à étaler
							dotationReelle = dotation;
							// Calendar.equals needs the same instant and the same calendar
							// settings, so only an exact match to dateFin adds the difference.
							if ( dateCalcul.equals(dateFin)) 
								dotationReelle +=diff;
						}
						else
							dotationReelle = valeurBlocage*dotation/valeurABlocage; // on amortit ce qui reste de la valeur
					}
		return dotationReelle;
	}

	/**
	 * Same replay as the yearly blocked variant, followed by one row per remaining year. Each
	 * year's real value is the theoretical value at the start of the year plus diff.
	 */
	public void generePlanAmortissementLineaireBloque(double valeurInitiale,double valeurBlocage,Calendar dateDebut,Calendar dateBlocage,Calendar dateFin, boolean dispatch) throws DataSetException 	{
		int duree= AwtUtils.getMonthDifference(dateFin,dateDebut,false);
		dbu.print("dur "+duree);
		double tauxLineaire = 12.0/ duree;
		if(!isOpen()) open();
		int an = dateDebut.get(Calendar.YEAR);
		int anbloc = dateBlocage.get(Calendar.YEAR);
		int anrest = dateFin.get(Calendar.YEAR)-dateBlocage.get(Calendar.YEAR); // durée restante en année d'ammortissement
		double valeur  = valeurInitiale;
		double cumul = 0.0;

		do 	{
			double dotation = calculeAmortissementLineaire(valeurInitiale,dateDebut,dateFin,an,tauxLineaire);
			cumul = cumul + dotation;
			valeur = valeurInitiale - cumul;
			an++;
		}
		while(an<=anbloc);

		double diff = valeurBlocage-valeur; // diifférence si la valeur de blocage est positive
		double valeurResiduelle = valeur; // à amortir à l'issue de la période si la différence est positive
		String datt ="";
		do 	{
			double dotation = calculeAmortissementLineaire(valeurInitiale,dateDebut,dateFin,an,tauxLineaire);
			valeur = valeurInitiale-cumul; // au début de l'exercice
			double valeurReelle = valeur+diff;
			double dotationReelle=-1;

			//répartition du résidu au besoin
				if (dispatch) //cas ou on souhaite linerairement mpoduler l'amortissement selon les valeurs de la premire année finissante
					dotationReelle = dotation*(1+diff/valeurResiduelle);
				else { // on souhaite étaler l'amortissement
					if ( valeurReelle > dotation) 	{ //s'il reste de l'amortissement à étaler
						dotationReelle = dotation;
						if ( an==dateFin.get(Calendar.YEAR)) 
							dotationReelle +=diff;
					}
					else
						dotationReelle = valeurReelle*dotation/valeur; // on amortit ce qui reste de la valeur
				}
			if (an<dateFin.get(Calendar.YEAR))
				datt = an +"/12/31";
			else
				datt = AwtUtils.getDbDate(dateFin);
			//insertion ligne amortissement
			insert(datt,dotationReelle,valeurInitiale-valeurReelle,valeurReelle);
			cumul +=dotation;
			an++;
		}
		while(an<=dateFin.get(Calendar.YEAR));
	}

	/**
	 * Replays the declining plan to the blocking year, then writes the single row of the following
	 * year. duree is the inclusive count of calendar years.
	 */
	public void genereAmortissementDegressifBloque(double valeurInitiale,double valeurBlocage,Calendar dateDebut,Calendar dateBlocage,Calendar dateFin, boolean dispatch) throws DataSetException {
		int duree= dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
		dbu.print("dur "+duree);
		double tauxLineaire = 1.0/ duree;
		if(!isOpen()) open();
		int an = dateDebut.get(Calendar.YEAR);
		int anbloc = dateBlocage.get(Calendar.YEAR);
		int anAAmortir = dateFin.get(Calendar.YEAR)-dateBlocage.get(Calendar.YEAR); // durée restante en année d'ammortissement
		double valeur  = valeurInitiale;
		double cumul = 0.0;

		int anRest = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1; 

		double dotation;
		do 	{
			dotation = calculeAmortissementDegressif(dateDebut,valeur,duree,anRest);
			cumul = cumul+dotation;
			valeur = valeurInitiale-cumul;
			an++;
			anRest--;
		}
		while(an<=anbloc);

		// diff is the blocked value minus the theoretical remaining value once the blocking year
		// is replayed.
		double diff = valeurBlocage-valeur; // diifférence si la valeur de blocage est positive
		double valeurResiduelle = valeur; // à amortir à l'issue de la période si la différence est positive
		double valeurReelle = valeurBlocage;
		dbu.print(" anrest diff, dotation "+anRest+" "+diff+" "+dotation);
			dotation = calculeAmortissementDegressif(dateDebut,valeur,duree,anRest);
			double dotationReelle=-1;

			//répartition du résidu au besoin
			if (an==dateFin.get(Calendar.YEAR))
				dotationReelle = valeurReelle;
			else	if (dispatch) //cas ou on souhaite linerairement mpoduler l'amortissement selon les valeurs de la premire année finissante
					dotationReelle = dotation*(1+diff/valeurResiduelle);
				else 	{ // on souhaite étaler l'amortissement
					if ( valeurReelle > dotation) //s'il reste de l'amortissement à étaler
						dotationReelle = dotation;
					else
						dotationReelle = valeurReelle*dotation/valeur; // on amortit ce qui reste de la valeur
					if ( an==dateFin.get(Calendar.YEAR)) 
						dotationReelle +=diff;
				}

			// The row is dated Dec 31 of the following year, and its cumul is the initial value
			// minus the blocked value.
			this.insert(""+an+"/12/31",dotationReelle,valeurInitiale-valeurReelle,valeurReelle);
			cumul +=dotation;
			valeur = valeurInitiale-cumul;
			valeurReelle -= dotationReelle;
			an++;
			anRest--;
	}

	public void generePlanAmortissementDegressifBloque(double valeurInitiale,double valeurBlocage,Calendar dateDebut,Calendar dateBlocage,Calendar dateFin, boolean dispatch) throws DataSetException 	{
		int duree= dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
		dbu.print("dur "+duree);
		double tauxLineaire = 12.0/ duree;
		if(!isOpen()) open();
		int an = dateDebut.get(Calendar.YEAR);
		int anbloc = dateBlocage.get(Calendar.YEAR);
		int anAAmortir = dateFin.get(Calendar.YEAR)-dateBlocage.get(Calendar.YEAR); // durée restante en année d'ammortissement
		double valeur  = valeurInitiale;
		double cumul = 0.0;

		int anRest = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1; 

		do 	{
			double dotation = calculeAmortissementDegressif(dateDebut,valeur,duree,anRest);
			cumul = cumul+dotation;
			valeur = valeurInitiale-cumul;
			an++;
			anRest--;
		}
		while(an<=anbloc);

		double diff = valeurBlocage-valeur; // diifférence si la valeur de blocage est positive
		double valeurResiduelle = valeur; // à amortir à l'issue de la période si la différence est positive
		while(anRest>0) 	{
			double dotation = calculeAmortissementDegressif(dateDebut,valeur,duree,anRest);
			double valeurReelle = valeur+diff; // au début de l'exercice
			//répartition du résidu au besoin
			double dotationReelle=-1;
				if (dispatch) //cas ou on souhaite linerairement mpoduler l'amortissement selon les valeurs de la premire année finissante
					dotationReelle = dotation*(1+diff/valeurResiduelle);
				else 	{ // on souhaite étaler l'amortissement
					if ( valeurReelle > dotation) 	{ //s'il reste de l'amortissement à étaler
						dotationReelle = dotation;
						if ( an==dateFin.get(Calendar.YEAR)) 
							dotationReelle +=diff;
					}
					else
						dotationReelle = valeurReelle*dotation/valeur; // on amortit ce qui reste de la valeur
				}
			insert(an+"/12/31",dotationReelle,valeurInitiale-valeurReelle,valeurReelle);
			cumul +=dotation;
			valeur = valeurInitiale-cumul;
			an++;
			anRest--;
		}
	}

	public double calculeAmortissementDegressifBloque(double valeurInitiale,double valeurBlocage,Calendar dateDebut,Calendar dateBlocage,Calendar dateFin, boolean dispatch) throws DataSetException 	{
		int duree= dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
		dbu.print("dur "+duree);
		double tauxLineaire = 12.0/ duree;
		if(!isOpen()) open();
		int an = dateDebut.get(Calendar.YEAR);
		int anbloc = dateBlocage.get(Calendar.YEAR);
		int anAAmortir = dateFin.get(Calendar.YEAR)-dateBlocage.get(Calendar.YEAR); // durée restante en année d'ammortissement
		double valeur  = valeurInitiale;
		double cumul = 0.0;

		int anRest = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1; 

		do 	{
			double dotation = calculeAmortissementDegressif(dateDebut,valeur,duree,anRest);
			cumul = cumul+dotation;
			valeur = valeurInitiale-cumul;
			an++;
			anRest--;
		}
		while(an<=anbloc);

		double diff = valeurBlocage-valeur; // diifférence si la valeur de blocage est positive
		double valeurResiduelle = valeur; // à amortir à l'issue de la période si la différence est positive
		double valeurReelle = valeurBlocage;
			double dotation = calculeAmortissementDegressif(dateDebut,valeur,duree,anRest);

			//répartition du résidu au besoin
			double dotationReelle=-1;
				if (dispatch) //cas ou on souhaite linerairement mpoduler l'amortissement selon les valeurs de la premire année finissante
					dotationReelle = dotation*(1+diff/valeurResiduelle);
				else 	{ // on souhaite étaler l'amortissement
					if ( valeurReelle > dotation) 	{ //s'il reste de l'amortissement à étaler
						dotationReelle = dotation;
						if ( an==dateFin.get(Calendar.YEAR)) 
							dotationReelle +=diff;
					}
					else
						dotationReelle = valeurReelle*dotation/valeur; // on amortit ce qui reste de la valeur
				}
	return dotationReelle;
	}

	public double calculeAmortissementDegressifBloque(double valeurInitiale,double valeurBlocage,double difference, Calendar dateDebut,Calendar dateBlocage,Calendar dateFin, boolean dispatch) throws DataSetException 	{
		int duree= dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
		dbu.print("dur "+duree);
		double tauxLineaire = 12.0/ duree;
		if(!isOpen()) open();
		double diff = difference; 
		int an = dateDebut.get(Calendar.YEAR);
		int anbloc = dateBlocage.get(Calendar.YEAR);
		int anAAmortir = dateFin.get(Calendar.YEAR)-dateBlocage.get(Calendar.YEAR); // durée restante en année d'ammortissement
		double valeur  = valeurInitiale;
		double cumul = 0.0;

 		int anRest = dateFin.get(Calendar.YEAR)-dateBlocage.get(Calendar.YEAR)+1; 
		// This uses the difference stored on the materiel instead of replaying the plan. With a
		// blocked value of 720 and a difference of 120, valeurResiduelle is 600 and the dispatch
		// factor is 1.2.
		double valeurResiduelle = valeurBlocage-diff; // à amortir à l'issue de la période si la différence est positive
	
			double dotation = calculeAmortissementDegressif(dateDebut,valeurResiduelle,duree,anRest);

			//répartition du résidu au besoin
			double valeurReelle = valeurBlocage;
			double dotationReelle=-1;
				if (dispatch) //cas ou on souhaite linerairement mpoduler l'amortissement selon les valeurs de la premire année finissante
					dotationReelle = dotation*(1+diff/valeurResiduelle);
				else 	{ // on souhaite étaler l'amortissement
					if ( valeurReelle > dotation) 	{ //s'il reste de l'amortissement à étaler
						dotationReelle = dotation;
						if ( an==dateFin.get(Calendar.YEAR)) 
							dotationReelle +=diff;
					}
					else
						dotationReelle = valeurReelle*dotation/valeurResiduelle; // on amortit ce qui reste de la valeur
				}
	return dotationReelle;
	}

	/**
	 * Inserts and posts one row. The new cumul is cumulPrecedent+dotation, computed before
	 * rounding. Dotation, cumul and value are then rounded separately with ArrondiDouble.
	 */
	public void insert(String dbDate, double dotation, double cumulPrecedent, double valeur) throws DataSetException 	{ //faudra vérifier si la date n'est pas déjà utilisée
		double cumul = cumulPrecedent+dotation;
		this.insertRow(false);
		setString(fp.DATE_AMMORTISSEMENT,dbDate);
		this.setDouble(fp.DOTATION,ArrondiDouble.getArrondi(dotation));
		this.setDouble(fp.CUMUL,ArrondiDouble.getArrondi(cumul));
		this.setDouble(fp.VALEUR,ArrondiDouble.getArrondi(valeur));
		post();
	}

	/**
	 * One row per calendar year, inclusive of both ends. anRest counts down and also serves as the
	 * years-left argument. For example, 2002–2006 gives 5 rows.
	 */
	public void generePlanAmortissementDegressif(double valeurInitiale, Calendar dateDebut, Calendar dateFin) throws DataSetException 	{
		int duree= dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1;
		dbu.print("dur "+duree);
		if(!isOpen()) open();

		int anRest = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1; 

		int an = dateDebut.get(Calendar.YEAR);
		double cumul = 0.0;
		double valeur  = valeurInitiale-cumul;

		do 	{
			double dotation = this.calculeAmortissementDegressif(dateDebut,valeur,duree,anRest);
			insert(an +"/12/31",dotation,cumul,valeur);
			cumul = cumul+dotation;
			valeur = valeurInitiale-cumul;
			anRest--;
			an++;
		}
		while(anRest!=0);
	}

	public void generePlanAmortissementDegressif(double valeurInitiale, Calendar dateDebut, int duree) throws DataSetException {
		Calendar dateFin = Calendar.getInstance();
		// dateFin is a separate Calendar, so add does not shift dateDebut.
		dateFin.setTime(dateDebut.getTime());
		dateFin.add(Calendar.MONTH,duree);
		dbu.print("dur "+duree);
		if(!isOpen()) open();
		int an = dateFin.get(Calendar.YEAR)-dateDebut.get(Calendar.YEAR)+1; 

		double valeur  = valeurInitiale;
		double cumul = 0.0;
		int nbAns = an;
		int annee = dateDebut.get(Calendar.YEAR);

		do 	{
			double dotation = calculeAmortissementDegressif(dateDebut,valeur,nbAns,an);
			insert(annee +"/12/31",dotation,cumul,valeur);
			cumul = cumul+dotation;
			valeur = valeurInitiale-cumul;
			an--;
			annee++;
		}
		while(an!=0);
	}

	public void generePlanAmortissementLineaire(double valeurInitiale, Calendar dateDebut, int duree) throws DataSetException {
		dbu.print("dur "+duree);
		double tauxLineaire = 12/ (double)duree;
		if(!isOpen()) open();
		Calendar dateFin = Calendar.getInstance();
		// A copy of dateDebut, so adding duree months leaves the caller's date untouched.
		dateFin.setTime(dateDebut.getTime());
		dateFin.add(Calendar.MONTH,duree);
		generePlanAmortissementLineaire(valeurInitiale, dateDebut, dateFin);
	}

}
