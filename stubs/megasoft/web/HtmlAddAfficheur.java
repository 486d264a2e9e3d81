// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import com.borland.dx.dataset.DataSet;
import megasoft.search.LocalFindModule;

/**
 * Shows a category's entry form on the web: init gives it the category, dataset and save type (1 new
 * record, else the current one); createFrame makes the form.
 */
public class HtmlAddAfficheur {
  String categorie;
  LocalFindModule lfm;
  DataSet dataSet;
  int type = 1;

  public HtmlAddAfficheur() { }
  public HtmlAddAfficheur(LocalFindModule lfm) { this.lfm = lfm; }

  public void setCategorie(String cat) { categorie = cat; }
  public void setLfm(LocalFindModule lfm) { this.lfm = lfm; }
  public void setDataSet(DataSet ds) { dataSet = ds; }

  public HtmlAddAfficheur getNewAfficheur() throws Exception { return new HtmlAddAfficheur(); }

  public HtmlDataFrame createFrame(LocalFindModule lfm) { return new GenericAddForm(type, lfm); }

  public void init(String cat, DataSet ds, int saveType, LocalFindModule lfm) {
    setCategorie(cat);
    setDataSet(ds);
    type = saveType;
    setLfm(lfm);
  }

  /** The form, bound to this afficheur's category and dataset. */
  HtmlDataFrame frame() {
    HtmlDataFrame f = createFrame(lfm);
    f.bind(Integer.parseInt(categorie.trim()), dataSet);
    return f;
  }
}
