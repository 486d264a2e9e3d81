/*
 * Single accept-or-reject test on a file; implementations may throw.
 */
package filtre;

import java.io.File;

public interface Filter {
	public boolean filter(File f) throws Exception;
}
