/*
 * Holds one line of a three-table statement and fills its amounts either from the database or by
 * adding up other lines. For a plain line, computeFields looks up the account's tableau1 row and
 * takes the supplier code from it. It then reads the fournisseur1 and fournisseur2 rows for that
 * supplier and sums the values into totalgroupe and totalhorsgroupe. A line that has
 * lignesCumulees instead adds the amounts already held by those lines, so those lines must be
 * computed first. The other members are plain accessors over the stored fields.
 */
package patrimoine.comptabilite.etatvinghuit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

public class LigneEtat28 {
	/**
	 * Stored and passed through the constructors and accessors, but computeFields does not read
	 * it.
	 */
	private String[] comptesPositifs;
	private String[] comptesNegatifs;

	/**
		* permet de maintenir (le cas échéant) la liste des
		*	lignes calculées qu'il faut additionner à cette ligne pour obtenir
		*	un nouveau montant
		*/
	private LigneEtat28[] lignesCumulees;

	/**
	 * Account key bound into both tableau1 queries in computeFields.
	 */
	private String numcompte;
	private String libelle;
	private String numlig;

	private String nomenclature; 	//pour le tableau 1
	private double cameroun1;			//pour le tableau 1
	/**
	 * Filled from the tableau1 row during computeFields, then bound into the fournisseur1 and
	 * fournisseur2 lookups. If no tableau1 row is found, it keeps whatever value it had before.
	 */
	private String code_fournisseur;		//pour les tableaux 2 et 3
	private double cemac2;				//pour le tableau 2
	private double ohada3;				//pour le tableau 2
	private double ohada4;				//pour le tableau 2
	/**
	 * cameroun1 + cemac2 + ohada3 + ohada4 as read in one computeFields call; for example 10 + 5 +
	 * 2 + 3 gives 20.
	 */
	private double totalgroupe;		//pour le tableau 2
	private double cameroun6;			//pour le tableau 3
	private double cemac7;				//pour le tableau 3
	private double ohada8;				//pour le tableau 3
	private double ohada9;				//pour le tableau 3
	/**
	 * cameroun6 + cemac7 + ohada8 + ohada9 from one computeFields call, or the sum of the
	 * cumulated lines' own values.
	 */
	private double totalhorsgroupe;	//pour le tableau 3

	public LigneEtat28() {
		super();
	}
 
	/**
	 * Copies the identity, account, supplier code and array references, so both lines share the
	 * same arrays. Amounts and nomenclature are not copied and stay at 0 and null until
	 * computeFields runs.
	 */
	public LigneEtat28(LigneEtat28 l) {
		super();
		setLibelle(l.libelle);
		setNumCompte(l.numcompte);
		setCode_fournisseur(l.code_fournisseur);
		setNumligne(l.numlig);
		setComptesNegatifs(l.comptesNegatifs);
		setComptesPositifs(l.comptesPositifs);
		setLignesCumulees(l.lignesCumulees);
	}

	/**
	 * The supplier code is not a parameter: computeFields reads it from the account's tableau1 row
	 * before the supplier queries bind it.
	 */
	public LigneEtat28(
		String numcompte,
		String libelle,
		String numlig,
		String[] comptesPositifs,
		String[] comptesNegatifs,
		LigneEtat28[] cum) {
		super();
		this.libelle = libelle;
		this.numcompte = numcompte;
		this.numlig = numlig;
		this.comptesNegatifs = comptesNegatifs;
		this.comptesPositifs = comptesPositifs;
		this.code_fournisseur = code_fournisseur;
		this.lignesCumulees = cum;
	}

	public String[] getComptesPositifs() {
		return comptesPositifs;
	}

	public void setComptesPositifs(String[] newComptesPositifs) {
		this.comptesPositifs = newComptesPositifs;
	}

	public void setComptesNegatifs(String[] newComptesNegatifs) {
		this.comptesNegatifs = newComptesNegatifs;
	}


	public String[] getComptesNegatifs() {
		return comptesNegatifs;
	}

	public void setLignesCumulees(LigneEtat28[] newLignesCumulees) {
		this.lignesCumulees = newLignesCumulees;
	}

	public LigneEtat28[] getLignesCumulees() {
		return lignesCumulees;
	}

	public void setLibelle(String newLibelle) {
		this.libelle = newLibelle;
	}
	
	public String getLibelle() {
		return libelle;
	}

	public void setNumCompte(String newNumcompte) {
		this.numcompte = newNumcompte;
	}
	
	/**
	 * Returns the account number given through setNumCompte or the constructor.
	 */
	public String getNumero() {
		return numcompte;
	}

	public void setNumligne(String newnumlig) {
		this.numlig = newnumlig;
	}
	
	public String getNumligne() {
		return numlig;
	}

	// **pour le tableau 1

	public void setnomenclature(String newnomenclature) {
		this.nomenclature = newnomenclature;
	}
	
	public String getnomenclature() {
		return nomenclature;
	}

	public void setcameroun1(double newcameroun1) {
		this.cameroun1 = newcameroun1;
	}
	
	public double getcameroun1() {
		return cameroun1;
	}
	
	
	// **pour le tableau 2

	public void setcemac2(double newcemac2) {
		this.cemac2 = newcemac2;
	}
	public double getcemac2() {
		return cemac2;
	}
	public void setohada3(double newohada3) {
		this.ohada3 = newohada3;
	}
	public double getohada3() {
		return ohada3;
	}
	public void setohada4(double newohada4) {
		this.ohada4 = newohada4;
	}
	public double getohada4() {
		return ohada4;
	}
	public void settotalgroupe(double newtotalgroupe) {
		this.totalgroupe = newtotalgroupe;
	}
	public double gettotalgroupe() {
		return totalgroupe;
	}
	
	//**pour le tableau 3
	
	public void setcameroun6(double newcameroun6) {
		this.cameroun6 = newcameroun6;
	}
	public double getcameroun6() {
		return cameroun6;
	}
	public void setcemac7(double newcemac7) {
		this.cemac7 = newcemac7;
	}
	public double getcemac7() {
		return cemac7;
	}
	
	//**code fournisseur pour les tableaux 2 et 3
	
	public void setCode_fournisseur(String newcode_fournisseur) {
		this.code_fournisseur = newcode_fournisseur;
	}
	public String getCode_fournisseur(String newcode_fournisseur) {
		return code_fournisseur;
	}
	
	
	public void setohada8(double newohada8) {
		this.ohada8 = newohada8;
	}
	public double getohada8() {
		return ohada8;
	}
	public void setohada9(double newohada9) {
		this.ohada9 = newohada9;
	}
	public double getohada9() {
		return ohada9;
	}
	public void settotalhorsgroupe(double newtotalhorsgroupe) {
		this.totalhorsgroupe = newtotalhorsgroupe;
	}
	public double gettotalhorsgroupe() {
		return totalhorsgroupe;
	}
	
	
	
	//*************************************************************************
	
	/**
	 * calcule nomenclature et cameroun1 pour le tableau 1
	 * calcule cemac2, ohada3, ohada4 et totalgroupe pour le tableau 2
	 * calcule cameroun6, cemac7, ohada8, ohada9 et totalhorsgroupe pour le tableau 3
	 */
	
	
	public void computeFields() throws SQLException {
		// A total line is the sum of its lines, computed before it.
		if (lignesCumulees != null) {
			// Reset first because the loop below accumulates with +=. Without it, a second call
			// would add the sums onto the previous result.
			cameroun1 = cemac2 = ohada3 = ohada4 = totalgroupe = cameroun6 = cemac7 = ohada8 = ohada9 = totalhorsgroupe = 0;
			// An empty array gives all zeros, and a null element throws NullPointerException.
			// Nomenclature and supplier code are not combined.
			for (LigneEtat28 l : lignesCumulees) {
				cameroun1 += l.cameroun1; cemac2 += l.cemac2; ohada3 += l.ohada3; ohada4 += l.ohada4; totalgroupe += l.totalgroupe;
				cameroun6 += l.cameroun6; cemac7 += l.cemac7; ohada8 += l.ohada8; ohada9 += l.ohada9; totalhorsgroupe += l.totalhorsgroupe;
			}
			// Returns before any database access, so a total line needs no account or supplier
			// code.
			return;
		}
		try {
			// The cast assumes the provider returns a LocalFindModule; otherwise it throws
			// ClassCastException, which the SQLException handler below does not catch.
			LocalFindModule lfm =(LocalFindModule)FindModuleProvider.getFindModule();
			Connection connection = lfm.getDatabase().getJdbcConnection();
			PreparedStatement statement;
			String query;
			ResultSet result;
			// total gathers the tableau 1 and 2 values for totalgroupe; htotal gathers the tableau
			// 3 values for totalhorsgroupe.
			double total = 0;
			double htotal = 0;
			
												//** tableau 1
			query = "select * from tableau1 where  "+ Ftableau1.Compte +" = ?";
			// Prints the SQL text, with its placeholder, to standard output.
			System.out.println(query);
			statement = connection.prepareStatement(query);
			statement.setString(1, numcompte);
			result = statement.executeQuery();
			// Only the first matching row is read. With no row, the three fields keep their prior
			// values and total gains nothing.
			if (result.next()){
				setnomenclature(result.getString(Ftableau1.Nomencla));
				setcameroun1(result.getDouble(Ftableau1.Cameroun1));
				setCode_fournisseur(result.getString(Ftableau1.code_fournisseur));
				// totalgroupe starts with cameroun1, so a missing tableau1 row leaves it covering
				// the supplier values only.
				total= total + result.getDouble(Ftableau1.Cameroun1);
			}
			else {
				result.close();
			}
			
			
												//** tableau 2
			statement.close();
			// The selected columns are written as literals while getDouble uses the Ffournisseur1
			// names, so those names must match these three columns.
			query = "SELECT cemac2,ohada3,ohada4"
				+" FROM  fournisseur1"
				+" WHERE "+Ffournisseur1.code_fournisseur+" = ?";
		 
			statement = connection.prepareStatement(query);
			// Binds the supplier code read from tableau1 above.
			statement.setString(1, code_fournisseur);
			result = statement.executeQuery();
			if (result.next()) {
				setcemac2(result.getDouble(Ffournisseur1.cemac2));
				total = total + (result.getDouble(Ffournisseur1.cemac2));
				setohada3(result.getDouble(Ffournisseur1.ohada3));
				total = total + (result.getDouble(Ffournisseur1.ohada3));
				setohada4(result.getDouble(Ffournisseur1.ohada4));
				total = total + (result.getDouble(Ffournisseur1.ohada4));

			}
			else {
				result.close();
			}
			
			statement.close();
			// Set even when no supplier row was found; it then equals cameroun1 alone, or 0 if
			// tableau1 had no row either.
			settotalgroupe(total);
			
			
												//tableau 3
			query = "select cameroun6"
				+" from tableau1"
				 +" where  " + Ftableau1.Compte +" = ?";
			statement = connection.prepareStatement(query);
			statement.setString(1, numcompte);
			result = statement.executeQuery();
			if (result.next()){
				setcameroun6(result.getDouble(Ftableau1.Cameroun6));
				htotal= htotal + (result.getDouble(Ftableau1.Cameroun6));
		
			}
			else {
				result.close();
			}
			
			
			
			statement.close();
			// Binds the same supplier code as the fournisseur1 lookup, this time against
			// fournisseur2.
			query = "select cemac7,ohada8,ohada9"
				+" from  fournisseur2"
				+ " where "+Ffournisseur2.code_fournisseur+" = ?";
			statement = connection.prepareStatement(query);
			statement.setString(1, code_fournisseur);
			result = statement.executeQuery();
			if (result.next()) {
				setcemac7(result.getDouble(Ffournisseur2.cemac7));
				htotal = htotal + (result.getDouble(Ffournisseur2.cemac7));
				setohada8(result.getDouble(Ffournisseur2.ohada8));
				htotal = htotal + (result.getDouble(Ffournisseur2.ohada8));
				setohada9(result.getDouble(Ffournisseur2.ohada9));
				htotal = htotal + (result.getDouble(Ffournisseur2.ohada9));
			}
			else {
				result.close();
			}

			statement.close();
			// For example, cameroun6 4, cemac7 1, ohada8 2 and ohada9 3 give 10; a row that is not
			// found contributes 0.
			settotalhorsgroupe(htotal);
		}
		
		catch (SQLException e){
			// Prints the error and rethrows it, so the caller still receives the SQLException.
			// Fields set before the failure keep their new values.
			System.out.println(e);
			e.printStackTrace();
			throw e;
		}
	}
}
