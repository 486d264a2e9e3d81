/*
 * Prepares and sends an e-mail about a ticket from a twelve-field parameter form. The constructor
 * declares the fields, their defaults and their change listeners. readParams then calls
 * setDynamicDefaults, which fills the subject, account and template, inserts a courrier row and
 * merges the template into memo_message. okPerformed reads the form and calls the double-time
 * mailTicketToInform. That method fills the shared map hm, hands it to DataSetMailGenerator and
 * sends the courrier row through MailSender unless server sending is chosen. The flows in this
 * file call readParams before okPerformed, so defaults and the pending courrier row exist before
 * sending.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TooManyListenersException;

import mailmanager.CourrierDataset;

import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.security.User;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.Dictionnary;
import megasoft.util.LocateDataSet;
import megasoft.util.Notifier;
import megasoft.util.Parametre;
import megasoft.util.SearchFieldControl;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.Fcourrier;
import patrimoine.MainClass;
import patrimoine.publipostage.DataSetMailGenerator;

/**
 * Implements Notifier because each MailSender created here is given this instance as its notifier.
 */
public class MailTicketToInform extends TraitementAdapter implements Notifier {

  /**
   * Category used to fetch the dataset searched by "code" for "e_mail" in
   * fixerAdresseExpediteurParDefaut.
   */
  public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;


  /**
   * Code of the courrier row inserted by setDynamicDefaults; ModeleChangeListener reuses it to
   * re-merge the template for that same row.
   */
  String codecourrier;
  /**
   * Courrier dataset holding the row inserted by setDynamicDefaults; cancelPerformed discards that
   * row through this field.
   */
  DataSet cds;

  /**
   * Gives the To, CCi and CC editors the same setup: completion shows nom and E_Mail and writes
   * the e_mail value. Each block has its own try, so a failing editor (for example one that is not
   * a SearchFieldControl) does not stop the others.
   */
  public void initSearchFieldControls() {
    try {
      SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(champDestinataire)
          .getItemEditor();
      sfc.setCustomColumnName("e_mail");
      sfc.setCustomAutoCompleteColumns(new String[] {"nom", "E_Mail"});
      sfc.setType(1);
    }
    catch (Exception ig) {
      ig.printStackTrace();
    }
    try {
      SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(champCCi).getItemEditor();
      sfc.setCustomColumnName("e_mail");
      sfc.setCustomAutoCompleteColumns(new String[] {"nom", "E_Mail"});
      sfc.setType(1);
    }
    catch (Exception ig) {
      ig.printStackTrace();
    }
    try {
      SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(champCC).getItemEditor();
      sfc.setCustomColumnName("e_mail");
      sfc.setCustomAutoCompleteColumns(new String[] {"nom", "E_Mail"});
      sfc.setType(1);
    }
    catch (Exception ig) {
      ig.printStackTrace();
    }
  }

  @Override
  public void readParams() throws Exception {
    // Defaults are recomputed after the stored values load, so objet and the account are always
    // overwritten. memo_message is overwritten when a template is set.
    super.readParams();
    setDynamicDefaults();
  }

  @Override
  public void setDynamicDefaults() throws Exception {
    // The search editors are configured before the superclass computes its defaults.
    initSearchFieldControls();
    super.setDynamicDefaults();
    // The ticket dataset comes from the constructor argument, else getDataSet(), else the module's
    // ticket dataset; okPerformed and fixerMessageParDefaut use the same fallback.
    if (tds == null)
    {
      tds = (TicketDataSet) getDataSet();
      if (tds == null)
      {
        tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
      }
    }
    // With a closed or empty ticket dataset nothing is filled and no courrier row is inserted, so
    // cds keeps its previous value.
    if (!tds.isOpen()) {
      return;
    }
    if (tds.getRowCount() == 0) {
      return;
    }
    // Etat is compared as a string, so any state equal to RESOLU or sorting after it switches the
    // template to the resolution default. Setting the column also fires ModeleChangeListener.
    if (tds.getString(Fticket.Etat).compareTo(TicketDataSet.RESOLU) >= 0) {
      getParametersDataSet().setString(  "zoom_code_541_modele",defaultModelResolutionEmail);

    }

    // Read after the possible override, so a resolved ticket merges the resolution template.
    String modele = getParametersDataSet().getString(  "zoom_code_541_modele");
    getParametersDataSet().setString(  "objet", tds.getString("libelle"));
    getParametersDataSet().setString(
      champCompteMessagerie, defaultMessageAccount);

    // The ticket's own courrier dataset is preferred; the module-wide one is the fallback, and its
    // new row is linked to the ticket through code_ticket.
    cds = ((TicketDataSet) tds).getCourrierDataSet();
    boolean ticketglobal = false;
    if (cds == null)
    {
      cds = lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
      ticketglobal = true;
    }
    if (!cds.isOpen()) {
      cds.open();
    }
    // An unposted edit is cancelled first so the inserted row starts from a dataset with no
    // pending change.
    if (cds.isEditing() || cds.isEditingNewRow()) {
      cds.cancel();
    }
    cds.insertRow(false);
    if (ticketglobal)
    {
      try {
        cds.setString("code_ticket", tds.getString("code"));
      }
      catch (Exception ig) {
        ig.printStackTrace();
      }
    }
    codecourrier = cds.getString("code");
    // hm.put("maildataset:", cds) and hm.put("insertcourrier:", "false") are later passed with the
    // rest of hm to generateMail. The mail overload replaces maildataset: but leaves
    // insertcourrier: as set here.
    hm.put("maildataset:", cds);
    hm.put("insertcourrier:", "false");
    // The merge runs once more here because the listener may have fired before codecourrier held
    // the new row's code.
    if (!lfm.estVide(modele))
    {
      fixerMessageParDefaut(codecourrier, modele);
    }
  }

  private boolean batchMode = false;

  public void setBatchMode(boolean batchMode) {
    this.batchMode = batchMode;
  }

  /**
   * Returns false whatever setBatchMode stored, so the person lookup in
   * fixerAdresseExpediteurParDefaut runs on every call.
   */
  private boolean isInBatchMode() {
    return false;
  }

  /**
   * Leaves tds null; it is resolved lazily the first time defaults are computed or the form is
   * confirmed.
   */
  public MailTicketToInform(LocalFindModule fm) {
    this(fm, null);
  }
  /**
   * Column names shared by the Parametre definitions and every read or write of these fields in
   * the parameter dataset.
   */
  String champDestinataire = "zoom_code_3219923_a";
  String champCC = "zoom_code_3219923_cc";
  String champCCi = "zoom_code_3219923_cci";
  String champCompteMessagerie = "zoom_code_3220923_messagerie";
  /**
   * The user's default mail account, read in the constructor and written back in
   * setDynamicDefaults, which fires MessageAccountChangeListener.
   */
  String defaultMessageAccount;
  LocalFindModule lfm;
  
  Parametre parametreMemoMessage;
  
  MailSender mailSender;
  DataSetMailGenerator dmg;
  /**
   * Declares every form field with its label, default and listener. It then registers them in the
   * fixed order okPerformed relies on, and loads the template dataset.
   */
  public MailTicketToInform(LocalFindModule fm,DataSet tids) {
    this.lfm = fm;
    
    this.fm = fm;
    tds = tids;
    setLibelle(fm.getDefaultResourceValue("Evoyer_un_email_pour_informer"));

    parametreModele = new Parametre(  "zoom_code_541_modele",
                                    Dictionnary.getString("msgrc.modelecourrier"));
    // Configured default template; it becomes the column default only when it is non-empty.
    String defa 
    = fm.getAppliParameters().getParameter("mdal.defaultinformmailmodel") ;
    defaultModelResolutionEmail
     = fm.getAppliParameters().getParameter("mdal.defaultinformsolvemailmodel") ;
    
    defaultModelResolutionSMS
     = fm.getAppliParameters().getParameter("mdal.defaultinformsolvesmsmodel") ;
 
    if (!this.lfm.estVide(defa))
    {
      parametreModele.getColumn().setDefault(defa);
    }
    try {
      // If listener registration fails, the exception is ignored and template changes no longer
      // re-merge the message.
      parametreModele.getColumn().addColumnChangeListener(new ModeleChangeListener());
    } catch (TooManyListenersException ex) {
    } catch (DataSetException ex) {
    }

 parametreDestinataire  = new Parametre(  champDestinataire,
                                    Dictionnary.getString("memo_destinataire"));
    parametreExpediteur  = new Parametre(  "adresse_expediteur",
                                    Dictionnary.getString("adresse_expediteur"));
 try 
 {
      parametreExpediteur.getColumn().addColumnChangeListener(new ExpediteurListener());
 }catch (TooManyListenersException ex) {} 
 catch (DataSetException ex) {} 
Parametre parametreTempsEnvoi  = new Parametre(  "temps_envoi",
                                    Dictionnary.getString("temps_envoi"));

// The default send time is the module timer's current milliseconds, stored as a string.
parametreTempsEnvoi.getColumn().setDefault(LocalFindModule.getTimer().currentTimeMillis()+"");

    Parametre parametreCompte = new Parametre(
        champCompteMessagerie,
        Dictionnary.getString("msgrc.messageriecourrier"));
    // This local cds hides the field and is used only to read the default account.
    CourrierDataset cds;
    try {
      cds = (CourrierDataset) fm.getDataSet(CourrierDataset.CODE_CATEGORIE);
      defaultMessageAccount = cds.getDefaultUserEmailAccount();
      if (!fm.estVide(defaultMessageAccount)) {
        parametreCompte.getColumn().setDefault(defaultMessageAccount);

      }
    }
    catch (Exception err) {

      err.printStackTrace();
    }
    try {
      parametreCompte.getColumn().addColumnChangeListener(new
          MessageAccountChangeListener());
    }
    catch (TooManyListenersException ex1) {
    }
    catch (DataSetException ex1) {
    }

   Parametre parametreAttache   = new Parametre("bool_attache_fichiers",
                                   Dictionnary.getString("attache_fichiers"));

Parametre parametreCC   = new Parametre(  champCC,
                                    Dictionnary.getString(champCC));

    Parametre parametreCCi   = new Parametre( champCCi,
                                    Dictionnary.getString(champCCi));

      parametreMemoMessage = new Parametre(  "memo_message",
                                    Dictionnary.getString("memo_message"));
    Parametre parametreObjet   = new Parametre(  "objet",
                                    Dictionnary.getString("objet"));

Parametre parametreEnvoiServeur   = new Parametre(  "bool_envoi_serveur",
                                   "Envoyer par le serveur");
    Parametre parametreTempsDelai = new Parametre(
        "temps_delai",
       fm.getDefaultResourceValue("delai_envoi"));

    // This calendar supplies the default deadline, stored on temps_delai as milliseconds in string
    // form.
    java.util.Calendar cal = AwtUtils.getCalendar("2050/01/01");

    Parametre parametreTempsEnvoiDefint = new Parametre(
        "temps_delai",
        Dictionnary.getString("msgrc.temps_delai"));
    parametreTempsDelai.getColumn().setDefault(cal.getTimeInMillis()+"");

    // the order matters: okPerformed reads the first three values by index
    setParametres(new Parametre[] {
                  parametreExpediteur,
                  parametreModele,
                  parametreDestinataire,
                  parametreTempsEnvoi,
                  parametreCompte,
                  parametreAttache,
                  parametreCC,
                  parametreCCi,
                  parametreObjet,
                  parametreMemoMessage,
                  parametreEnvoiServeur,
                  parametreTempsDelai
                  }, true);
                  // The sender address is display-only; fixerAdresseExpediteurParDefaut fills it
                  // from the chosen account.
                  getParametersDataSet().getColumn("adresse_expediteur").setEditable(false);
    try
    {
      
      // Template dataset that fixerMessageParDefaut positions by template id; a failure here is
      // ignored.
      modeleCourrier = 
      (SimpleDataSet)fm.getDataSet(541);

    }catch (Exception ex) {
    }
  }



 
  /**
   * Shared request map with colon-suffixed keys, filled by setDynamicDefaults,
   * fixerMessageParDefaut and the mail overload. Entries stay between calls on the same instance.
   */
  HashMap hm = new
      HashMap();

  /**
   * Converts a date string into the millisecond times used by the main overload; an empty date
   * means today. The deadline is 100 years after the send time, for example a send time of 1000 ms
   * gives a deadline of 1000 ms plus 100 calendar years.
   */
  public void mailTicketToInform(DataSet tds, String objet,
                                 String dateEnvoi,
                                 String modele,
                                 String dest,
                                 String expemail,
                                 String messagerie,
                                 boolean attach,String cc,String cci,String msg,boolean envoiParServeur) throws
      Exception {

if (lfm.estVide(dateEnvoi))
{
  dateEnvoi = AwtUtils.dbToday();
}

    Calendar cal = AwtUtils.getCalendar(dateEnvoi);
    double tempsEnvoi = cal.getTimeInMillis();
    cal.add(Calendar.YEAR,100);
    double tempsDelai = cal.getTimeInMillis();


    mailTicketToInform(tds,
           objet,
           tempsEnvoi,
           tempsDelai,
           modele,
           dest,
           expemail,
           messagerie,
           attach,
           cc, cci, msg,envoiParServeur);

  }

  /**
   * Runs the form flow with no user interaction: defaults are computed, then okPerformed sends
   * with them.
   */
  public void mailTicketToInform(DataSet tds) throws
      Exception {
this.readParams();
okPerformed(null);
  }
  
  /**
   * Positions the module's ticket dataset on the given code and lets a fresh instance bound to it
   * compute defaults and send.
   */
  public void mailTicketToInform(String codeTicket) throws
      Exception {
TicketDataSet tds = (TicketDataSet)   lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
tds.locateById(codeTicket,true);
MailTicketToInform  mtti 
=  new MailTicketToInform(lfm,tds);
mtti.readParams();
mtti.okPerformed(null);

  }
  
  /**
   * Loads the courrier row whose code matches, resets Etatcourrier to "0", posts it and sends it
   * through a lazily created MailSender. No matching row means nothing is sent.
   */
  public void mailCourrierToTest(LocalFindModule lfm,String codeCourrier) throws
      Exception {

       
        if (mailSender == null)
        {
                    mailSender = new MailSender(lfm);
                    mailSender.setNotifier(this);
        }
        
        DataSet cds = lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
        Dao dao = lfm.createDao();
        LogicalTerm lt = LT.getLogicalTerm("code","=",codeCourrier,"courrier");
        dao.executeQuery(cds,lt,Table.getTable("courrier"),true);
        if (cds.getRowCount() == 0)
        {
            return;
        }
         cds.setString(Fcourrier.Etatcourrier,"0");
         cds.post();
             mailSender.envoyerLeCourrierCourant(cds);

  }


  /**
   * Creates the sender and generator on first use, copies every argument into hm, generates the
   * mail, then sends the courrier dataset's current row right away. With envoiParServeur true,
   * nothing is sent here.
   */
  public void mailTicketToInform(DataSet tds, String objet,
                                 double tempsEnvoi, double tempsDelai,
                                 String modele,
                                 String dest,
                                 String expemail,
                                 String messagerie,
                                 boolean attach,String cc,String cci,String msg,boolean envoiParServeur) throws
      Exception {



        if (mailSender == null)
        {
                    mailSender = new MailSender(lfm);
                    mailSender.setNotifier(this);
        }
        
        if (dmg == null)
        {
            dmg = new DataSetMailGenerator();
        }


    // génération du mail
  
    hm.put("findmodule:", lfm);
    hm.put("dataset:",
           tds);

    hm.put(  "cc:", cc);
hm.put(  "cci:", cci);

    hm.put("subject:", objet);

    hm.put("tempsenvoi:",
           new Double( tempsEnvoi));

    hm.put("tempsdelai:",
           new Double(tempsDelai));

    hm.put("model:",
           modele);

    hm.put("to:",
           dest);

    hm.put("from:",
           expemail);
hm.put("messagerie:",messagerie);
    
    // Same courrier dataset choice as setDynamicDefaults, but no row is inserted. tds must be a
    // TicketDataSet or the cast throws.
    DataSet cds = ((TicketDataSet)tds).getCourrierDataSet();
    if (cds == null)
    {
      cds = lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
    }
    hm.put("maildataset:", cds);


  hm.put("attachfiles:", new Boolean(attach));

hm.put("message:",msg);

    dmg.generateMail(hm);
    
    if (!envoiParServeur)
{    
   mailSender.envoyerLeCourrierCourant(cds,true);
  }

  }


  /**
   * Manual run for one fixed ticket code: locate it, compute defaults, send, then close the
   * session and exit.
   */
  public static void main(String[] args) {
    DataDescriptor dd = null;
    try {

      LocalFindModule lfm =  MainClass.getFindModule();

      TicketDataSet tds = new TicketDataSet(lfm);
      tds.locateById("1200008006",true);
      MailTicketToInform mtti =  new MailTicketToInform(lfm,tds);
      mtti.readParams();
      mtti.okPerformed(null);
     lfm.closeSession();
     System.exit(0);

      new MailTicketToInform(lfm);


      SimpleDataSet persDataSet = (SimpleDataSet)   lfm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
      persDataSet =  (SimpleDataSet) lfm.getDataSet(3219923);
      CourrierDataset cds = (CourrierDataset) lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);

      cds.getDefaultUserSmsAccount();

        LocateDataSet lcd = new LocateDataSet(tds,"code",lfm);
        lcd.locate("1000000002",true);
      lfm.closeSession();
      System.exit(0);

    }
    catch (Exception ex1) {
      ex1.printStackTrace();
    }
  }

  /**
   * Discards the courrier row inserted by setDynamicDefaults; does nothing if defaults never ran.
   */
  public void cancelPerformed(ActionEvent e) {
    if (cds == null) {
      return;
    }

    if (cds.isEditing() || cds.isEditingNewRow()) {
      cds.cancel();

    }
  }

  /**
   * Sends with the current form values. Any exception re-enables ticket dataset events and is
   * reported through notifyError instead of being rethrown.
   */
  public void okPerformed(ActionEvent e) {
    try {
      if (tds == null)
      {
        tds = (TicketDataSet)getDataSet();
        if (tds == null )
        {
          tds = (TicketDataSet)   lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        }
      }
       

      if (!tds.isOpen()) {
        return;
      }
      if (tds.getRowCount() == 0) {
        return;
      }


      String expEmail = getParametersDataSet().getString(0);

      String modele = getParametersDataSet().getString(1);

    
           String destEmail = getParametersDataSet().getString(2); 
  

      boolean attach = getParametersDataSet().getBoolean("bool_attache_fichiers");

String compte = getParametersDataSet().getString(champCompteMessagerie);
    double tempsEnvoi = getParametersDataSet().getDouble("temps_envoi");

    double tempsDelai = getParametersDataSet().getDouble("temps_delai");

      // An empty recipient raises an exception that the catch below reports to the user.
      if (lfm.estVide(destEmail)) {
        throw new Exception("preciser expediteur");
      }
      if (lfm.estVide(destEmail)) {
        return;
      }

      // With no sender address entered, the current user's e_mail field is used; if that is also
      // empty the user is told and no mail is sent.
      if (lfm.estVide(expEmail)) {

        expEmail = lfm.getUser().getUserFieldValue(lfm,  lfm.getUser().getUserCode(),
            "e_mail");
      }

      if (lfm.estVide(expEmail)) {


           notifyUser(lfm.getDefaultResourceValue("Info"),
            lfm.getDefaultResourceValue(
            "votre_email_non_specifie_dans_votre_compte_utilisateur_mail_non_envoye"));
        return;
      }
       

String cc = getParametersDataSet().getString(champCC);
String cci = getParametersDataSet().getString(champCCi);
  
      // All remaining values are read by column name, so their position in the form does not
      // matter.
      mailTicketToInform( tds,   getParametersDataSet().getString("objet") , tempsEnvoi,
                    tempsDelai,
                      modele,
                      destEmail, 
                      expEmail,compte,attach,cc, cci ,getParametersDataSet().getString("memo_message"),getParametersDataSet().getBoolean("bool_envoi_serveur"));
            notifyUserCorrectProcessEnd();

    }
    catch (Exception e2) {
      if (tds != null) {
        tds.enableDataSetEvents(true);
      }
      notifyError("Erreur!", e2);
e2.printStackTrace();
    }
  }


/**
 * Delegates unchanged to TraitementAdapter.
 */
public void notifyError(String title,Exception e2)
{

  super.notifyError(title,e2);
}

public void notifyUser(String title,String message)
{

  super.notifyUser(title,message);
}

public void notifyUserCorrectProcessEnd()
{

  super.notifyUserCorrectProcessEnd();
}

  /**
   * Prints the current stack trace whenever the sender address changes; it changes no data.
   */
  private static class ExpediteurListener extends ColumnChangeAdapter {
    public void changed(DataSet dataSet, Column column, Variant value) throws
        DataSetException {
      try {
        Thread.dumpStack();
      }
      catch (Exception ex) {}
    }
  }


  /**
   * Re-merges the template into memo_message when the template column changes, for the courrier
   * row in codecourrier. Errors are ignored, so the previous message stays.
   */
  class ModeleChangeListener extends ColumnChangeAdapter {
    public void changed(DataSet dataSet, Column column, Variant value) throws
        DataSetException {
      try {
        fixerMessageParDefaut(codecourrier,
                              dataSet.getString("zoom_code_541_modele"));
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Declared as a plain DataSet, but cast to TicketDataSet wherever it is resolved.
   */
  DataSet tds = null;
  /**
   * An empty template leaves everything unchanged. Otherwise the template's memo_message is merged
   * with the current ticket row and the result goes to both hm and the form. A template body that
   * is empty or exactly "id" after trimming yields an empty message.
   */
  private void  fixerMessageParDefaut(String codecourrier, String modele) throws Exception
  {
     if (lfm.estVide(modele)) {
      return;
    }
     if (tds == null)
      {
        tds = (TicketDataSet)getDataSet();
        if (tds == null )
        {
          tds = (TicketDataSet)   lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        }
      }
       

      if (!tds.isOpen()) {
        return;
      }
      if (tds.getRowCount() == 0) {
        return;
      }
  // Positions the template dataset; the body is read from its current row if the dataset has any
  // rows.
  modeleCourrier.locateById(modele,true);
      DataSet dmod = modeleCourrier;
    String modMess = "";
    String message = "";
    if (dmod.getRowCount() !=0)
    {
      modMess = dmod.getString("memo_message");
    }
    
    if (dmg == null)
    {
      dmg = new DataSetMailGenerator();
    }
        // Maps each lower-cased ticket column name to itself, for example "Libelle" to "libelle",
        // for the merge.
        Hashtable cols = new Hashtable();
 for (int i=0;i<tds.getColumnCount();i++)
 {
   String col = tds.getColumn(i).getColumnName().toLowerCase();
   cols.put(col,col);
 }

    if (!lfm.estVide(modMess) && modMess.trim().compareTo("id") != 0)
    {
      message = dmg.mergeMailFromDataSet(tds,modMess,codecourrier,modele,cols);
      
    }
    hm.put("message:",message);
      getParametersDataSet().setString(  "memo_message",message);
  }

  SimpleDataSet modeleCourrier;

  Parametre parametreExpediteur;
  Parametre parametreDestinataire;
  Parametre parametreModele;

  String defaultModelResolutionEmail;
  String defaultModelResolutionSMS;
  
  private int MAIL_USER_ACCOUNT_CATEGORIE = 3220923;

  /**
   * Derives sender and recipient from the chosen account and the ticket. An empty account changes
   * nothing; an unknown account clears the sender and throws. The sender is the account's
   * adresse_utilisateur, else the user's person e_mail; super admin and system users send as the
   * requester. The recipient is the responsible person, or the requester when the user is the
   * responsible. Null results are written as "".
   */
  private void  fixerAdresseExpediteurParDefaut(String messageAccount) throws  Exception
  {
SimpleDataSet sp = (SimpleDataSet) lfm.getDataSet(MAIL_USER_ACCOUNT_CATEGORIE);
if (lfm.estVide(  messageAccount))
{
  return;
}

boolean bool = sp.locateById(messageAccount,true);
if (!bool)
{
  getParametersDataSet().setString( "adresse_expediteur",  "");
 
  throw new Exception(trans("compte_introuvable")+" "+messageAccount);
  
}
// The current user's person code, compared below with the ticket's code_responsable.
String util = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
String userEmail=null;
try
{
  userEmail = sp.getString("adresse_utilisateur");
}catch (Exception exp)
{
}
// Null codes become "" so the select and the locates receive strings.
String demandeur = tds.getString("code_demandeur");
if (demandeur == null)
{
demandeur = "";
}
String respo = tds.getString("code_responsable");
    if (respo == null)
    {
respo = "";
    }
String demEmail=null;
    String respEmail=null;
 boolean trouve = false;
    SimpleDataSet persDataSet = (SimpleDataSet)   lfm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);

    // The caption option is switched to 1 for the lookup and restored in finally, even if the
    // select fails.
    int pco = persDataSet.getCaptionCalcOption();
    persDataSet.setCaptionCalcOption(1);
    try {
      if (persDataSet != null && (!isInBatchMode())) {

        // Loads the rows for the responsible, requester and user codes, then locates each one
        // within that result.
        persDataSet.select("code",   new String[] {
                             respo, demandeur, util});
        trouve =  persDataSet.locateById(demandeur,false);
      if (trouve)
      {
          demEmail = persDataSet.getString("e_mail");
      }
      
      trouve =  persDataSet.locateById(respo,false);
      if (trouve)
      {
        respEmail = persDataSet.getString("e_mail");
      }
      if (lfm.estVide(userEmail))
      {
        trouve =  persDataSet.locateById(util,false);
        if (trouve)
        {
          userEmail = persDataSet.getString("e_mail");
        }
      }
    }}
finally
{
      persDataSet.setCaptionCalcOption(pco);
 }
 

String expe = userEmail;

// Super admin and system users send from the requester's address instead of their own.
if ( lfm.getUser().getUserCode() == User.SUPER_ADMIN || lfm.getUser().getUserCode() == User.SYS_USER)
{
  expe = demEmail;
}
String desti = respEmail;
// When the current user is the ticket's responsible, the mail goes back to the requester; a null
// code_responsable never matches.
if (util.equals(tds.getString("code_responsable")))
{
  desti = demEmail;
}


getParametersDataSet().setString( "adresse_expediteur", expe!=null?expe:"");
getParametersDataSet().setString( champDestinataire, desti!=null?desti:"");

  }

/**
 * Recomputes sender and recipient when the account changes. Exceptions are ignored, so an unknown
 * account leaves the sender blank with no message.
 */
class MessageAccountChangeListener extends ColumnChangeAdapter
{
  public void changed(DataSet dataSet, Column column,
                      Variant value) throws DataSetException
  {
    try {
     fixerAdresseExpediteurParDefaut(dataSet.getString(champCompteMessagerie));

    } catch (Exception ex) {
     
    }
  }
  
}
}
