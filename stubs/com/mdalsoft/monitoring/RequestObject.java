/* Small replacement of the application modules' monitoring library, written for this project: only the members the project calls. */
package com.mdalsoft.monitoring;

/** One watched piece of work: its id, label, owner, the thread doing it and when it started. */
public class RequestObject {
  final String id, label, owner;
  final int threadId;
  final long start = System.currentTimeMillis();
  Thread thread;
  boolean reported;

  public RequestObject(String id, String label, String owner, int threadId) {
    this.id = id;
    this.label = label;
    this.owner = owner;
    this.threadId = threadId;
  }

  public void setThread(Thread t) { thread = t; }

  public String toString() { return "requete " + id + " (" + label + ", " + owner + ", thread " + threadId + ")"; }
}
