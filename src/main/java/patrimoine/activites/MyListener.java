/*
 * Callback that MyBean.notifyListeners calls, passing the bean itself.
 */
package patrimoine.activites;

public interface MyListener {
  public void changed(Object o);
}
