/*
 * Duplicates the current ticket once for each person code entered as recipient, and mails each
 * copy to that person. readParams runs before the dialog opens. It sets up the search fields,
 * fills the sender and subject from the ticket, and inserts a row in the ticket's courrier
 * dataset; that row's code is used when merging the default message. okPerformed splits the
 * recipient field into codes. For each code it creates a child ticket through ChildCreator, looks
 * up the person's e-mail and calls mailTicketToInform, which fills the shared map hm for
 * DataSetMailGenerator. cancelPerformed drops the courrier row that readParams left pending.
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
import patrimoine.publipostage.DataSetMailGenerator;

/**
 * Genere les tickets pour une liste de personnes.
 * Dupliquer un ticket pour une liste de personnes puis mailer
 *
 */
public class TicketListGenerator extends TraitementAdapter implements
        Notifier {

    /**
     * Category used by readParams to fetch the person dataset from which the requester's and the
     * responsible's e_mail are read.
     */
    public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;
    /**
     * Code of the courrier row inserted by readParams; it is passed to every message merge made by
     * fixerMessageParDefaut.
     */
    String codecourrier;
    /**
     * Courrier dataset of the current ticket, set by readParams; cancelPerformed reverts its
     * pending row.
     */
    DataSet cds;
    /**
     * Ticket dataset; when null at use it is resolved first from getDataSet, then from the find
     * module by TicketDataSet.CODE_CATEGORIE.
     */
    SimpleDataSet tds = null;
    Parametre paramExpediteur;
    Parametre paramDestinataire;
    Parametre paramModele;

    /**
     * {@inheritDoc }
     *
     * Remplit l'expediteur et l'objet a partir du ticket courant et prepare
     * un nouveau courrier.
     *
     * @throws Exception
     */
    @Override
    public void readParams() throws Exception {
        super.readParams();
        // The recipient search field returns person codes, not addresses, because okPerformed
        // splits it into codes and looks up each e-mail itself.
        try {
            SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().
                    getColumn(champDestinataire).getItemEditor();
            sfc.setCustomColumnName("code");
            sfc.setType(1);
        } catch (Exception ig) {
            ig.printStackTrace();
        }

        try {
            // The CCi and CC search fields return e-mail addresses, which go unchanged into the
            // mail map.
            SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().
                    getColumn(champCCi).getItemEditor();
            sfc.setCustomColumnName("e_mail");
            sfc.setType(1);
        } catch (Exception ig) {
            ig.printStackTrace();
        }
        try {
            SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().
                    getColumn(champCC).getItemEditor();
            sfc.setCustomColumnName("e_mail");
            sfc.setType(1);
        } catch (Exception ig) {
            ig.printStackTrace();
        }
        if (tds == null) {
            tds = (TicketDataSet) getDataSet();
            if (tds == null) {
                tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            }
        }
        // With a closed or empty ticket dataset, readParams stops before filling any parameter or
        // inserting a courrier row.
        if (!tds.isOpen()) {
            return;
        }
        if (tds.getRowCount() == 0) {
            return;
        }

        String demEmail = null;
        String respEmail = null;
        SimpleDataSet persDataSet = (SimpleDataSet) lfm.getDataSet(TicketListGenerator.CODE_CATEGORIE_RECHERCHE_PERSONNE);
        // If the person dataset is missing or a code is not found, the matching e-mail stays null.
        if (persDataSet != null) {
            //Demandeur
            boolean trouve = persDataSet.locateById(tds.getString("code_demandeur"),
                    true);
            if (trouve) {
                demEmail = persDataSet.getString("e_mail");
            }
            //responsable
            trouve = persDataSet.locateById(tds.getString("code_responsable"),
                    true);
            if (trouve) {
                respEmail = persDataSet.getString("e_mail");
            }

        }

        String util = lfm.getUser().getUserFieldValue(lfm, "Code_personne");

        // Sender and recipient swap with the user's role: when the user's Code_personne equals
        // code_responsable, the responsible's e-mail becomes the sender; otherwise the requester's
        // does.
        String expe = demEmail;

        if (util.equals(tds.getString("code_responsable"))) {
            expe = respEmail;
        }

        String desti = respEmail;

        if (util.equals(tds.getString("code_responsable"))) {
            desti = demEmail;
        }

        // The sender field is only written when the sender has an e-mail.
        if (!lfm.estVide(expe)) {
            getParametersDataSet().setString("adresse_expediteur", expe);
        }

        // The model is read before the courrier row is inserted; it may hold the default set in
        // the constructor from mdal.defaultinformmailmodel.
        String modele = (getParametersDataSet().getString("zoom_code_541_modele"));
        getParametersDataSet().setString("objet",tds.getString("libelle"));

        // Opens the ticket's courrier dataset if needed and inserts a row without posting it; the
        // row stays pending until mailTicketToInform fills it or cancelPerformed cancels it.
        cds = ((TicketDataSet) tds).getCourrierDataSet();
        if (!cds.isOpen()) {
            cds.open();
        }
        cds.insertRow(false);

        codecourrier = cds.getString("code");
        hm.put("maildataset:", cds);
        // mailTicketToInform only tests whether this key holds a non-null value, not what the
        // string says.
        hm.put("insertcourrier:", "false");
        if (!lfm.estVide(modele)) {
            fixerMessageParDefaut(codecourrier, modele);
        }
    }

    /**
     * Re-merges the default message into memo_message each time the model parameter changes, using
     * the courrier code from the latest readParams; failures are logged, not thrown.
     */
    class ModeleChangeListener extends ColumnChangeAdapter {

        @Override
        public void changed(DataSet dataSet, Column column, Variant variant) throws
                DataSetException {
            try {
                fixerMessageParDefaut(codecourrier, dataSet.getString("zoom_code_541_modele"));
            } catch (Exception ex) {
                Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Constructeur
     *
     * @param fm
     */
    public TicketListGenerator(LocalFindModule fm) {
        this(fm, null);
    }
    String champDestinataire = "zoom_code_3219923_a";
    String champCC = "zoom_code_3219923_cc";
    String champCCi = "zoom_code_3219923_cci";
    LocalFindModule lfm;

    /**
     * The order of the array given to setParametres matters: okPerformed reads indices 0, 1 and 2
     * as sender, model and recipient codes.
     */
    public TicketListGenerator(LocalFindModule fm, SimpleDataSet tids) {
        this.lfm = fm;
        this.fm = fm;
        tds = tids;
        setGroupId(fm.getDefaultResourceValue("Masse"));
        setLibelle(fm.getDefaultResourceValue(
                "Generer les tickets pour une liste de personnes"));

        paramModele = new Parametre("zoom_code_541_modele",
                Dictionnary.getString("msgrc.modelecourrier"));
        String defa = fm.getAppliParameters().getParameter("mdal.defaultinformmailmodel");
        if (!lfm.estVide(defa)) {
            paramModele.getColumn().setDefault(defa);
        }
        try {
            paramModele.getColumn().addColumnChangeListener(new ModeleChangeListener());
        } catch (TooManyListenersException ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
        } catch (DataSetException ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
        }
        paramDestinataire = new Parametre(champDestinataire,
                Dictionnary.getString("memo_destinataire"));
        paramExpediteur = new Parametre("adresse_expediteur",
                Dictionnary.getString("adresse_expediteur"));
        Parametre paramTempsEnvoi = new Parametre("temps_envoi",
                Dictionnary.getString("temps_envoi"));
        // temps_envoi defaults to the timer's current milliseconds as a string, taken when the
        // object is built, not when the dialog opens.
        paramTempsEnvoi.getColumn().
                setDefault("" + lfm.getTimer().currentTimeMillis());


        Parametre paramMessagerie = new Parametre("zoom_code_3220923_messagerie",
                Dictionnary.getString("msgrc.messageriecourrier"));

        // The mail account defaults to the user's default account from the courrier dataset; any
        // failure only leaves the field without a default.
        try {
            CourrierDataset cds = (CourrierDataset) fm.getDataSet(CourrierDataset.CODE_CATEGORIE);
            String compte = cds.getDefaultUserEmailAccount();
            System.out.println("le compte par defaut est " + compte);
            if (!fm.estVide(compte)) {
                paramMessagerie.getColumn().setDefault(compte);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        Parametre paramAttach = new Parametre("bool_attache_fichiers",
                Dictionnary.getString("attache_fichiers"));
        Parametre paramCC = new Parametre(champCC,
                Dictionnary.getString(champCC));
        Parametre paramCCi = new Parametre(champCCi,
                Dictionnary.getString(champCCi));
        paramMessage = new Parametre("memo_message",
                Dictionnary.getString("memo_message"));
        Parametre paramObjet = new Parametre("objet",
                Dictionnary.getString("objet"));

        Parametre paramEnvoiServeur = new Parametre("bool_envoi_serveur",
                "Envoyer par le serveur");

        Parametre paramDelai = new Parametre("temps_delai", fm.getDefaultResourceValue(
                "delai_envoi"));
        java.util.Calendar cal = AwtUtils.getCalendar("2050/01/01");
        Parametre td = new Parametre("temps_delai",
                Dictionnary.getString("msgrc.temps_delai"));
        // temps_delai defaults to the millisecond value of a fixed far-future calendar day.
        paramDelai.getColumn().setDefault("" + cal.getTimeInMillis());
        setParametres(new Parametre[]{paramExpediteur, paramModele,
                    paramDestinataire, paramTempsEnvoi, paramMessagerie, paramAttach,
                    paramCC, paramCCi, paramObjet, paramMessage, paramEnvoiServeur, paramDelai},
                true);

        // Model dataset searched by fixerMessageParDefaut for the memo_message of the chosen
        // model; if this lookup fails it stays null.
        try {
            modeleCourrier = (SimpleDataSet) fm.getDataSet(541);
        } catch (Exception ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    Parametre paramMessage;
    MailSender mailSender;
    DataSetMailGenerator dmg;
    HashMap hm = new HashMap();
    ChildCreator ticketCreator;
    SimpleDataSet modeleCourrier;

    /**
     * Converts a date string to milliseconds; an empty date means today. For a date d, tempsEnvoi
     * is the millisecond value of d's calendar and tempsDelai is that same instant plus 100 years.
     */
    public void mailTicketToInform(DataSet tds, String objet,
            String dateEnvoi, String modele, String dest, String expemail,
            String messagerie, boolean attach, String cc, String cci,
            String msg, boolean envoiParServeur) throws Exception {
        if (lfm.estVide(dateEnvoi)) {
            dateEnvoi = AwtUtils.dbToday();
        }

        java.util.Calendar cal = AwtUtils.getCalendar(dateEnvoi);
        double tempsEnvoi = cal.getTimeInMillis();
        cal.add(Calendar.YEAR, 100);
        double tempsDelai = cal.getTimeInMillis();

        mailTicketToInform(tds, objet, tempsEnvoi, tempsDelai, modele, dest,
                expemail, messagerie, attach, cc, cci, msg, envoiParServeur);
    }

    public void sendSMs(ActionEvent e) {
    }

    /**
     * Fills hm from the arguments, lets DataSetMailGenerator build the mail into the ticket's
     * courrier dataset, and sends it unless the server is to send it.
     */
    public void mailTicketToInform(DataSet tds, String objet,
            double tempsEnvoi, double tempsDelai, String modele, String dest,
            String expemail, String messagerie, boolean attach, String cc, String cci,
            String msg, boolean envoiParServeur) throws Exception {
        // The sender and the generator are created once and reused on every pass of the
        // okPerformed loop; the sender reports through this object as its Notifier.
        if (mailSender == null) {
            mailSender = new MailSender(lfm);
            mailSender.setNotifier(this);
        }
        if (dmg == null) {
            dmg = new DataSetMailGenerator();
        }
        // hm is shared across calls, so each call overwrites these keys, replacing values left by
        // earlier passes or by fixerMessageParDefaut.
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
        DataSet cds = ((TicketDataSet) tds).getCourrierDataSet();
        // The row prepared by readParams takes the first mail; each later mail gets its own row.
        if (hm.get("insertcourrier:") != null && !cds.isEditingNewRow()) {
            cds.insertRow(false);
        }
        hm.put("maildataset:", cds);
        hm.put("attachfiles:", attach);
        hm.put("message:", msg);

        dmg.generateMail(hm);

        // When envoiParServeur is true the generated mail row is only left in cds; otherwise it is
        // sent at once.
        if (!envoiParServeur) {
            mailSender.envoyerLeCourrierCourant(cds, true);
        }


    }

    /**
     * Manual test: connects to a local database, locates one ticket by code, then runs readParams
     * and okPerformed on a MailTicketToInform built on that dataset.
     */
    public static void main(String[] args) {
        System.out.println("Mon test " + System.currentTimeMillis());
        DataDescriptor dd = null;

        try {
            System.out.println("Mon test " + System.currentTimeMillis());
            dd = new DataDescriptor(
                    "jdbc:mysql://localhost:3307/bdqo?user=root&password=<password>",
                    "",
                    "",
                    "com.mysql.jdbc.Driver");
            LocalFindModule.setDd(dd);
            MainDataModule.verify("system",
                    "<password>");

            MainDataModule lfm = (MainDataModule) MainDataModule.getDataModule(
                    dd.url,
                    dd.login,
                    dd.passWord,
                    dd.driver);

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

    /**
     * Cancels the courrier row that readParams inserted, or any pending edit, so leaving the
     * dialog does not keep an unsent mail row.
     */
    public void cancelPerformed(ActionEvent e) {
        if (cds != null) {
            if (cds.isEditing() || cds.isEditingNewRow()) {
                cds.cancel();
            }
        }
    }

    /**
     * {@inheritDoc }
     *
     * @param e
     */
    public void okPerformed(ActionEvent e) {
        // The caption calc option is saved, forced to 0 for the run and restored in finally, even
        // on an early return.
        int defct = DefaultCalcFieldManager.getInstance(fm).
                getCaptionCalcOption();
        DefaultCalcFieldManager.getInstance(fm).
                setCaptionCalcOption(0);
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
            // These indices follow the setParametres order: sender, model, recipient codes.
            String expEmail = getParameterValue(0);
            String modele = getParameterValue(1);
            String respEmail = getParameterValue(2);
            boolean attach = getParametersDataSet().
                    getBoolean("bool_attache_fichiers");
            String compte = getParametersDataSet().
                    getString("zoom_code_3220923_messagerie");
            double tempsEnvoi = getParametersDataSet().
                    getDouble("temps_envoi");
            double tempsDelai = getParametersDataSet().
                    getDouble("temps_delai");
            // With no recipient codes the method returns without any message.
            if (lfm.estVide(respEmail)) {
                return;
            }

            // Falls back to the e_mail of the logged-in user's account; if that is also empty, the
            // user is told and nothing is sent.
            if (lfm.estVide(expEmail)) {
                expEmail = lfm.getUser().getUserFieldValue(lfm,
                        lfm.getUser().
                        getUserCode(),
                        "e_mail");
            }
            if (lfm.estVide(expEmail)) {
                notifyUser(lfm.getDefaultResourceValue("Info"),
                        lfm.getDefaultResourceValue(
                        "votre_email_non_specifie_dans_votre_compte_utilisateur_mail_non_envoye"));
                return;
            }
//On envoi le mail
            String cc = getParametersDataSet().getString(champCC);
            String cci = getParametersDataSet().getString(champCCi);
            // ChildCreator is created once and then reused, always creating children in the OUVERT
            // state.
            if (ticketCreator == null) {
                ticketCreator = new ChildCreator(lfm, "", true,
                        TicketDataSet.OUVERT);
            }
            // The recipient field is split on commas and each entry is trimmed; for example "P1,
            // P2" gives two child tickets and at most two mails.
            List<String> responsables = AwtUtils.list(respEmail, ",");
            // Code of the parent ticket, kept so that each pass moves back to the same parent row
            // before transferer creates the next child.
            String codpar = tds.getString("code");
            // Cancels any pending edit on the ticket's courrier detail; errors are ignored.
            try {
                tds.getDetail("courrier").cancel();
            } catch (Exception ig) {
            }
            // Dataset events stay off for the whole loop and are turned back on in both catch and
            // finally.
            tds.enableDataSetEvents(false);
            // Person dataset, looked up by each code to read its E_mail.
            SimpleDataSet sp = (SimpleDataSet) lfm.getDataSet("3219923");
            for (String respo : responsables) {
                respo = respo.trim();
                tds.locateById(codpar, false);
                ticketCreator.transferer((TicketDataSet) tds, respo,
                        null, null, null, false,
                        null,
                        null, TicketDataSet.OUVERT,
                        null, true, false, false, null);
                // The child ticket is created even when the person has no e-mail; only the mail is
                // skipped.
                if (sp.locateById(respo, true)) {
                    respEmail = sp.getString("E_mail");
                } else {
                    respEmail = null;
                }
                if (lfm.estVide(respEmail)) {
                    continue;
                }
                mailTicketToInform(tds,
                        this.getParametersDataSet().
                        getString("objet"),
                        tempsEnvoi, tempsDelai,
                        modele, respEmail, expEmail, compte, attach,
                        cc, cci,
                        this.getParametersDataSet().
                        getString("memo_message"),
                        this.getParametersDataSet().
                        getBoolean("bool_envoi_serveur"));
            }
            // The success notice appears only after every recipient is handled; an exception ends
            // the loop and is reported through notifyError, and children already created remain.
            notifyUserCorrectProcessEnd();
        } catch (Exception e2) {
            if (tds != null) {
                tds.
                        enableDataSetEvents(true);
            }
            notifyError("Erreur!", e2);
            e2.printStackTrace();
        } finally {
            DefaultCalcFieldManager.getInstance(fm).
                    setCaptionCalcOption(defct);
            if (tds != null) {
                tds.
                        enableDataSetEvents(true);
            }
        }

    }

    /**
     * These Notifier methods delegate to TraitementAdapter, so MailSender, which has this object
     * as its notifier, reports through the process's own messages.
     */
    public void notifyError(String title, Exception exception) {
        super.notifyError(title, exception);
    }

    public void notifyUser(String title, String message) {
        super.notifyUser(title, message);
    }

    public void notifyUserCorrectProcessEnd() {
        super.notifyUserCorrectProcessEnd();
    }

    /**
     * Merges the chosen model's memo_message with the current ticket row and stores the result in
     * hm and in the memo_message parameter; an empty model leaves both unchanged.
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
        // memo_message is read from whatever row the model dataset is on after locateById; an
        // empty model dataset gives an empty message, which then clears memo_message.
        modeleCourrier.locateById(modele, true);
        DataSet dmod = modeleCourrier;
        String modMess = "";
        String message = "";
        if (dmod.getRowCount() != 0) {
            modMess = dmod.
                    getString("memo_message");
        }

        if (dmg == null) {
            dmg = new DataSetMailGenerator();
        }
        // Maps each ticket column name, in lower case, to itself; the mail generator receives this
        // as the set of fields it may merge.
        Hashtable cols = new Hashtable();
        for (int i = 0; i < tds.getColumnCount(); i++) {
            String col = tds.getColumn(i).getColumnName().toLowerCase();
            cols.put(col, col);
        }
        // The merge is skipped when the model text is empty or, once trimmed, exactly "id"; the
        // message then stays empty.
        if (!lfm.estVide(modMess) && modMess.trim().compareTo(
                "id") != 0) {
            message = dmg.mergeMailFromDataSet(tds,
                    modMess, codecourrier, modele, cols);
        }
        hm.put("message:", message);
        getParametersDataSet().setString("memo_message", message);
    }
}
