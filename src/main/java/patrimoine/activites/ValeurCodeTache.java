/*
 * Declares an empty class with no fields or methods.
 */
package patrimoine.activites;

public class ValeurCodeTache {
}
