/*
 * Adds no members to MyListener; it only gives these listeners a distinct type.
 */
package patrimoine.activites;

public interface ChargeJournaliereListener  extends MyListener {

}
