/*
 * Controller for the login dialog. A successful verify checks the credentials, sets up the shared
 * descriptor and data module, hides the dialog and opens the main window. pwd must be set before
 * verify runs, as MainClass.main does. If a check throws, the exception reaches the caller and the
 * dialog stays visible.
 */
package mailmanager;

import InterGest.util.DataDescriptor;
import InterGest.util.DatabaseControler;
import InterGest.util.PasswordDialog;

import megasoft.licence.LicenceChecker;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;

class MyPasswordControler implements DatabaseControler{
  PasswordDialog pwd;
  
  public void verify(String login,String password,String databaseFile)
    throws Exception{

    // The descriptor is read for the chosen database file and made the module default before the
    // credentials are checked.
    DataDescriptor dd=LicenceChecker.getIncDataDescriptor(databaseFile);
    LocalFindModule.setDd(dd);
    MainDataModule.verify(login,password);
    MainDataModule pat=(MainDataModule)MainDataModule.getDataModule(dd.url, dd.login, dd.passWord, dd.driver);
    FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
    
    Dictionnary.getDictionnary();
    pwd.setVisible(false);
    StringBuffer bf=new StringBuffer(MainClass.getImagePath()).append("horloge.jpg");
    bf=new StringBuffer(MainClass.getImagePath()).append("fusee.jpg");
    bf=new StringBuffer(MainClass.getImagePath()).append("newmegasoftlogo.jpg");
    new MainClass();
  }

  public void verify(String login,String password) throws Exception{
    // The descriptor is read once and kept in MainClass.dd for later logins.
    if(MainClass.dd==null){
      MainClass.dd=LicenceChecker.getIncDataDescriptor();
      LocalFindModule.setDd(MainClass.dd);
    }
   MainDataModule.verify(login,password);
    pwd.setVisible(false);
    DataDescriptor dd=MainClass.dd;
    StringBuffer bf=new StringBuffer(MainClass.getImagePath()).append("horloge.jpg");
    bf=new StringBuffer(MainClass.getImagePath()).append("fusee.jpg");
    bf=new StringBuffer(MainClass.getImagePath()).append("megasoftlogo.jpg");
    MainDataModule pat=(MainDataModule)MainDataModule.getDataModule(dd.url, dd.login, dd.passWord, dd.driver);
    new MainClass();
  }

  public void cancel(){
    // Cancelling the login ends the whole process.
    System.exit(0);
  }
  public void changePassword(String lastPassword, String newPassword)
              throws Exception{
  }
  public void closeSession()
              throws Exception{
  }
  public void stopClient()
              throws Exception{
  }
}
