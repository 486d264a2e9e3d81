/*
 * Column names for maintenance criterion rows linked to a material, each with a label,
 * description, value and audit fields.
 */
package patrimoine.immos;

public class Fcriteremaintenance {
  public static final String code="code";
  public static final String code_materiel="code_materiel";
  public static final String libelle="libelle"; 
  /**
   * description resolves to memo_description.
   */
  public static final String description="memo_description";
  public static final String valeur="valeur";
  public static final String code_createur="code_createur";
  public static final String code_modificateur="code_modificateur";
  public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
}
