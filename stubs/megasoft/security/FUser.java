// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

/** Column names of the user table (utilisateur). */
public class FUser {
  public static final String TABLE = "utilisateur";
  public static final String CODE = "code";
  public static final String LOGIN = "login";
  public static final String ADMINISTRATEUR = "administrateur";
  public static final String CODE_PERSONNE = "code_personne";
  public static final String E_MAIL = "e_mail";
}
