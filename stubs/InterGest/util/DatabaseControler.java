/* Small replacement of the base utilities the project uses, written for this project: only the members the project calls. */
package InterGest.util;

/** Login callbacks of a PasswordDialog. */
public interface DatabaseControler {
  void verify(String login, String pwd) throws Exception;

  void verify(String login, String pwd, String dbFile) throws Exception;

  void cancel();

  void changePassword(String oldPassword, String newPassword) throws Exception;

  void closeSession() throws Exception;

  void stopClient() throws Exception;
}
