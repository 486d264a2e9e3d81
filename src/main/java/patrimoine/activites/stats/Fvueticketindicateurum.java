/*
 * Names the column keys of ticket records as public static strings, one constant per field, so
 * other code can refer to a key through a Java name instead of repeating the literal. Several
 * values are the same literals that the bulk ticket loader and the hierarchy test use as ticket
 * table fields, such as the state, life-status, nature, project, person and parent keys. The class
 * holds no other state and has no methods. Every value is read exactly as written, so changing a
 * single character changes the key that callers use.
 */
package patrimoine.activites.stats;

/**
 * Each constant is static and not final, so its value is shared by all code that reads it, and an
 * assignment anywhere changes it for every caller.
 */
public class Fvueticketindicateurum {
    public static String Code="code";
    public static String Libelle="libelle";
    public static String Livrable="livrable";
    /**
     * Keys with a memo_ prefix, here and for the observations, keep that prefix in the value,
     * while the Java name drops it.
     */
    public static String Description="memo_description";
    /**
     * The bulk loader compares field names against this same literal to decide that a value is a
     * nature reference, which it then resolves by pseudo or by code.
     */
    public static String Nature="zoom_code_912_nature";
    /**
     * Key case is not uniform: some values are upper case, some end in one or two underscores, and
     * the two element principal labels contain a space. Each must stay exactly as written.
     */
    public static String Libelle_nature="LIBELLE_NATURE";
    /**
     * The bulk loader treats this same literal as a project reference.
     */
    public static String Projet="zoom_code_30_projet";
    public static String Partenaire="code_partenaire";
    public static String Nom_prenoms_partenaire="NOM_PRENOMS_PARTENAIRE_";
    /**
     * The bulk loader writes 1 to this field on every ticket it creates.
     */
    public static String Etat="code_code_libelle_etatticket_etat";
    public static String Libelle_etat="libelle_etat_";
    /**
     * The hierarchy test sets this field through its literal name and reads it back after posting.
     */
    public static String Code_parent="code_parent";
    public static String Priorite="code_libelle_priorite_priorite";
    public static String Libelle_priorite="libelle_priorite_";
    public static String Date_ouverture="date_ouverture";
    public static String Date_debut_traitement="date_debut_traitement";
    public static String Date_fin_traitement="date_fin_traitement";
    public static String Date_delai_traitement="date_delai_traitement";
    public static String Date_delai_etape="date_delai_etape";
    /**
     * Responsable, Demandeur and Partenaire hold the three keys that the bulk loader resolves as
     * persons, first by pseudo and then by code.
     */
    public static String Responsable="code_responsable";
    public static String Nom_prenoms_responsable="NOM_PRENOMS_RESPONSABLE_";
    public static String Nombre_unites="nombre_unites";
    public static String Duree="duree";
    public static String Jours_ouvrables="jours_ouvrables";
    public static String Poste_responsable="poste_responsable";
    public static String Nature_delai="code_code_libelle_naturedelai__nature_delai_";
    public static String Code_nature_delai="code_nature_delai__";
    public static String Valeur_um="valeur_um";
    public static String Valeur_umr_propre="valeur_umr_propre_";
    public static String Valeur_uma="valeur_uma";
    public static String Valeur_uma_propre="valeur_uma_propre_";
    public static String Valeur_ump="valeur_ump";
    /**
     * The key includes a number and mixed case as part of the literal, and must be kept as is.
     */
    public static String Opportunite="zoom_code_3215005_Opportunite";
    public static String Delai_traitement="delai_traitement";
    public static String Code_liste_documents="code_liste_documents";
    public static String Chemin_fichier="chemin_fichier";
    public static String Chemin_upload_fichier="chemin_upload_fichier";
    public static String Nombre_pieces_transmises="nombre_pieces_transmises";
    public static String Date_etat="date_etat";
    public static String Retard="retard";
    public static String Retard_etape="retard_etape";
    public static String Tempsrestant="tempsrestant";
    public static String Nombre_jours_traitements="nombre_jours_traitements";
    public static String Nombre_relances="nombre_relances";
    public static String Observations="memo_observations";
    public static String Date_initiale_delai_traitement="date_initiale_delai_traitement";
    public static String Duree_prevue="duree_prevue";
    public static String Duree_ajustee_convenue="duree_ajustee_convenue";
    public static String Duree_traitement_etape="duree_traitement_etape";
    public static String Demandeur="code_demandeur";
    public static String Nom_prenoms_demandeur="NOM_PRENOMS_DEMANDEUR_";
    public static String Cout_prevu="cout_prevu";
    public static String Gain_prevu="gain_prevu";
    public static String Cout="cout";
    public static String Gain="gain";
    public static String Confirm="confirm";
    public static String Date_creation="date_creation";
    public static String Date_derniere_maj="date_derniere_maj";
    public static String Code_createur="code_createur";
    public static String Code_modificateur="code_modificateur";
    public static String Niveau="niveau";
    public static String Max_child="max_child";
    public static String Path="path";
    public static String Statut="code_statut";
    public static String Designation_statut="designation_statut_";
    public static String Section="code_section";
    public static String Libelle_section="LIBELLE_SECTION";
    public static String Motif="motif_statut";
    public static String Libelle_motif="LIBELLE_MOTIF";
    public static String Date_activation="date_activation";
    public static String Temps_rappel="temps_rappel";
    public static String Date_delai_initial="date_delai_initial";
    public static String Feuille="feuille";
    public static String Code_testeur="code_testeur";
    public static String Controleur="code_controleur";
    public static String Nom_prenoms_controleur="NOM_PRENOMS_CONTROLEUR_";
    public static String Code_centre_gestion="code_centre_gestion";
    /**
     * The bulk loader sets this field to 221 on each ticket it creates, and its history detail
     * gets 321 as the default for the same column name.
     */
    public static String Statutvie="code_statut_vie";
    public static String Libelle_statutvie="libelle_statutvie_";
    public static String Codeobjet="codeobjet";
    public static String Date_periode_reference="date_periode_reference";
    public static String Date_statut_vie="date_statut_vie";
    public static String Element_principal="element__principal";
    public static String Libelle_element_principal="LIBELLE_ELEMENT PRINCIPAL";
    public static String Cloturer_avant_principal="choix__cloturer_avant_principal_";
    public static String Libelle_cloturer_avant_principal="libelle_cloturer_avant_principal__";
    public static String Heure_fin_traitement="heure_fin_traitement";
    public static String Heure_ouverture="heure_ouverture";
    public static String Heure_statut_vie="heure_statut_vie";
    public static String Motif_statut_vie="motif_statut_vie";
    public static String Signature="signature";
    public static String Type_element_principal="type_element__principal";
    public static String Libelle_type_element_principal="LIBELLE_TYPE_ELEMENT PRINCIPAL_";
    /**
     * Note, Duree_negociee and Delai_negocie keep a leading capital in their values, unlike most
     * keys here.
     */
    public static String Note="Note";
    public static String Class_faute="class_faute";
    public static String Cat_action="cat_action";
    public static String Coefficient="coefficient";
    public static String Date_constat="date_constat";
    public static String Mesure_disciplinaire="mesure_disciplinaire";
    public static String Duree_negociee="Duree_negociee";
    public static String Code_equipe="code_equipe";
    public static String Debordement_accorde="debordement_accorde";
    public static String Testpopo="testpopo";
    public static String Code_ticket_transfere="code_ticket_transfere";
    public static String Code_transition="code_transition";
    public static String Valide="valide";
    public static String Delai_negocie="Delai_negocie";
    public static String Date_controle="date_controle";
    public static String Type_tache="type_tache";
    public static String Temps_derniere_maj="temps_derniere_maj";
    public static String Filetraitement="code_libelle_filetraitement_filetraitement";
    public static String Libelle_filetraitement="libelle_filetraitement_";
    public static String Est_dossier="est_dossier";
    /**
     * The last six keys, from Nom_demandeur on, use plain lower-case names with no prefix and no
     * trailing underscore.
     */
    public static String Nom_demandeur="nom_demandeur";
    public static String Nom_responsable="nom_responsable";
    public static String Libelle_categorie="libelle_categorie";
    public static String Libelle_etat_ticket="libelle_etat_ticket";
    public static String Libelle_projet="libelle_projet";
    public static String Libelle_opportunite="libelle_opportunite";

}
