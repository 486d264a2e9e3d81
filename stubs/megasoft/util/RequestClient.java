/* Plain stand-in, written for this project, of the client of the remote full-text search server: the server is
   outside, so the request is answered here, over the documents of the session's database and their files. */
package megasoft.util;

import com.mdalsoft.ged.LuceneRequest;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Vector;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/**
 * Stand-in of the full-text request server client. makeRequest answers a LuceneRequest with the codes (Vector of
 * Long) of the rows of table document whose name, description or file text (chemin_fichier, else
 * chemin_upload_fichier; files up to 5 MB) holds every word of the request, case ignored. Host and port are kept
 * but no server is called.
 */
public class RequestClient {
  private static final long MAX_FILE = 5L << 20;
  private final String host;
  private final int port;

  public RequestClient(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public Object makeRequest(Object request) {
    String[] words = String.valueOf(((LuceneRequest) request).getRequest()).toLowerCase(Locale.ROOT).trim().split("\\s+");
    Vector<Long> codes = new Vector<Long>();
    LocalFindModule fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try (PreparedStatement ps = fm.getDatabase().createPreparedStatement(
        "select code, nom, memo_description, chemin_fichier, chemin_upload_fichier from document order by code");
         ResultSet rs = ps.executeQuery()) {
      while (rs.next()) {
        String path = blank(rs.getString(4)) ? rs.getString(5) : rs.getString(4);
        String text = (rs.getString(2) + " " + rs.getString(3) + " " + fileText(path)).toLowerCase(Locale.ROOT);
        boolean all = true;
        for (String w : words) all &= text.contains(w);
        if (all) codes.add(rs.getLong(1));
      }
    } catch (java.sql.SQLException e) {
      throw new RuntimeException("Recherche " + host + ":" + port + " : " + e.getMessage(), e);
    }
    return codes;
  }

  private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

  private static String fileText(String path) {
    if (blank(path)) return "";
    File f = new File(path.trim());
    try {
      return f.isFile() && f.length() <= MAX_FILE ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1) : "";
    } catch (java.io.IOException e) {
      return "";
    }
  }
}
