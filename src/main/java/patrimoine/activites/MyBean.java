/*
 * Keeps a lazily created list of MyListener objects and calls changed(this) on each one, in the
 * order added, when notifyListeners runs.
 */
package patrimoine.activites;

import java.util.Vector;

public class MyBean {
  public Vector listeners;
  public MyBean() {
  }

  public void addListener(MyListener cjl) {
  if (listeners == null) listeners = new Vector(3);
  listeners.addElement(cjl);
}

  public void removeListener(MyListener cjl) {
  if (listeners != null)    listeners.removeElement(cjl);
 }

public void notifyListeners() {
  if (listeners == null) return;
  for (int i = 0; i<listeners.size();i++) {
    MyListener cjl = (MyListener)listeners.elementAt(i);
    cjl.changed(this);
  }
}
}
