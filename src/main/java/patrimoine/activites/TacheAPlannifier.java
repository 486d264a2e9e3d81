/*
 * Declares a plannable task as plain getters and setters: its code, scheduling hours as Strings,
 * actual and planned durations as ints, and its category, subject, project and responsible.
 * Everything is writable except the unit count and the responsible post, which are exposed
 * read-only.
 */
package patrimoine.activites;

public interface TacheAPlannifier {
	public abstract String getCode();
	public abstract int getNombreUnites();
	public abstract String getPosteResponsable();
	public abstract String getCategorieActivite();
	public abstract String getObjet();
	public abstract String getProjet();
	public abstract  String getResponsable();
	public abstract String getHeureDebut();
	public abstract String getHeureFin();
	public void setDuree(int duree);
	public void setDureePrevue(int dureePrevue);
	public abstract int getDuree();
	public abstract int getDureePrevue();
	public abstract void setCategorieActivite(String categorieActivite);
	public abstract void setObjet(String objet);
	public abstract void setProjet(String projet);
	public abstract void setResponsable(String responsable);
	public abstract void setHeureDebut(String heureDebut);
	public abstract void setHeureFin(String heureFin);
	public void setCode(String code);
}
