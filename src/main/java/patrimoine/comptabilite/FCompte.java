/*
 * Constants naming the code, credit and debit columns of accounts.
 */
package patrimoine.comptabilite;

public class FCompte {
    public static final String CREDIT = "credit";
    public static final String DEBIT  ="debit";
    public static final String CODE="code";
}
