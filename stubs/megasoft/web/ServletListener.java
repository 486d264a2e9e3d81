// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Handler of one action of the main servlet. */
public interface ServletListener {
  void doGet(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
  void doPost(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
