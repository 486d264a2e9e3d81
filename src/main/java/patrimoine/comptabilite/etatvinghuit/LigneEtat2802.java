/*
 * Holds one line of a transport breakdown and fills its amounts from the database or by adding up
 * other lines. For a plain line, computeFields reads the account's transport code from tableau2
 * and takes route, fer, eau, air and aux from the matching type_transport row. It then adds
 * etranger from tableau2 and stores the sum in total. A line with lignesCumulees instead sums the
 * amounts already held by those lines, which therefore must be computed first.
 */
package patrimoine.comptabilite.etatvinghuit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

public class LigneEtat2802 {
	/**
	 * Stored, copied and exposed by accessors, but computeFields does not read it.
	 */
	private String[] comptesPositifs;
	private String[] comptesNegatifs;

	/**
		* permet de maintenir (le cas échéant) la liste des
		*	lignes calculées qu'il faut additionner à cette ligne pour obtenir
		*	un nouveau montant
		*/
	private LigneEtat2802[] lignesCumulees;

	private String numcompte;
	private String libelle;
	private String numlig;
	/**
	 * Read from tableau2 by account during computeFields and bound into the type_transport lookup.
	 * It stays unchanged when no tableau2 row exists.
	 */
	private String code_transport;
	private double route;
	private double fer;
	private double eau;
	private double air;
	private double aux;
	private double etranger;
	/**
	 * route + fer + eau + air + aux + etranger; for example 1 + 2 + 3 + 4 + 5 + 6 gives 21.
	 */
	private double total;

	public LigneEtat2802() {
		super();
	}

	/**
	 * Copies the identity, account, transport code and array references, so the arrays are shared,
	 * not cloned. Amounts are not copied and start at 0.
	 */
	public LigneEtat2802(LigneEtat2802 l) {
		super();
		setLibelle(l.libelle);
		setNumCompte(l.numcompte);
		setCode_transport(l.code_transport);
		setNumligne(l.numlig);
		setComptesNegatifs(l.comptesNegatifs);
		setComptesPositifs(l.comptesPositifs);
		setLignesCumulees(l.lignesCumulees);
	}

	/**
	 * The transport code is not a parameter: computeFields reads it from the account's tableau2 row.
	 */
	public LigneEtat2802(
		String numcompte,
		String libelle,
		String numlig,
		String[] comptesPositifs,
		String[] comptesNegatifs,
		LigneEtat2802[] cum) {
		super();
		this.libelle = libelle;
		this.numcompte = numcompte;
		this.numlig = numlig;
		this.comptesNegatifs = comptesNegatifs;
		this.comptesPositifs = comptesPositifs;
		this.lignesCumulees = cum;
	}

public double getTotal() {
	return total;
}
public double getFer() {
	return fer;
}
public double getRoute() {
	return route;
}

public double getEau() {
	return eau;
}

public double getAir() {
	return air;
}

public double getAux() {
	return aux;
}

public double getEtranger() {
	return etranger;
}

public void setTotal(double newtotal) {
	this.total = newtotal;
}

public void setFer(double newfer) {
	this.fer = newfer;
}

public void setRoute(double newroute) {
	this.route= newroute;
}
public void setEau(double neweau) {
	this.eau = neweau;
}

public void setAir(double newair) {
	this.air = newair;
}

public void setAux(double newaux) {
	this.aux = newaux;
}

public void setEtranger(double newetranger) {
	this.etranger = newetranger;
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

	public void setLignesCumulees(LigneEtat2802[] newLignesCumulees) {
		this.lignesCumulees = newLignesCumulees;
	}

	public LigneEtat2802[] getLignesCumulees() {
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
	
	public String getNumero() {
		return numcompte;
	}

	public void setNumligne(String newnumlig) {
		this.numlig = newnumlig;
	}
	
	public String getNumligne() {
		return numlig;
	}

	public void setCode_transport(String newcode_transport) {
		this.code_transport = newcode_transport;
	}
	
	public String getCode_transport(String newcode_transport) {
		return code_transport;
	}
	
	
	
	/**
	 * calcule route, fer, eau, air, aux, etranger et total
	 */
	
	public void computeFields() throws SQLException {
		// A total line is the sum of its lines, computed before it.
		if (lignesCumulees != null) {
			// Reset needed because the loop adds with +=; a repeated call would otherwise keep
			// growing the amounts.
			route = fer = eau = air = aux = etranger = total = 0;
			for (LigneEtat2802 l : lignesCumulees) {
				// Each cumulated line must already hold its amounts. An empty array yields zeros,
				// and a null element throws NullPointerException.
				route += l.route; fer += l.fer; eau += l.eau; air += l.air; aux += l.aux; etranger += l.etranger; total += l.total;
			}
			return;
		}
		
		try{
			LocalFindModule lfm =(LocalFindModule)FindModuleProvider.getFindModule();
		
			Connection connection = lfm.getDatabase().getJdbcConnection();
			PreparedStatement statement;
			String query;
			ResultSet result;
			// Gathers the five type_transport values and etranger. It is written to total at the
			// end even when rows are missing.
			double totaltrans = 0;
			// The account's transport code, which the two lookups below bind.
			statement = connection.prepareStatement("select " + Ftableau2.code_transport + " from tableau2 where " + Ftableau2.compte + " = ?");
			statement.setString(1, numcompte);
			result = statement.executeQuery();
			// With no row, code_transport keeps its prior value. The result set is closed along
			// with the statement on the next line.
			if (result.next()) setCode_transport(result.getString(Ftableau2.code_transport));
			statement.close();

										//** type_transport
			query = "select * from type_transport where  " 
				+ Ftype_transport.code_transport +" = ?";
			statement = connection.prepareStatement(query);
			statement.setString(1, code_transport);
			result = statement.executeQuery();
			// Only the first row for the code is read. With no row, the five fields keep their
			// prior values and add nothing to totaltrans.
			if (result.next()){
				setRoute(result.getDouble(Ftype_transport.route));
				totaltrans = totaltrans + (result.getDouble(Ftype_transport.route));
				setFer(result.getDouble(Ftype_transport.fer));
				totaltrans = totaltrans +(result.getDouble(Ftype_transport.fer));
				setEau(result.getDouble(Ftype_transport.eau));
				totaltrans = totaltrans +(result.getDouble(Ftype_transport.eau));
				setAir(result.getDouble(Ftype_transport.air));
				totaltrans = totaltrans +(result.getDouble(Ftype_transport.air));
				setAux(result.getDouble(Ftype_transport.aux));
				totaltrans = totaltrans +(result.getDouble(Ftype_transport.aux));
				
				
			}
			else{
				result.close();
			}



			
										//**tableau 2
			
			statement.close();
			// A second read of the account's tableau2 row, for the etranger column only.
			query = "select etranger"
				+" from tableau2"
				 + " where  " + Ftableau2.compte + " = ?";
			statement = connection.prepareStatement(query);
			statement.setString(1, numcompte);
			result = statement.executeQuery();
			if (result.next()){
				setEtranger(result.getDouble(Ftableau2.etranger));
				totaltrans = totaltrans +(result.getDouble(Ftableau2.etranger));
			}
			else{
				result.close();
			}
			statement.close();
		
			// For example, with no type_transport row and etranger 6, total is 6.
			setTotal(totaltrans);
		
		}
		catch (SQLException e){
			// Prints the error, then rethrows it so callers see the failure. Fields set before it
			// keep their values.
			System.out.println(e);
			throw e;
		}
	}
}
