/*
 * Checked exception with no state of its own, so callers can tell it apart only by its type.
 */
package patrimoine.immos;

public class NonComposeException extends Exception{
}
