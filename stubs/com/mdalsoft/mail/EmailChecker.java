/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

import java.util.regex.Pattern;

/** Checks the form of a mail address: local part, '@', a domain of dotted labels. */
public class EmailChecker {
  private static final Pattern ADDRESS = Pattern.compile(
      "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
      + "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+");

  public EmailChecker() {}

  public boolean checkMailAddress(String address) {
    return address != null && ADDRESS.matcher(address.trim()).matches();
  }
}
