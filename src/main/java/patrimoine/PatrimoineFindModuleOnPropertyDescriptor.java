/*
 * Builds a LocalFindModule from the map's appliuser, applipassword and datadescriptor entries,
 * passing null for MainClass.getFindModule's two middle arguments; a wrongly typed entry throws
 * ClassCastException.
 */
package patrimoine;

import InterGest.util.DataDescriptor;

import java.util.Map;

import megasoft.search.FindModuleProviderOnDescriptor;
import megasoft.search.LocalFindModule;

public class PatrimoineFindModuleOnPropertyDescriptor implements FindModuleProviderOnDescriptor{


    public LocalFindModule getFindModule(Map p) throws Exception{
	return MainClass.getFindModule(
	(String)p.get("appliuser"),
	(String)p.get("applipassword"),null,null,
	(DataDescriptor)p.get("datadescriptor"));
    }
}
