/*
 * String codes for a message's status: not sent ("1") and sent ("2").
 */
package patrimoine;

/**
 * <p>Titre : ValeurStatutMessage</p>
 * <p>Description : statiques=)</p>
 */

public class ValeurStatutMessage {
	public static final String NON_ENVOYE="1";
	public static final String ENVOYE="2";
}
