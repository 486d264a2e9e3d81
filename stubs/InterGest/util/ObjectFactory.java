/* Small replacement of the base utilities the project uses, written for this project: only the members the project calls. */
package InterGest.util;

/** Factory of objects; the project only declares fields of this type. */
public interface ObjectFactory {
}
