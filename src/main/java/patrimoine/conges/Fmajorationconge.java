/*
 * Column names for leave increase rows, such as their start, end and next generation dates and
 * their state. CODE_UTILISATEUR holds the zoom_code_11111_employe string, and the value of
 * LIBELLE_ORIGINE contains a space.
 */
package patrimoine.conges;

public class Fmajorationconge {
  public final static String CODE="CODE";
  public final static String CODE_UTILISATEUR="zoom_code_11111_employe";
  public final static String ORIGINE="CODE_LIBELLE_ORIGINECONGE_ORIGINE";
  public final static String LIBELLE_ORIGINE="LIBELLE ORIGINE";
  public final static String DATE_EFFET="DATE_EFFET";
  public final static String DATE_FIN="DATE_FIN";
  public final static String DATE_PROCHAINE_GENERATION="DATE_PROCHAINE_GENERATION";
  public final static String DATE_PROCHAINE_MAJORATION="DATE_PROCHAINE_MAJORATION";
  public final static String ETAT="ETAT";
  public final static String DECALAGE="DECALAGE";
  public final static String DUREE="DUREE";
}
