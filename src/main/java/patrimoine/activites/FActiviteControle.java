/*
 * Holds the column names of the activity-control table as string constants: sample size, errors
 * found, error rate, control date, creator, and the running totals of samples and errors. Dataset
 * code can then refer to each column by a constant instead of a literal string.
 */
package patrimoine.activites;

public class FActiviteControle {
public static final String CODE="code";
public static final String CODE_ACTIVITE="code_activite";
public static final String TAILLE_ECHANTILLON="taille_echantillon";
public static final String NOMBRE_ERREURS_CONSTATEES="nombre_erreurs_constatees";
public static final String TAUX_ERREUR="taux_erreur";
public static final String DATE_CONTROLE="date_controle";
public static final String CODE_CREATEUR="code_createur";
public static final String CUMUL_ECHANTILLON="cumul_echantillon";
public static final String CUMUL_ERREURS_CONSTATEES="cumul_erreurs_constatees";
}
