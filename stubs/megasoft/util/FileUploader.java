/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream into another and closes both. */
public class FileUploader {
  public static void copier(InputStream in, OutputStream out) {
    try (InputStream i = in; OutputStream o = out) {
      byte[] b = new byte[8192];
      for (int n; (n = i.read(b)) > 0;) o.write(b, 0, n);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
