package patrimoine.immos;

/**
 * Cette classe comprend les valeur possibles d'un mode d'ammortissement.
 */
public class ValeurModeAmmortissement {

	/**
	 * L'amortissement est linaire.
	 */
	public static final String LINEAIRE = "L";

	/**
	 * L'amortissement est dgressif
	 */
	public static final String DEGRESSIF = "D";

	/**
	 * L'amortissement est manuel.
	 */
	public static final String MANUEL = "M";

	/**
	 * L'amortissement est exceptionnel
	 */
	public static final String EXCEPTIONNEL = "E";

	/**
	 * L'amortissement est drogatoire.
	 */
	public static final String DEROGATOIRE = "R";
}
