/*
 * Holds String constants only, with no methods or state; two values contain a space or a
 * ZOOM_CODE_46 prefix, so their text differs from the constant name.
 */
package patrimoine.immos;

public class Fnomenclature
{
  public static final String LIBELLE_COMPOSANT="LIBELLE COMPOSANT";
  public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
  public static final String code_createur="code_createur";
  public static final String code_modificateur="code_modificateur";
  public static final String CODE_COMPOSE="CODE_COMPOSE";
  public static final String COMPOSANT="ZOOM_CODE_46_COMPOSANT";
  public static final String NOMBRE_UNITES="NOMBRE_UNITES";
}
