package patrimoine.immos;

/**
 * Cette classe comprend les valeur possible d'un mode de prorata.
 */
public class ValeurModeProrata {

	/**
	 * Le mode de prorata est mensuelle.
	 */
	public static final String MOIS = "M";
	
	/**
	 * Le mode de prorata journalier est demand.
	 */
	public static final String JOUR = "J";
}
