/*
 * Column names of the ticket table as string constants, read directly by other classes, with
 * FournirCleTicket using Code, TempsDerniereMajHorloge and tempsSynchro. Most are final, but
 * several are plain static fields whose values setReducedFields replaces process-wide with shorter
 * names, so any code reading them sees the long or short name depending on whether that call has
 * already run. The lowercase aliases further down give other spellings of the same values.
 */
package patrimoine.activites;

/**
 * Holds the relevant names of the fields of the table ticket 
 */
public class Fticket {
	public static final String Code="code";
	public static final String Code_statut_vie="code_statut_vie";
	public static final String Libelle="libelle";
	public static final String Description="memo_description";
	public static final String Nature="zoom_code_912_nature";
	public static final String Projet="zoom_code_30_projet";
	public static final String Libelle_nature="LIBELLE NATURE";
	public static final String Compte = "code_partenaire";
	public static final String Confirm = "confirm";
	public static final String Statut="code_statut";
	public static final String Motif_statut = "motif_statut";
	public static final String Section="code_section";
	public static final String Date_activation = "date_activation";
	public static final String Temps_rappel = "temps_rappel";
	public static final String heure_ouverture = "heure_ouverture";
	public static final String heure_fin_traitement = "heure_fin_traitement";
	public static final String Raison_sociale_compte = "RAISON_SOCIALE COMPTE";
	public static final String Path="path";
	/**
	 * Not final: setReducedFields changes it from this long name to "etat_ticket".
	 */
	public static String Etat = "code_code_libelle_etatticket_etat";
	public static final String Libelle_etat = "libelle etat";
	public static final String Code_parent = "code_parent";
	public static final String Priorite = "code_libelle_priorite_priorite";
	public static final String Libelle_priorite = "libelle priorite";
	public static final String Date_ouverture = "date_ouverture";
	public static final String Niveau = "niveau";
	public static final String Date_fin_traitement = "date_fin_traitement";
	public static final String Date_debut_traitement = "date_debut_traitement";
	public static final String Responsable = "code_responsable";
	public static final String Nombre_unites = "nombre_unites";
	public static final String Duree = "duree";
	public static final String Jours_ouvrables = "jours_ouvrables";
	public static final String Nom_utilisateur_responsable = "nom utilisateur responsable";
	public static final String poste_responsable = "poste_responsable";
	/**
	 * Not final: setReducedFields sets it to "nature_delai".
	 */
	public static String naturedelai = "code_libelle_naturedelai_naturedelai";
	/**
	 * Same value as Jours_ouvrables, so both spellings name one column.
	 */
	public static final String jours_ouvrables = "jours_ouvrables";
	public static final String opportunite="zoom_code_3215005_Opportunite";
	public static final String delai_traitement = "delai_traitement";
	public static final String chemin_fichier = "chemin_fichier";
	public static final String nombre_pieces_transmises= "nombre_pieces_transmises";
	public static final String date_etat = "date_etat";
	public static final String date_delai_traitement = "date_delai_traitement";
	public static final String retard = "retard";
	public static final String tempsrestant = "tempsrestant";
	public static final String nombre_jours_traitements = "nombre_jours_traitements";
	public static final String nombre_relances = "nombre_relances";
	public static final String observations = "memo_observations";
	/**
	 * Same value as tempsrestant.
	 */
	public static final String Tempsrestant = "tempsrestant";
	/**
	 * Replaced by "date_initiale_delai" in setReducedFields.
	 */
	public static String Date_initiale_delai_traitement = "date_initiale_delai_traitement";
	public static final String Duree_prevue = "duree_prevue";
	public static final String Duree_traitement_etape = "duree_traitement_etape";
	public static final String Demandeur = "code_demandeur";
	public static final String Nom_prenom_demandeur = "nom prenom demandeur";
	public static final String Date_creation = "date_creation";
	public static final String Date_derniere_maj = "date_derniere_maj";
	public static final String Code_createur = "code_createur";
	public static final String Code_modificateur = "code_modificateur";
	public static String Livrable = "livrable";
	public static String Duree_minimale_prevue = "duree_minimale_prevue";
	public static String Duree_maximale_prevue = "Duree_maximale_prevue";
	public static String heure_delai_traitement = "heure_delai_traitement";
	public static String Duree_initiale_prevue = "duree_initiale_prevue";
	
	/**
	 * These aliases are bound when the class initializes and copy only final constants, so they
	 * never follow setReducedFields.
	 */
	public static final String code = Code, libelle = Libelle, zoom_code_912_nature = Nature, date_ouverture = Date_ouverture;
	public static final String code_responsable = Responsable, code_demandeur = Demandeur, code_partenaire = Compte;
	public static final String zoom_code_30_projet = Projet, code_libelle_priorite_priorite = Priorite, code_parent = Code_parent;
	public static final String zoom_code_3215005_Opportunite = opportunite, date_fin_traitement = Date_fin_traitement;
	public static final String date_debut_traitement = Date_debut_traitement;
	/**
	 * tempsSynchro and TempsDerniereMajHorloge ("id") are among the columns processExport refuses
	 * to copy into a clock file.
	 */
	public static String tempsSynchro = "tempsSynchro";
	public static String TempsDerniereMajHorloge = "id";
	/**
	 * Numero_horloge shares the value "code" with Code.
	 */
	public static String Numero_horloge = "code";
	public static String Partenaire = "code_partenaire";
	/**
	 * Its initial value already equals getFileTraitementReduite(), so setReducedFields leaves it
	 * the same.
	 */
	public static String FileTraitement = "code_libelle_filetraitement_filetraitement";
	/**
	 * Each of these returns a fixed literal used by setReducedFields or by callers that need the
	 * short name.
	 */
	public static final String getEtatReduit() {return "etat_ticket"; }
	public static final String getNatureDelaiReduite(){return "nature_delai";}
	public static final String getCloturerAvantPrincipalReduit() {return "cloturer_avant_principal"; }
	public static final String getDateInitialeDelaiReduite() {return "date_initiale_delai"; }
	public static final String getFileTraitementReduite() {return "code_libelle_filetraitement_filetraitement"; }
	/**
	 * Switches the four mutable names to their short forms for every later reader in the JVM, and
	 * a second call has no further effect; GenericTicketGroupFinder writes the state column name
	 * as a literal and is not affected.
	 */
	public static void setReducedFields( ){
			Etat = getEtatReduit();
			naturedelai =  getNatureDelaiReduite();
			FileTraitement = getFileTraitementReduite();
		Date_initiale_delai_traitement= getDateInitialeDelaiReduite();
	}
	

}
