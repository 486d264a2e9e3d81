/*
 * Column names for evaluations; CODE_TACHE is "codetache" with no underscore, which
 * EvaluationDataSet uses as its detail key.
 */
package patrimoine.activites;

public class FEvaluation
{
public static final String NOTE = "note";
public static final String CODE_TACHE = "codetache";
public static final String CODE_CRITERE = "code_code_libelle_critereaevaluer_critere";
public static final String CODE = "code";
}
