/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

/** Closes a session module and forgets it everywhere it was registered. */
public class LocalFindModuleReleaser {
  public LocalFindModuleReleaser() {}

  public void completelyCloseSession(LocalFindModule lfm) {
    if (lfm == null) return;
    lfm.closeSession();
    FindModuleProvider.forget(lfm);
    LocalFindModule.forget(lfm);
    Categorie.forget(lfm);
  }
}
