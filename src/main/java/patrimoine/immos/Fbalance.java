/*
 * Column names for balance rows: debit and credit amounts, the account imputation, and the
 * financial year's bounds and year.
 */
package patrimoine.immos;

public class Fbalance {
  public static final String CREDIT = "credit";
  public static final String DEBIT = "debit";
  public static final String CODE = "code";
  public static final String date_debut_exercice="date_debut_exercice";
  public static final String date_fin_exercice="date_fin_exercice";
  public static final String annee_exercice="annee_exercice";
  public static final String imputation="imputation";

  /**
   * Opening and closing debit and credit are four separate columns.
   */
  public static final String debit_ouverture="debit_ouverture";
  public static final String credit_ouverture="credit_ouverture";
  public static final String debit_cloture="debit_cloture";
  public static final String credit_cloture="credit_cloture";

}
