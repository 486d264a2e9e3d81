/*
 * Column names of the required-piece table. typecourrier and fournisseur hold the same strings
 * used by Fetatcourrier and Fpiececourrier.
 */
package mailmanager;

public class Fpieceaproduire {
	public static final String code = "code";
    public static final String typecourrier = "code_code_libelle_typecourrier_typecourrier";
    public static final String libelle_typecourrier = "libelle typecourrier";
    public static final String libelle="libelle";
	public static final String fournisseur = "code_code_libelle_originepiece_fournisseur";
	public static final String libelle_fournisseur = "libelle fournisseur";

}
