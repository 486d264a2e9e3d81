/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.model.ItemEditSite;
import com.borland.jbcl.model.ItemEditor;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.LocalFindModule;

/**
 * Editor of a caption column (e.g. a name) backed by a lookup: what is typed is completed from the values of
 * that column in the lookup's category (the names already known); the value chosen is written to the column of the dataset.
 */
public class CaptionLinkedToSFCItemEditor implements ItemEditor {
  /** The completion of a typed text: the values of the column that begin with it, plus optionally the text itself and an advanced search entry. */
  public static class AutoCompleteur {
    private boolean chaineAjout = true, rechercheAvancee = true;
    public void setAddChaineAjout(boolean b) { chaineAjout = b; }
    public void setAddRechercheAvancee(boolean b) { rechercheAvancee = b; }

    List<String> propositions(SearchFieldControl sfc, String col, String typed) {
      List<String> p = new ArrayList<String>(sfc.values(col, typed));
      if (chaineAjout && typed != null && typed.trim().length() > 0 && !p.contains(typed.trim())) p.add(typed.trim());
      if (rechercheAvancee) p.add(Dictionnary.getDefaultResourceValue("recherche_avancee", "Recherche avanc\u00e9e..."));
      return p;
    }
  }

  private final SearchFieldControl sfc;
  private final AutoCompleteur auto = new AutoCompleteur();
  private DataSet ds;
  private String col;

  /** The control proposes, and its list and box show, the completions of what is typed. */
  public CaptionLinkedToSFCItemEditor(SearchFieldControl sfc, LocalFindModule fm) {
    this.sfc = sfc;
    sfc.proposer = typed -> {
      List<String[]> l = new ArrayList<String[]>();
      for (String p : complete(typed)) l.add(new String[] {p, p});
      return l;
    };
  }

  public void setDataSet(DataSet ds) { this.ds = ds; }
  public void setColumnName(String col) { this.col = col; }
  public AutoCompleteur getAutoCompleteur() { return auto; }

  /** The propositions for the text typed. */
  public List<String> complete(String typed) { return auto.propositions(sfc, col, typed); }

  public Object getValue() { return sfc.getValue(); }
  public Component getComponent() { return sfc; }
  public void startEdit(Object data, Rectangle bounds, ItemEditSite site) { sfc.startEdit(data, bounds, site); }
  public void changeBounds(Rectangle bounds) { sfc.changeBounds(bounds); }
  public boolean canPost() { return sfc.canPost(); }

  /** A posted edit writes the value in the column of the dataset's current row. */
  public void endEdit(boolean posted) {
    if (posted && ds != null && col != null && ds.getRowCount() > 0) ds.setString(col, (String) sfc.getValue());
    sfc.endEdit(posted);
  }
}
