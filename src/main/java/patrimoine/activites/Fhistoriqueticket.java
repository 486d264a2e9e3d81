/*
 * Holds only public string constants with lowercase values. Several of them, such as
 * memo_observations, date_delai_traitement, zoom_code_912_nature and
 * code_code_libelle_etatticket_etat, are also column names that FenetreActivite.createDataSet
 * defines.
 */
package patrimoine.activites;

public class Fhistoriqueticket
{
  public static final String Code = "code";
  public static final String Code_ticket = "code_ticket";
  public static final String Nombre_pieces_transmises=
      "nombre_pieces_transmises";
  public static final String Etat =
      "code_code_libelle_etatticket_etat";
  /**
   * Unlike most values here, this one has spaces instead of underscores, as does
   * Nom_utilisateur_responsable; code that looks up this key must use it exactly as written.
   */
  public static final String Libelle_etat =
      "libelle etat";
  public static final String Date_etat = "date_etat";
  public static final String Date_delai_traitement="date_delai_traitement";
  public static final String Date_fin_traitement="date_fin_traitement";
  public static final String retard="retard";
  public static final String Nombre_jours_traitements="nombre_jours_traitements";
  public static final String Nombre_relances="nombre_relances";
  public static final String Observations="memo_observations";
  public static final String Responsable="code_responsable";
  public static final String Nom_utilisateur_responsable=
      "nom utilisateur responsable";
  public static final String tempsrestant="tempsrestant";
  public static final String jours_ouvrables="jours_ouvrables";
  public static final String Nature = "zoom_code_912_nature";
  public static final String Code_createur = "code_createur";
  public static final String Code_modificateur =
      "code_modificateur";
  public static final String Date_derniere_maj= "date_derniere_maj";
  public static final String Signature = "signature";
  public static final String Date_creation = "date_creation";
  public Fhistoriqueticket()
  {
  }

}
