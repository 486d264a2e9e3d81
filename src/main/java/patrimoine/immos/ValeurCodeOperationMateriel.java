/*
 * Declares four int operation codes, 421 to 424, one for each equipment operation named by its
 * constant.
 */
package patrimoine.immos;

public class ValeurCodeOperationMateriel {
	
	public static final int SORTIR_IMMOBILISATION = 421;
	
	public static final int GENERER_LA_DOTATION_ANNUELLE = 422;
	
	public static final int GENERER_LES_DOTATIONS_ANNUELLES = 423;
	
	public static final int GENERER_DOTATION_A_DATE = 424;
	

}
