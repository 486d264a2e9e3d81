/*
 * Holds String constants only, with no methods or state; most values equal their names.
 */
package patrimoine.immos;

public class Fvirement 
{
	public static final String code="code";
	public static final String compte="compte";
  public static final String valeur_brute="valeur_brute";
	public static final String amortissement="amortissement";
	public static final String date_virement="date_virement";
	public static final String debit="debit";
	/**
	 * credit_provision holds "credit" and credit holds "credit_provision", so code must pick a
	 * constant by its value, not by its name.
	 */
	public static final String credit_provision="credit";
	public static final String debit_provision="debit_provision";
	public static final String credit="credit_provision";
	public static final String comptabilise="comptabilise";
	public static final String code_materiel="code_materiel";
}
