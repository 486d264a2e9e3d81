/*
 * Column names for difficulties; CODE_CATEGORIE_TACHE is the detail key that DifficulteDataSet
 * filters on.
 */
package patrimoine.activites;

public class FDifficulte
{
public static final String CODE = "code";
public static final String CODE_CATEGORIE_TACHE = "code_categorietache";
public static final String LIBELLE = "libelle";
}
