package patrimoine.activities;

import com.mdalsoft.mail.middleware.impl.Main;

/**
* Lance le Deamon.
 @see : com.mdalsoft.mail.middleware.impl.Main
*/
public class MailerDeamon
        extends Main {
}
