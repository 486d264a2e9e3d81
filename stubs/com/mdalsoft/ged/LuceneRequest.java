/* Stand-in, written for this project, for the application modules' full-text request: the search
   server is outside, so this is only the request given to the stand-in client (megasoft.util.RequestClient). */
package com.mdalsoft.ged;

import java.io.Serializable;

/** Stand-in: a full-text query and the kind of result wanted (0 = document codes). */
public class LuceneRequest implements Serializable {
  private static final long serialVersionUID = 1L;
  private String request;
  private int resType;

  public LuceneRequest() {}

  public void setRequest(String r) { request = r; }

  public String getRequest() { return request; }

  public void setResType(int t) { resType = t; }

  public String toString() { return "LuceneRequest[" + resType + "] " + request; }
}
