/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/**
 * Tools over the links between categories (a column zoom_code_<cat>_<name> holds the code of a row
 * of category cat): the level of each category (1 + the highest level it refers to, 1 when it
 * refers to none) and the indexes and triggers of the links.
 */
public class TestDataGenerator {
  private static final Pattern ZOOM = Pattern.compile("(?i)zoom_code_(-?\\d+)_.*");
  private LocalFindModule fm;

  public TestDataGenerator() { this((LocalFindModule) FindModuleProvider.getFindModule()); }

  public TestDataGenerator(LocalFindModule fm) { this.fm = fm; }

  /** {column, referenced category} of the lookup columns of the category's table. */
  private List<String[]> links(int cat) {
    List<String[]> l = new ArrayList<String[]>();
    String table = Categories.table(cat);
    if (table == null) return l;
    try (PreparedStatement ps = fm.getDatabase().createPreparedStatement("select * from " + table + " where 1=0"); ResultSet rs = ps.executeQuery()) {
      ResultSetMetaData md = rs.getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++) {
        Matcher m = ZOOM.matcher(md.getColumnLabel(i));
        if (m.matches()) l.add(new String[] {md.getColumnLabel(i), m.group(1)});
      }
    } catch (SQLException e) {
      dbu.print("table " + table + " : " + e.getMessage());
    }
    return l;
  }

  /** Computes and prints the level of every category of the table categorie. */
  public void initLevels(LocalFindModule fm) {
    this.fm = fm;
    Hashtable<Integer, Integer> levels = new Hashtable<Integer, Integer>();
    try (PreparedStatement ps = fm.getDatabase().createPreparedStatement("select code from categorie order by code"); ResultSet rs = ps.executeQuery()) {
      List<Integer> codes = new ArrayList<Integer>();
      while (rs.next()) codes.add(rs.getInt(1));
      for (int c : codes) level(c, levels);
    } catch (SQLException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
    for (Integer c : levels.keySet()) dbu.print("categorie " + c + " niveau " + levels.get(c));
  }

  /** The level of the category, stored with those already computed in levels (code to level). */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public int calculeNiveau(Categorie c, Hashtable levels) { return level(c.getCode(), levels); }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private int level(int cat, Hashtable levels) {
    Object known = levels.get(cat);
    if (known != null) return (Integer) known;
    levels.put(cat, 0);
    int l = 1;
    for (String[] link : links(cat)) {
      int ref = Integer.parseInt(link[1]);
      if (ref != cat) l = Math.max(l, 1 + level(ref, levels));
    }
    levels.put(cat, l);
    return l;
  }

  /** Appends to foreign the triggers and to index the indexes of the category's links (and of the categories they reach when recursive). */
  public void createRelationTriggers(Categorie c, StringBuffer foreign, StringBuffer index, MySqlTriggerCreator tc, boolean recursive) {
    triggers(c.getCode(), foreign, index, tc, recursive, new HashSet<Integer>());
  }

  private void triggers(int cat, StringBuffer foreign, StringBuffer index, MySqlTriggerCreator tc, boolean recursive, Set<Integer> seen) {
    if (!seen.add(cat)) return;
    String table = Categories.table(cat);
    for (String[] link : links(cat)) {
      int ref = Integer.parseInt(link[1]);
      String refTable = Categories.table(ref);
      index.append("CREATE INDEX idx_").append(table).append('_').append(link[0]).append(" ON ").append(table).append(" (").append(link[0]).append(");\n");
      if (refTable != null) foreign.append(tc.createDeleteTrigger(refTable, Categories.key(ref), table, link[0]));
      if (recursive) triggers(ref, foreign, index, tc, true, seen);
    }
  }
}
