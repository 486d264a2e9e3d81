/*
 * String constants naming the columns of amortization rows: lower-case audit columns first, then
 * upper-case columns for the material, date, value, dotation, cumulative, residual and total
 * amounts.
 */
package patrimoine.immos;

public class Fammortissement {
  public static final String comptabilise="comptabilise";
  public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
  public static final String code_createur="code_createur";
 
  public static final String code_modificateur="code_modificateur";
  
 
  public static final String CODE_MATERIEL ="CODE_MATERIEL";
  public static final String DATE_AMMORTISSEMENT="DATE_AMMORTISSEMENT";
  public static final String VALEUR="VALEUR";
  public static final String DOTATION="DOTATION";
  public static final String CUMUL="CUMUL";
  public static final String VALEUR_RESIDUELLE="VALEUR_RESIDUELLE";
  public static final String CODE="CODE";
  /**
   * The three total names sit beside the per-row VALEUR, CUMUL and DOTATION names.
   */
  public static final String TOTAL_VALEUR="TOTAL_VALEUR";
  public static final String TOTAL_CUMUL="TOTAL_CUMUL";
  public static final String TOTAL_DOTATION="TOTAL_DOTATION";
}
