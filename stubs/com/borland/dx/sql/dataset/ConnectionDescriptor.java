// Small replacement of Borland DataExpress (com.borland.dx.sql.dataset), written for this project.
package com.borland.dx.sql.dataset;

/** Settings of a JDBC connection. */
public class ConnectionDescriptor implements java.io.Serializable {
  private String url, userName, password, driver;
  private boolean promptPassword;

  public ConnectionDescriptor(String url, String userName, String password, boolean promptPassword, String driver) {
    this.url = url; this.userName = userName; this.password = password; this.promptPassword = promptPassword; this.driver = driver;
  }
  public ConnectionDescriptor(String url, String userName, String password) { this(url, userName, password, false, null); }
  public ConnectionDescriptor(ConnectionDescriptor d) {
    this(d.url, d.userName, d.password, d.promptPassword, d.driver);
  }
  public String getConnectionURL() { return url; }
  public void setConnectionURL(String u) { url = u; }
  public String getUserName() { return userName; }
  public void setUserName(String u) { userName = u; }
  public String getPassword() { return password; }
  public void setPassword(String p) { password = p; }
  public boolean isPromptPassword() { return promptPassword; }
  public void setPromptPassword(boolean p) { promptPassword = p; }
  public String getDriver() { return driver; }
  public void setDriver(String d) { driver = d; }
  public String toString() { return url + " (" + userName + ")"; }
}
