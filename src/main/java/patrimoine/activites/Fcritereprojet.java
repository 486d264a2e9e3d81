/*
 * Column names for project criteria. CATEGORIEPROJET is the lookup column to the category, and
 * LIBELLE_CATEGORIEPROJET holds a space.
 */
package patrimoine.activites;

public class Fcritereprojet
{
public static final String CATEGORIEPROJET = "CODE_CODE_LIBELLE_CATEGORIEPROJET_CATEGORIEPROJET";
public static final String LIBELLE_CATEGORIEPROJET = "LIBELLE CATEGORIEPROJET";
public static final String LIBELLE = "LIBELLE";
public static final String DESCRIPTION = "MEMO_DESCRIPTION";
public static final String CODE = "CODE";
}
