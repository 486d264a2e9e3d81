/*
 * Sends an e-mail about the current ticket to its responsible person, with the requester as
 * sender. readParams first calls setDynamicDefaults, which fills memo_A and adresse_expediteur
 * from the user records of code_responsable and code_demandeur, falling back to the logged-in
 * user's e-mail. okPerformed reads those fields back, inserts a row into the ticket's courrier
 * dataset with subject, message text, today's send time and a five-day delay, then sends it
 * through MailSender.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import mailmanager.CourrierDataset;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

import patrimoine.Fcourrier;

    public class MailTicketToRespo extends TraitementAdapter {

        LocalFindModule lfm;
        public MailTicketToRespo(LocalFindModule fm) {
            lfm=fm;
            this.fm=fm;
        setLibelle(fm.getDefaultResourceValue("envoyer_email_au_responsable"));
        Parametre paramDestinataire = new
                                  Parametre("memo_A", Dictionnary.getString("msgrc.destinataire"));
        Parametre paramModele = new Parametre("zoom_code_541_modele",
                                              Dictionnary.getString("msgrc.modelecourrier"));


                                              String defa=fm.getAppliParameters().getParameter("mdal.defaultinformmailmodel");
                                             // Any non-null value becomes the default, even an
                                             // empty one.
                                             if (defa!=null)
                                                paramModele.getColumn().setDefault(defa);                
          Parametre paramMessagerie = new Parametre("zoom_code_3220923_messagerie", Dictionnary.getString("msgrc.messageriecourrier"));
        try{

            CourrierDataset cds = (CourrierDataset) fm.getDataSet(CourrierDataset.CODE_CATEGORIE);
            String compte=cds.getDefaultUserEmailAccount();

            System.out.println("le compte par defaut est "+compte);
            if (!fm.estVide(compte))
             paramMessagerie.getColumn().setDefault(compte);

        }catch(Exception err){err.printStackTrace();}

        Parametre paramCc = new Parametre("memo_cc", megasoft.util.
                                          Dictionnary.getString("memo_cc"));
        Parametre paramCci = new Parametre("memo_cci", megasoft.util.
                                           Dictionnary.getString("memo_cci"));

        // There are six parameters; okPerformed reads index 1 as the template and index 2 as the
        // messaging account.
        setParametres(new Parametre[] {paramDestinataire, paramModele,paramMessagerie,paramCc,paramCci, new Parametre("adresse_expediteur", Dictionnary.getString("adresse_expediteur"))},
                      true);
    }



    @Override
  public void setDynamicDefaults()
  throws Exception{
  super.setDynamicDefaults();

  // With a closed or empty ticket dataset, the form defaults are left untouched.
  TicketDataSet tds =null;

  tds = (TicketDataSet) getDataSet();
  if (tds==null)
    tds=(TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
         if (!tds.isOpen()) return;
if (tds.getRowCount()==0) return;

      // A requester without an e-mail falls back to the logged-in user's address, so the sender
      // becomes the current user.
      String demEmail  = lfm.getUser().getUserFieldValue(lfm, tds.getInt("code_demandeur"), "e_mail");
      if (lfm.estVide(demEmail)){
        demEmail  = lfm.getUser().getUserFieldValue(lfm, lfm.getUser().getUserCode(), "e_mail");
      }

      if (!lfm.estVide(demEmail))
          getParametersDataSet().setString("adresse_expediteur",demEmail);

          // Same fallback for the responsible person: if neither has an address, the recipient is
          // the logged-in user.
          String respEmail =lfm.getUser().getUserFieldValue(lfm, tds.getInt("code_responsable"), "e_mail");
      if (lfm.estVide(respEmail)){
        respEmail=lfm.getUser().getUserFieldValue(lfm, lfm.getUser().getUserCode(), "e_mail");
      }

      if (!lfm.estVide(respEmail))
        getParametersDataSet().setString("memo_A",respEmail);

  }

  @Override
    public void readParams()
  throws Exception{
  // The dynamic defaults are computed before the base readParams runs.
  setDynamicDefaults();
  super.readParams();
  }


    MailSender mailSender;

    public void okPerformed(ActionEvent e) {
        try {
            TicketDataSet tds =(TicketDataSet) getDataSet();
          if (tds==null)
              tds=(TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
             if (!tds.isOpen()) return;
            if (tds.getRowCount()==0) return;

            String modele = getParameterValue(1);
            String compte = getParameterValue(2);
             if (!tds.isOpen()) return;
            if (tds.getRowCount()==0) return;

            String respEmail =getParametersDataSet().getString("memo_A");
            // An emptied field is refilled from the user record, without the logged-in user
            // fallback; if it is still empty, the method returns without any notice.
            if (lfm.estVide(respEmail)) respEmail =lfm.getUser().getUserFieldValue(lfm, tds.getInt("code_responsable"), "e_mail");
            if (lfm.estVide(respEmail))  return;
            String demEmail = getParametersDataSet().getString("adresse_expediteur");
            if (lfm.estVide(demEmail)) demEmail = lfm.getUser().getUserFieldValue(lfm, tds.getInt("code_demandeur"), "e_mail");
            if (lfm.estVide(demEmail))  return;

            if (mailSender == null) {
                mailSender = new MailSender(lfm);
            }

            // tempsDelai is five calendar days after tempsEnvoi, both taken from today's date as
            // parsed by AwtUtils.getCalendar.
            String dateEnvoi = AwtUtils.dbToday();
             Calendar cal = AwtUtils.getCalendar(dateEnvoi);
             long tempsEnvoi=cal.getTimeInMillis();
             int delai =5;
             cal.add(java.util.Calendar.DATE, delai);
             long tempsDelai=cal.getTimeInMillis();
             AwtUtils.getDbDate(cal);

             String cc = getParametersDataSet().getString("memo_cc");
             String cci = getParametersDataSet().getString("memo_cci");
         
             // Only the ticket's own courrier dataset is used here, with no global fallback.
             DataSet cds = tds.getCourrierDataSet();
             if (!cds.isOpen()) cds.open();
             cds.insertRow(false);
             try{ cds.setString("code_ticket", tds.getString("code")  ) ;} catch (Exception err){err.printStackTrace();}
  cds.setString("objet", tds.getString("libelle"));
  cds.setString("date_envoi", dateEnvoi);
  cds.setDouble("temps_delai",tempsDelai);
  cds.setDouble("temps_envoi",tempsEnvoi);
  cds.setString("zoom_code_541_modele", modele);
  cds.setString(Fcourrier.Etatcourrier, "0");
  // For ticket code 42, delay date D and label Panne, the text is "ticket N  42 delai D objet
  // Panne".
  cds.setString("memo_message", "ticket N  "+tds.getString("code")+" delai "+tds.getString( "date_delai_traitement" ) +" objet "+tds.getString("libelle"));
  cds.setString("memo_destinataire", respEmail);
        if (cc!=null)
  cds.setString("memo_cc", cc);
        if (cci!=null)
  cds.setString("memo_cci", cci);
  cds.setString("expediteur", demEmail);
  cds.setString("expediteur", demEmail);
         // cc, cci and the account are written only when non-null.
         if (compte!=null)
  cds.setString("compte_message_", compte);
   mailSender.envoyerLeCourrierCourant(cds);

  notifyUserCorrectProcessEnd();
        } catch (Exception e2) {
            notifyError("Erreur!", e2);
            e2.printStackTrace();
        }
    }
}
