/*
 * Upper-case column names for user criteria: label, memo description and code.
 */
package patrimoine.activites;

public class Fcritereutilisateur
{

public static final String LIBELLE = "LIBELLE";
public static final String DESCRIPTION = "MEMO_DESCRIPTION";
public static final String CODE = "CODE";
}
