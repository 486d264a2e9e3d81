/*
 * Declares an empty public class with no fields or methods.
 */
package patrimoine.activites;

public class CumulPrevisionnel {}
