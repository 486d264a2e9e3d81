/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.Variant;

/** A parameter of a process: its column in the parameters dataset (name, label, type, default). */
public class Parametre {
  private final Column column;

  public Parametre(String name) { this(name, Dictionnary.getString(name)); }

  public Parametre(String name, String label) { this(name, label, name.startsWith("bool_") ? Variant.BOOLEAN : Variant.STRING); }

  public Parametre(String name, String label, int varType) { this(name, label, varType, null); }

  public Parametre(String name, String label, int varType, String dflt) {
    column = new Column(name, label, varType);
    if (dflt != null) column.setDefault(dflt);
  }

  public Column getColumn() { return column; }

  public void setDataType(int t) { column.setDataType(t); }
}
