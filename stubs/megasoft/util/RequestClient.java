/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
/* Plain stand-in of the remote full-text search client: the request object is sent serialized over a socket and the answer read back the same way. */
package megasoft.util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/** Client of the full-text request server (default port 7531, or the system property requestserver.port). */
public class RequestClient {
  private final String host;
  private final int port;

  public RequestClient(String host, int port) {
    this.host = host;
    this.port = port > 0 ? port : Integer.getInteger("requestserver.port", 7531);
  }

  /** Sends the request and returns the server's answer (a Vector of document codes). */
  public Object makeRequest(Object request) {
    try (Socket s = new Socket(host, port)) {
      ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
      out.writeObject(request);
      out.flush();
      return new ObjectInputStream(s.getInputStream()).readObject();
    } catch (Exception e) {
      throw new RuntimeException("Serveur de recherche " + host + ":" + port + " injoignable : " + e.getMessage(), e);
    }
  }
}
