/*
 * Manual check of the cumul courrier processing. main connects to a local MySQL database, checks
 * the login, builds the data module from that descriptor and sets the default provider. It then
 * runs the processing on the data set held by the session's module.
 */
package mailmanager;

import InterGest.util.DataDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

public class MainTest {
	
	public static void  testCumulCourrier(LocalFindModule lfm)throws Exception{
		//categorie cumul courrier
		Categorie c=Categorie.get(CumulCourrierDataSet.CODE_CATEGORIE);
		//recuperer le dataset du findmodule de la session
		CumulCourrierDataSet qds=(CumulCourrierDataSet)lfm.getDataSet(CumulCourrierDataSet.CODE_CATEGORIE);
		qds.cdr.okPerformed(null);
	}
	public static void main(String[] args) throws Exception{
		DataDescriptor dd= new DataDescriptor("jdbc:mysql://"+"localhost/bdcourrier?user=root&password=manager","","","com.mysql.jdbc.Driver");
		LocalFindModule.setDd(dd);
		String u="system",p="<password>";
		MainDataModule.verify(u,p);
		// Creates the module only if none exists yet.
		MainDataModule lfm=(MainDataModule)MainDataModule.getDataModule(dd.url, dd.login, dd.passWord, dd.driver);
		FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
		testCumulCourrier(lfm);
	}	
}
