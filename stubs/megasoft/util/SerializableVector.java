/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** A java.util.Vector kept in serialized files. */
public class SerializableVector extends java.util.Vector<Object> {
  private static final long serialVersionUID = 1L;
}
