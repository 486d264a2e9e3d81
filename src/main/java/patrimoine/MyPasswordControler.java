/*
 * Answers the login dialog. Each verify loads the licence data descriptor, hands it to
 * LocalFindModule and checks the credentials through MainDataModule. It then hides the dialog,
 * opens the data module from the descriptor's URL, login, password and driver, and runs
 * activerVeilleur on a new MainClass. cancel ends the program; the password-change and session
 * calls have empty bodies.
 */
package patrimoine;

import InterGest.util.DataDescriptor;
import InterGest.util.DatabaseControler;
import InterGest.util.PasswordDialog;

import megasoft.licence.LicenceChecker;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;

class MyPasswordControler implements DatabaseControler {
    static Dictionnary res;
    /**
     * Must refer to the dialog before either verify runs, since both hide it through this field.
     */
    PasswordDialog pwd;
    String titre;
    String raison;

    public void verify(String login, String password) throws Exception {
        // The descriptor is loaded once and kept in MainClass.dd, so a later login reuses it.
        if (MainClass.dd == null) {
            MainClass.dd = LicenceChecker.getIncDataDescriptor();
            LocalFindModule.setDd(MainClass.dd);
        }
        // If this check throws, nothing below runs, so the dialog stays open and the application
        // is not started.
        MainDataModule.verify(login, password);
        res = Dictionnary.getDictionnary();
        titre = Dictionnary.getAppliTitle();
        raison = Dictionnary.getAppliRaison();
        pwd.setVisible(false);
        DataDescriptor dd = MainClass.dd;
        StringBuffer fileNameHorloge = new StringBuffer(MainClass.getImagePath()).
                                       append("horloge.jpg");
        StringBuffer fileNameFusee = new StringBuffer(MainClass.getImagePath())
                                     .append("fusee.jpg");
        StringBuffer fileNameLogo = new StringBuffer(MainClass.getImagePath()).
                                    append("newmegasoftlogo.jpg");
        MainDataModule pat = (MainDataModule) MainDataModule.getDataModule(dd.
                url, dd.login,
                dd.passWord, dd.driver);
        MainClass mc = new MainClass();
        mc.activerVeilleur();
    }

    public void verify(String login, String password, String databaseFile) throws
            Exception {
        // This variant reads the descriptor from the given database file each time and does not
        // store it in MainClass.dd.
        DataDescriptor dd = LicenceChecker.getIncDataDescriptor(databaseFile);
        LocalFindModule.setDd(dd);
        // Unlike the two-argument verify, this one also makes MainDataModule's provider the
        // default find-module provider.
        FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
        MainDataModule.verify(login, password);
        MainDataModule pat = (MainDataModule) MainDataModule.getDataModule(dd.
                url, dd.login,
                dd.passWord, dd.driver);
        Dictionnary.getDictionnary();
        pwd.setVisible(false);
        titre = Dictionnary.getAppliTitle();
        raison = Dictionnary.getAppliRaison();
        pwd.setVisible(false);
        StringBuffer fileNameHorloge = new StringBuffer(MainClass.getImagePath()).
                                       append("horloge.jpg");
        StringBuffer fileNameFusee = new StringBuffer(MainClass.getImagePath())
                                     .append("fusee.jpg");
        StringBuffer fileNameLogo = new StringBuffer(MainClass.getImagePath()).
                                    append("newmegasoftlogo.jpg");
        MainClass mc = new MainClass();
        mc.activerVeilleur();
    }

    public void cancel() {
        // Exits the JVM with status 0, so cancelling the login ends the application.
        System.exit(0);
    }

    public void changePassword(String lastPassword, String newPassword) throws
            Exception {}

    public void closeSession() throws Exception {}

    public void stopClient() throws Exception {}

}
