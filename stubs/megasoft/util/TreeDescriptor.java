/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.dx.sql.dataset.QueryDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import megasoft.search.LocalFindModule;

/**
 * A self-referencing tree over a category: per level the table read and its caption column; a
 * child row points to its parent through getDetailQueryField, the parent's getMasterQueryField.
 */
public class TreeDescriptor {
  private String name, levelField;
  private int type, codeCategorie;
  private final Map<Integer, String> tables = new HashMap<Integer, String>(), captions = new HashMap<Integer, String>();
  private String[] inherited = new String[0];
  private final List<Traitement> processes = new ArrayList<Traitement>();

  public void setName(String n) { name = n; }
  public String getName() { return name; }
  public void setTreeRepresentationType(int t) { type = t; }
  public int getTreeRepresentationType() { return type; }
  public void setLevelField(String f) { levelField = f; }
  public String getLevelField() { return levelField; }
  public void setCodeCategorie(int c) { codeCategorie = c; }
  public int getCodeCategorie() { return codeCategorie; }
  public void setLevelQueryTableName(int level, String table) { tables.put(level, table); }
  public void setCaptionColumnName(int level, String col) { captions.put(level, col); }
  /** Columns a child copies from its parent. */
  public void setInheritedColmumns(String[] cols) { inherited = cols == null ? new String[0] : cols; }
  public String[] getInheritedColmumns() { return inherited; }
  public void addProcesses(Traitement[] t) { for (Traitement x : t) if (x != null) processes.add(x); }
  public Traitement[] getProcesses() { return processes.toArray(new Traitement[0]); }

  /** Value of the level, or of the closest level above that has one. */
  private static String upTo(Map<Integer, String> m, int level) {
    for (int l = level; l >= 0; l--) if (m.containsKey(l)) return m.get(l);
    return null;
  }

  public String getKeyField(int level) { return "code"; }
  public String getCaptionColumnName(int level) { String c = upTo(captions, level); return c == null ? "libelle" : c; }
  public String getLevelQueryTableName(int level) { return upTo(tables, level); }
  public String getDetailQueryField(int level) { return "code_parent"; }
  public String getMasterQueryField(int level) { return getKeyField(level); }

  /** The roots: rows of level 1 when a level field is set, else rows without a parent. */
  public QueryDescriptor getInitialisationQuery(LocalFindModule fm) {
    String where = levelField != null ? levelField + "=1" : "(" + getDetailQueryField(1) + " is null or " + getDetailQueryField(1) + "='')";
    return new QueryDescriptor(fm.getDatabase(), "select * from " + getLevelQueryTableName(0) + " where " + where);
  }
}
