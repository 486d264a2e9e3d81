/*
 * Declares an empty public class with no fields or methods.
 */
package patrimoine.comptabilite;

public class Balance {
}
