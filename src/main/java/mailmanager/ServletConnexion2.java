/*
 * Runs a web front end in which each HTTP session logs in once and then reaches its own handlers.
 * init registers the servlet as the main servlet and prepares the shared listeners table. A POST
 * without an action parameter goes to ConnexionServletListener, which checks the credentials,
 * builds the session's data module and menu, and through initServlets stores handlers under keys
 * made of the session id, a dash and an action code. Later GET and POST requests look up that key
 * from the action parameter and hand the request over; releaseSession removes the same keys when
 * the user quits or the session is unbound.
 */
package mailmanager;

import InterGest.util.DataDescriptor;

import com.borland.internetbeans.IxControl;
import com.borland.internetbeans.SubmitEvent;
import com.borland.internetbeans.SubmitListener;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import megasoft.licence.LicenceChecker;
import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.User;
import megasoft.web.DownloadServletListener;
import megasoft.web.EditServletListener;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlMenuBar;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlTarget;
import megasoft.web.MainServlet;
import megasoft.web.MainServletProvider;
import megasoft.web.MenuServletListener;
import megasoft.web.PageGarde;
import megasoft.web.ServletAdapter;
import megasoft.web.ServletListener;
import megasoft.web.Text;
import megasoft.web.UpdateServletListener;
import megasoft.web.ViewServletListener;

public class ServletConnexion2 extends HttpServlet implements MainServlet {
  public static final String CONTENT_TYPE = "text/html";
  DataDescriptor dd;
  LocalFindModule lfm;
  ConnexionServletListener csl;
  /**
   * me must be set before MyProvider can return it. The root becomes "./" plus the class name and
   * "?", e.g. "./mailmanager.ServletConnexion2?". listeners is replaced by a fresh table here;
   * errors are printed and init still completes.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    try {
      FindModuleProvider.setWebMode(true);
      me = this;
      MainServletProvider.setMainServletProvider(new MyProvider());
      dd = LicenceChecker.getIncDataDescriptor();

      HtmlTarget.setRacine("./" + this.getClass().getName() + "?");

      LocalFindModule.setDd(dd);

      listeners = new Hashtable();
      csl = new ConnexionServletListener();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Registers one listener per action code for this session, e.g. id "ABC" gives keys "ABC-menu",
   * "ABC-70", "ABC-8", "ABC-2", "ABC-16", "ABC-1" and "ABC-64"; the one view listener serves codes
   * 16, 1 and 64. The module is looked up by the session id, the same id the login step passed to
   * verify and MainDataModule.
   */
  void initServlets(HttpServletRequest request,HtmlMenuBar hmb) throws ServletException, IOException {
    String id = request.getSession().getId();

    LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getDataModule(id);
    Categorie.setFindModule(lfm);
    MenuServletListener msl = new MenuServletListener(lfm);
    msl.setMenubar(hmb);
    listeners.put(id + "-" + "menu", msl);

    DownloadServletListener dsl = new DownloadServletListener(lfm);
    listeners.put(id + "-" + 70, dsl);

    EditServletListener esl = new EditServletListener(lfm);
    listeners.put(id + "-" + 8, esl);

    UpdateServletListener usl = new UpdateServletListener(lfm);
    listeners.put(id + "-" + 2, usl);

    ViewServletListener view =new ViewServletListener(lfm);
    listeners.put(id + "-" + 16, view);
    listeners.put(id + "-" + 1, view);
    listeners.put(id + "-" + 64, view);

    // Only the first call per session stores the binding object; the servlet container calls
    // valueUnbound when the attribute is removed or the session is invalidated or times out, and
    // that drops this session's listeners.
    if (request.getSession().getAttribute(ServletConnexion2.class.getName()) == null) {
      request.getSession().setAttribute(ServletConnexion2.class.getName(), new HttpSessionBindingListener() {
        public void valueBound(HttpSessionBindingEvent event) {
        }
        public void valueUnbound(HttpSessionBindingEvent event) {
          releaseSession(event.getSession().getId());
        }
      });
    }
  }
  /**
   * Must remove exactly the keys initServlets adds; a code added there without a removal here
   * stays in the shared table after the session ends.
   */
  private void releaseSession(String id) {
    listeners.remove(id + "-" + "menu");
    listeners.remove(id + "-" + 70);
    listeners.remove(id + "-" + 8);
    listeners.remove(id + "-" + 2);
    listeners.remove(id + "-" + 16);
    listeners.remove(id + "-" + 1);
    listeners.remove(id + "-" + 64);
    try {
      ((LocalFindModule) FindModuleProvider.getDataModule(id)).closeSession();
    }
    catch (Exception ignore) {
      ignore.printStackTrace();
    }
  }
  /**
   * Shared by all sessions and request threads; Hashtable synchronizes each get, put and remove.
   */
  Hashtable listeners = new Hashtable();
  /**
   * Takes the full key with the session id included, unlike getServletListener, which builds the
   * key from a code.
   */
  public ServletListener getListener(String action) {
    return (ServletListener) listeners.get(action);
  }
  IxControl ixControl1 = new IxControl();
  MainServlet me;

  static String page;

  static {

    // Renders the PageGarde content once when the class loads; doGet sends this text when a
    // request gives no action. If building fails, page stays null.
    try {
      StringBuffer bf = new StringBuffer();
      Text t = Text.getText("");
      PageGarde pg = new PageGarde();
      t.add(pg.getValue());
      t.getCode(bf);
      page = bf.toString();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  /**
   * Builds the session key the same way doGet does; output is written here only when no listener
   * matches.
   */
  void traiter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String requete = "";
    try {
        requete=request.getParameter("action");
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    String id = request.getSession().getId();
    ServletListener sl = (ServletListener) listeners.
        get(id + "-" + requete);

    if (sl == null) {
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      out.println("<html><head><title>MDAL</title></head><body><h1>Requete inconnue</h1></body>");
    }
  }
  /**
   * A POST with no action parameter is taken as the login form and goes to csl; otherwise id "ABC"
   * and action "8" select the listener stored as "ABC-8". Before login no keys exist for the
   * session, so every action gets the unknown-request page.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String requete = "";
    try {
        requete=request.getParameter("action");
    }
    catch (Exception e) {
        e.printStackTrace();
        response.setContentType("text/html");

        csl.doPost(this, request, response);

        return;
    }
    if(requete==null) {
        response.setContentType("text/html");
        csl.doPost(this,request, response);
        return;
    }
    String id = request.getSession().getId();
    ServletListener sl = (ServletListener) listeners.
        get(id + "-" + requete);

    if (sl == null) {
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      out.println("<html><head><title>Signatures Guestbook</title></head><body><h1>Requete inconnue</h1></body>");
      return;
    }
    sl.doPost(this, request, response);
  }
  /**
   * A subaction starting with "quit_", such as "quit_app", is checked before the action and ends
   * the session's handlers whatever the action is. With no action the cover page is sent;
   * otherwise the listener is found as in doPost.
   */
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response) throws ServletException,
      IOException {
    String requete = "";
    String subaction=null;
    try {
        requete=request.getParameter("action");
        subaction=request.getParameter("subaction");
        if(subaction!=null && subaction.startsWith("quit_")) {
            closeSession(request);
            response.setContentType("text/html");
            PrintWriter out = response.getWriter();
            out.println("<html><head><title>Good Bye</title></head><body><h1>Good Bye</h1></body>");
            out.close();
            return;
        }
    }
    catch (Exception e) {
        e.printStackTrace();
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println(page);
        return;
    }
    if(requete==null) {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println(page);
        return;
    }
    String id = request.getSession().getId();
    ServletListener sl = (ServletListener) listeners.
        get(id + "-" + requete);

    if (sl == null) {
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      out.println("<html><head><title>MDAL</title></head><body><h1>Requete inconnue</h1></body>");
      return;
    }
    sl.doGet(this, request, response);

  }
  public void destroy() {
  }
  /**
   * Runs when the container creates the servlet, before init; jbInit only wires ixControl1, and
   * errors are printed.
   */
  public ServletConnexion2() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Handles the login form; it is built with a null argument to ServletAdapter and reached only
   * through the servlet's doPost.
   */
  class ConnexionServletListener extends ServletAdapter {
    ConnexionServletListener() {
      super(null);
    }
    public void doPost(HttpServlet servlet, HttpServletRequest request,
                       HttpServletResponse response) throws
        ServletException, IOException {
        String login="";
        try {
            login=request.getParameter("login");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        String password = "";
        try {
             password=request.getParameter("password");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // verify throws when the login fails; its message is shown and no data module is created
        // for the session.
        try {
            LocalFindModule.verify(login,password,request.getSession().getId());
        }
        catch (Exception exp) {
            exp.printStackTrace();

            response.setContentType("text/html");
            PrintWriter out = response.getWriter();
            out.println("<html>");
            out.println("<head><title>ServletConnexion2</title></head>");
            out.println("<body>");
            out.println("<p>" + exp.getMessage()+"</p>");
            out.println("</body></html>");

            return;
        }
        // The module gets the connection settings from the DataDescriptor loaded in init, plus the
        // session id that later requests use as their key prefix.
        MainDataModule pat = new MainDataModule(dd.url, dd.login, dd.passWord,
                                              dd.driver, request.getSession().getId());

      response.setContentType("text/html");
      PrintWriter out = response.getWriter();

        System.out.println(" hors du maindatamodule ");
      try {
          User us = pat.getUser();
          HtmlPage hp = HtmlPage.getHtmlPage();
          System.out.println(" barre html ");
          HtmlMenuBar hmb =us.getHtmlMenuBar();
          // initServlets must run with the user's menu bar before that bar is rendered, since
          // MenuServletListener is given it.
          initServlets(request,hmb);
          System.out.println(" menus html ");
          HtmlElement hlt = hmb.getHtmlMenus();
          hp.addBodyPart(hlt);
          hp.getCode(out);
      }
      catch (Exception exp) {
          exp.printStackTrace();
          // Drops any listeners already registered and closes the module, so a half-finished login
          // does not keep its keys.
          closeSession(request);
          out.println("<html><head><title>ServletConnexion2</title></head><body><p>" + exp.getMessage() + "</p></body></html>");
      }

    }
  }
  private void jbInit() throws Exception {
    ixControl1.addSubmitListener(new SubmitListener() {
      public void submitPerformed(SubmitEvent e) {
        ixControl1_submitPerformed(e);
      }
    });
  }

  void ixControl1_submitPerformed(SubmitEvent e) {

  }
  class MyProvider extends MainServletProvider {
    public MyProvider() {
    }
    /**
     * Returns null until init has assigned me.
     */
    public MainServlet getServlet() {
      return me;
    }
  }
  /**
   * Prefixes the code with the caller's session id, e.g. code "70" in session "ABC" looks up
   * "ABC-70".
   */
  public ServletListener getServletListener(String code, HttpServletRequest request) {
    String id = request.getSession().getId();
    return (ServletListener) listeners.
        get(id + "-" + code);
  }
  /**
   * Drops this session's menu, download, edit, update and view entries, then closes its module. Exceptions
   * from closing, including a null module, are only printed.
   */
  void closeSession(HttpServletRequest request) throws ServletException, IOException{
    String id = request.getSession().getId();

    System.out.println("close session id "+id);
    releaseSession(id);
  }
}
