/*
 * Sends a mailing in blocks. Addresses are read from a CSV file in groups of taille_lot, and for
 * each block a courrier row is created with that group as its bcc list. Optional attachments are
 * added, the mail is sent and the thread sleeps. Parameters come either from the dialog in
 * okPerformed or from a map in process(Map); both parse the numeric values and call the
 * eleven-argument process. init(LocalFindModule) must run first so that fm, the label and the
 * parameter lists are set.
 */
package patrimoine.publipostage2;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

import patrimoine.CourrierDataSet;
import patrimoine.MainClass;

public class BlocMassMailerAdapter extends TraitementAdapter
{

    /**
     * Replaced by a new MailSender on each call of the eleven-argument process.
     */
    MailSender mailsender;
    private static Dictionnary dico = Dictionnary.getDictionnary();
    private static String CHEMIN_FICHIER_ADRESSE_DEST = "chemin_upload_chemin_adresses";
    private static String EXPEDITEUR = "email_expediteur";
    private static String MESSAGE = "memo_message";
    private static String MESSAGERIE = "compte_messagerie";
    private static String MODELE_COURRIER = "zoom_code_541_modelecourrier";
    private static String TAILLE_LOT = "taille_du_lot";
    private static String DUREE_PAUSE = "duree_pause_apres_envoi_";
    private static String OBJET = "objet";
    private static String DEBUT_ADRESSE = "debut_des_adresse";
    private static String NOMBRE_MESSAGE = "nombre_message";
    private static String PIECES_JOINTES = "chemin_upload_pieces_jointes";

    public BlocMassMailerAdapter()
    {
    }

    public BlocMassMailerAdapter(LocalFindModule lfm)
    {
        init(lfm);
    }

    public void init(LocalFindModule lfm)
    {
        this.fm = lfm;
        setLibelle(Dictionnary.getString("Bloc_mass_mailler"));
        // MESSAGERIE and PIECES_JOINTES are optional here.
        // DUREE_PAUSE and NOMBRE_MESSAGE are required, as they are parsed with Integer.parseInt.
        setParametres(new String[]{
            CHEMIN_FICHIER_ADRESSE_DEST, EXPEDITEUR, OBJET, MESSAGE, MESSAGERIE, MODELE_COURRIER,
            TAILLE_LOT, DUREE_PAUSE, DEBUT_ADRESSE, NOMBRE_MESSAGE,PIECES_JOINTES
        }, true);
        setRequiredParameters(new String[]{
            CHEMIN_FICHIER_ADRESSE_DEST, EXPEDITEUR, OBJET, MESSAGE,  MODELE_COURRIER,
            TAILLE_LOT, DUREE_PAUSE, DEBUT_ADRESSE, NOMBRE_MESSAGE
        });
    }

    @Override
    public void init(Map params) throws Exception
    {
        // The base class handles the map first, then the parameter lists are registered again with
        // the fm already held.
        super.init(params);
        init(fm);
    }

    public void okPerformed(ActionEvent e)
    {
        try
        {
            getParametersDataSet();

            String chemin_addresse = getParameterValue(CHEMIN_FICHIER_ADRESSE_DEST);
            String exp = getParameterValue(EXPEDITEUR);
            String message = getParameterValue(MESSAGE);
            String messagerie = getParameterValue(MESSAGERIE);
            String modele = getParameterValue(MODELE_COURRIER);
            // A missing or non-numeric value throws NumberFormatException here, which the catch
            // below reports instead of starting the mailing.
            int taille_lot = Integer.parseInt(getParameterValue(TAILLE_LOT));
            int duree_pause = Integer.parseInt(getParameterValue(DUREE_PAUSE));
            String objet = getParameterValue(OBJET);
            String debut_adresse = getParameterValue(DEBUT_ADRESSE);
            int nombre_message = Integer.parseInt(getParameterValue(NOMBRE_MESSAGE));

            String piece_jointe = getParameterValue(PIECES_JOINTES);

            process(chemin_addresse, exp, message, modele, messagerie, taille_lot, duree_pause, objet, debut_adresse, nombre_message,piece_jointe);

            notifyUserCorrectProcessEnd();
        }
        catch (Exception exp)
        {
            // Also receives any exception thrown out of process, such as a send failure, so the
            // end-of-process notice is skipped.
            notifyError(trans("error"), exp);
        }

    }

    /**
     * Every map value is cast to String, so numbers must be given as text, as main does; a missing
     * number makes parseInt throw before any mail is sent.
     */
    public void process(Map param) throws Exception
    {
        String chemin_addresse = (String) param.get(CHEMIN_FICHIER_ADRESSE_DEST);
        String exp = (String) param.get(EXPEDITEUR);
        String message = (String) param.get(MESSAGE);
        String messagerie = (String) param.get(MESSAGERIE);
        String modele = (String) param.get(MODELE_COURRIER);
        int taille_lot = Integer.parseInt((String) param.get(TAILLE_LOT));
        int duree_pause = Integer.parseInt((String) param.get(DUREE_PAUSE));
        String objet = (String) param.get(OBJET);
        String debut_adresse = (String) param.get(DEBUT_ADRESSE);
        int nombre_message = Integer.parseInt((String) param.get(NOMBRE_MESSAGE));

        String piece_jointe = (String) param.get(PIECES_JOINTES);

        process(chemin_addresse, exp, message, modele, messagerie, taille_lot, duree_pause, objet, debut_adresse, nombre_message,piece_jointe);
    }

    public void process(String chemin_addresse, String exp, String message, String modele, String messagerie, int taille_lot, int duree_pause, String objet, String debut_adresse, int nombre_message,String piece_jointe) throws Exception
    {
        HashMap param = new HashMap();
        // One send date, taken once, is shared by every courrier of this run.
        String date_envoi = AwtUtils.dbToday();
        mailsender = new MailSender(fm);
        // If building a courrier fails, or block i has no addresses, nothing is sent for that block.
        CourrierDataSet cds = (CourrierDataSet) fm.getDataSet(CourrierDataSet.CODE_CATEGORIE);

        // taille_lot is the number of addresses per block; with debut_adresse "1", taille_lot 10
        // and nombre_message 5 the map holds at most keys 0 to 4, each a list of up to ten
        // addresses. debut_adresse is parsed only here, so a non-numeric value fails before any
        // courrier is made.
        HashMap mapAdresse = LoadAdresseBloc.getAdresseToUse(chemin_addresse, Integer.parseInt(debut_adresse), taille_lot, nombre_message);

        // One iteration per block; a block missing from the map creates nothing but is still
        // followed by the pause.
        for (int i = 0; i < nombre_message; i++)
        {
            cds = null;
            try
            {
                param.put("dest", exp);
                param.put("exp", exp);
                param.put("objet", objet);
                param.put("message", message);
                param.put("dateEnvoi", date_envoi);

                // Once filled from the application parameter, modele keeps that value for the
                // remaining blocks.
                if (fm.estVide(modele))
                {
                    modele = fm.getAppliParameters().getParameter("mdal.defaultinformmailmodel");
                }
                param.put("modele", modele);
                param.put("messagerie", messagerie);
                // The map keys are Integer, so the autoboxed i finds block i.
                String cci = (String) mapAdresse.get(i);
                if (cci != null)
                {
                    param.put("cci", cci);
                    cds = CreerCourrier.creerCourrier(param, true, fm);
                    // Each path of piece_jointe, separated by commas, is attached to the courrier.
                    if (!fm.estVide(piece_jointe))
                    {
                        DataSet ps = cds.getDetail("messageattachment");
                        if (!ps.isOpen())
                        {
                            ps.open();
                        }
                        // Blank entries add no row; for example "a.pdf,,b.pdf" gives two rows with
                        // trimmed paths.
                        for (String fichier : piece_jointe.split(","))
                        {
                            if (!fm.estVide(fichier.trim()))
                            {
                                ps.insertRow(false);
                                ps.setString("CHEMIN_UPLOAD_FICHIER", fichier.trim());
                                ps.post();
                            }
                        }
                    }
                }

            }
            catch (Exception ex)
            {
                // An error is reported for this block and the loop goes on; if it came after
                // creerCourrier returned, cds is non-null and that courrier is still sent below.
                notifyError(Dictionnary.getString("Alerte!"), ex);
                ex.printStackTrace();

            }

            // Only InterruptedException is caught here, so an exception from
            // envoyerLeCourrierCourant stops the loop and leaves process.
            try
            {
                if (cds != null)
                {
                    mailsender.envoyerLeCourrierCourant(cds);
                }
                // duree_pause is in seconds: a value of 1 gives a 1000 ms pause after every block.
                Thread.currentThread().sleep(duree_pause * 1000);

            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs one mailing from fixed values through process(Map), then closes the session and exits.
     */
    public static void main(String[] args) throws Exception
    {
        LocalFindModule lfm = MainClass.getFindModule();
        BlocMassMailerAdapter mailer = new BlocMassMailerAdapter(lfm);
        Map param = new HashMap();
        param.put(CHEMIN_FICHIER_ADRESSE_DEST, "g:\\fichier_adresses_mail.csv");
        param.put(EXPEDITEUR, "sender@mail.example");
        param.put(MESSAGE, "bonjour à tous c'est un message de test");
        param.put(MESSAGERIE, "1000000004");
        param.put(MODELE_COURRIER, "1000000002");

        param.put(TAILLE_LOT, "10");
        param.put(DUREE_PAUSE, "1");
        param.put(OBJET, "bonjour10");
        param.put(DEBUT_ADRESSE, "1");
        param.put(NOMBRE_MESSAGE, "5");
        param.put(PIECES_JOINTES,"");
        mailer.process(param);

        lfm.closeSession();
        System.exit(0);

    }
}
