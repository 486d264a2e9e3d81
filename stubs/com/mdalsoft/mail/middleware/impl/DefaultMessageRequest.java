/* Small replacement of the application modules' message daemon library, written for this project: only the members the project calls. */
package com.mdalsoft.mail.middleware.impl;

import com.mdalsoft.mail.middleware.MessageRequest;
import java.util.HashMap;
import java.util.Map;

/** A request over a map of parameters; the sender is the "from" entry. */
public class DefaultMessageRequest implements MessageRequest {
  private final Map params;

  public DefaultMessageRequest(Map params) { this.params = params == null ? new HashMap() : params; }

  public Object getParameter(String name) { return params.get(name); }

  public String getSender() {
    Object from = params.get("from");
    return from == null ? null : from.toString();
  }
}
