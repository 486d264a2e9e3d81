package patrimoine.immos;

/**
 * Cette classe donne la liste des codes journaux du patrimoine. 
 */
public class ValeurJournal {
	
	/**
	 * Journal code used for miscellaneous operations.
	 */
	public final static String OPERATIONS_DIVERSES="OD";
}
