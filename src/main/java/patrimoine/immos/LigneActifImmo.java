package patrimoine.immos;

import com.borland.dx.sql.dataset.Database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import megasoft.search.LocalFindModule;

/**
 * One row of a fixed-asset table. A row with no positive accounts is a total row that sums its
 * child rows. Any other row computes its amounts by querying the accounts whose numbers start with
 * its positive prefixes, minus those starting with its negative prefixes.
 */
public class LigneActifImmo
{
	/**
	 * May be null. calculeValeur then fetches it from FindModuleProvider and keeps it, and
	 * calculeValeur2 relies on that.
	 */
	LocalFindModule fm;
	private String[] comptesPositifs;
	private String[] comptesNegatifs;
	/**
	 * Only read when comptesPositifs is null. Each child must have run computeFields before its
	 * parent, because the parent only adds up the children's stored amounts.
	 */
	private LigneActifImmo[] lignesCumulees;
	/**
	 * libelle du compte.<br>
	 */
	private String libelle;
	/**
	 * numero du compte.<br>
	 */
	private String numero;
	private String comptes;
	private double montantBrutOuverture;
	/**
	 * valeur d'acquisition de l'exercice.<br>
	 */
	private double acquisitions;
	private double virementsEntree;
	private double virementsSortie;
	/**
	 * Valeur des cessions de l'exercice
	 */
	private double cessions;
	private double reevaluations;
	private double montantBrutCloture;
	
	/**
	 * Leaves every account array null. Unless setters are called, computeFields treats this as a
	 * total row and, with no children, leaves all amounts at zero.
	 */
	public LigneActifImmo(LocalFindModule lfm)
	{
		super();
		this.fm=lfm;
	}
	/**
	 * constructeur d'une ligne  active-immo précise.<br>
	 * 
	 */
	public LigneActifImmo(LocalFindModule lfm,LigneActifImmo l)
	{
		super();
		this.fm=lfm;
		// Copies only the definition of the row: label, number, account arrays and children. The
		// arrays are shared by reference, and no computed amount is copied.
		setLibelle(l.libelle);
		setNumero(l.numero);
		setComptesNegatifs(l.comptesNegatifs);
		setComptesPositifs(l.comptesPositifs);
		setLignesCumulees(l.lignesCumulees);
		
	}
	/**
	 * Constructeur d'une ligne.<br>
	 * 
	 */
	public LigneActifImmo(LocalFindModule lfm,String libelle,String numero,
					 String[] comptesPositifs, String[] comptesNegatifs,LigneActifImmo[] cum)
	{
		// With comptesPositifs null this builds a total row over cum, and cum may hold other total
		// rows if they are computed first.
		this.libelle=libelle;
		this.numero=numero;
		this.comptesNegatifs=comptesNegatifs;
		this.comptesPositifs=comptesPositifs;
		this.lignesCumulees=cum;
		this.fm=lfm;
	}

	public String[]  getComptesPositifs()
	{
		return comptesPositifs;
	}

	Fmateriel fma=new Fmateriel();
	private double amortissementCumulOuverture;
	/**
	 * Montant de la ligne des Amortissement cumulés créés à la valeur de clôture.<br>
	 */
	private double amortissementCumulCloture;
	/**
	 * Montant de la limne dotation constatée sur l'exercice.<br>
	 */
	private double dotationExercice;
	private double amortissementEltSortis;
	private double montantBrut;
	private double amortissementPratiques;
	private double valeurComptNet;
	private double prixCession;
	private double plusmoinsValue;
	private String natureContrat;
	private String numeroCompte;

	/**
	 * valeur de l'elements de l'exercice avant cloture.<br>
	 */
	private double montantExercice;
	/**
	 * Montant consomes intermediares.<br>
	 */
	private double montantConsoInterm;
	/**
	 * solde comptable.<br>
	 */
	private double montantSoldeCloture;
	/**
	* Initialise les champs en calculé
	* @param debutExercice Date de debut, 
	*/
	public void computeFields(String debutExercice,String finExercice) throws Exception
	{
		megasoft.util.AwtUtils.reverseWrap(debutExercice);
		megasoft.util.AwtUtils.reverseWrap(finExercice);
		// Total rows take this branch and never query the database.
		if(comptesPositifs==null)
		{
			// A total starts again from zero, so a second call on the same object counts every
			// child once.
			if (lignesCumulees!=null)
				montantBrutCloture=montantBrutOuverture=virementsEntree=acquisitions=reevaluations=cessions=virementsSortie=amortissementCumulCloture=amortissementCumulOuverture=dotationExercice=amortissementEltSortis=montantBrut=amortissementPratiques=valeurComptNet=prixCession=plusmoinsValue=montantConsoInterm=montantSoldeCloture=0;
			if (lignesCumulees!=null)
			for (int i=0;i<lignesCumulees.length;i++)
			{
				montantBrutCloture+=lignesCumulees[i].getMontantBrutCloture();
				montantBrutOuverture+=lignesCumulees[i].getMontantBrutOuverture();
				virementsEntree+=lignesCumulees[i].getVirementsEntree();
				acquisitions+=lignesCumulees[i].getAcquisitions();
				reevaluations+=lignesCumulees[i].getReevaluations();
				cessions+=lignesCumulees[i].getCessions();
				virementsSortie+=lignesCumulees[i].getVirementsSortie();
				amortissementCumulCloture+=lignesCumulees[i].amortissementCumulCloture;
				amortissementCumulOuverture+=lignesCumulees[i].amortissementCumulOuverture;
				dotationExercice+=lignesCumulees[i].dotationExercice;
				amortissementEltSortis+=lignesCumulees[i].amortissementEltSortis;
				montantBrut+=lignesCumulees[i].montantBrut;
				amortissementPratiques+=lignesCumulees[i].amortissementPratiques;
				valeurComptNet+=lignesCumulees[i].valeurComptNet;
				prixCession+=lignesCumulees[i].prixCession;
				plusmoinsValue+=lignesCumulees[i].plusmoinsValue;
				montantConsoInterm+=lignesCumulees[i].montantConsoInterm;
				montantSoldeCloture+=lignesCumulees[i].montantSoldeCloture;
								
			}
			return;
		}
		//Champs Acquisition
		setAcquisitions(calculeValeur(debutExercice,finExercice,"VALEUR_ACHAT","materiel","compte_debut_exercice","DATE_ACQUISITION"," and nombre_composants=1 "));
		setVirementsEntree(calculeValeur(debutExercice,finExercice,"debit","virement","compte","date_virement"," "));
		setReevaluations(calculeValeur(debutExercice,finExercice,"debit","reevaluation","compte","date_reevaluation"," "));
		// The state is compared as a quoted string, so only rows whose state equals the CESSION
		// value count.
		setCessions(calculeValeur(debutExercice,finExercice,"valeur_brute","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","date_cession"," and nombre_composants=1 "+" and CODE_LIBELLE_ETAT_ETAT='"+ValeurEtatMateriel.CESSION+"'"));
		// The source row of a transfer holds its gross value in credit_provision and its provision in
		// credit (VirementDataSet.virement, read so by GeneEcriture).
		setVirementsSortie(calculeValeur(debutExercice,finExercice,"credit_provision","virement","compte","date_virement"," "));
		//Champs montant brut de cloture
		setMontantBrutCloture(calculeValeur("01/01/1000",finExercice,"valeur_brute","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","DATE_ACQUISITION"," and nombre_composants=1 "+" and CODE_LIBELLE_ETAT_ETAT<'"+ValeurEtatMateriel.CESSION+"'"));
		//calcul montant brut d'ouverture
		montantBrutOuverture=montantBrutCloture-virementsEntree-acquisitions-reevaluations+cessions+virementsSortie;
		//Amortissement cumulé a l'ouverture
		java.util.Calendar cal=megasoft.util.AwtUtils.getCalendar(megasoft.util.AwtUtils.reverse(debutExercice));
		// deb is the day before the period starts. A start on the first day of a month gives the
		// last day of the previous month.
		cal.add(Calendar.DAY_OF_YEAR,-1);
		String deb=megasoft.util.AwtUtils.getFormattedString(cal);
		// Counts assets acquired up to deb that were not yet disposed of at deb, using their
		// opening depreciation and provision.
		setAmortissementCumulOuverture(calculeValeur("01/01/1000",deb,"amortissement_debut_exercice+provision_debut_exercice","materiel","compte_debut_exercice","DATE_ACQUISITION"," and nombre_composants=1 "+" and date_cession>"+megasoft.util.AwtUtils.reverseWrap(deb)));
		//dotation de l'exercice
		double montant=calculeValeur2("01/01/1000",deb,"VALEUR_AMORTIE+provision","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","DATE_ACQUISITION"," and nombre_composants=1 "+" and compte_debut_exercice not like ? ");
		// Second part: assets acquired before the period that still carry the prefix and were not
		// disposed of at deb add only the change since the opening values.
		montant+=calculeValeur2("01/01/1000",deb,"VALEUR_AMORTIE-amortissement_debut_exercice+provision-provision_debut_exercice","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","DATE_ACQUISITION"," and nombre_composants=1 "+" and compte_debut_exercice like ? "+" and date_cession>"+megasoft.util.AwtUtils.reverseWrap(deb));
		// Third part: assets acquired during the period, also counted as the change since the
		// opening values.
		montant+=calculeValeur(debutExercice,finExercice,"VALEUR_AMORTIE-amortissement_debut_exercice+provision-provision_debut_exercice","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","DATE_ACQUISITION"," and nombre_composants=1 ");
		
		setDotationExercice(montant);
		// Depreciation leaving the account: assets disposed of during the period, plus assets
		// whose opening account matched but whose current account does not.
		montant=calculeValeur(debutExercice,finExercice,"VALEUR_AMORTIE+provision","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","date_cession"," and nombre_composants=1 "+" and CODE_LIBELLE_ETAT_ETAT='"+ValeurEtatMateriel.CESSION+"'");
		montant+=calculeValeur2("01/01/1000",deb,"VALEUR_AMORTIE+provision","materiel","compte_debut_exercice","DATE_ACQUISITION"," and nombre_composants=1 "+" and CODE_CODE_LIBELLE_COMPTES_COMPTE not like ? ");
		setAmortissementEltSortis(montant);
		// montant amortissement cumule de cloture==cumulOuverture+dotationExercice- ces eltsorttis
		amortissementCumulCloture=amortissementCumulOuverture+dotationExercice-amortissementEltSortis;
		//montant brut de cloture celui calculé dans les cessions 
		setMontantBrut(calculeValeur(debutExercice,finExercice,"valeur_brute","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","date_cession"," and nombre_composants=1 "+" and CODE_LIBELLE_ETAT_ETAT='"+ValeurEtatMateriel.CESSION+"'"));
		// montant amortissement cloture des eltsorties doit etre recalculé par les amortissement pratiqués
		setAmortissementPratiques(calculeValeur(debutExercice,finExercice,"VALEUR_AMORTIE+"+"provision","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","date_cession"," and nombre_composants=1 "+" and CODE_LIBELLE_ETAT_ETAT='"+ValeurEtatMateriel.CESSION+"'"));
		
		//Valeur comptable Nette
		valeurComptNet=montantBrut-amortissementPratiques;
		setPrixCession(calculeValeur(debutExercice,finExercice,"prix_cession","materiel","CODE_CODE_LIBELLE_COMPTES_COMPTE","date_cession"," and nombre_composants=1 "+" and CODE_LIBELLE_ETAT_ETAT='"+ValeurEtatMateriel.CESSION+"'"));
	
		//Champs prix de cession et plus moins value
		plusmoinsValue=prixCession-valeurComptNet;
		//calcul	du montant conso intermediaire
		
		setMontantConsoInterm(calculeValeur(debutExercice,finExercice,"debit_cloture-credit_cloture","balance","imputation","date_debut_exercice"," "));
		
		setMontantSoldeCloture(calculeValeur(debutExercice,finExercice,"debit_cloture-credit_cloture","balance","imputation","annee_exercice"," "));
	}
	/**
	 * Returns the sum of champCumul over rows matching each positive prefix, minus the same sum
	 * over each negative prefix. Only the account is a bind parameter. The names, dates and
	 * condition are spliced into the SQL text, so condition must be empty text or start with a
	 * space and "and".
	 */
	public double calculeValeur(String debutExercice,String finExercice
										   ,String champCumul,String tableName,String champCompte,String champDate,String condition) throws Exception
	{
		debutExercice=megasoft.util.AwtUtils.reverseWrap(debutExercice);
		finExercice=megasoft.util.AwtUtils.reverseWrap(finExercice);

		System.out.println(" fm "+fm);
		if(fm==null)
		{
			fm=(LocalFindModule)megasoft.search.FindModuleProvider.getFindModule();
		}
		Database db=fm.getDatabase();
		String query= "select sum("+champCumul+") from "+tableName+" where "+champCompte+" like ? and "+champDate+">="+debutExercice+" and "+champDate+"<="+finExercice+condition ;
		System.out.println(" requete calculvaleurcloture "+query);
		
		PreparedStatement pplus =db.createPreparedStatement(query);
		ResultSet rs=null;
		double value=0;
		try {
		// comptesPositifs must not be null here. There is one query per prefix, so overlapping
		// prefixes such as "21" and "218" both count the rows that match the longer one.
		for (int i=0;i<comptesPositifs.length;i++)
		{
			// The trailing "%" turns the account into a prefix match.
			pplus.setString(1, comptesPositifs[i]+"%");
				
			rs = pplus. executeQuery();
			while (rs.next()){
				// SUM over no rows is SQL NULL, and getDouble returns 0 for NULL, so a prefix with
				// no rows adds nothing.
				value+=rs.getDouble(1);
				if(comptesPositifs[i].startsWith("24"))
				{
					System.out.println("valeur materiel "+comptesPositifs[i]+" "+value);
					
				}
			}
			rs.close();
			
			}
		
		if(comptesNegatifs!=null)
		{
			
			double value2=0;
			
			for (int i=0;i<comptesNegatifs.length;i++)
			{  
				pplus.setString(1, comptesNegatifs[i]+"%");
				rs =pplus. executeQuery();
				while (rs.next())
					value2+=rs.getDouble(1);
				rs.close();
				}
			// Example: positives 1000 and negatives 250 return 750. With comptesNegatifs null the
			// positive total is returned unchanged.
			value-=value2;
			}
		} finally {
			if (rs!=null) rs.close();
			pplus.close();
		}
		
		return value;
	}
	/**
	 * Same as calculeValeur, but condition must hold exactly one more "?". Each account is bound
	 * to both placeholders, so the second account column is compared with the same prefix.
	 */
	public double calculeValeur2(String debutExercice,String finExercice
			   ,String champCumul,String tableName,String champCompte,String champDate,String condition) throws Exception
	{
		debutExercice=megasoft.util.AwtUtils.reverseWrap(debutExercice);
		finExercice=megasoft.util.AwtUtils.reverseWrap(finExercice);

		// fm is not fetched here when null. computeFields always calls calculeValeur first, which
		// sets it.
		Database db=fm.getDatabase();
		String query= "select sum("+champCumul+") from "+tableName+" where "+champCompte+" like ? and "+champDate+">="+debutExercice+" and "+champDate+"<="+finExercice+condition ;
	
		Thread.dumpStack();
		System.out.println(" requete calcvul "+query);
		java.sql.PreparedStatement pplus =db.createPreparedStatement(query);
		java.sql.ResultSet rs=null;
		double value=0;
		try {
		for (int i=0;i<comptesPositifs.length;i++)
		{
			pplus.setString(1,comptesPositifs[i]+"%");
			pplus.setString(2,comptesPositifs[i]+"%");
			rs = pplus.executeQuery();
			while (rs.next())
				value+=rs.getDouble(1);
				rs.close();
				
			}
		
		if(comptesNegatifs!=null)
		{
			double value2=0;
			
			for (int i=0;i<comptesNegatifs.length;i++)
			{
			pplus.setString(1,comptesNegatifs[i]+"%");
					pplus.setString(2,comptesNegatifs[i]+"%");
			
			rs = pplus.executeQuery();
				while (rs.next())
					value2+=rs.getDouble(1);
					rs.close();
					
			}
		value-=value2;
		}
		} finally {
			if (rs!=null) rs.close();
			pplus.close();
		}

		return value;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//			Methodes d'accés (Set et Get)
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets a Database value for ComptesPositifs property to ComptesPositifs field.
	 * @param newComptesPositifs Database value to set in ComptesPositifs.
	 */
	public void setComptesPositifs(String[] newComptesPositifs) {
		this.comptesPositifs = newComptesPositifs;
	}
	/**
	 * Sets a Database value for ComptesNegatifs property to ComptesNegatifs field.
	 * @param newComptesNegatifs Database value to set in ComptesNegatifs.
	 */
	public void setComptesNegatifs(String[] newComptesNegatifs) {
		this.comptesNegatifs = newComptesNegatifs;
	}

	/**
	 * Gets a Database value for ComptesNegatifs property from ComptesNegatifs field.
	 * @return Database value to get in ComptesNegatifs.
	 */
	public String[] getComptesNegatifs() {
		return comptesNegatifs;
	}
	/**
	 * Sets a Database value for LignesCumulees property to LignesCumulees field.
	 * @param newLignesCumulees Database value to set in LignesCumulees.
	 */
	public void setLignesCumulees(LigneActifImmo[] newLignesCumulees) {
		this.lignesCumulees = newLignesCumulees;
	}

	/**
	 * Gets a Database value for LignesCumulees property from LignesCumulees field.
	 * @return Database value to get in LignesCumulees.
	 */
	public LigneActifImmo[] getLignesCumulees() {
		return lignesCumulees;
	}
	/**
	 * Sets a Database value for Libelle property to Libelle field.
	 * @param newLibelle Database value to set in Libelle.
	 */
	public void setLibelle(String newLibelle) {
		this.libelle = newLibelle;
	}

	/**
	 * Gets a Database value for Libelle property from Libelle field.
	 * @return Database value to get in Libelle.
	 */
	public String getLibelle() {
		return libelle;
	}
		
	/**
	 * Sets a Database value for Numero property to Numero field.
	 * @param newNumero Database value to set in Numero.
	 */
	public void setNumero(String newNumero) {
		this.numero = newNumero;
	}

	/**
	 * Gets a Database value for Numero property from Numero field.
	 * @return Database value to get in Numero.
	 */
	public String getNumero() {
		return numero;
	}
	
	/**
	 * Sets a Database value for MontantBrutOuverture property to MontantBrutOuverture field.
	 * @param newMontantBrutOuverture Database value to set in MontantBrutOuverture.
	 */
	public void setMontantBrutOuverture(double newMontantBrutOuverture) {
		this.montantBrutOuverture = newMontantBrutOuverture;
	}

	/**
	 * Gets a Database value for MontantBrutOuverture property from MontantBrutOuverture field.
	 * @return Database value to get in MontantBrutOuverture.
	 */
	public double getMontantBrutOuverture() {
		return montantBrutOuverture;
	}
		
	/**
	 * Sets a Database value for Acquisitions property to Acquisitions field.
	 * @param newAcquisitions Database value to set in Acquisitions.
	 */
	public void setAcquisitions(double newAcquisitions) {
		this.acquisitions = newAcquisitions;
	}

	/**
	 * Gets a Database value for Acquisitions property from Acquisitions field.
	 * @return Database value to get in Acquisitions.
	 */
	public double getAcquisitions() {
		return acquisitions;
	}
		
	/**
	 * Sets a Database value for VirementsEntree property to VirementsEntree field.
	 * @param newVirementsEntree Database value to set in VirementsEntree.
	 */
	public void setVirementsEntree(double newVirementsEntree) {
		this.virementsEntree = newVirementsEntree;
	}

	/**
	 * Gets a Database value for VirementsEntree property from VirementsEntree field.
	 * @return Database value to get in VirementsEntree.
	 */
	public double getVirementsEntree() {
		return virementsEntree;
	}
		
	/**
	 * Sets a Database value for VirementsSortie property to VirementsSortie field.
	 * @param newVirementsSortie Database value to set in VirementsSortie.
	 */
	public void setVirementsSortie(double newVirementsSortie) {
		this.virementsSortie = newVirementsSortie;
	}

	/**
	 * Gets a Database value for VirementsSortie property from VirementsSortie field.
	 * @return Database value to get in VirementsSortie.
	 */
	public double getVirementsSortie() {
		return virementsSortie;
	}
		
	/**
	 * Sets a Database value for Cessions property to Cessions field.
	 * @param newCessions Database value to set in Cessions.
	 */
	public void setCessions(double newCessions) {
		this.cessions = newCessions;
	}

	/**
	 * Gets a Database value for Cessions property from Cessions field.
	 * @return Database value to get in Cessions.
	 */
	public double getCessions() {
		return cessions;
	}
		
	/**
	 * Sets a Database value for Reevaluations property to Reevaluations field.
	 * @param newReevaluations Database value to set in Reevaluations.
	 */
	public void setReevaluations(double newReevaluations) {
		this.reevaluations = newReevaluations;
	}

	/**
	 * Gets a Database value for Reevaluations property from Reevaluations field.
	 * @return Database value to get in Reevaluations.
	 */
	public double getReevaluations() {
		return reevaluations;
	}
		
	/**
	 * Sets a Database value for MontantBrutCloture property to MontantBrutCloture field.
	 * @param newMontantBrutCloture Database value to set in MontantBrutCloture.
	 */
	public void setMontantBrutCloture(double newMontantBrutCloture) {
		this.montantBrutCloture = newMontantBrutCloture;
	}

	/**
	 * Gets a Database value for MontantBrutCloture property from MontantBrutCloture field.
	 * @return Database value to get in MontantBrutCloture.
	 */
	public double getMontantBrutCloture() {
		return montantBrutCloture;
	}
		
	/**
	 * Sets a Database value for AmortissementCumulOuverture property to AmortissementCumulOuverture field.
	 * @param newAmortissementCumulOuverture Database value to set in AmortissementCumulOuverture.
	 */
	public void setAmortissementCumulOuverture(double newAmortissementCumulOuverture) {
		this.amortissementCumulOuverture = newAmortissementCumulOuverture;
	}

	/**
	 * Gets a Database value for AmortissementCumulOuverture property from AmortissementCumulOuverture field.
	 * @return Database value to get in AmortissementCumulOuverture.
	 */
	public double getAmortissementCumulOuverture() {
		return amortissementCumulOuverture;
	}
	/**
	 * Sets a Database value for AmortissementCumulCloture property to AmortissementCumulCloture field.
	 * @param newAmortissementCumulCloture Database value to set in AmortissementCumulCloture.
	 */
	public void setAmortissementCumulCloture(double newAmortissementCumulCloture) {
		this.amortissementCumulCloture = newAmortissementCumulCloture;
	}

	/**
	 * Gets a Database value for AmortissementCumulCloture property from AmortissementCumulCloture field.
	 * @return Database value to get in AmortissementCumulCloture.
	 */
	public double getAmortissementCumulCloture() {
		return amortissementCumulCloture;
	}
		
	/**
	 * Sets a Database value for DotationExercice property to DotationExercice field.
	 * @param newDotationExercice Database value to set in DotationExercice.
	 */
	public void setDotationExercice(double newDotationExercice) {
		this.dotationExercice = newDotationExercice;
	}

	/**
	 * Gets a Database value for DotationExercice property from DotationExercice field.
	 * @return Database value to get in DotationExercice.
	 */
	public double getDotationExercice() {
		return dotationExercice;
	}
		
	/**
	 * Sets a Database value for AmortissementEltSortis property to AmortissementEltSortis field.
	 * @param newAmortissementEltSortis Database value to set in AmortissementEltSortis.
	 */
	public void setAmortissementEltSortis(double newAmortissementEltSortis) {
		this.amortissementEltSortis = newAmortissementEltSortis;
	}

	/**
	 * Gets a Database value for AmortissementEltSortis property from AmortissementEltSortis field.
	 * @return Database value to get in AmortissementEltSortis.
	 */
	public double getAmortissementEltSortis() {
		return amortissementEltSortis;
	}
		
	/**
	 * Sets a Database value for MontantBrut property to MontantBrut field.
	 * @param newMontantBrut Database value to set in MontantBrut.
	 */
	public void setMontantBrut(double newMontantBrut) {
		this.montantBrut = newMontantBrut;
	}

	/**
	 * Gets a Database value for MontantBrut property from MontantBrut field.
	 * @return Database value to get in MontantBrut.
	 */
	public double getMontantBrut() {
		return montantBrut;
	}
		
	/**
	 * Sets a Database value for AmortissementPratiques property to AmortissementPratiques field.
	 * @param newAmortissementPratiques Database value to set in AmortissementPratiques.
	 */
	public void setAmortissementPratiques(double newAmortissementPratiques) {
		this.amortissementPratiques = newAmortissementPratiques;
	}

	/**
	 * Gets a Database value for AmortissementPratiques property from AmortissementPratiques field.
	 * @return Database value to get in AmortissementPratiques.
	 */
	public double getAmortissementPratiques() {
		return amortissementPratiques;
	}
		
	/**
	 * Sets a Database value for ValeurComptNet property to ValeurComptNet field.
	 * @param newValeurComptNet Database value to set in ValeurComptNet.
	 */
	public void setValeurComptNet(double newValeurComptNet) {
		this.valeurComptNet = newValeurComptNet;
	}

	/**
	 * Gets a Database value for ValeurComptNet property from ValeurComptNet field.
	 * @return Database value to get in ValeurComptNet.
	 */
	public double getValeurComptNet() {
		return valeurComptNet;
	}
		
	/**
	 * Sets a Database value for PrixCession property to PrixCession field.
	 * @param newPrixCession Database value to set in PrixCession.
	 */
	public void setPrixCession(double newPrixCession) {
		this.prixCession = newPrixCession;
	}

	/**
	 * Gets a Database value for PrixCession property from PrixCession field.
	 * @return Database value to get in PrixCession.
	 */
	public double getPrixCession() {
		return prixCession;
	}
		
	/**
	 * Sets a Database value for PlusmoinsValue property to PlusmoinsValue field.
	 * @param newPlusmoinsValue Database value to set in PlusmoinsValue.
	 */
	public void setPlusmoinsValue(double newPlusmoinsValue) {
		this.plusmoinsValue = newPlusmoinsValue;
	}

	/**
	 * Gets a Database value for PlusmoinsValue property from PlusmoinsValue field.
	 * @return Database value to get in PlusmoinsValue.
	 */
	public double getPlusmoinsValue() {
		return plusmoinsValue;
	}
		
	/**
	 * Sets a Database value for NatureContrat property to NatureContrat field.
	 * @param newNatureContrat Database value to set in NatureContrat.
	 */
	public void setNatureContrat(String newNatureContrat) {
		this.natureContrat = newNatureContrat;
	}

	/**
	 * Gets a Database value for NatureContrat property from NatureContrat field.
	 * @return Database value to get in NatureContrat.
	 */
	public String getNatureContrat() {
		return natureContrat;
	}
		
	/**
	 * Sets a Database value for NumeroCompte property to NumeroCompte field.
	 * @param newNumeroCompte Database value to set in NumeroCompte.
	 */
	public void setNumeroCompte(String newNumeroCompte) {
		this.numeroCompte = newNumeroCompte;
	}

	/**
	 * Gets a Database value for NumeroCompte property from NumeroCompte field.
	 * @return Database value to get in NumeroCompte.
	 */
	public String getNumeroCompte() {
		return numeroCompte;
	}
		

	/**
	 * Sets a Database value for MontantExercice property to MontantExercice field.
	 * @param newMontantExercice Database value to set in MontantExercice.
	 */
	public void setMontantExercice(double newMontantExercice) {
		this.montantExercice = newMontantExercice;
	}

	/**
	 * Gets a Database value for MontantExercice property from MontantExercice field.
	 * @return Database value to get in MontantExercice.
	 */
	public double getMontantExercice() {
		return montantExercice;
	}
		
	/**
	 * Sets a Database value for MontantConsoInterm property to MontantConsoInterm field.
	 * @param newMontantConsoInterm Database value to set in MontantConsoInterm.
	 */
	public void setMontantConsoInterm(double newMontantConsoInterm) {
		this.montantConsoInterm = newMontantConsoInterm;
	}

	/**
	 * Gets a Database value for MontantConsoInterm property from MontantConsoInterm field.
	 * @return Database value to get in MontantConsoInterm.
	 */
	public double getMontantConsoInterm() {
		return montantConsoInterm;
	}
	/**
	 * Sets a Database value for MontantSoldeCloture property to MontantSoldeCloture field.
	 * @param newMontantSoldeCloture Database value to set in MontantSoldeCloture.
	 */
	public void setMontantSoldeCloture(double newMontantSoldeCloture) {
		this.montantSoldeCloture = newMontantSoldeCloture;
	}

	/**
	 * Gets a Database value for MontantSoldeCloture property from MontantSoldeCloture field.
	 * @return Database value to get in MontantSoldeCloture.
	 */
	public double getMontantSoldeCloture() {
		return montantSoldeCloture;
	}
		

	
}
