/* Small replacement of the application modules' message daemon library, written for this project: only the members the project calls. */
package com.mdalsoft.mail.middleware;

/** The mailbox or gateway a message came from, with its settings. */
public interface MessageStore {
  String getProperty(String name);
}
