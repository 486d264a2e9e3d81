/*
 * String codes for how a message is sent: automatic ("1") or semi-automatic ("2").
 */
package patrimoine;

/**
 * <p>Titre : ValeurTypeEnvoieMessage</p>
 * <p>Description : statiques=(</p>
 */

public class ValeurTypeEnvoieMessage {

	public static final String AUTOMATIQUE="1";
	public static final String SEMI_AUTOMATIQUE="2";

}
