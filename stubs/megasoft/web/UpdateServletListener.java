// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import megasoft.search.LocalFindModule;

/**
 * Saves a posted entry form: a new row when code is empty, else the row of that code; each posted stored
 * column is set, the row posted and saved; then the browser is sent to the record's view (action 16).
 */
public class UpdateServletListener extends ServletAdapter {
  public UpdateServletListener(LocalFindModule lfm) { super(lfm); }

  public void doPost(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    int cat = categorie(request);
    DataSet ds = dataSet(cat);
    String code = request.getParameter("code");
    try {
      if (!ds.isEditable()) throw new IllegalStateException("ces donnees sont en lecture seule");
      if (code == null || code.trim().isEmpty()) ds.insertRow(false);
      else if (!locate(ds, code)) throw new IllegalArgumentException("Enregistrement " + code + " introuvable");
      for (Column c : ds.getColumns()) {
        String v = request.getParameter(c.getColumnName());
        if (v != null && c.getCalcType() == 0 && c.isEditable() && !c.getColumnName().equalsIgnoreCase("code")) ds.setString(c.getColumnName(), v);
      }
      ds.post();
      ds.saveChanges();
    } catch (RuntimeException e) {
      if (ds.isEditing()) ds.cancel();
      HtmlPage p = page(libelle(cat));
      p.addBodyPart("Enregistrement refuse : " + HtmlObject.escape(e.getMessage()));
      send(response, p);
      return;
    }
    response.sendRedirect(HtmlTarget.link("action=16&categorie=" + cat + "&code=" + enc(ds.getString("code"))));
  }
}
