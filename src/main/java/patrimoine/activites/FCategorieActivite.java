/*
 * Column-name constants for activity categories, so callers refer to fields by constant instead of
 * by literal string.
 */
package patrimoine.activites;

public class FCategorieActivite {
public static final String CODE="code";
public static final String TAUX_STANDARD="taux_standard";
public static final String delai_traitement="delai_traitement";
public static final String jours_ouvrables="jours_ouvrables";
public static final String DUREE_DEFAUT="duree_par_defaut";
}
