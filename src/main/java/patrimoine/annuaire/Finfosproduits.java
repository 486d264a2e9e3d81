package patrimoine.annuaire;

/**
 * définition globale d'une représentation
 * en chaine de caractères (libellé) des informations supplémentaires d'un produit
 */
public class Finfosproduits {

    /**
     * Key column. The product datasets' opening queries filter on it.
     */
    public static final String code = "code";

    /**
     * code primaire du produit
     */
    public static final String produit = "zoom_code_510_produit";
    
     /**
     * code primaire du fébriquant
     */
    public static final String entreprise = "zoom_code_13_entreprise";
    
    /**
     * contient le code de la perception du produit
     */
    public static final String Perception = "code_libelle_perceptionproduit_perception";

    /**
     * Label names have a space where the coded column names use underscores. Keep the two forms
     * apart.
     */
    public static final String libelle_perception =
            "libelle perception";
    
    /**
     * code du promoteur de votre produit
     */
    
     public static final String developpeur = "zoom_code_13_developpeur";
     
     /**
     * code du prestataire de votre produit
     */
    
     public static final String prestataire = "zoom_code_13_prestataire";
        
     /**
     * code du motif de perception de votre produit
     */
    public static final String Motifperception = "code_code_libelle_motifperception_motifperception";
    /**
     * This is the label paired with Motifperception.
     */
    public static final String libelle_motifperception =
            "libelle motifperception";

    /**
     * contient le ca attendu, chiffre d'affaires
     */
    public static final String Ca_attendu = "ca_attendu";

    /**
     * contient le code du delais payement, date limite de payement
     */
    public static final String Delaiachat = "code_libelle_delaiachat_delaiachat";

    /**
     * This is the label paired with Delaiachat.
     */
    public static final String libelle_delaiachat = "libelle delaiachat";

    /**
     * contient la date d'achat
     */
    public static final String date_achat ="date_achat";

    /**
     * The memo_ prefix matches the one used by Fdocument.description.
     */
    public static final String observations = "memo_observations";

}
