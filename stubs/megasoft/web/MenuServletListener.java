// Small replacement of the framework's web classes, written for this project.
package megasoft.web;

import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import megasoft.search.LocalFindModule;

/** Shows the session's menu bar (action "menu"). */
public class MenuServletListener extends ServletAdapter {
  private HtmlMenuBar menubar;

  public MenuServletListener(LocalFindModule lfm) { super(lfm); }

  public void setMenubar(HtmlMenuBar hmb) { menubar = hmb; }

  public void doGet(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    HtmlPage p = HtmlPage.getHtmlPage("Menu");
    if (menubar != null) p.addBodyPart(menubar.getHtmlMenus());
    send(response, p);
  }
}
