// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;

/**
 * Base of the session listeners: a GET is refused (405) unless a subclass answers it; a POST is handled
 * as a GET. Gives subclasses the session module, the category of a request and page output.
 */
public class ServletAdapter implements ServletListener {
  protected LocalFindModule lfm;

  public ServletAdapter(LocalFindModule lfm) { this.lfm = lfm; }

  public void doGet(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Action non prise en charge");
  }

  public void doPost(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    doGet(servlet, request, response);
  }

  static void send(HttpServletResponse response, HtmlPage page) throws IOException {
    response.setContentType("text/html");
    page.getCode(response.getWriter());
  }

  /** A page with a link back to the menu and a title. */
  static HtmlPage page(String title) {
    HtmlPage p = HtmlPage.getHtmlPage(title);
    p.add("<a href=\"" + HtmlObject.escape(HtmlTarget.link("action=menu")) + "\">Menu</a>");
    p.addBodyPart(Text.getText(HtmlObject.T2, HtmlObject.escape(title)));
    return p;
  }

  static int categorie(HttpServletRequest request) throws ServletException {
    try {
      return Integer.parseInt(request.getParameter("categorie").trim());
    } catch (RuntimeException e) {
      throw new ServletException("Parametre categorie absent ou invalide");
    }
  }

  String libelle(int cat) {
    try {
      return Categorie.get(String.valueOf(cat), lfm).getLibelle();
    } catch (RuntimeException e) {
      return "Categorie " + cat;
    }
  }

  /** The data set of the category; one that has none registered (a detail's) gets a plain data set of its table. */
  com.borland.dx.sql.dataset.QueryDataSet dataSet(int cat) { return lfm.getDataSetOrTable(Categorie.get(String.valueOf(cat), lfm)); }

  static String enc(String s) { return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8); }

  /** Moves the set to the row whose code is given; false when there is none. */
  static boolean locate(com.borland.dx.dataset.DataSet ds, String code) {
    if (!ds.isOpen()) ds.open();
    if (code == null || ds.getRowCount() == 0) return false;
    ds.first();
    do if (code.trim().equals(ds.getString("code").trim())) return true; while (ds.next());
    return false;
  }
}
