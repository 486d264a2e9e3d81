/* Small replacement of the application modules' utilities, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import megasoft.search.LocalFindModule;

/** Told when a session starts and when it closes (LocalFindModule.addMdalSessionListeners). */
public interface MdalSessionListener {
  void sessionStarting(LocalFindModule lfm) throws Exception;
  void sessionClosing(LocalFindModule lfm) throws Exception;
}
