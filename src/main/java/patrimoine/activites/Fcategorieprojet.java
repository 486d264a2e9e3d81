/*
 * Upper-case column-name constants for project categories. Several of the memo fields carry a
 * MEMO_ prefix. DESCRIPTION_UNITE_PRINCIPALE_EVALUATION keeps a trailing underscore in its value,
 * so callers should use the constant rather than retype the name.
 */
package patrimoine.activites;

public class Fcategorieprojet
{
public static final String CODE = "CODE";
public static final String LIBELLE = "LIBELLE";
public static final String DESCRIPTION = "MEMO_DESCRIPTION";
public static final String DESCRIPTION_UNITE_PRINCIPALE_EVALUATION = "DESCRIPTION_UNITE_PRINCIPALE_EVALUATION_";
public static final String TAUX_STANDARD = "TAUX_STANDARD";
public static final String DUREE_PAR_DEFAUT = "DUREE_PAR_DEFAUT";
public static final String CHECKLIST = "MEMO_CHECKLIST";
public static final String CRITERES_EVALUATION = "MEMO_CRITERES_EVALUATION";
public static final String CHEMIN_DOCUMENTS="CHEMIN_DOCUMENTS";
public static final String DESCRIPTION_LIBELLE_LIBRE1="DESCRIPTION_LIBELLE_LIBRE1";
public static final String DESCRIPTION_LIBELLE_LIBRE2="DESCRIPTION_LIBELLE_LIBRE2";
}
