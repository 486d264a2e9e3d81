/*
 * Holds only public string constants with lowercase values; Code's value "code" is also the name
 * of the tree code column that FenetreActivite.createDataSet defines.
 */
package patrimoine.activites;

public class Fhistoriquedelaiticket {
  public static final String Code = "code";
  public static final String Code_ticket = "code_ticket";
  public static final String Date_delai_precedent = "date_delai_precedent";
  public static final String Date_delai = "date_delai";
  public static final String Code_createur = "code_createur";
  public static final String Code_modificateur = "code_modificateur";
  public static final String Date_creation = "date_creation";
  public static final String Date_derniere_maj = "date_derniere_maj";
  public static final String Signature = "signature";
}
