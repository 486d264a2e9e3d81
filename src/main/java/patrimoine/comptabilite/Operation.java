/*
 * Declares an empty public class with only a no-argument constructor.
 */
package patrimoine.comptabilite;

public class Operation {
  public Operation() {
  }
}
