/*
 * Holds the column names of the courrier table as string constants, so dataset code reads and
 * writes fields by these names instead of literals. FerieEditListener uses date_arrivee,
 * delai_traitement, jours_ouvrables and date_delai_traitement from here to rebuild processing
 * deadlines.
 */
package mailmanager;

public class Fcourrier {
	public static final String code = "code";
	public static final String total_courriers = "total_courriers";
	/**
	 * Names the date_depot column, the same string as date_depot below, so both constants read the
	 * same field; the holiday recalculation filters on it and counts the deadline from it.
	 */
	public static final String date_arrivee = "date_depot";
	public static final String date_courrier = "date_courrier";
	public static final String date_depart = "date_depart";
	public static final String code_ticket = "code_ticket";
	public static final String numero_ordre = "numero_ordre";
	public static final String numero_classement = "numero_classement";
	public static final String expediteur = "zoom_code_1010701_expediteur";
	public static final String destinataire = "zoom_code_1010701_destinataire";
	public static final String type = "code_code_libelle_typecourrier_type";
	public static final String libelle_type = "libelle type";
	public static final String objet = "objet";
    /**
     * Handed to JourFerieDataSet.getJourTravailles to get the set of working days used when a
     * deadline is recomputed.
     */
    public static final String jours_ouvrables="jours_ouvrables";

    public static final String naturedelai="code_libelle_naturedelai_naturedelai";

	/**
	 * Read as a double and cut to whole days before it is passed to JourFerieDataSet.dateFin.
	 */
	public static final String delai_traitement = "delai_traitement";
	public static final String chemin_fichier = "chemin_fichier";
	public static final String nombre_pieces_transmises = "nombre_pieces_transmises";

	public static final String poste_detenteur = "poste_detenteur";

	/**
	 * Takes its column name from com.mdalsoft.mail.Fcourrier.Etatcourrier, so a change there
	 * changes this name too.
	 */
	public static final String etat = com.mdalsoft.mail.Fcourrier.Etatcourrier;
	public static final String libelle_etat = "libelle etat";
	public static final String date_etat = "date_etat";

	/**
	 * The deadline that FerieEditListener.recalculer rewrites and compares against a holiday date.
	 */
	public static final String date_delai_traitement = "date_delai_traitement";
	public static final String date_fin_traitement = "date_fin_traitement";


	public static final String detenteur = "code_detenteur";
	public static final String retard = "retard";
	public static final String tempsrestant = "tempsrestant";
	public static final String nombre_jours_traitements = "nombre_jours_traitements";
	public static final String nombre_relances = "nombre_relances";
	public static final String observations = "memo_observations";


	public static final String code_createur = "code_createur";
	public static final String code_modificateur = "code_modificateur";
	public static final String date_derniere_maj = "date_derniere_maj";
	public static final String signature = "signature";
	/**
	 * Not final, so it can be reassigned at run time; it starts with the same value as
	 * date_arrivee.
	 */
	public static String date_depot="date_depot";
}
