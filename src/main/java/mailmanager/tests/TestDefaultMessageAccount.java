/*
 * Declares an empty public class in the tests package, with no members.
 */
package mailmanager.tests;

public class TestDefaultMessageAccount
{
}
