/*
 * Column-name constants for the project resource table keyed by CODEPROJET, with spellings such as
 * UTIISATEUR used as they stand.
 */
package patrimoine.activites;

public class Fressouceprojet {
	public static final String CODEPROJET = "CODEPROJET";
	public static final String UTIISATEUR = "CODE_CODE_NOM_PRENOM_UTILISATEUR_UTIISATEUR";
	public static final String NOM_PRENOM_UTIISATEUR = "NOM PRENOM UTIISATEUR";
	public static final String FONCTION = "FONCTION";
	public static final String COUT = "COUT";
	public static final String CODE = "CODE";
}
