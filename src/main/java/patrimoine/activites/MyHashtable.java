/*
 * A Hashtable subclass with no members of its own, declared Serializable.
 */
package patrimoine.activites;

import java.io.Serializable;
import java.util.Hashtable;

class MyHashtable extends Hashtable implements Serializable {
}
