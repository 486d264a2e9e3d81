package patrimoine.immos;

/**
 * Cette classe comprend les valeur possibles d'un type d'acquisition
 */
public class ValeurTypeAcquisition {

	/**
	 * L'acquisition est un achat partiel.
	 */
	public final static String UN = "achats";
	
	/**
	 * L'acquisition est un achat complet.
	 */
	public final static String ONZE = "achats complets";
	
	/**
	 * L'acquisition est un crdit bail partiel
	 */
	public final static String DOUZE = "credit bail";
	
	/**
	 * L'acquisition est un crdit bail partiel. Ne devrait pas tre utilis.
	 */
	public final static String DOUZEI = "credit bail immobilier";
	
	/**
	 * L'acquisition est un crdit bail partiel. Ne devrait pas tre utilis.
	 */
	public final static String DOUZEM = "credit bail mobilier";
	
	/**
	 * L'acquisition est un crdit bail complet.
	 */
	public final static String DOUZEA = "autres contrats";
}
