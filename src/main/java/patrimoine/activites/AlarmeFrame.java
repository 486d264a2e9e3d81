/*
 * DecoratedFrame subclass that adds no fields or methods of its own.
 */
package patrimoine.activites;

import com.borland.jbcl.control.DecoratedFrame;


public class AlarmeFrame extends DecoratedFrame

{

}
