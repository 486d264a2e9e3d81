package patrimoine.annuaire;

/**
 * Column-name constants for the document table, so callers don't repeat literal names.
 */
public class Fdocument {
    /**
     * code primaire du document
     */
    public static final String code="code";
    /**
     * nom du document
     */
    public static final String nom="nom";
    public static final String description="memo_description";
    /**
     * chemin vers le document sur le poste
     */
    public static final String chemin_fichier="chemin_fichier";
    /**
     * chemin vers le document sur le serveur
     */
    public static final String chemin_upload_fichier="chemin_upload_fichier";
    public static final String taille="taille";
    /**
     * booleen 0 ou 1 indiquant si le document est archivé
     */
    public static final String archive="archive";

    public static final String code_parent = "code_parent";
    public static final String type = "type";
    /**
     * This value has a space instead of an underscore, unlike the code-style names around it.
     */
    public static final String libelle_type = "libelle type";
    public static final String code_Support_sauvegarde = "code_Support_sauvegarde";
    public static final String Date_creation_fichier = "Date_creation_fichier";
    public static final String date_derniere_modification =
            "date_derniere_modification";
    public static final String numero_fragment = "numero_fragment";
    public static final String nombre_archives = "nombre_archives";

    /**
     * propriétaire du document ou auteur
     */
    public static final String proprietaire="code_nom_prenoms_adresses_proprietaire";
    /**
     * This also has a space. It is a separate label, distinct from the proprietaire column above.
     */
    public static final String nom_prenoms_proprietaire="nom prenoms proprietaire";
    public static final String date_creation="date_creation";
    public static final String date_derniere_maj="date_derniere_maj";

    /**
     * Creator and modifier codes are kept apart from the owner fields.
     */
    public static final String code_createur="code_createur";
    public static final String code_modificateur="code_modificateur";

}
