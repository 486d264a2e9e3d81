/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import megasoft.search.Categorie;

/** The facts of table categorie that the utilities need, read through megasoft.search.Categorie. */
final class Categories {
  private Categories() {}

  /** The category, or null when table categorie has no such row or cannot be read. */
  static Categorie get(int cat) {
    try {
      return Categorie.get(cat);
    } catch (RuntimeException e) {
      dbu.print("categorie " + cat + " : " + e);
      return null;
    }
  }

  /** The table of the category, or null. */
  static String table(int cat) {
    Categorie c = get(cat);
    return c == null ? null : c.getTable().getName();
  }

  /** The key column of the category (default code). */
  static String key(int cat) {
    Categorie c = get(cat);
    try {
      return c == null ? "code" : c.key();
    } catch (RuntimeException e) {
      return "code";
    }
  }

  /** The category of the table, or 0. */
  static int code(String table) {
    try {
      Categorie c = table == null ? null : Categorie.getCategorieByTable(table, null);
      return c == null ? 0 : c.getCode();
    } catch (RuntimeException e) {
      dbu.print("categorie de " + table + " : " + e);
      return 0;
    }
  }
}
