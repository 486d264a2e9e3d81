/*
 * Declares an empty public class with no fields or methods.
 */
package mailmanager;

public class DelaiDataSet
{
}
