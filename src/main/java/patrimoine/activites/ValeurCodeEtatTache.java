/*
 * Integer task state codes: 0 not started, 7 finished.
 */
package patrimoine.activites;

public class ValeurCodeEtatTache {

	public static final int NON_COMMENCE = 0;

	public static final int TERMINE = 7;
}
