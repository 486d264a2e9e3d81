/*
 * Column-name constants for counts of negative answers, grouped by sales statistic and rejection
 * reason.
 */
package patrimoine;

public class FnbreponseNegative
{
    public static final String Code = "code";
    public static final String Codestatvente =
        "codeStatVente";
    public static final String Raisonrejet =
        "code_libelle_raisonRejet_RaisonRejet";
    public static final String Libelle_raisonrejet =
        "libelle RaisonRejet";
    public static final String Nombre = "nombre";
}
