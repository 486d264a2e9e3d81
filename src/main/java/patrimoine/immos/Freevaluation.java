/*
 * Holds eight String constants, each equal to its own name, with no methods or state; other code
 * uses them instead of the literal text.
 */
package patrimoine.immos;

public class Freevaluation 
{
	public static final String code="code";
	public static final String compte="compte";
	public static final String valeur_reevaluation="valeur_reevaluation";
	public static final String date_reevaluation="date_reevaluation";
	public static final String debit="debit";
	public static final String credit="credit";
	public static final String code_materiel="code_materiel";
	public static final String comptabilise="comptabilise";
}
