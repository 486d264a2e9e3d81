/*
 * Column-name constants for sales statistics: seller, date, district, street, target public,
 * product, quantities taken and sold, and counts of contacts and sales split into men, women and
 * children.
 */
package patrimoine;

public class FstatVente
{
    public static final String Code = "code";
    public static final String Responsable =
        "code_nom_utilisateur_Responsable";
    public static final String Nom_responsable =
        "nom Responsable";
    /**
     * Several constant names are in English while their column values stay in French, so callers
     * must go by the value.
     */
    public static final String Date_of_sale =
        "date_vente";
    public static final String District =
        "code_libelle_quartier_Quartier";
    public static final String Libelle_quartier =
        "libelle Quartier";
    public static final String Street = "code_libelle_rue_Rue";
    public static final String Libelle_rue = "libelle Rue";
    public static final String Publiquecible =
        "code_libelle_publiquecible_Publiquecible";
    public static final String Libelle_publiquecible =
        "libelle Publiquecible";
    public static final String Product =
        "code_libelle_produit_Produit";
    public static final String Libelle_produit =
        "libelle Produit";
    public static final String Qteprise = "qteprise";
    public static final String Qtevendu = "qtevendu";
    public static final String Nbhommecontacte =
        "nbHommeContacte";
    public static final String Nbfemmecontactees =
        "NbFemmeContactees";
    public static final String Nbenfantcontacte =
        "NbenfantContacte";
    public static final String Ventehomme = "venteHomme";
    public static final String Ventefemme = "venteFemme";
    public static final String Venteenfant = "venteEnfant";
}
