/*
 * Declares an empty public class with no constants or members.
 */
package patrimoine.activites;

public class FControleActivite {
}
