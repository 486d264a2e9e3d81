/*
 * Column names for criteria; CODE_CATEGORIE_TACHE names a lookup column on activity category.
 */
package patrimoine.activites;

public class FCritere
{
public static final String CODE = "code";
public static final String CODE_CATEGORIE_TACHE = "code_code_libelle_categorieactivite_categorieactivite";
public static final String LIBELLE = "libelle";
}
