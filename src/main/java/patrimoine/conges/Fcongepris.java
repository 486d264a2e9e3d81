/*
 * Column names for the congepris table, used by FerieEditListener to select and shift leave
 * periods. DATE_PREVISIONNELLE_RETOUR here has two N, unlike the Fconge constant.
 */
package patrimoine.conges;

public class Fcongepris {
  public final static String CODE = "CODE";
  public final static String CODE_UTILISATEUR = "zoom_code_11111_employe";
  public final static String NOMBRE_JOURS = "NOMBRE_JOURS";
  public final static String DATE_DEPART = "DATE_DEPART";
  public final static String DATE_RETOUR = "DATE_RETOUR";
  public final static String DATE_PREVISIONNELLE_RETOUR =
      "DATE_PREVISIONNELLE_RETOUR";
}
