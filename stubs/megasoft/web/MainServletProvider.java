// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

/** Holder of the running servlet, registered once by the servlet at start. */
public abstract class MainServletProvider {
  private static MainServletProvider provider;

  public MainServletProvider() { }

  public static void setMainServletProvider(MainServletProvider p) { provider = p; }

  public abstract MainServlet getServlet();
}
