/*
 * Builds a form that sends an e-mail about the current ticket row, with the sender and recipient
 * filled in from the person records of the ticket's requester and responsible person. readParams
 * finds the ticket dataset, inserts a draft courrier row linked to the ticket, and fills the
 * message from the chosen template. A column listener on the template parameter merges the message
 * again whenever the template changes. okPerformed reads the form and calls the time-based
 * mailTicketToInform2 overload, which loads the shared map hm, inserts a new courrier row, has
 * DataSetMailGenerator build the mail and, unless server sending is ticked, sends it at once. tds,
 * cds, codecourrier, dmg and hm are shared between these steps, and codecourrier is set only in
 * readParams.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import mailmanager.CourrierDataset;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.LocateDataSet;
import megasoft.util.Notifier;
import megasoft.util.Parametre;
import megasoft.util.SearchFieldControl;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainDataModule;
import patrimoine.publipostage.DataSetMailGenerator;

public class MailTicketToInform2 extends TraitementAdapter implements Notifier {
    /**
     * Category code used to fetch the person dataset; it also forms the recipient parameter name
     * held in champDestinataire.
     */
    public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;

/**
 * Runs the treatment without a form: it connects through JDBC, positions the ticket dataset on a
 * fixed code, then reads parameters and sends as if OK were pressed.
 */
public static void main(String [] args)
{
    System.out.println("Mon test "+System.currentTimeMillis());
    DataDescriptor dd=null;
    try {
        System.out.println("Mon test "+System.currentTimeMillis());
        dd= new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=root&password=<password>", "","","com.mysql.jdbc.Driver");

  LocalFindModule.setDd(dd);
     

   MainDataModule.verify("system","<password>");
   MainDataModule lfm=(MainDataModule)MainDataModule.getDataModule(dd.url,dd.login,dd.passWord,dd.driver);
        
        FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
        TicketDataSet tds=new TicketDataSet(lfm);
    LocateDataSet lcd = new LocateDataSet(tds,"code",lfm);
    lcd.locate("1000000002",true);
    MailTicketToInform2 mtti = new MailTicketToInform2(lfm,tds);
    mtti.readParams();
 
   // A null event is fine here because okPerformed never reads its ActionEvent.
   mtti.okPerformed(null);
  
   lfm.closeSession();
   // Any exception skips both closeSession and exit and is only printed.
   System.exit(0);
  } catch (Exception ex) { System.out.println(ex.getMessage()); ex.printStackTrace();}

    }
    LocalFindModule lfm;

    /**
     * May come from the constructor; otherwise it is resolved lazily and cast to TicketDataSet, so
     * a dataset of another class raises ClassCastException.
     */
    DataSet tds = null;
    Parametre paramAdresseExpediteur;
    Parametre paramDestinataire;
    Parametre paramModele;
    SimpleDataSet modeleCourrier;

    @Override
    public void readParams() throws Exception {
        super.readParams();
 
        // Resolution order is the constructor value, then the dataset this treatment is bound to,
        // then the module's ticket category. okPerformed and fixerMessageParDefaut repeat the same
        // block.
        if (tds==null){
           tds = (TicketDataSet)  getDataSet();
           if (tds==null)
             tds=(TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        }
        
        
        // With a closed or empty ticket dataset, the parameters keep their defaults and no draft
        // courrier row is inserted.
        if (!tds.isOpen()) return;
        if (tds.getRowCount()==0) return;
       
        String demEmail  = null;
        String respEmail = null;

        SimpleDataSet persDataSet = (SimpleDataSet) lfm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
        if (persDataSet != null) {

            // locateById moves the person dataset's cursor, so e_mail is read right after each
            // successful locate; if a person is not found, that address stays null.
            boolean trouve = persDataSet.locateById(tds.getString("code_demandeur"), true);
            if (trouve) {
                demEmail = persDataSet.getString("e_mail");
            }
            trouve = persDataSet.locateById(tds.getString("code_responsable"), true);
            if (trouve) {
                respEmail = persDataSet.getString("e_mail");
            }
        }
       
        // The sender and recipient swap on the logged-in person. With requester P1 and responsible
        // P2, a user whose Code_personne is P2 gives expe = P2's address and desti = P1's; any
        // other user gives expe = P1's and desti = P2's.
        String util = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
        String expe=demEmail;
        if (util.equals(tds.getString("code_responsable")))
        expe=respEmail;

       String desti  = respEmail;
        if (util.equals(tds.getString("code_responsable")))
        desti=demEmail;

          // Empty addresses are skipped so that existing parameter values are kept.
          if (!lfm.estVide(expe))
              getParametersDataSet().setString("adresse_expediteur", expe);
          if (!lfm.estVide(desti))
              getParametersDataSet().setString(champDestinataire, desti);

        String modele=getParametersDataSet().getString("zoom_code_541_modele");
        getParametersDataSet().setString("objet",tds.getString("libelle"));
       
    // Makes the recipient editor autocomplete on e-mail columns; any failure, such as an editor
    // that is not a SearchFieldControl, is ignored and the editor stays as it was.
    try{
            SearchFieldControl sfc = (megasoft.util.SearchFieldControl) getParametersDataSet().getColumn(champDestinataire).getItemEditor();
                  sfc.setCustomColumnName("email");
                  sfc.setCustomAutoCompleteColumns(new String[]{"nom","E_Mail"});
                  sfc.setType(1);
    } catch (Exception ig){
    }



       // The ticket's own courrier dataset is preferred, with the global courrier category as
       // fallback. The new row's code is kept in codecourrier for template merging.
       cds = ((TicketDataSet) tds).getCourrierDataSet();
       if (cds==null) cds=(com.borland.dx.dataset.DataSet)lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
       if (!cds.isOpen()) cds.open();
       cds.insertRow(false);
       try{ cds.setString("code_ticket", tds.getString("code")  ) ;} catch (Exception ig){ig.printStackTrace();}
       codecourrier=cds.getString("code");
      
       // These entries stay in hm for every later send, because mailTicketToInform2 overwrites
       // maildataset: but never removes insertcourrier:.
       hm.put("maildataset:", cds);
       hm.put("insertcourrier:", "false");
       // memo_message is filled from the template only when a template is set.
       if (!lfm.estVide(modele))  fixerMessageParDefaut(codecourrier,modele);

    }
       String codecourrier;
    DataSet cds;

    /**
     * Merges the message again whenever the template parameter changes, using the codecourrier
     * captured by readParams; errors are logged, not thrown.
     */
    class ModeleChangeListener extends com.borland.dx.dataset.ColumnChangeAdapter{
        public void changed(DataSet dataSet,
                            com.borland.dx.dataset.Column column,
                            Variant variant) throws DataSetException {
         try{
         fixerMessageParDefaut(codecourrier,dataSet.getString("zoom_code_541_modele"));
         }catch(Exception ex ){ java.util.logging.Logger.getLogger(MailTicketToInform2.class.getName()).log(Level.SEVERE, null, ex);}
        }
    }
    
    public MailTicketToInform2(LocalFindModule fm) {
        this(fm,null);
    }
   
    /**
     * With the constant above, this evaluates to zoom_code_3219924_personne.
     */
    String champDestinataire="zoom_code_"+CODE_CATEGORIE_RECHERCHE_PERSONNE+"_personne";
    Parametre paramMessage;

    /**
     * Builds the form parameters; the template default comes from the application parameter
     * mdal.defaultinformmailmodel, and only when that value is non-empty.
     */
    public MailTicketToInform2(LocalFindModule fm,DataSet tids) {
        lfm=fm;
        this.fm=fm;
        tds= tids;
        setLibelle(fm.getDefaultResourceValue("Evoyer_un_email_pour_informer"));
       
        paramModele = new Parametre("zoom_code_541_modele", Dictionnary.getString("msgrc.modelecourrier"));
        String defa = fm.getAppliParameters().getParameter("mdal.defaultinformmailmodel");
        if (!lfm.estVide(defa)) {
            paramModele.getColumn().setDefault(defa);
        }
        
       try{
           // Listener registration failures are only logged, so the message then no longer follows
           // template changes.
           paramModele.getColumn().addColumnChangeListener(new ModeleChangeListener());
       } catch(TooManyListenersException ex ){ java.util.logging.Logger.getLogger(MailTicketToInform2.class.getName()).log(Level.SEVERE, null, ex);} catch(DataSetException ex ){Logger.getLogger(MailTicketToInform2.class.getName()).log(Level.SEVERE, null, ex);}
       
       
        paramDestinataire = new Parametre(champDestinataire, megasoft.util.Dictionnary.getString("memo_destinataire"));
       
        paramAdresseExpediteur = new Parametre("adresse_expediteur", megasoft.util.Dictionnary.getString("adresse_expediteur"));
      
        Parametre paramTempsEnvoi = new Parametre("temps_envoi", megasoft.util.Dictionnary.getString("temps_envoi"));
        // The default send time is the current timer value in milliseconds, stored as text.
        paramTempsEnvoi.getColumn().setDefault(""+LocalFindModule.getTimer().currentTimeMillis());
        
        Parametre paramMessagerie = new Parametre("zoom_code_3220923_messagerie", megasoft.util.Dictionnary.getString("msgrc.messageriecourrier"));
        try{

            // Takes the user's default messaging account from the courrier dataset; any failure
            // just leaves that parameter without a default.
            CourrierDataset cds = (CourrierDataset) fm.getDataSet(CourrierDataset.CODE_CATEGORIE);
            String compte=cds.getDefaultUserEmailAccount();

            System.out.println("le compte par defaut est "+compte);
            if (!fm.estVide(compte))
                paramMessagerie.getColumn().setDefault(compte);

        }catch(Exception err){err.printStackTrace();}
        Parametre paramAttach = new Parametre("bool_attache_fichiers", megasoft.util.Dictionnary.getString("attache_fichiers"));
        Parametre paramCc = new Parametre("memo_cc", megasoft.util.Dictionnary.getString("memo_cc"));
        Parametre paramCci = new Parametre("memo_cci", megasoft.util.Dictionnary.getString("memo_cci"));
        paramMessage = new Parametre("memo_message", megasoft.util.Dictionnary.getString("memo_message"));
        Parametre paramObjet = new Parametre("objet", megasoft.util.Dictionnary.getString("objet"));
        Parametre paramEnvoiServeur = new Parametre("bool_envoi_serveur", "Envoyer par le serveur");

        Parametre paramTempsDelai = new Parametre("temps_delai", fm.getDefaultResourceValue("delai_envoi"));
        // The default delay is the far-off date 2050/01/01, stored as milliseconds.
        Calendar cal = AwtUtils.getCalendar("2050/01/01");
        new Parametre("temps_delai",Dictionnary.getString("msgrc.temps_delai"));
        paramTempsDelai.getColumn().setDefault(cal.getTimeInMillis()+"");

        

       
        // The array order sets the getParameterValue indexes used by okPerformed: 0 is the sender,
        // 1 the template, 2 the recipient.
        setParametres(new Parametre[]{paramAdresseExpediteur,paramModele,paramDestinataire, paramTempsEnvoi,paramMessagerie,paramAttach,paramCc,paramCci,paramObjet,paramMessage,paramEnvoiServeur,paramTempsDelai}, true);
        // The sender is read-only on the form because readParams fills it.
        getParametersDataSet().getColumn("adresse_expediteur").setEditable(false);
        try{
                 // Template dataset of category 541, matching the zoom_code_541_modele parameter;
                 // on failure modeleCourrier stays null and is only logged.
                 modeleCourrier = (SimpleDataSet) fm.getDataSet(541);
           
        } catch (Exception ex){ java.util.logging.Logger.getLogger(MailTicketToInform2.class.getName()).log(Level.SEVERE, null, ex);}
    }

    /**
     * Both are created on the first send and then reused.
     */
    MailSender mailSender;
    DataSetMailGenerator dmg;
    HashMap hm= new HashMap();
   
     /**
      * Date-based overload: an empty date means today, and the delay is set 100 years after the
      * send time, for example a send in one year gives a delay in the same month and day a century
      * later.
      */
     public void mailTicketToInform2(DataSet tds, String objet,String dateEnvoi, String modele,  String dest, String expemail,
                 String messagerie, boolean attach,
                 String cc, String cci,
                 String msg,boolean envoiParServeur)
    throws Exception {
          if (lfm.estVide(dateEnvoi))
            dateEnvoi = AwtUtils.dbToday();
          Calendar cal = AwtUtils.getCalendar(dateEnvoi);
          
          double tempsEnvoi = cal.getTimeInMillis();
          cal.add(Calendar.YEAR, 100);
          double tempsDelai = cal.getTimeInMillis();
       
           mailTicketToInform2(tds,objet,tempsEnvoi,tempsDelai, modele,dest,expemail,messagerie,attach,cc,cci,msg,envoiParServeur);
    }


    public void mailTicketToInform2(DataSet tds, String objet, double tempsEnvoi,  double tempsDelai , String modele,  String dest, String expemail,
                 String messagerie, boolean attach,
                 String cc, String cci,
                 String msg,boolean envoiParServeur)
            throws Exception {

        // Setting this object as notifier routes MailSender's messages through the notify
        // overrides below.
        if (mailSender == null) {
            mailSender = new MailSender(lfm);
            mailSender.setNotifier(this);
        }
        if (dmg == null)
            dmg = new DataSetMailGenerator();
        hm.put("findmodule:",lfm);

       hm.put("dataset:",tds);
       hm.put("cc:",cc);
       hm.put("cci:",cci);
       hm.put("subject:",objet);
       hm.put("tempsenvoi:",tempsEnvoi);
       hm.put("tempsdelai:",tempsDelai);
       hm.put("model:",modele);
       hm.put("to:",dest);
       hm.put("from:",expemail);
       hm.put("messagerie:",messagerie);
      
       // Replaces any cds reference set by readParams. code_ticket is written only when falling
       // back to the global courrier dataset.
       cds = ((TicketDataSet) tds).getCourrierDataSet();
       boolean ticketglobal=false;
       if (cds==null){
           cds=(com.borland.dx.dataset.DataSet)lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
           ticketglobal =true;
       }

       if (!cds.isOpen()) cds.open();
       // A pending edit, such as the draft row inserted by readParams, is cancelled before the row
       // the mail is generated into is inserted.
       if (cds.isEditing() || cds.isEditingNewRow()){cds.cancel(); }
       cds.insertRow(false);
      if  (ticketglobal)
       try{cds.setString("code_ticket", tds.getString("code"))  ;} catch (Exception ig){ig.printStackTrace();}
     
       hm.put("maildataset:", cds);
       hm.put("attachfiles:",attach);
       hm.put("message:",msg);
      
       // generateMail receives every value through hm, including keys left from earlier calls.
       dmg.generateMail(hm);
  
      // When server sending is ticked, the generated row is not sent here.
      if (!envoiParServeur)
      mailSender.envoyerLeCourrierCourant(cds, true);
    }

    

    /**
     * Cancel discards any uncommitted row left in cds, such as the draft from readParams.
     */
    public void cancelPerformed(ActionEvent e){
        if (cds!=null)
        if (cds.isEditing() || cds.isEditingNewRow())cds.cancel();
    }
    public void okPerformed(ActionEvent e) {
        try {
        
        if (tds==null){
           tds = (TicketDataSet)  getDataSet();
           if (tds==null)
             tds=(TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        }
            if (!tds.isOpen()) return;
            
             if (tds.getRowCount()==0) return;
            String expEmail = getParameterValue(0);
            String modele = getParameterValue(1);
            String destEmail = getParameterValue(2);
            boolean attach=getParametersDataSet().getBoolean("bool_attache_fichiers");
            String compte =getParametersDataSet().getString("zoom_code_3220923_messagerie");
            double tempsEnvoi=getParametersDataSet().getDouble("temps_envoi");
            double tempsDelai =getParametersDataSet().getDouble("temps_delai");
           
            // An empty recipient ends the send with an exception, which the catch below reports
            // through notifyError.
            if (lfm.estVide(destEmail)) {
                throw new Exception("preciser expediteur");
                
            }
            
                   if (lfm.estVide(destEmail)) return;
            
           // An empty sender falls back to the logged-in user's e_mail; if that is empty too, the
           // user is told and nothing is sent.
           if (lfm.estVide(expEmail))
             expEmail=lfm.getUser().getUserFieldValue(lfm, lfm.getUser().getUserCode(),"e_mail");
            
             
            if (lfm.estVide(expEmail)){
                notifyUser(lfm.getDefaultResourceValue("Info"), lfm.getDefaultResourceValue("votre_email_non_specifie_dans_votre_compte_utilisateur_mail_non_envoye"));
                return;
            }
           String cc=getParametersDataSet().getString("memo_cc");
           String cci=getParametersDataSet().getString("memo_cci");
          
           mailTicketToInform2(tds,getParametersDataSet().getString("objet"),tempsEnvoi,tempsDelai, modele,destEmail,expEmail,compte,attach,cc,cci,getParametersDataSet().getString("memo_message"),getParametersDataSet().getBoolean("bool_envoi_serveur"));

          notifyUserCorrectProcessEnd();
        }
        catch (Exception e2)
        {
          // Turns ticket dataset events back on before reporting the error.
          if (tds!=null) tds.enableDataSetEvents(true);
           notifyError("Erreur!", e2);
           e2.printStackTrace();
        }
    }

    /**
     * These overrides only delegate to TraitementAdapter; they are the Notifier callbacks that
     * MailSender is given.
     */
    @Override
    public void notifyError(String title,Exception e)
    {
        super.notifyError(title, e);
    }
    @Override
    public void notifyUser(String title,String message)
    {
       super.notifyUser(title, message);
    }
    @Override
    public void notifyUserCorrectProcessEnd()
    {
        super.notifyUserCorrectProcessEnd();
    }

    /**
     * Locates the template by id, takes its memo_message and merges it with the current ticket
     * row. A template text that is empty or is exactly "id" yields an empty message, which clears
     * memo_message.
     */
    private void fixerMessageParDefaut(String codecourrier,String  modele)  throws Exception {
            if (lfm.estVide(modele)) return;
            if (tds==null){
                tds = (TicketDataSet) getDataSet();
                if (tds==null)
                    tds=(TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            }
            
            if (!tds.isOpen()) return;
            if (tds.getRowCount()==0) return;
            modeleCourrier.locateById(modele,true);
            DataSet dmod = modeleCourrier;
            
            String modMess = "";String message="";
            if (dmod.getRowCount() != 0) {
                modMess = dmod.getString("memo_message");
            }

            if (dmg == null)
                dmg = new DataSetMailGenerator();
            Hashtable cols = new Hashtable();
            // Maps each lower-cased column name to itself, for example columns Code and Libelle
            // give the keys code and libelle.
            for (int i = 0; i < tds.getColumnCount(); i++) {
                String col = tds.getColumn(i).getColumnName().toLowerCase();
                cols.put(col, col);
            }

            if (!lfm.estVide(modMess) && modMess.trim().compareTo("id") != 0) {         
                message = dmg.mergeMailFromDataSet(tds, modMess, codecourrier, modele, cols);
            }
                hm.put("message:",message);
                getParametersDataSet().setString("memo_message",message);
  
}


    
}
