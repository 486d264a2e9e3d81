/*
 * Holds string codes for why sending failed: unavailable connection, interrupted connection, wrong
 * address.
 */
package patrimoine.publipostage;

public class RaisonEchecEnvoi {
  public static final String CONNEXION_INDISPONIBLE="30";
  public static final String CONNEXION_INTERROMPUE="31";
  public static final String MAUVAISE_ADRESSE="32";


  public RaisonEchecEnvoi() {
  }
}
