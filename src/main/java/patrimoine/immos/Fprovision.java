/*
 * Holds seven String constants, each equal to its own name, with no methods or state.
 */
package patrimoine.immos;

public class Fprovision 
{
	public static final String code="code";
	public static final String code_materiel="code_materiel";
	public static final String compte="compte";
	public static final String debit="debit";
	public static final String credit="credit";
	public static final String date_creation="date_creation";
	public static final String comptabilise="comptabilise";
}
