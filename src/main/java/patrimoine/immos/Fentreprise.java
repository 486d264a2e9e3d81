/*
 * Column names for enterprise rows. They cover identity, lookup columns with their labels, contact
 * and address details, audit fields, and two groups of per-service columns.
 */
package patrimoine.immos;

public class Fentreprise {
  /**
   * Values mix upper-case, lower-case and mixed-case names, so use the constant rather than
   * retyping the string.
   */
  public static final String CODE = "CODE";
  public static final String Raison_sociale="RAISON_SOCIALE";
  /**
   * Lookup constants name a composite column; the matching libelle constant names its label, which
   * contains a space.
   */
  public static final String Type="code_code_libelle_typeentreprise_type";
  public static final String libelle_type="libelle type";
  public static final String Telephone_mobile="telephone_mobile";
  public static final String Activite="code_code_libelle_Activites_Activite";
  public static final String libelle_Activite="libelle Activite";
  /**
   * Chiffreaffaire, Capital and Riverue use the single code_libelle_ prefix, unlike the
   * code_code_libelle_ lookups around them.
   */
  public static final String Chiffreaffaire="code_libelle_chiffreAffaire_ChiffreAffaire";
  public static final String libelle_ChiffreAffaire="libelle ChiffreAffaire";
  public static final String Capital="code_libelle_capital_Capital";
  public static final String libelle_Capital="libelle Capital";
  public static final String Titre="code_code_libelle_titre_Titre";
  public static final String libelle_Titre="libelle Titre";
  public static final String taille="taille";
  /**
   * Memo text column, marked by the MEMO_ prefix.
   */
  public static final String RENSEIGNEMENTS_UTILES="MEMO_RENSEIGNEMENTS_UTILES";
  public static final String Nom_contact="nom_contact";
  public static final String Poste_contact="poste_contact";
  public static final String ADRESSE="ADRESSE";
  public static final String TELEPHONE="TELEPHONE";
  public static final String Boite_postale="BOITE_POSTALE";
  public static final String Adresse_web="adresse_web";
  public static final String E_mail="E_MAIL";
  public static final String TitreDirigeant="TitreDirigeant";
  public static final String InterpellationDirigeant="InterpellationDirigeant";
  public static final String date_creation = "date_creation";
  public static final String date_derniere_maj = "date_derniere_maj";
  public static final String CODE_CREATEUR = "code_createur";
  public static final String CODE_MODIFICATEUR = "code_modificateur";
  /**
   * Zone, Ville, Quartier, Rue, Riverue and Repere each name a location lookup that comes with its
   * label.
   */
  public static final String Zone="code_code_libelle_zone_zone";
  public static final String libelle_zone="libelle zone";
  public static final String Ville="code_code_libelle_ville_ville";
  public static final String libelle_ville="libelle ville";
  public static final String Quartier="code_code_libelle_quartier_quartier";
  public static final String libelle_quartier="libelle quartier";
  public static final String Rue="code_code_libelle_rue_rue";
  public static final String libelle_rue="libelle rue";
  public static final String Riverue="code_libelle_riverue_riverue";
  public static final String libelle_riverue="libelle riverue";
  public static final String Repere="code_code_libelle_repere_repere";
  public static final String libelle_repere="libelle repere";
  /**
   * Each Mail_ constant names a perceptioncourrier lookup column for one service; mail_dipe and
   * mail_global have no Possede_ counterpart.
   */
  public static final String Mail_qo="code_code_libelle_perceptioncourrier__mail_qo_";
  public static final String Mail_gestion_commerciale="code_code_libelle_perceptioncourrier__mail_gestion_commerciale_";
  public static final String Mail_mail_manager="code_code_libelle_perceptioncourrier__mail_mailManager_";
  public static final String Mail_global="code_code_libelle_perceptioncourrier__mail_global_";
  public static final String Mail_site_web="code_code_libelle_perceptioncourrier__mail_site_web_";
  public static final String Mail_developpement="code_code_libelle_perceptioncourrier__mail_developpement_";
  public static final String Mail_carburant="code_code_libelle_perceptioncourrier__mail_carburant_";
  public static final String Mail_mls="code_code_libelle_perceptioncourrier__mail_mls_";
  public static final String Mail_dipe="code_code_libelle_perceptioncourrier__mail_dipe_";
  /**
   * The Possede_ constants name one column for each of the seven services listed.
   */
  public static final String Possede_qo="possede_qo";
  public static final String Possede_gestion_commerciale="possede_gestion_commerciale";
  public static final String Possede_mail_manager="possede_mail_manager";
  public static final String Possede_site_web="possede_site_web";
  public static final String Possede_developpement="possede_developpement";
  public static final String Possede_carburant="possede_carburant";
  public static final String Possede_mls="possede_mls";

/**
 * Category code 13, the same value EntrepriseFrame defaults to and DossiersFrameAfficheur passes
 * in.
 */
public static  final int codecat = 13;  

}
