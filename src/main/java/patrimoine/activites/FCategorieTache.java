/*
 * Column names for task categories; CODE is the master column that DifficulteDataSet links on.
 */
package patrimoine.activites;

public class FCategorieTache
{
public static final String CODE = "code";
public static final String LIBELLE = "LIBELLE";
public static final String NORME = "norme_standard";
}
