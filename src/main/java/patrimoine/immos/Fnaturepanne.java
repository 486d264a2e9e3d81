/*
 * Holds seven String constants, each equal to its own name, with no methods or state; other code
 * refers to these strings through the constants.
 */
package patrimoine.immos;

public class Fnaturepanne
{
  public static final String code="code";
  public static final String libelle="libelle";
  public static final String description="description";
  public static final String code_createur="code_createur";
  public static final String code_modificateur="code_modificateur";
  public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
}
