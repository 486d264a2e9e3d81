/*
 * Holds only public static final String constants, with no methods and no state, so other code
 * reads these values by name instead of repeating the text. Each is a compile-time constant, which
 * Java copies into every class that uses it, so a changed value takes effect there only after
 * those classes are recompiled. Several constants share one value, and the text does not always
 * match the constant's name in case or spelling, so code must rely on the value, not the name.
 */
package patrimoine.immos;

public class Fmateriel
{
  /**
   * Same "zoom_code_46" leading text as Fnomenclature.COMPOSANT, which spells it in capitals; a
   * case-sensitive comparison would treat the two prefixes as different.
   */
  public static final String compose="zoom_code_46_compose";	
  /**
   * This value and the other upper-case ones with spaces, such as LIBELLE_LOCAL and NOM_FAMILLE,
   * contain a blank rather than an underscore between words.
   */
  public static final String LIBELLE_COMPOSE="LIBELLE COMPOSE";
  /**
   * Holds the same text as ETAT, so etat, ETAT and CODE_LIBELLE_ETAT_ETAT are three names for one
   * value.
   */
  public static final String etat="CODE_LIBELLE_ETAT_ETAT";
  public static final String compte_acquisition="compte_acquisition";
  public static final String LIBELLE_LOCAL="LIBELLE LOCAL";
  public static final String libelle_Famille="libelle Famille";
  public static final String valeur_brute="valeur_brute";
  public static final String reevaluation="reevaluation";
  public static final String provision_debut_exercice="provision_debut_exercice";
  /**
   * Also the value of DATE_VENTE, so both names refer to the same string.
   */
  public static final String date_cession="date_cession";
  public static final String produit_cession="produit_cession";
  public static final String plus_value="plus_value";
  public static final String tva_a_reverser="tva_a_reverser";
  public static final String acheteur="acheteur";
  public static final String NOM_PRENOMS_PROPRIETAIRE="NOM PRENOMS PROPRIETAIRE";
  public static final String NOM_PRENOMS_DETENTEUR="NOM PRENOMS DETENTEUR";
  public static final String taxe_professionnelle="taxe_professionnelle";
  public static final String comptabilise="comptabilise";
  public static final String cession_comptabilise="cession_comptabilise";
  public static final String date_creation="date_creation";
  public static final String date_derniere_maj="date_derniere_maj";
  public static final String code_createur="code_createur";
  public static final String code_modificateur="code_modificateur";
  public static final String nombre_composants="nombre_composants";
	public static final String compte_debut_exercice="compte_debut_exercice";
	/**
	 * AMMORTISSEMENT holds this same text, so the two names are interchangeable.
	 */
	public static final String amortissement_debut_exercice="amortissement_debut_exercice";
  public static final String typeacquisition="code_libelle_typeacquisition_typeacquisition";
  public static final String prix_cession="prix_cession";
  public static final String compte_resultat_cession="compte_resultat_cession";
  public static final String CODE="CODE";
  public static final String LIBELLE="LIBELLE";
  public static final String COMPTE="CODE_CODE_LIBELLE_COMPTES_COMPTE";
  public static final String LIBELLE_COMPTE="LIBELLE COMPTE";
  public static final String LOCAL="ZOOM_CODE_41_LOCAL";
  public static final String DATE_PROCHAINE_MAINTENANCE="DATE_PROCHAINE_MAINTENANCE";
  public static final String FAMILLE="code_code_libelle_familleimmo_Famille";
  public static final String NOM_FAMILLE="NOM FAMILLE";
  public static final String VENDEUR="CODE_VENDEUR";
  public static final String DATE_ACQUISITION="DATE_ACQUISITION";
  public static final String VALEUR_ACHAT="VALEUR_ACHAT";
  public static final String ACHAT="ACHAT";
  public static final String TOTAL_ACHAT="TOTAL_ACHAT";
  public static final String TVA_ACHAT="TVA_ACHAT";
  /**
   * CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT is declared from this constant, so the two
   * always hold the same string.
   */
  public static final String TYPEAMORTISSEMENT="CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT";//de Ammortissement
  public static final String LIBELLE_TYPEAMORTISSEMENT="LIBELLE TYPEAMORTISSEMENT";
  public static final String DUREE_AMORTISSEMENT="DUREE_AMORTISSEMENT";
  public static final String DATE_DEBUT_AMORTISSEMENT="DATE_DEBUT_AMORTISSEMENT";
  public static final String DATE_DERNIER_AMORTISSEMENT="DATE_DERNIER_AMORTISSEMENT";
  public static final String DATE_FIN_AMORTISSEMENT="DATE_FIN_AMORTISSEMENT";
  public static final String VALEUR_FISCALE="VALEUR_FISCALE";
  public static final String RESIDU_BLOCAGE="RESIDU_BLOCAGE";
  public static final String ETALEMENT_RESIDU="ETALEMENT_RESIDU";
  public static final String VALEUR_A_AMORTIR="VALEUR_A_AMORTIR";
  public static final String VALEUR_TOTALE="VALEUR_TOTALE";
  public static final String VALEUR_EN_COURS="VALEUR_EN_COURS";
  public static final String VALEUR="VALEUR";
  public static final String TOTAL_A_AMORTIR="TOTAL_A_AMORTIR";
  /**
   * The value is lower case, unlike the constant's name, and equals date_cession.
   */
  public static final String DATE_VENTE="date_cession";
  public static final String NUMERO_MODELE="NUMERO_MODELE";
  /**
   * The constant name has a doubled underscore that the value lacks.
   */
  public static final String NUMERO__SERIE="NUMERO_SERIE";
  public static final String CODE_BARRE="CODE_BARRE";
  public static final String TOTAL_EN_COURS="TOTAL_EN_COURS";
  public static final String VALEUR_AMORTIE="VALEUR_AMORTIE";
  public static final String TOTAL_AMORTI="TOTAL_AMORTI";
  /**
   * The value is not the constant name in lower case; it equals amortissement_debut_exercice.
   */
  public static final String AMMORTISSEMENT="amortissement_debut_exercice";
  public static final String TOTAL_MAINTENANCE="TOTAL_MAINTENANCE";
  public static final String MAINTENANCE="MAINTENANCE";
  public static final String COUT_TOTAL="COUT_TOTAL";
  public static final String COUT="COUT";
  public static final String CHEMIN_IMAGE="CHEMIN_IMAGE";
  public static final String PROPRIETAIRE="CODE_PROPRIETAIRE";
  public static final String DETENTEUR="CODE_DETENTEUR";
  /**
   * The value carries a MEMO_ prefix that the constant name lacks, as Fpanne.description does.
   */
  public static final String DESCRIPTION="MEMO_DESCRIPTION";
  public static final String DATE_DERNIER_EMPRUNT="DATE_DERNIER_EMPRUNT";
  public static final String DATE_PREVISIONNELLE_RETOUR="DATE_PREVISIONNELLE_RETOUR";
  public static final String POSITION="POSITION";
  public static final String DEMANDES="DEMANDES";
  /**
   * Same value as etat; either name can be used.
   */
  public static final String ETAT="CODE_LIBELLE_ETAT_ETAT";
  public static final String LIBELLE_ETAT="LIBELLE ETAT";
  /**
   * Both constants are initialised from earlier compile-time constants, so they are compile-time
   * constants too and hold exactly the same strings.
   */
  public static final String CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT = TYPEAMORTISSEMENT, CODE_LIBELLE_ETAT_ETAT = ETAT;
	public static final String provision="provision";
}
