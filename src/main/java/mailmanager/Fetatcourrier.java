/*
 * Column names of the courrier-state table; typecourrier is the same string as
 * Fpieceaproduire.typecourrier.
 */
package mailmanager;

public class Fetatcourrier {
	public static final String code = "code";
	public static final String libelle = "libelle";
    public static final String typecourrier = "code_code_libelle_typecourrier_typecourrier";
    public static final String libelle_typecourrier = "libelle typecourrier";
    public static final String delai_traitement = "delai_traitement";
}
