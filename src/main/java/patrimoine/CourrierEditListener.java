/*
 * Declares an empty public class with no members or behaviour.
 */
package patrimoine;

public class CourrierEditListener {

}
