// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import megasoft.search.ComparatorTerm;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;

/**
 * Shows a category (parameter categorie), searched in its dataset: the list of its rows, at most 200, each
 * linked to its record where the set has a code column; with parameter code, that record, with a link to edit it.
 */
public class ViewServletListener extends ServletAdapter {
  private static final int MAX = 200;

  public ViewServletListener(LocalFindModule lfm) { super(lfm); }

  public void doGet(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    int cat = categorie(request);
    String code = request.getParameter("code");
    LogicalTerm lt = new LogicalTerm();
    lt.setCodeCategorie(cat);
    if (code != null) lt.add(new ComparatorTerm("code", code, "="));
    DataSet ds = lfm.getResultDataSet(lt, true);
    HtmlPage p = page(libelle(cat));
    String base = "categorie=" + cat;
    if (code != null) {
      if (!locate(ds, code)) p.addBodyPart("Enregistrement " + HtmlObject.escape(code) + " introuvable.");
      else {
        HtmlGrid g = HtmlGrid.getGrid();
        g.set("BORDER", "1");
        for (Column c : ds.getColumns()) {
          HtmlRow r = HtmlRow.getRow();
          r.addCell(Text.getText(HtmlObject.BOLD, HtmlObject.escape(c.getCaption())));
          r.addCell(HtmlObject.escape(ds.getString(c.getColumnName())));
          g.add(r);
        }
        p.addBodyPart(g);
        p.addBodyPart(link("action=8&" + base + "&code=" + enc(code), "Modifier"));
      }
    } else {
      if (!ds.isOpen()) ds.open();
      p.addBodyPart(link("action=8&" + base, "Nouveau"));
      HtmlGrid g = HtmlGrid.getGrid();
      g.set("BORDER", "1");
      Column[] cols = ds.getColumns();
      HtmlRow head = HtmlRow.getRow();
      for (Column c : cols) head.addCell(Text.getText(HtmlObject.BOLD, HtmlObject.escape(c.getCaption())));
      g.add(head);
      if (ds.getRowCount() > 0) {
        ds.first();
        int n = 0;
        do {
          HtmlRow r = HtmlRow.getRow();
          for (int i = 0; i < cols.length; i++) {
            String v = HtmlObject.escape(ds.getString(cols[i].getColumnName()));
            r.addCell(i == 0 && ds.hasColumn("code") != null ? link("action=16&" + base + "&code=" + enc(ds.getString("code")), v) : v);
          }
          g.add(r);
        } while (++n < MAX && ds.next());
      }
      p.addBodyPart(g);
    }
    send(response, p);
  }

  static String link(String params, String html) {
    return "<a href=\"" + HtmlObject.escape(HtmlTarget.link(params)) + "\">" + html + "</a>";
  }
}
