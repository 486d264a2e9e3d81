/*
 * Runs ServletConnexion2 in an embedded Jetty server on a free loopback port and talks to it over
 * HTTP with one cookie-keeping session. The servlet instance is built by the test, so after start
 * its descriptor and listener can be set in place of what its init set up. The single test walks
 * the session in order: refusals before login, then login, list, view, new form, saves checked
 * against the database, and after quitting the same requests are unknown again. Two intervenants
 * are seeded before the test, and the rows it adds are deleted afterwards.
 */
package mailmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import InterGest.util.DataDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import megasoft.search.LocalFindModule;
import megasoft.web.HtmlTarget;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web access in a servlet container on loopback, behind the licence check: login, menu, view, edit, update
 * (also of a detail category, the states of courrier 1010706), the list of a cumul without code (709041), quit.
 */
public class ServletTest {
  static Server server;
  static String base;

  @BeforeClass
  public static void start() throws Exception {
    // A default CookieManager makes HttpURLConnection send back the session cookie, so every
    // request after the login belongs to the same servlet session.
    CookieHandler.setDefault(new CookieManager());
    ServletConnexion2 s = new ServletConnexion2();
    server = new Server();
    ServerConnector c = new ServerConnector(server);
    c.setHost("127.0.0.1");
    // Port 0 lets the system pick a free port; the port actually bound is read back into base
    // after start.
    c.setPort(0);
    server.addConnector(c);
    ServletContextHandler h = new ServletContextHandler(ServletContextHandler.SESSIONS);
    ServletHolder sh = new ServletHolder(s);
    // A positive init order makes Jetty load the servlet and run its init when the server starts,
    // before the fields below are set.
    sh.setInitOrder(1);
    h.addServlet(sh, "/mailmanager.ServletConnexion2");
    server.setHandler(h);
    server.start();
    // what init holds once the licence check is behind it
    s.dd = new DataDescriptor(Desk.URL, Desk.USER, Desk.PASSWORD, "com.mysql.jdbc.Driver");
    // These assignments come after server.start, so they replace what the servlet's init set up.
    LocalFindModule.setDd(s.dd);
    s.csl = s.new ConnexionServletListener();
    HtmlTarget.setRacine("./" + ServletConnexion2.class.getName() + "?");
    base = "http://127.0.0.1:" + c.getLocalPort() + "/mailmanager.ServletConnexion2";
    // Deleting the MMW codes first clears rows left by an earlier run, so the list must show
    // exactly the two names inserted here.
    CourrierTest.sql("delete from intervenant where code like 'MMW%'",
        "insert into intervenant (code, nom, prenom) values ('MMW1','Essomba','Luc'),('MMW2','Fouda','Anne')");
  }

  @AfterClass
  public static void stop() throws Exception {
    if (server != null) server.stop();
    // Removes the seeded intervenants, the one the test saves under the name Mballa and the
    // etatcourrier rows whose libelle starts with MMW.
    CourrierTest.sql("delete from intervenant where code like 'MMW%' or nom='Mballa'", "delete from etatcourrier where libelle like 'MMW%'");
  }

  static String http(String query, String post) throws Exception {
    HttpURLConnection u = (HttpURLConnection) new URL(base + (query == null ? "" : "?" + query)).openConnection();
    // A body turns the request into a POST; without one it stays a GET.
    if (post != null) {
      u.setDoOutput(true);
      try (OutputStream o = u.getOutputStream()) { o.write(post.getBytes(StandardCharsets.UTF_8)); }
    }
    // For status 400 and above getInputStream throws, so the body is read from the error stream
    // instead.
    InputStream in = u.getResponseCode() < 400 ? u.getInputStream() : u.getErrorStream();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    in.transferTo(b);
    // The answer is the status code, a space and the body, so tests check success with
    // startsWith("200").
    return u.getResponseCode() + " " + b.toString(StandardCharsets.UTF_8);
  }

  @Test(timeout = 60000)
  public void loginMenuViewEditUpdateAndQuit() throws Exception {
    assertTrue(http(null, null).contains("name=\"password\""));
    assertTrue(http(null, "login=system&password=wrong").contains("incorrect"));
    // Before any login the session holds nothing, so even a valid list request is answered as
    // unknown.
    assertTrue(http("action=16&categorie=1010701", null).contains("Requete inconnue"));

    String menu = http(null, "login=system&password=CHANGE_ME");
    assertTrue(menu, menu.contains("action=16&amp;categorie=540") && menu.contains("Intervenants"));
    String list = http("action=16&categorie=1010701", null);
    assertTrue(list, list.startsWith("200") && list.contains("Essomba") && list.contains("Fouda"));
    assertTrue(http("action=16&categorie=1010701&code=MMW2", null).contains("Anne"));
    String form = http("action=8&categorie=1010701", null);
    assertTrue(form, form.startsWith("200") && form.contains("name=\"nom\""));
    String saved = http("action=2", "categorie=1010701&nom=Mballa&prenom=Eric");
    assertTrue(saved, saved.startsWith("200") && saved.contains("Eric"));
    assertEquals("Eric", CourrierTest.one("select prenom from intervenant where nom='Mballa'"));
    // The space in the libelle is sent as %20 and comes back as "MMW Recu"; the detail fields are
    // checked through concat_ws, which joins them with one space.
    saved = http("action=2", "categorie=1010706&libelle=MMW%20Recu&code_code_libelle_typecourrier_typecourrier=MMWT&delai_traitement=3");
    assertTrue(saved, saved.startsWith("200") && saved.contains("MMW Recu"));
    assertEquals("MMWT 3", CourrierTest.one("select concat_ws(' ', code_code_libelle_typecourrier_typecourrier, delai_traitement) from etatcourrier where libelle='MMW Recu'"));
    assertTrue(http("action=16&categorie=709041", null).startsWith("200"));

    assertTrue(http("action=menu&subaction=quit_session", null).contains("Good Bye"));
    // Once the session is quit, every action is answered as unknown, including a file request and
    // the list that worked before.
    assertTrue(http("action=70&file=pom.xml", null).contains("Requete inconnue"));
    assertTrue(http("action=16&categorie=1010701", null).contains("Requete inconnue"));
  }
}
