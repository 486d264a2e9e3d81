/*
 * Column names of the intervenant table, covering identity, contact details, function, service and
 * the email_chef column.
 */
package mailmanager;

public class Fintervenant {
    public static final String code = "code";
    public static final String nom = "nom";
    public static final String prenom = "prenom";
    public static final String adresse = "adresse";
    public static final String telephone = "telephone";
    public static final String email = "email";
    public static final String fonction = "fonction";
    public static final String service = "service";
    public static final String email_chef = "email_chef";
}
