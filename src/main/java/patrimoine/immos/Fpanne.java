/*
 * Holds String constants only, with no methods or state; most values equal their names, but
 * nature, libelle_nature and description carry different text, which is what other code actually
 * receives.
 */
package patrimoine.immos;

public class Fpanne 
{
	public static final String code="code";
	public static final String code_materiel="code_materiel";
	/**
	 * The value has a code_code_libelle_ prefix, the same pattern as Fmateriel.FAMILLE.
	 */
	public static final String nature="code_code_libelle_naturepanne_nature";
	public static final String libelle_nature="libelle nature";
	public static final String date_panne="date_panne";
	public static final String date_declaration_panne="date_declaration_panne";
	public static final String date_reparation="date_reparation";
  public static final String description="memo_description";
	public static final String duree_indisponibilite="duree_indisponibilite";
	public static final String duree_panne="duree_panne";	
	public static final String code_createur="code_createur";
  public static final String code_modificateur="code_modificateur";
	public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
	/**
	 * The six total_ and cumul_ constants are names only; no value is computed in this class.
	 */
	public static final String total_indisponibilite="total_indisponibilite";
  public static final String cumul_indisponibilite="cumul_indisponibilite";
  public static final String total_duree="total_duree";
	public static final String cumul_duree="cumul_duree";
	public static final String total_pannes="total_pannes";
	public static final String cumul_pannes="cumul_pannes";	
}
