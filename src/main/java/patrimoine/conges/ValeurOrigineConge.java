package patrimoine.conges;

/**
 * String origins for CODE_LIBELLE_ORIGINECONGE_ORIGINE; test majorations use
 * MAJORATION_ANCIENNETE.
 */
public class ValeurOrigineConge {
  /**utilisé pour les congés mensuels des habitants*/
  public static final String CONGE_MENSUEL = "1";
  /**utilisé pour les majorations ancienneté des habitants*/
  public static final String MAJORATION_ANCIENNETE="2";
}
