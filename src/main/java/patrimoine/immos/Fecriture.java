/*
 * Column names for accounting entry rows in the ecriture table: settlement details, period
 * breakdown, validation, audit fields, amounts and account.
 */
package patrimoine.immos;

public class Fecriture {
  public static final String code_client = "code_client";
  public static final String date_reglement="date_reglement";
  public static final String montant_escompte="montant_escompte";
  public static final String Date_Echeance="Date_Echeance";
  public static final String reference="reference";
  public static final String journal="journal";
  /**
   * Lookup constants name a composite column, while their label columns, such as libelle
   * ModeReglement, contain a space.
   */
  public static final String ModeReglement="code_code_libelle_ModeReglement_ModeReglement";
  public static final String libelle_ModeReglement="libelle ModeReglement";
  public static final String typereglement="code_libelle_typereglement_typereglement";
  public static final String libelle_typereglement="libelle typereglement";
  public static final String sortie="sortie";
  public static final String Objet="Objet";
  /**
   * annee, mois, decade and jour_semaine name separate period columns.
   */
  public static final String annee="annee";
  public static final String mois="mois";
  public static final String decade="decade";
  public static final String jour_semaine="jour_semaine";
  public static final String valide="valide";
  public static final String code_createur = "code_createur";
  public static final String code_modificateur = "code_modificateur";
  public static final String date_creation ="date_creation";
  public static final String date_derniere_maj = "date_derniere_maj";
public static final String signature = "signature";
  public static final String credit="credit";
  public static final String debit = "debit";
  public static final String imputation = "imputation";
  /**
   * date resolves to date_ecriture, not to a column called date.
   */
  public static final String date = "date_ecriture";
  public static final String libelle = "libelle";
  public static final String code = "code";
  /**
   * compte and imputation both resolve to the imputation column, so either one names the same
   * field.
   */
  public static final String compte = "imputation";
}
