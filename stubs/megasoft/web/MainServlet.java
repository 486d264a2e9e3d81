// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import javax.servlet.http.HttpServletRequest;

/** The application's servlet: it keeps the listeners of each session's actions. */
public interface MainServlet {
  ServletListener getListener(String action);
  ServletListener getServletListener(String code, HttpServletRequest request);
}
