/* Small replacement of the application modules' message daemon library, written for this project: only the members the project calls. */
package com.mdalsoft.mail.middleware;

/** A received message as handed to a consumer: parameters "msg" (text), "mailattachment" (List of saved file paths), "from", "subject". */
public interface MessageRequest {
  Object getParameter(String name);
  String getSender();
}
