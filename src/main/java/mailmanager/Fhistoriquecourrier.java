/*
 * Holds the column names of the courrier history table. Most of its names match those in
 * Fcourrier, and code_courrier points back to the courrier row. It differs in a few places:
 * date_arrivee names a date_arrivee column instead of date_depot, and type has a shorter
 * code_libelle prefix. etat is not final, so its value can be reassigned at run time.
 */
package mailmanager;

public class Fhistoriquecourrier {
	public static final String code = "code";
	public static final String code_courrier = "code_courrier";
	public static final String date_arrivee = "date_arrivee";
	public static final String numero_ordre = "numero_ordre";
	public static final String type = "code_libelle_typecourrier_type";
	public static final String libelle_type = "libelle type";
	public static final String nombre_pieces_transmises = "nombre_pieces_transmises";
	/**
	 * Takes its initial column name from com.mdalsoft.mail.Fcourrier.Etatcourrier, the same source
	 * as Fcourrier.etat.
	 */
	public static String etat = com.mdalsoft.mail.Fcourrier.Etatcourrier;
	public static final String libelle_etat = "libelle etat";
	public static final String date_etat = "date_etat";
	public static final String date_delai_traitement = "date_delai_traitement";
	public static final String date_fin_traitement = "date_fin_traitement";
	public static final String tempsrestant = "tempsrestant";
	public static final String retard = "retard";
    	public static final String jours_ouvrables="jours_ouvrables";


	public static final String detenteur = "code_detenteur";
	public static final String nombre_jours_traitements = "nombre_jours_traitements";
	public static final String nombre_relances = "nombre_relances";
	public static final String observations = "memo_observations";


	public static final String code_createur = "code_createur";
	public static final String code_modificateur = "code_modificateur";
	public static final String date_derniere_maj = "date_derniere_maj";
	public static final String signature = "signature";
}
