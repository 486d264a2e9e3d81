/*
 * Column names for maintenance records: task, audit fields, material, start and end dates, object
 * and cost.
 */
package patrimoine.immos;

public class Fmaintenance {
  /**
   * code_tache and CODE_TACHE both exist, with the same text in different case.
   */
  public static final String code_tache="code_tache";
  public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
  public static final String code_createur="code_createur";
  public static final String code_modificateur="code_modificateur";

  
  public static final String CODE_MATERIEL="CODE_MATERIEL";
  public static final String DATE_DEBUT="DATE_DEBUT";
  public static final String DATE_FIN="DATE_FIN";
  public static final String OBJET="OBJET";

  public static final String CODE_TACHE="CODE_TACHE";
  public static final String COUT="COUT";
  


}
