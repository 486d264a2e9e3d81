// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import com.borland.dx.dataset.DataSet;
import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import megasoft.search.LocalFindModule;

/** Shows the entry form of a category (parameter categorie): a new record, or with parameter code that record. */
public class EditServletListener extends ServletAdapter {
  public EditServletListener(LocalFindModule lfm) { super(lfm); }

  public void doGet(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    int cat = categorie(request);
    DataSet ds = dataSet(cat);
    String code = request.getParameter("code");
    boolean found = locate(ds, code);
    HtmlAddAfficheur af = new HtmlAddAfficheur(lfm);
    af.init(String.valueOf(cat), ds, found ? 2 : 1, lfm);
    HtmlPage p = page(libelle(cat));
    p.addBodyPart(af.frame());
    send(response, p);
  }
}
