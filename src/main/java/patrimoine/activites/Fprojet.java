/*
 * Column-name constants for the project table, including label columns and ticket counters; the
 * values are uppercase and are used as the exact column names.
 */
package patrimoine.activites;

public class Fprojet {
	public static final String CODE = "CODE";
	public static final String LIBELLE = "LIBELLE";
	public static final String CODE_PARENT = "CODE_PARENT";
	public static final String DATE_DEBUT = "DATE_DEBUT";
	public static final String DATE_FIN = "DATE_FIN";
	public static final String DATE_DELAI = "DATE_DELAI";
	public static final String BUDGET = "BUDGET";
	public static final String OBJECTIFS = "OBJECTIFS";
	public static final String REALISATIONS = "REALISATIONS";
	/**
	 * Lookup column values are long composite names, and the spaced entries beside them, such as
	 * NOM PRENOM RESPONSABLE, are separate column names of their own.
	 */
	public static final String RESPONSABLE = "CODE_CODE_NOM_PRENOM_UTILISATEUR_RESPONSABLE";
	public static final String NOM_PRENOM_RESPONSABLE = "NOM PRENOM RESPONSABLE";
	public static final String ETAT = "CODE_LIBELLE_ETATPROJET_ETAT";
	public static final String LIBELLE_ETAT = "LIBELLE ETAT";
	public static final String CATEGORIE = "CODE_CODE_LIBELLE_CATEGORIEPROJET_CATEGORIE";
	public static final String LIBELLE_CATEGORIE = "LIBELLE CATEGORIE";
	public static final String CHEMIN_DOCUMENTS = "CHEMIN_DOCUMENTS";
	public static final String DESCRIPTION = "MEMO_DESCRIPTION";
	public static final String CODE_CREATEUR = "CODE_CREATEUR";
	public static final String DATE_CREATION = "DATE_CREATION";
	public static final String CODE_MODIFICATEUR = "CODE_MODIFICATEUR";
	public static final String DATE_DERNIERE_MAJ = "DATE_DERNIERE_MAJ";
	public static final String SIGNATURE = "SIGNATURE";
	public static final String NOMBRE_TICKETS_OUVERTS = "NOMBRE_TICKETS_OUVERTS";
	/**
	 * The value ends in FERMES although the constant name ends in FERME.
	 */
	public static final String NOMBRE_TICKETS_FERME = "NOMBRE_TICKETS_FERMES";
	/**
	 * These three values end with an underscore that their constant names lack.
	 */
	public static final String NOMBRE_TICKETS_EN_ATTENTE = "NOMBRE_TICKETS_EN_ATTENTE_";
	public static final String NOMBRE_TICKETS_EN_RETARD = "NOMBRE_TICKETS_EN_RETARD_";
	public static final String NOMBRE_TICKETS_EN_TRAITEMENT = "NOMBRE_TICKETS_EN_TRAITEMENT_";
	public static final String RETARD_CUMULE = "RETARD_CUMULE";
}
