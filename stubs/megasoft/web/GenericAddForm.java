// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import megasoft.search.LocalFindModule;
import megasoft.util.ui.FlexibleContainer;

/** The entry form of a category, laid out by the field groups of a FlexibleContainer. */
public class GenericAddForm extends HtmlDataFrame {
  public GenericAddForm(int type, LocalFindModule lfm) { super(type); }

  public void setFormsParams(FlexibleContainer params) {
    groups.clear();
    groups.putAll(params.getFieldGroups());
  }
}
