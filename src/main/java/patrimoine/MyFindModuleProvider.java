/*
 * Hands the search framework the application's MainDataModule as its data module.
 */
package patrimoine;

import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;

class MyFindModuleProvider extends FindModuleProvider {
  public FindModule getDataModule ()
   {
    return MainDataModule.getDataModule();
  }

}
