/*
 * Column names for the leave summary data, read with getString by the code that loads and charts
 * it. CODE_UTILISATEUR and zoom_code_11111_employe hold the same value.
 */
package patrimoine.conges;

public class Fconge {
  public final static String CODE_UTILISATEUR = "zoom_code_11111_employe";
  public final static String zoom_code_11111_employe = CODE_UTILISATEUR;
  public final static String DUREE_MINIMALE_MOIS = "DUREE_MINIMALE_MOIS";
  public final static String DUREE_SEMAINE_OUVRABLE = "DUREE_SEMAINE_OUVRABLE";
  public final static String NOMBRE_JOURS_MOIS = "NOMBRE_JOURS_MOIS";
  public final static String TOTAL_MAJORATION = "TOTAL_MAJORATION";
  public final static String TOTAL_PRIS = "TOTAL_PRIS";
  public final static String TOTAL_ACQUIS = "TOTAL_ACQUIS";
  public final static String DATE_REPRISE = "DATE_REPRISE";
  public final static String DATE_PROCHAIN_CONGE = "DATE_PROCHAIN_CONGE";
  /**
   * The value is matched against a column name, so its spelling must stay unchanged.
   */
  public final static String DUREE_PREVISIONNNELLE = "DUREE_PREVISIONNNELLE";
  public final static String DATE_PREVISIONNNELLE_RETOUR =
      "DATE_PREVISIONNNELLE_RETOUR";
  public final static String SERVICE = "SERVICE";
  public final static String ETAT = "CODE_LIBELLE_ETATCONGE_ETAT";
  public final static String NOM = "NOM";
}
