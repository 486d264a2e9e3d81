/*
 * Planned activity built either from the current row of a query result or from its object text
 * alone, exposing category, code, object, project, responsible person and post, start and end
 * hours, durations and unit count through getters.
 */
package patrimoine.activites;

import com.borland.dx.sql.dataset.QueryDataSet;

public class ActiviteAPlannifier implements TacheAPlannifier {

  private String categorie;
  private String responsable;
  private String objet;
  private String projet;
  private int duree;
  private int dureePrevue;
  private String heureDebut;
  private String heureFin;
  private String code;
  private int nombreUnites;
  String presp;

  /**
   * Reads the current row's columns in order; if a read throws, the exception is printed and every
   * later field keeps its default (null or 0), so the object can come back partly filled.
   */
  public ActiviteAPlannifier(QueryDataSet qds) {
    try {
      String cat = qds.getString("zoom_code_912_Categorie");
      setCategorieActivite(cat);
      setCode(qds.getString("code"));
      String objet = qds.getString("objet");
      // A null object column becomes "", so getObjet does not hand back null for rows built here.
      if (objet == null)
        objet = "";
      setObjet(objet);
      setProjet(qds.getString("zoom_code_30_projet"));
      setResponsable(qds.getString("code_responsable"));
      // presp has no setter; it is filled only here and read by getPosteResponsable.
      presp = qds.getString("code_poste_responsable");
      setHeureDebut(qds.getString("heure_debut"));
      setHeureFin(qds.getString("heure_fin"));

      setDuree(qds.getInt("duree"));
      setDureePrevue(qds.getInt("duree_prevue"));
      nombreUnites = qds.getInt("nombre_unites");
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public String getPosteResponsable() {
    return presp;
  }

  public int getNombreUnites() {
    return nombreUnites;
  }

  /**
   * Only objet is set; every other field stays null or 0.
   */
  public ActiviteAPlannifier(String objetActivite) {
    objet = objetActivite;
  }

  public String getCategorieActivite() {
    return categorie;
  }

  public String getCode() {
    return code;
  }

  public String getObjet() {
    return objet;
  }

  public String getProjet() {
    return projet;
  }

  public String getResponsable() {
    return responsable;
  }

  public String getHeureDebut() {
    return heureDebut;
  }

  public String getHeureFin() {
    return heureFin;
  }

  public int getDuree() {
    return duree;
  }

  public int getDureePrevue() {
    return dureePrevue;
  }

  public void setCategorieActivite(String cat) {
    this.categorie = cat;
  }

  public void setObjet(String newObjet) {
    this.objet = newObjet;
  }

  public void setProjet(String newProjet) {
    this.projet = newProjet;
  }

  public void setResponsable(String newResponsable) {
    this.responsable = newResponsable;
  }

  public void setHeureDebut(String newHeureDebut) {
    this.heureDebut = newHeureDebut;
  }

  public void setHeureFin(String newHeureFin) {
    this.heureFin = newHeureFin;
  }

  public void setDuree(int newDuree) {
    this.duree = newDuree;
  }

  public void setDureePrevue(int newDureePrevue) {
    this.dureePrevue = newDureePrevue;
  }

  public void setCode(String newCode) {
    this.code = newCode;
  }

}
