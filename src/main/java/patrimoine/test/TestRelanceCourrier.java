/*
 * Declares an empty public class in the test package, with no members.
 */
package patrimoine.test;

public class TestRelanceCourrier
{
}
