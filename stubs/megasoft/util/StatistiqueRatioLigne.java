/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.Reporter;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.Text;

/** The share (%) of each row of a totals dataset in the total of a column the user names. */
public class StatistiqueRatioLigne extends TraitementAdapter {
  private final CumulDataSet cumul;

  public StatistiqueRatioLigne(CumulDataSet ds) {
    cumul = ds;
    fm = ds.getFm();
    setLibelle(Dictionnary.getDefaultResourceValue("ratio_ligne", "Ratio par ligne"));
    setDescription(getLibelle());
    setParametres(new Parametre[] {new Parametre("colonne_valeurs", Dictionnary.getDefaultResourceValue("colonne_valeurs", "Colonne des valeurs"))});
    setRequiredParameters(new String[] {"colonne_valeurs"});
  }

  public void okPerformed(ActionEvent e) {
    try {
      String col = getParameterValue(0).trim();
      if (!cumul.isOpen()) cumul.open();
      double total = 0;
      for (int r = 0; r < cumul.getRowCount(); r++) { cumul.goToRow(r); total += cumul.getDouble(col); }
      TableDataSet t = new TableDataSet();
      List<String> names = new ArrayList<String>(), caps = new ArrayList<String>();
      for (Column c : cumul.getColumns())
        if (c.getVisible() != 0 && c.getDataType() != Variant.BOOLEAN) {
          t.addColumn(new Column(c.getColumnName(), c.getCaption(), c.getDataType() == Variant.DOUBLE || c.getDataType() == Variant.BIGDECIMAL ? Variant.DOUBLE : Variant.STRING));
          names.add(c.getColumnName());
          caps.add(c.getCaption());
        }
      t.addColumn(new Column("ratio", "% " + cumul.getColumn(col).getCaption(), Variant.DOUBLE));
      names.add("ratio");
      caps.add("% " + cumul.getColumn(col).getCaption());
      t.open();
      for (int r = 0; r < cumul.getRowCount(); r++) {
        cumul.goToRow(r);
        t.insertRow(false);
        for (int i = 0; i < names.size() - 1; i++) t.setString(names.get(i), cumul.getString(names.get(i)));
        t.setDouble("ratio", total == 0 ? 0 : ArrondiDouble.getArrondi(100 * cumul.getDouble(col) / total));
        t.post();
      }
      HtmlPage page = HtmlPage.getHtmlPage(getLibelle());
      page.addBodyPart(Text.getText(HtmlElement.BOLD, getLibelle() + " : " + cumul.getColumn(col).getCaption()), "center");
      page.addBodyPart(HtmlElement.NEWLINE);
      page.addBodyPart(HtmlGrid.getDetailGridModel(t, names.toArray(new String[0]), caps.toArray(new String[0])), "center");
      Reporter.showPage(page);
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }
}
