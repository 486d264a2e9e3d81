// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTML entry form over a category's dataset, posted to the update action (2). Its fields come in
 * groups (name -> column ordinals); without groups, every stored column is shown. Type 1 is a new record
 * (empty fields), another type the current record.
 */
public class HtmlDataFrame extends HtmlElement {
  final int type;
  int categorie;
  DataSet dataSet;
  final Map<String, int[]> groups = new LinkedHashMap<>();

  HtmlDataFrame(int type) {
    super("form");
    this.type = type;
  }

  void bind(int categorie, DataSet ds) {
    this.categorie = categorie;
    dataSet = ds;
  }

  void write(StringBuilder out) {
    if (!dataSet.isOpen()) dataSet.open();
    boolean blank = type == 1 || dataSet.getRowCount() == 0;
    Column[] cols = dataSet.getColumns();
    out.append("<form method=\"post\" action=\"").append(escape(HtmlTarget.link("action=2&categorie=" + categorie))).append("\">\n");
    out.append("<input type=\"hidden\" name=\"code\" value=\"").append(blank ? "" : escape(dataSet.getString("code"))).append("\">\n");
    Map<String, int[]> g = groups;
    if (g.isEmpty()) {
      int[] all = new int[cols.length];
      for (int i = 0; i < all.length; i++) all[i] = i;
      g = Map.of("", all);
    }
    for (Map.Entry<String, int[]> e : g.entrySet()) {
      out.append("<fieldset>");
      if (!e.getKey().isEmpty()) out.append("<legend>").append(escape(e.getKey())).append("</legend>");
      out.append("<table>\n");
      for (int i : e.getValue()) {
        if (i < 0 || i >= cols.length || cols[i].getCalcType() != 0 || cols[i].getColumnName().equalsIgnoreCase("code")) continue;
        String name = cols[i].getColumnName();
        out.append("<tr><td>").append(escape(cols[i].getCaption())).append("</td><td><input type=\"text\" name=\"")
            .append(escape(name)).append("\" value=\"").append(blank ? "" : escape(dataSet.getString(name))).append('"')
            .append(cols[i].isEditable() && dataSet.isEditable() ? "" : " readonly").append("></td></tr>\n");
      }
      out.append("</table></fieldset>\n");
    }
    out.append("<input type=\"submit\" value=\"Enregistrer\">\n</form>\n");
  }
}
