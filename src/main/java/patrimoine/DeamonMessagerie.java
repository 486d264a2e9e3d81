/*
 * Declares a Thread subclass with no members, so starting it runs Thread's default run, which does
 * nothing without a target.
 */
package patrimoine;

public class DeamonMessagerie extends Thread {
	
}
