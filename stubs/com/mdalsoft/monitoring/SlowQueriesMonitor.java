/* Small replacement of the application modules' monitoring library, written for this project: only the members the project calls. */
package com.mdalsoft.monitoring;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The requests being watched, and the time (ms) past which one is slow. */
public class SlowQueriesMonitor {
  final long limit;
  private final Map<String, RequestObject> requests = new LinkedHashMap<String, RequestObject>();

  public SlowQueriesMonitor(int ms) { limit = ms; }

  public synchronized void putRequest(String id, RequestObject ro) { requests.put(id, ro); }

  /** Drops the finished requests and returns those running longer than the limit, not told yet. */
  synchronized List<RequestObject> newSlowRequests(long now) {
    List<RequestObject> slow = new ArrayList<RequestObject>();
    requests.values().removeIf(r -> r.thread != null && !r.thread.isAlive());
    for (RequestObject r : requests.values())
      if (!r.reported && now - r.start > limit) {
        r.reported = true;
        slow.add(r);
      }
    return slow;
  }
}
