/*
 * Constants naming movement columns: the stored credit, debit and account code, and the calculated
 * totals, balance and amount-in-words columns built by Mouvement.
 */
package patrimoine.comptabilite;

public class FMouvement {
    public static final String CREDIT="credit";
    public static final String DEBIT="debit";
    public static final String TOTAL_DEBIT="TotalDebit";
    public static final String TOTAL_CREDIT="TotalCredit";
    public static final String SOLDE="Solde";
    public static final String SOLDE_EN_LETTRE="Solde_en_lettres";
    public static final String MONTANT_LETTRE="montant_lettre";
    public static final String CODE_COMPTE="code_code_libelle_comptes_Imputation";

}
