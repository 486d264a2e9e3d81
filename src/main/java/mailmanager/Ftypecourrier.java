/*
 * Column names of the courrier-type table; delai_traitement, jours_ouvrables and naturedelai match
 * the names in Fcourrier.
 */
package mailmanager;

public class Ftypecourrier {
	public static final String code = "code";
	public static final String libelle = "libelle";
	public static final String delai_traitement = "delai_traitement";
	public static final String jours_ouvrables = "jours_ouvrables";
    public static final String naturedelai="code_libelle_naturedelai_naturedelai";
}
