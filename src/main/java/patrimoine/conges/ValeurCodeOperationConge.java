/*
 * Integer codes for the leave operations: monthly acquisitions, generation on majorations,
 * periodic majorations and the leave graph.
 */
package patrimoine.conges;

public class ValeurCodeOperationConge {
  public static final int GENERER_ACQUIS_MENSUELS = 810;
  public static final int GENERER_CONGES_SUR_MAJORATION = 811;
  public static final int GENERER_MAJORATIONS_PERIODIQUES = 812;
  public static final int GENERER_GRAPHE_CONGES = 813;
   public static final int GENERER_TEL=10916;
}
