/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** MySQL/MariaDB text of the triggers that keep a lookup link: a parent row still referenced cannot be deleted. */
public class MySqlTriggerCreator {
  public String createDeleteTrigger(String parentTable, String parentKey, String childTable, String childCol) {
    return "CREATE TRIGGER trg_" + parentTable + "_" + childTable + "_" + childCol + " BEFORE DELETE ON " + parentTable
        + " FOR EACH ROW BEGIN IF EXISTS (SELECT 1 FROM " + childTable + " WHERE " + childCol + " = OLD." + parentKey
        + ") THEN SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'ligne de " + parentTable + " utilisee par " + childTable + "'; END IF; END;\n";
  }
}
