/*
 * Declares an empty public class in the security package, with no members.
 */
package patrimoine.securite;

public class ValeurCodeOp
{
}
