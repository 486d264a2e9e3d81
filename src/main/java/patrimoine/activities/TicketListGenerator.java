/*
 * Creates, from the current ticket, one transfer and one notification mail for each person code
 * entered in the recipient parameter. readParams prepares the dialog: it resolves the ticket
 * dataset, prefills sender and subject from the ticket, inserts a pending row in the ticket's mail
 * dataset and merges the chosen template into the message. okPerformed then splits the recipient
 * list, calls the child creator for each person, looks up that person's address and passes the
 * shared parameter map to mailTicketToInform. That method generates the mail and sends it at once
 * unless server sending is chosen. The map hm and the mail code codecourrier are shared state, so
 * readParams must run before okPerformed or the template listener.
 */
package patrimoine.activities;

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
import java.util.List;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import mailmanager.CourrierDataset;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.DefaultCalcFieldManager;
import megasoft.util.Dictionnary;
import megasoft.util.LocateDataSet;
import megasoft.util.Notifier;
import megasoft.util.Parametre;
import megasoft.util.SearchFieldControl;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainDataModule;
import patrimoine.activites.ChildCreator;
import patrimoine.activites.MailTicketToInform;
import patrimoine.activites.TicketDataSet;
import patrimoine.publipostage.DataSetMailGenerator;

public class TicketListGenerator extends TraitementAdapter implements Notifier {

    /**
     * Category code passed to the find module to get the person dataset, which readParams searches
     * by person code to read e_mail addresses.
     */
    public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;

    /**
     * Code of the mail row that readParams inserts; the template listener merges into this row, so
     * it stays null until readParams has run.
     */
    String codecourrier;

    DataSet cds;

    SimpleDataSet tds = null;

    Parametre p1;

    Parametre p4;

    Parametre p3;

    SimpleDataSet modeleCourrier;

    @Override
    public void readParams() throws Exception {
        super.readParams();
        try {
            SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(champDestinataire)
                    .getItemEditor();
            sfc.setCustomColumnName("code");
            sfc.setType(1);
        } catch (Exception ig) {
            ig.printStackTrace();
        }
        try {
            SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(champCCi).getItemEditor();
            sfc.setCustomColumnName("e_mail");
            sfc.setType(1);
        } catch (Exception ig) {
            ig.printStackTrace();
        }
        try {
            SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(champCC).getItemEditor();
            sfc.setCustomColumnName("e_mail");
            sfc.setType(1);
        } catch (Exception ig) {
            ig.printStackTrace();
        }
        // The ticket dataset given to the constructor wins; otherwise the dialog's dataset is
        // used, then the module's shared ticket dataset. okPerformed and fixerMessageParDefaut
        // repeat this order.
        if (tds == null) {
            tds = (TicketDataSet) getDataSet();
            if (tds == null) {
                tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            }
        }
        if (!tds.isOpen()) {
            return;
        }
        if (tds.getRowCount() == 0) {
            return;
        }
        String demEmail = null;
        String respEmail = null;
        // When the person dataset is missing, both addresses stay null and the sender field is
        // left as it is.
        SimpleDataSet persDataSet = (SimpleDataSet) lfm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
        if (persDataSet != null) {
            boolean trouve = persDataSet.locateById(tds.getString("code_demandeur"), true);
            if (trouve) {
                demEmail = persDataSet.getString("e_mail");
            }
            trouve = persDataSet.locateById(tds.getString("code_responsable"), true);
            if (trouve) {
                respEmail = persDataSet.getString("e_mail");
            }
        }
        // the sender is the responsible person when the current user is the one in charge of the ticket
        String util = lfm.getUser().getUserFieldValue(lfm, "Code_personne");
        String expe = demEmail;
        if (util.equals(tds.getString("code_responsable"))) {
            expe = respEmail;
        }
        String desti = respEmail;
        if (util.equals(tds.getString("code_responsable"))) {
            desti = demEmail;
        }
        // The sender address is only prefilled when the sender has an address on file.
        if (!lfm.estVide(expe)) {
            getParametersDataSet().setString("adresse_expediteur", expe);
        }
        String modele = getParametersDataSet().getString("zoom_code_541_modele");
        getParametersDataSet().setString("objet", tds.getString("libelle"));
        // The pending mail row goes into the ticket's own mail dataset; cancelPerformed cancels it
        // if the dialog is dropped.
        cds = ((TicketDataSet) tds).getCourrierDataSet();
        if (!cds.isOpen()) {
            cds.open();
        }
        cds.insertRow(false);
        codecourrier = cds.getString("code");
        hm.put("maildataset:", cds);
        // Only the presence of this key is tested later, not its string value, so any non-null
        // value lets later mails insert their own row.
        hm.put("insertcourrier:", "false");
        if (!lfm.estVide(modele)) {
            fixerMessageParDefaut(codecourrier, modele);
        }
    }

    /**
     * Re-merges the message whenever the template parameter changes, into the mail row prepared by
     * readParams.
     */
    class ModeleChangeListener extends ColumnChangeAdapter {

        @Override
        public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
            try {
                fixerMessageParDefaut(codecourrier, dataSet.getString("zoom_code_541_modele"));
            } catch (Exception ex) {
                Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public TicketListGenerator(LocalFindModule fm) {
        this(fm, null);
    }

    /**
     * Parameter column names for To, CC and BCC; readParams uses them to reach their search
     * editors, and okPerformed reads CC and BCC through them.
     */
    String champDestinataire = "zoom_code_3219923_a";
    String champCC = "zoom_code_3219923_cc";
    String champCCi = "zoom_code_3219923_cci";

    LocalFindModule lfm;

    Parametre p9;

    MailSender s;

    DataSetMailGenerator dmg;

    public TicketListGenerator(LocalFindModule fm, SimpleDataSet tids) {
        lfm = fm;
        this.fm = fm;
        tds = tids;
        setGroupId(fm.getDefaultResourceValue(
                "Masse"));
        setLibelle(
                fm.getDefaultResourceValue("Generer les tickets pour une liste de personnes"));
        p3 = new Parametre("zoom_code_541_modele", Dictionnary.getString(
                "msgrc.modelecourrier"));
        // An application parameter, when set, gives the template field its initial value.
        String defa = fm.getAppliParameters().getParameter("mdal.defaultinformmailmodel");
        if (!lfm.estVide(defa)) {
            p3.getColumn().setDefault(defa);
        }
        try {
            p3.getColumn().addColumnChangeListener(new ModeleChangeListener());
        } catch (TooManyListenersException ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
        } catch (DataSetException ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
        }

        p4 = new Parametre(champDestinataire, Dictionnary.getString(
                "memo_destinataire"));

        p1 = new Parametre("adresse_expediteur", Dictionnary.getString(
                "adresse_expediteur"));
        Parametre p5 = new Parametre("temps_envoi", Dictionnary.getString(
                "temps_envoi"));
        Column column = p5.getColumn();

        // The send time defaults to the current timer value in milliseconds, stored as text in the
        // column default.
        column.setDefault("" + LocalFindModule.getTimer().currentTimeMillis());

        Parametre p41 = new Parametre("zoom_code_3220923_messagerie", Dictionnary.getString(
                "msgrc.messageriecourrier"));
        try {
            // The default mail account comes from the mail dataset; any failure here only leaves
            // the account field without a default.
            CourrierDataset cds = (CourrierDataset) fm.getDataSet(CourrierDataset.CODE_CATEGORIE);
            String compte = cds.getDefaultUserEmailAccount();
            System.out.println("le compte par defaut est " + compte);
            if (!fm.estVide(compte)) {
                p41.getColumn().setDefault(compte);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        Parametre p6 = new Parametre("bool_attache_fichiers", Dictionnary.getString(
                "attache_fichiers"));

        Parametre p7 = new Parametre(champCC, Dictionnary.getString(champCC));

        Parametre p8 = new Parametre(champCCi, Dictionnary.getString(champCCi));

        p9 = new Parametre("memo_message", Dictionnary.getString(
                "memo_message"));

        Parametre p10 = new Parametre("objet", Dictionnary.getString(
                "objet"));
        Parametre p17 = new Parametre("bool_envoi_serveur",
                "Envoyer par le serveur");
        Parametre p18 = new Parametre("temps_delai", fm.getDefaultResourceValue(
                "delai_envoi"));
        Calendar cal = AwtUtils.getCalendar("2050/01/01");
        Parametre p19 = new Parametre("temps_delai", Dictionnary.getString(
                "msgrc.temps_delai"));

        p18.getColumn().setDefault(cal.getTimeInMillis() + "");
        // The order of this array sets the indexes okPerformed reads: 0 is the sender address, 1
        // the template, 2 the recipient list.
        setParametres(
                new Parametre[]{p1, p3, p4, p5, p41, p6, p7, p8, p10, p9, p17, p18},
                true);
        try {
            // Template dataset searched by fixerMessageParDefaut; it stays null if this lookup
            // fails.
            modeleCourrier = (SimpleDataSet) fm.getDataSet(541);
        } catch (Exception ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Key/value map handed to the mail generator. readParams, fixerMessageParDefaut and
     * mailTicketToInform all write into it, so values such as the message carry over from one mail
     * to the next unless overwritten.
     */
    HashMap hm = new HashMap();

    ChildCreator ticketCreator;

    /**
     * Converts a date string to millisecond times. An empty date means today, and the delay is
     * always the send time plus 100 calendar years, so a send date at midnight gives a delay at
     * midnight on the same day 100 years later.
     */
    public void mailTicketToInform(DataSet tds, String objet, String dateEnvoi,
            String modele, String dest, String expemail,
            String messagerie, boolean attach, String cc, String cci, String msg,
            boolean envoiParServeur) throws Exception {
        if (lfm.estVide(dateEnvoi)) {
            dateEnvoi = AwtUtils.dbToday();
        }
        Calendar cal = AwtUtils.getCalendar(dateEnvoi);
        double tempsEnvoi = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, 100);
        double tempsDelai = cal.getTimeInMillis();
        mailTicketToInform(tds, objet, tempsEnvoi, tempsDelai, modele, dest,
                expemail, messagerie, attach, cc, cci, msg, envoiParServeur);
    }

    public void sendSMs(ActionEvent e) {

    }

    /**
     * Creates the mail sender and generator on first use and reuses them for every later mail in
     * the same run.
     */
    public void mailTicketToInform(DataSet tds, String objet, double tempsEnvoi,
            double tempsDelai, String modele, String dest, String expemail,
            String messagerie, boolean attach, String cc, String cci, String msg,
            boolean envoiParServeur) throws Exception {
        if (s == null) {
            s = new MailSender(lfm);
            s.setNotifier(this);
        }
        if (dmg == null) {
            dmg = new DataSetMailGenerator();
        }
        hm.put("findmodule:", lfm);
        hm.put("dataset:", tds);
        hm.put("cc:", cc);
        hm.put("cci:", cci);
        hm.put("subject:", objet);
        hm.put("tempsenvoi:", tempsEnvoi);
        hm.put("tempsdelai:", tempsDelai);
        hm.put("model:", modele);
        hm.put("to:", dest);
        hm.put("from:", expemail);
        hm.put("messagerie:", messagerie);
        // The mail rows belong to the dataset passed in here, which must be a ticket dataset, not
        // to the cds field.
        DataSet cds = ((TicketDataSet) tds).getCourrierDataSet();
        // The row prepared by readParams takes the first mail; each later mail gets its own row.
        if (hm.get("insertcourrier:") != null && !cds.isEditingNewRow()) {
            cds.insertRow(false);
        }
        hm.put("maildataset:", cds);
        hm.put("attachfiles:", attach);
        hm.put("message:", msg);
        dmg.generateMail(hm);
        // With server sending chosen, the generated row is left for the server to send; otherwise
        // it is sent at once.
        if (!envoiParServeur) {
            s.envoyerLeCourrierCourant(cds, true);
        }
    }

    public static void main(String[] args) {
        System.out.println("Mon test " + System.currentTimeMillis());
        DataDescriptor dd = null;
        try {
            System.out.println("Mon test " + System.currentTimeMillis());

            dd = new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=root&password=PASSWORD", "", "", "com.mysql.jdbc.Driver");
            LocalFindModule.setDd(dd);

            // Runs one full dialog cycle without a window on a fixed ticket code, then closes the
            // session and ends the process.
            MainDataModule.verify("system", "mongui");
            MainDataModule lfm = (MainDataModule) MainDataModule.getDataModule(dd.url, dd.login, dd.passWord, dd.driver);
            FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
            TicketDataSet tds = new TicketDataSet(lfm);
            LocateDataSet lcd = new LocateDataSet(tds, "code", lfm);
            lcd.locate("1000000002", true);
            MailTicketToInform mtti = new MailTicketToInform(lfm, tds);
            mtti.readParams();
            mtti.okPerformed(null);
            lfm.closeSession();
            System.exit(0);

        } catch (Exception ex1) {
            System.out.println(ex1.getMessage());
            ex1.printStackTrace();

        }
    }

    @Override
    public void cancelPerformed(ActionEvent e) {
        // Undoes the pending mail row only if it is still being edited, so a row already posted is
        // kept.
        if (cds != null) {
            if (cds.isEditing() || cds.isEditingNewRow()) {
                cds.cancel();
            }
        }
    }

    @Override
    public void okPerformed(ActionEvent e) {
        // The caption calculation option is set to 0 for the whole run and restored in finally,
        // even on error or early return.
        int defct = DefaultCalcFieldManager.getInstance(fm).getCaptionCalcOption();
        DefaultCalcFieldManager.getInstance(fm).setCaptionCalcOption(0);
        try {
            if (tds == null) {
                tds = (TicketDataSet) getDataSet();
                if (tds == null) {
                    tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
                }
            }
            if (!tds.isOpen()) {
                return;
            }
            if (tds.getRowCount() == 0) {
                return;
            }
            String expEmail = getParameterValue(0);
            String modele = getParameterValue(1);
            String respEmail = getParameterValue(2);

            boolean attach = getParametersDataSet().getBoolean("bool_attache_fichiers");
            String compte = getParametersDataSet().getString("zoom_code_3220923_messagerie");
            double tempsEnvoi = getParametersDataSet().getDouble("temps_envoi");
            double tempsDelai = getParametersDataSet().getDouble("temps_delai");
            // A missing sender stops the run with an error shown to the user; an empty recipient
            // list ends it without any message.
            if (lfm.estVide(expEmail)) {
                throw new Exception("preciser expediteur");
            }
            if (lfm.estVide(respEmail)) {
                return;
            }
            if (lfm.estVide(expEmail)) {
                expEmail = lfm.getUser().getUserFieldValue(lfm, lfm.getUser().getUserCode(), "e_mail");
            }
            if (lfm.estVide(expEmail)) {
                notifyUser(lfm.getDefaultResourceValue(
                        "Info"), lfm.getDefaultResourceValue("votre_email_non_specifie_dans_votre_compte_utilisateur_mail_non_envoye"));
                return;
            }
            String cc = getParametersDataSet().getString(champCC);
            String cci = getParametersDataSet().getString(champCCi);
            if (ticketCreator == null) {
                ticketCreator = new ChildCreator(lfm, "", true, "1");
            }
            // The recipient field holds person codes separated by commas; for example "12, 34"
            // gives "12" and "34" after the trim below.
            List<String> responsables = AwtUtils.list(respEmail, ",");
            String codpar = tds.getString("code");
            // Dataset events stay off during the loop and are switched back on in both catch and
            // finally.
            tds.enableDataSetEvents(false);

            // Person dataset searched for each code to find its E_mail value.
            SimpleDataSet sp = (SimpleDataSet) lfm.getDataSet("3219923");

            for (String respo : responsables) {
                respo = respo.trim();

                // Locating the parent ticket by its saved code before each transfer makes every
                // pass start from the same parent row, whatever row the previous pass left
                // current.
                tds.locateById(codpar, false);
                ticketCreator.transferer((TicketDataSet) tds, respo, null, null, null, false, null, null, "1", null, true, false, false, null);
                // A person code not found, or found with no address, still gets its transfer but
                // no mail.
                if (sp.locateById(respo, true)) {
                    respEmail = sp.getString("E_mail");
                } else {
                    respEmail = null;
                }
                if (!lfm.estVide(respEmail)) {
                    mailTicketToInform(tds, getParametersDataSet().getString("objet"), tempsEnvoi, tempsDelai, modele,
                            respEmail, expEmail, compte, attach, cc, cci, getParametersDataSet().getString("memo_message"),
                            getParametersDataSet().getBoolean("bool_envoi_serveur"));
                }
            }

            notifyUserCorrectProcessEnd();

        } catch (Exception ex) {
            if (tds != null) {
                tds.enableDataSetEvents(true);
            }
            notifyError("Erreur!", ex);
            ex.printStackTrace();

        } finally {
            DefaultCalcFieldManager.getInstance(fm).setCaptionCalcOption(defct);
            if (tds != null) {
                tds.enableDataSetEvents(true);
            }
        }
    }

    @Override
    public void notifyError(String title, Exception e) {
        super.notifyError(title, e);
    }

    @Override
    public void notifyUser(String title, String message) {
        super.notifyUser(title, message);
    }

    @Override
    public void notifyUserCorrectProcessEnd() {
        super.notifyUserCorrectProcessEnd();
    }

    /**
     * Merges the template's message with the current ticket row and writes the result both into hm
     * and into the memo_message parameter, replacing what the user typed there.
     */
    private void fixerMessageParDefaut(String codecourrier, String modele) throws Exception {
        if (lfm.estVide(modele)) {
            return;
        }
        if (tds == null) {
            tds = (TicketDataSet) getDataSet();
            if (tds == null) {
                tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            }
        }
        if (!tds.isOpen()) {
            return;
        }
        if (tds.getRowCount() == 0) {
            return;
        }
        String code = modele;

        // The template is looked up by its code; its memo_message is read from whatever row is
        // current as long as the dataset has rows.
        modeleCourrier.locateById(code, true);
        DataSet dmod = modeleCourrier;
        String modMess = "";
        String message = "";

        if (dmod.getRowCount() != 0) {
            modMess = dmod.getString("memo_message");
        }
        if (dmg == null) {
            dmg = new DataSetMailGenerator();
        }
        // Set of the ticket's lowercase column names, passed to the merge so it can match template
        // fields against them.
        Hashtable cols = new Hashtable();
        for (int i = 0; i < tds.getColumnCount(); i++) {
            String col = tds.getColumn(i).getColumnName().toLowerCase();
            cols.put(col, col);
        }
        if (!lfm.estVide(modMess)) {
            // A template whose message is only "id" after trimming is not merged, so the message
            // becomes empty.
            if (modMess.trim().compareTo("id") != 0) {
                message = dmg.mergeMailFromDataSet(tds, modMess, codecourrier,
                        modele, cols);
            }
        }
        hm.put("message:", message);

        getParametersDataSet().setString("memo_message", message);
    }
}
