/*
 * Holds the column names of the opportunite table. OpportuniteDataSet uses them to map an
 * opportunity's step date, step and reason onto the history columns of Fhistoriqueopportunite, and
 * to fill its two calculated fields. Motif has the same name in both tables, while the two Etape
 * names differ.
 */
package patrimoine.grc;

public class  Fopportunite {

    public final static String Code = "code";
    public final static String Date_etape = "date_etape";
    public final static String Libelle = "libelle";
    public final static String Contact = "contact";
    public final static String Responsable = "code_responsable";
    public final static String Nom_prenom_responsable = "nom prenom responsable";
    public final static String Produit = "zoom_code_510_produit";
    public final static String Libelle_produit = "LIBELLE PRODUIT";
    public final static String Entreprise = "code_personne";
    public final static String Raison_sociale_entreprise = "RAISON_SOCIALE ENTREPRISE";
    public final static String Origine = "code_libelle_originepiste_origine";
    public final static String Libelle_origine = "libelle origine";
    public final static String Montant = "montant";
    public final static String Probabilite_de_succes = "probabilite_de_succes";
    public final static String Annee_prevue = "annee_prevue";
    public final static String Mois_prevu = "mois_prevu";
    public final static String Date_declenchement = "date_declenchement";
    public final static String Date_derniere_action = "date_derniere_action";
    public final static String Date_de_cloture = "date_de_cloture";
    public final static String Etape = "code_libelle_etapeopportunite_etape";
    public final static String Libelle_etape = "libelle etape";
    public final static String Motif = "code_code_libelle_motifetape_motif";
    public final static String Libelle_motif = "libelle motif";
    public final static String Description = "memo_description";
    public final static String Code_createur = "code_createur";
    public final static String Code_modificateur = "code_modificateur";
    public final static String Date_creation = "date_creation";
    public final static String Date_derniere_maj = "date_derniere_maj";
    /**
     * Calculated, not read from the table: annee_prevue and mois_prevu joined as strings with no
     * separator, so a one-digit month is not padded here, and 5 with 3 gives 53.
     */
    public final static String Periode_prevue = "periode_prevue";
    /**
     * Calculated as montant times probabilite_de_succes, so 1000 at 0.3 gives 300.
     */
    public final static String Montant_pondere = "montant_pondere";

}
