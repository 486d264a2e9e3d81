/*
 * Declares an empty class with no fields or methods of its own.
 */
package patrimoine.immos;

public class LigneProdExerc
{
}
