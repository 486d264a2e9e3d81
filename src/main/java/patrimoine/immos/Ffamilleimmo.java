/*
 * Column names for asset family rows in the familleimmo table: code, label, fiscal amortization
 * duration, and the accounts used for the asset, its amortization, disposals, provisions and VAT.
 */
package patrimoine.immos;

public class Ffamilleimmo {
  public static final String code="code";
  public static final String libelle="libelle";
  public static final String compte ="compte";
  public static final String compte_amortissement="compte_amortissement";
  public static final String compte_valeur_cession="compte_valeur_cession";
  public static final String compte_produit_cession="compte_produit_cession";
  /**
   * This constant and the six before it are the columns that FamilleImmoDataSet always marks
   * required, written there as literals.
   */
  public static final String duree_fiscale_amortissement="duree_fiscale_amortissement";
  public static final String compte_provision_depreciation="compte_provision_depreciation";
  public static final String compte_dotation_provision="compte_dotation_provision";
  public static final String compte_dotation_amortissement="compte_dotation_amortissement";
  public static final String compte_reprise_provision="compte_reprise_provision";
  public static final String compte_tva_reverser="compte_tva_reverser";
  public static final String compte_tva_recuperable="compte_tva_recuperable";
}
