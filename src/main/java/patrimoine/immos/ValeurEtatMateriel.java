package patrimoine.immos;

/**
 *Cette classe comprend les valeurs possibles pour ltat dun matriel.
 */
public class ValeurEtatMateriel {

	/**
	 * Le matriel a t cd.
	 */
	public static String CESSION = "9";
	
	
}
