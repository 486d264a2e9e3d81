/*
 * Column names for acquired leave rows. CODE_UTILISATEUR and zoom_code_11111_employe are the same
 * string.
 */
package patrimoine.conges;

public class Fcongeacquis {
  public final static String CODE = "CODE";
  public final static String CODE_UTILISATEUR = "zoom_code_11111_employe";
  public final static String zoom_code_11111_employe = CODE_UTILISATEUR;
  public final static String ORIGINE = "CODE_LIBELLE_ORIGINECONGE_ORIGINE";
  /**
   * This value contains a space, unlike the other names.
   */
  public final static String LIBELLE_ORIGINE = "LIBELLE ORIGINE";
  public final static String NOMBRE_JOURS = "NOMBRE_JOURS";
  public final static String MOIS_ACQUISITION = "MOIS_ACQUISITION";
  public final static String ANNEE_ACQUISITION = "ANNEE_ACQUISITION";
}
