/* Small replacement of the application modules' security library, written for this project: only the members the project calls. */
package com.mdalsoft.security;

import java.awt.event.ActionEvent;
import megasoft.util.TraitementAdapter;

/** The menu entry locking the screen at once. */
public class ScreenLockerTraitement extends TraitementAdapter {
  private final ThreadScreenLocker locker;

  public ScreenLockerTraitement(ThreadScreenLocker locker) {
    this.locker = locker;
    setLibelle("Verrouiller l'ecran");
  }

  public void doAction(ActionEvent e) { locker.lock(); }
}
