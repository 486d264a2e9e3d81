/* Small replacement of the base utilities the project uses, written for this project: only the members the project calls. */
package InterGest.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** JDBC settings of the application database. */
public class DataDescriptor {
  public String url;
  public String login;
  public String passWord;
  public String driver;

  public DataDescriptor(String url, String login, String passWord, String driver) {
    this.url = url;
    this.login = login;
    this.passWord = passWord;
    this.driver = driver;
  }

  /** Opens a JDBC connection with these settings; an empty login leaves the user and password to the URL. */
  public Connection getConnection() {
    try {
      if (driver != null && !driver.isEmpty()) Class.forName(driver);
      if (login == null || login.isEmpty()) return DriverManager.getConnection(url);
      return DriverManager.getConnection(url, login, passWord == null ? "" : passWord);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Pilote JDBC introuvable : " + driver, e);
    } catch (SQLException e) {
      throw new IllegalStateException("Connexion impossible a " + url + " : " + e.getMessage(), e);
    }
  }
}
