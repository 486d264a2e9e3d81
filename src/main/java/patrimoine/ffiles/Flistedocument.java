/*
 * Groups string constants, one per key, such as code, designation, path, max_child, parent and
 * level, so callers share one spelling.
 */
package patrimoine.ffiles;

public class Flistedocument {

    public final static String Code = "code" ;
    public final static String Designation = "designation" ;
    public final static String Path = "path" ;
    public final static String Max_child = "max_child" ;
    public final static String Parent = "parent" ;
	public final static String Level = "level" ;

}
