/*
 * Gives search lookups the shared MainDataModule, creating it with the default connection when
 * none exists.
 */
package mailmanager;

import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;

class MyFindModuleProvider extends FindModuleProvider{
	public FindModule getDataModule(){ return MainDataModule.getDataModule();}
	
}
