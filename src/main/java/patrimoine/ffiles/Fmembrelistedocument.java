/*
 * Groups string constants for a member entry, including code_liste_document and code_document, a
 * designation, creator and modifier codes, and creation and last-update date keys.
 */
package patrimoine.ffiles;

public class Fmembrelistedocument {

    public final static String Code = "code" ;
    public final static String Code_liste_document = "code_liste_document" ;
    public final static String Code_document = "code_document" ;
    public final static String Designation = "designation" ;
    public final static String Code_createur = "code_createur" ;
    public final static String Code_modificateur = "code_modificateur" ;
    public final static String Date_creation = "date_creation" ;
    public final static String Date_derniere_maj = "date_derniere_maj" ;

}
