/*
 * Contract for building a mail from a map of parameters.
 */
package patrimoine.publipostage;

import java.util.HashMap;

public interface MailGenerator {
    public void generateMail(HashMap params) throws Exception;
}
