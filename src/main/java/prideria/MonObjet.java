package prideria;

/**
 * Classe qui contient le nom  d'une personne et son adresse email
 */
public class MonObjet
{


	private String email;

	private String noms;

	public MonObjet(String email, String noms) {
		// Emails are stored trimmed and lowercased, so they act as case-insensitive keys. email
		// must not be null.
		this.email = email.trim().toLowerCase();
		this.noms = noms;
	}

	//get et set

	public String getEmail()
	{
		return email;
	}

	public String toString()
	{
		boolean deb = email.trim().startsWith("<");
		return( (noms != null ? noms : "") +  (deb  ? "" : " <" ) + email + ( deb ? "" : ">"));
	}

	public void setEmail(String email) {
		this.email = email.trim().toLowerCase();
	}

	public void setNoms(String noms) {
		this.noms = noms;
	}

	public String getNoms() {
		return noms;
	}
}// end MonObjet
