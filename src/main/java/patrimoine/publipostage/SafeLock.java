/*
 * Declares an empty class with no fields or methods.
 */
package patrimoine.publipostage;

public class SafeLock {
}
