/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** A process of a category menu: the menu shows its label and runs it through actionPerformed. */
public interface Traitement extends java.awt.event.ActionListener {
  String getLibelle();
}
