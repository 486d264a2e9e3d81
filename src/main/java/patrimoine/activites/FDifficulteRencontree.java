/*
 * Column names that link a difficulty met to its task and to the difficulty lookup column.
 */
package patrimoine.activites;

public class FDifficulteRencontree
{
public static final String CODE_TACHE = "code_tache";
public static final String CODE_DIFFICULTE = "code_code_libelle_difficulte_difficulte";
}
