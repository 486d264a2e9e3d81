// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import megasoft.search.LocalFindModule;

/** Sends a stored file (parameter file, relative to the module's root of stored files). */
public class DownloadServletListener extends ServletAdapter {
  public DownloadServletListener(LocalFindModule lfm) { super(lfm); }

  public void doGet(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String name = request.getParameter("file");
    String root = lfm.getRacineChemins();
    File base = new File(root == null || root.trim().isEmpty() ? "." : root).getCanonicalFile();
    File f = name == null ? null : new File(base, name).getCanonicalFile();
    if (f == null || !f.toPath().startsWith(base.toPath()) || !f.isFile()) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "Fichier introuvable");
      return;
    }
    String type = URLConnection.guessContentTypeFromName(f.getName());
    response.setContentType(type == null ? "application/octet-stream" : type);
    response.setHeader("Content-Disposition", "attachment; filename=\"" + f.getName().replace("\"", "") + "\"");
    response.setContentLength((int) f.length());
    Files.copy(f.toPath(), response.getOutputStream());
  }
}
