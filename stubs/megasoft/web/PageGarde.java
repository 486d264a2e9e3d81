// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

/** The cover page of the web access: a login form posted back to the servlet (fields login, password). */
public class PageGarde {
  public PageGarde() { }

  public String getValue() {
    return "<html><head><meta charset=\"UTF-8\"><title>Connexion</title></head><body>\n"
        + "<h2>Connexion</h2>\n<form method=\"post\" action=\"\">\n<table>\n"
        + "<tr><td>Utilisateur</td><td><input type=\"text\" name=\"login\"></td></tr>\n"
        + "<tr><td>Mot de passe</td><td><input type=\"password\" name=\"password\"></td></tr>\n"
        + "<tr><td colspan=\"2\"><input type=\"submit\" value=\"Entrer\"></td></tr>\n"
        + "</table>\n</form>\n</body></html>";
  }
}
