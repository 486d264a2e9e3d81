/*
 * Turns lines of text into a table of names keyed by email address and stores the new addresses in
 * a database query. saveData parses the lines; saveHashTable then uses existe to scan myquery and
 * inserts only absent addresses, with a validity flag, before calling saveChanges. The first
 * constructor loads myquery from the find module and fills liste from it, while majMail and ajout
 * update names for entries that already exist. Every method that reads myquery needs the first
 * constructor, because the second one never sets it.
 */
package prideria;

import com.borland.dx.dataset.DataRow;
import com.mdalsoft.mail.EmailChecker;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

public class HtDtBdd {

	public java.util.Hashtable liste = new java.util.Hashtable();
	public QueryDataSet myquery;
	public String datain;
	public Database mybase = new Database();
	String adresses;
	LocalFindModule lfm;

	/**
	 * 
	 * @param fichier
	 *            donnees en entree
	 * @param db
	 *            la base
	 */
	public HtDtBdd(String fichier, Database db) {

		this.datain = fichier;
		LocalFindModule lfm = (LocalFindModule) FindModuleProvider
				.getFindModule();
		try {
			// The data set is fetched from the find module by a fixed numeric id; if the lookup
			// throws, the error is only logged and construction continues.
			myquery = lfm.getDataSet(3219923);
		} catch (Exception ex) {
			Logger.getLogger(HtDtBdd.class.getName()).log(Level.SEVERE, null,
					ex);
		}
		MonObjet adresse = new MonObjet("", "");

		this.mybase = db;
		myquery.executeQuery();
		// The do-while reads the current row before advancing, so the row count guards it; an
		// empty result leaves liste empty.
		if (myquery.getRowCount() != 0) {

			do {
				adresse.setEmail(myquery.getString("e_mail"));
				adresse.setNoms(myquery.getString("nom"));
				// Keys are the trimmed, lower-cased addresses that setEmail stores; for a repeated
				// address the later name replaces the earlier one.
				liste.put(adresse.getEmail(), adresse.getNoms());
			} while (myquery.next());
		}
	}

	/**
	 * 
	 * @param fm
	 *            Find module
	 * @param desc
	 *            description du data set
	 */
	public HtDtBdd(LocalFindModule fm, String desc) {
		lfm = fm;
		adresses = desc;
	}

	/**
	 * meth de conctenation des deux hashTable hsortie prend dans hentree lors
	 * de la concatenation hentre prend dans hsortie lorsque les email sont
	 * identiques
	 * 
	 * @param hentree
	 * @param hsortie
	 */
	public java.util.Hashtable ajout(java.util.Hashtable hentree,
			java.util.Hashtable hsortie) {
		// Every entry of hentree ends up in hsortie: missing keys are added and differing names
		// are overwritten, so hentree wins on conflicts. hsortie is changed in place and returned.
		// Example: hentree {a@x: 'Ann'} with hsortie {a@x: 'A'} gives {a@x: 'Ann'}.
		MonObjet adres = new MonObjet("", "");

		java.util.Set table = hentree.entrySet();
		java.util.Iterator iter = table.iterator();
		while (iter.hasNext()) {
			java.util.Map.Entry entree = (java.util.Map.Entry) iter.next();
			adres.setEmail((String) entree.getKey());
			adres.setNoms((String) entree.getValue());
			if (!hsortie.containsKey(adres.getEmail()))
				hsortie.put(adres.getEmail(), adres.getNoms());
			else {
				if (((String) hsortie.get(adres.getEmail())).compareTo(
						adres.getNoms().toString()) != 0) {
					hsortie.put(adres.getEmail(), adres.getNoms());
				}
			}

		}
		return hsortie;
	}

	/**
	 * Linear scan from the first row using an exact, case-sensitive comparison of the e_mail
	 * column against the lower-cased address. The cursor is left on the match or on the last row.
	 */
	public boolean existe(MonObjet address) {

		boolean trouve = false;
		// no row to compare with: the address is new
		if (myquery.getRowCount() == 0)
			return trouve;
		myquery.first();
		do {
			if (myquery.getString("e_mail").toString().compareTo(
					address.getEmail()) == 0) {
				trouve = true;

				return trouve;
			} else
				trouve = false;
		} while (myquery.next());
		return trouve;
	}

	/*
	 * meth update de la table des noms des email
	 */
	public void majMail(java.util.Hashtable ht) {

		// For each entry it rescans all rows and posts a new nom on every row whose e_mail equals
		// the key, so the cost is entries times rows; saveChanges is not called here.
		MonObjet adress = new MonObjet("", "");

		java.util.Set table = ht.entrySet();
		java.util.Iterator iter = table.iterator();
		DataRow arow = new DataRow(myquery);
		if (myquery.getRowCount() != 0) {

			while (iter.hasNext()) {
				java.util.Map.Entry entree = (java.util.Map.Entry) iter.next();
				adress.setEmail((String) entree.getKey());
				adress.setNoms((String) entree.getValue());
				myquery.first();
				do {
					if (myquery.getString("e_mail").toString().compareTo(
							adress.getEmail()) == 0) {
						myquery.setString("nom", adress.getNoms());
						myquery.post();
					}
				} while (myquery.next());
			}
		}

	}

	public void addEmailEdit(EmailEdit listener) throws Exception {

	}

	/**
	 * Meth de parse du fichier en entree
	 * 
	 * @param fichier
	 */
	public java.util.Hashtable saveData(String fichier) throws IOException {

		BufferedReader infile = new BufferedReader(new FileReader(fichier));
		return saveData(infile);
	}

	/**
	 * Header words dropped from names; tokens are trimmed and lower-cased before lookup, so 'CC:'
	 * and 'From' are skipped too.
	 */
	static String removes[] = new String[] { "cc", "cc:", "cci", "cci:", "bcc",
			"bcc:", "\u00e0", ":", "de", "de:", "from:", "from" , "to" , "to:" };
	
	static Set<String> sremoves = new HashSet<String>();
	static
	{
		for( String s : removes)
		{
			sremoves.add(s);
		}
	}
	
	/**
	 * A single MonObjet is reused for all lines: the name is reset for each line but the address
	 * is not, so a line with no '<' token carries over the previous address.
	 */
	public java.util.Hashtable saveData(BufferedReader infile) throws IOException {

		String laligne = "";
		MonObjet adresse = new MonObjet("", "");
		java.util.Hashtable table = new java.util.Hashtable();
		int nbre = 0;
		try {
			while ((laligne = infile.readLine()) != null) {

				StringTokenizer montoken = new StringTokenizer(laligne);
				nbre = montoken.countTokens();
				adresse.setNoms("");
				for (int i = 0; i < nbre; i++) {
					String unnom = montoken.nextToken().trim();
					if (unnom.startsWith("<")) {
						for (int in = 0; in < unnom.length(); in++) {
							if (in == 1) {
								adresse.setEmail(unnom.substring(in,
										unnom.length()));
								in = unnom.length();
							}
						}
					} else if (unnom.trim().length() != 0
							&& !sremoves.contains(unnom.trim().toLowerCase())) {
						if (adresse.getNoms().compareTo("") == 0) {
							adresse.setNoms(unnom.trim());
						} else {
							adresse.setNoms(adresse.getNoms()
									+ " " + unnom);
						}
					}
				}
				// if the hashtable does not contain a value for the address
				if (!table.containsKey(adresse.getEmail()))
				{
					String nom = adresse.getNoms();
					// Names are cut to 100 characters before they are stored.
					if( nom.length() > 100 ) {
						nom = nom.substring(0, 100);
					}
					table.put(adresse.getEmail(), nom);
				}
				else if (((String) table.get(adresse.getEmail())).toString()
						.compareTo(adresse.getNoms().toString()) != 0)
				{
					String nom = adresse.getNoms();
					if( nom.length() > 100 ) {
						nom = nom.substring(0, 100);
					}
					
					table.put(adresse.getEmail(), nom);
				}
			}
			infile.close();
			return table;
		} catch (IOException ioe)
		{
			throw ioe;
		}
	}



	/**
	 * Meth pour sauver la Hashtable dans la base de donnees
	 * 
	 * @param hashTable
	 */
	public void saveHashTable(java.util.Hashtable hashTable) {

		MonObjet adresse = new MonObjet("", "");

		java.util.Set table = hashTable.entrySet();
		java.util.Iterator iter = table.iterator();
		System.out.println("total adresses " + hashTable.size() );
		EmailChecker emc = new EmailChecker();
		DataRow arow = new DataRow(myquery);

		while (iter.hasNext()) {

			java.util.Map.Entry entree = (java.util.Map.Entry) iter.next();
			adresse.setEmail((String) entree.getKey());
			adresse.setNoms((String) entree.getValue());
			// existe moves the cursor before insertRow is called.
			boolean present = existe(adresse);
			if (present == false) {

				arow.setString("e_mail", adresse.getEmail());
				arow.setString("nom", adresse.getNoms());
				
				System.out.println("email " + adresse.getEmail()+" " +" noms "+ adresse.getNoms());
				myquery.insertRow(false);
				myquery.setString("nom", adresse.getNoms());
				myquery.setString("e_mail", adresse.getEmail());
				myquery.setString("valid_email", 
						emc.checkMailAddress( adresse.getEmail()  ) ? "1" : "0");
				myquery.post();
			}
		}
		System.out.println("sauvegarde les changements " + myquery.getRowCount());
		
		// A single saveChanges after the loop sends all the rows inserted above to the database.
		myquery.saveChanges();
		
		System.out.println("sauvegarde les changements effectues");
	}


}// end HtDtBdd
