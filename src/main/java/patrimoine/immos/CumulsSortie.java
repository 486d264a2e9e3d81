/*
 * Declares an empty class in the immos package with no members.
 */
package patrimoine.immos;

public class CumulsSortie {
}
