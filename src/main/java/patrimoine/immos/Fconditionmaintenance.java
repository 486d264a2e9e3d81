/*
 * Column names for maintenance condition rows tied to a material, with floor, ceiling, increment,
 * status and audit columns.
 */
package patrimoine.immos;

public class Fconditionmaintenance {
  public static final String code="code";
  public static final String code_materiel="code_materiel";

  /**
   * critere maps to a zoom lookup column, while LIBELLE_CRITERE holds a name with a space in it.
   */
  public static final String critere="zoom_code_14404_critere";
  public static final String LIBELLE_CRITERE="LIBELLE CRITERE";
  public static final String libelle="libelle"; 
  /**
   * description resolves to the memo_description column.
   */
  public static final String description="memo_description"; 
  public static final String plancher="plancher";
  public static final String plafond="plafond";
  public static final String increment="increment";
  public static final String statut="statut";
  public static final String code_createur="code_createur";
  public static final String code_modificateur="code_modificateur";
  public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
  public static final String difference_valeur_plafond="difference_valeur_plafond";
}
