package patrimoine.conges;

/**
 * String states written to ETAT columns; majoration generation writes ACTIF.
 */
public class ValeurEtatConge {
  /**acquis ou cense gérer le moteur de congés,en cours ou déjà utilisé*/
  public static final String ACTIF = "1";
  /**congé clos (déjà passé ou ancien) ou qui ne doit pas être traité*/
  public static final String INACTIF = "0";
}
