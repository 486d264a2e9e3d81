/*
 * Holds the column names of the versements table: the month key column and the four amount columns
 * that each report line reads.
 */
package patrimoine.comptabilite.etat25encours;

public class Fversements
{

	/**
	 * Key column that is compared with a line's numero, such as "03".
	 */
	public static final String mois="mois";
	public static final String precompte_sur_achats="pa";
	public static final String acompte_sur_impot_sur_le_revenu_principal="airprincipal";
	public static final String acompte_sur_impot_sur_le_revenu_ccx="airccx";
	public static final String autres_prelevements="ap";
}
