/*
 * Holds the column names of the table that records the pieces attached to a courrier.
 * code_courrier names the owning courrier, and piece names the required piece. The other columns
 * cover the signature, the state with its date and the expiry date.
 */
package mailmanager;

public class Fpiececourrier {
	public static final String code="code";
	public static final String code_courrier="code_courrier";
	public static final String piece="code_code_libelle_pieceaproduire_piece";
	public static final String libelle_piece="libelle piece";
	public static final String date_signature="date_signature";
	public static final String nom_signataire="nom_signataire";

	public static final String etatpiece="code_libelle_etatpiece_etatpiece";
	public static final String libelle_etatpiece="libelle etatpiece";
	public static final String date_etat="date_etat";
	public static final String date_expiration="date_expiration";

	public static final String numero_piece="numero_piece";
	/**
	 * Same string as Fpieceaproduire.fournisseur.
	 */
	public static final String fournisseur="code_code_libelle_originepiece_fournisseur";

	public static final String libelle_fournisseur="libelle fournisseur";

}
