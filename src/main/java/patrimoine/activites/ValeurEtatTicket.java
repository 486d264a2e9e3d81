/*
 * String codes for ticket states; the queries in this package compare the state column with 5 for
 * waiting and 6 for resolved.
 */
package patrimoine.activites;

public class ValeurEtatTicket {
	public static final String OUVERT = "1";
	public static final String INACTIF = "11";
	public static final String DRAFT = "12";
	public static final String En_TRAITEMENT = "2";
	public static final String En_ATTENTE = "5";
	public static final String RESOLU = "6";
	public static final String ABANDONNE = "7";
	public static final String ECHOUE = "9";
	public static final String REASSIGNE = "8";
	public static final String FERME = "7";
}
