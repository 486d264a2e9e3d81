/*
 * Bulk-creates tickets from a text file and then mails a notice for each ticket that was created.
 * The file text is split into tickets on "$$$", each ticket is split into a field part and an
 * optional description part on "$$", and the field part is split into "name=value" pairs on ";".
 * Each ticket becomes an inserted row of the ticket dataset. Person, project and activity-category
 * values are resolved by pseudo and then by code, and other values are set through the category's
 * Field objects. Errors go to an error file under Etats and to a StringBuilder, and failed rows
 * are emptied. After one saveChanges, the mail methods share hm, codecourrier and message, so
 * fixerMessageParDefaut must run before mailTicketToInform.
 */
package patrimoine.activities;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.mail.MailSender;
import com.mdalsoft.phone.SMSSender;
import com.mdalsoft.util.MdalUtils;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import mailmanager.CourrierDataset;

import megasoft.search.Categorie;
import megasoft.search.Field;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Parametre;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;
import patrimoine.activites.MailTicketToInform;
import patrimoine.activites.TicketDataSet;
import patrimoine.annuaire.EntrepriseDataSet;
import patrimoine.publipostage.DataSetMailGenerator;

public class ChargementEnMasseTickets extends TraitementAdapter {

    /**
     * Category code passed to fm.getDataSet to get the persons dataset whose e_mail column gives
     * the sender and recipient addresses.
     */
    public final static int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;

    /**
     * Key of the single required parameter; okPerformed reads the file path back from the
     * parameters dataset under this same key.
     */
    private final String lib_file_descip = "chemin_upload_fichierdescrtiption";

    /**
     * Filled at the end of process with everything appended to the error StringBuilder, then
     * logged.
     */
    private String error_log = "";

    /**
     * Created on the first mailTicketToInform call with this processing as notifier, then reused
     * for every ticket of the batch.
     */
    MailSender mailSender;

    SMSSender smsSender;

    DataSetMailGenerator dataSetMailGenerator;

    /**
     * Mail settings keyed by tags such as "to:", "model:" and "message:", shared by the three mail
     * methods; each ticket overwrites the previous ticket's entries rather than clearing the map.
     */
    HashMap hm = new HashMap();

    /**
     * Mail model dataset loaded in init; fixerMessageParDefaut positions it on the model code and
     * reads memo_message from it.
     */
    SimpleDataSet modelesCourrier;

    CourrierDataset courrierDataSet;

    /**
     * Code of the courrier row just inserted for the current ticket, passed on to the template
     * merge.
     */
    String codecourrier;

    /**
     * Merged text left here by fixerMessageParDefaut and read back by
     * creerEtEnvoyerMessageInformationTicket right after that call.
     */
    String message;

    /**
     * Does not call init, so fm, the parameter and modelesCourrier stay unset until init is called
     * explicitly.
     */
    public ChargementEnMasseTickets() {
    }

    /**
     * Registers the file path as the only parameter and marks it required, so the form demands it
     * before okPerformed runs. A failure to load the model dataset is only logged, which leaves
     * modelesCourrier null.
     */
    public void init(LocalFindModule lfm) {
        fm = lfm;
        setLibelle(trans("Chargement en masse d'un fichier"));
        Parametre p1 = new Parametre(lib_file_descip, "Chemin du fichier des tickets à créer");
        setParametres(new Parametre[]{p1}, true);
        setRequiredParameters(new String[]{lib_file_descip});
        setDescription(trans("Traitement de chargement en masse des tickets"));

        try {
            modelesCourrier = (SimpleDataSet) fm.getDataSet(541);
        } catch (Exception ex) {
            Logger.getLogger(MailTicketToInform.class.getName()).log(Level.SEVERE, null, ex);
        }
        setChoixReversibiliteCritique(true);
    }

    /**
     * Constructeur.
     *
     * @param fm
     */
    public ChargementEnMasseTickets(LocalFindModule fm) {
        init(fm);
    }

    /**
     * Reads the whole file into one string and hands it to process. Any exception, including the
     * empty-path check, is shown through notifyError instead of being propagated.
     */
    @Override
    public void okPerformed(ActionEvent e) {
        String file_desc = getParametersDataSet().getString(lib_file_descip);
        try {
            if (fm.estVide(file_desc)) {
                throw new Exception(trans("Impossible de pousuivre le traitement car le fichier de description des tickets n'est pas renseigné"));

            }
            // Lines are trimmed and joined with no separator, so a ticket may span lines: "a=1;"
            // followed by "b=2$$$" becomes "a=1;b=2$$$".
            BufferedReader reader = MdalUtils.getReader(file_desc);
            String chaineTickets = "";
            String ligne = "";
            try {
            do {
                ligne = reader.readLine();
                if (ligne != null) {
                    chaineTickets += ligne.trim();
                }
            } while (ligne != null);
            } finally {
                // Closing in finally releases the file even when readLine throws.
                reader.close();
            }
            process(chaineTickets);

            // Reached only when process returned without throwing.
            notifyUserCorrectProcessEnd();
        } catch (Exception exp) {
            notifyError(trans("Erreur"), exp);
            exp.printStackTrace();
        }
    }

    /**
     * Parses every ticket, fills and posts one row per valid ticket, saves all rows at once, then
     * mails a notice for each posted code and shows the error file. A ticket that fails is logged
     * with its 1-based position and skipped, and loading continues with the next ticket. Only an
     * empty ticket list, a save failure or a mail failure stops the whole call.
     */
    public void process(String chaineTickets) throws Exception {
        StringBuilder sb = new StringBuilder();
        Set<String> codes_tickets = new HashSet<String>();
        String sep = System.getProperty("file.separator");
        // The path is relative to the working directory, and the Etats folder must already exist
        // or the FileWriter throws before any ticket is read.
        final String fichier_erreur_chargement_en_masse_ticket_path = "Etats" + sep + "erreur_chargement_en_masse_ticket.txt";
        // FileWriter with a single path argument truncates, so each run replaces the previous
        // error file.
        FileWriter fw = new FileWriter(fichier_erreur_chargement_en_masse_ticket_path);
        PrintWriter pw = new PrintWriter(fw);
        try {

        String log = trans("Liste des erreurs de creation des tickets en masse");
        pw.println(log);

        // Création d'une table qui permettra d'associer des pseudos dee champ à leur nom respectifs
        HashMap<String, String> mapPseudoChamp = recuperMapPseudoChamp();
        // Lookup datasets used to resolve person, project and activity-category values, given as
        // pseudo or code, into stored codes.
        SimpleDataSet persds;
        SimpleDataSet projds;
        SimpleDataSet catactds;
        TicketDataSet tds;

        persds = new SimpleDataSet(fm, EntrepriseDataSet.TABLENAME, false);
        projds = new SimpleDataSet(fm, "projet", false);
        catactds = new SimpleDataSet(fm, "categorieactivite", false);
        Logger.getGlobal().info("===Avant l'obtention de ticket data set 1===");
        // The ticket dataset receives the rows; the Table from the same category maps field names
        // to Field objects that know how to set each column.
        tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        Logger.getGlobal().info("===Après l'obtention de ticket data set 1===");
        Categorie c = Categorie.get(""+TicketDataSet.CODE_CATEGORIE, fm);
        Table table = c.getTable();
        // Each dataset is opened only if needed, so one that is already open keeps its state.
        if (!tds.isOpen()) {
            tds.open();
        }
        if (!persds.isOpen()) {
            persds.open();
        }
        if (!projds.isOpen()) {
            projds.open();
        }
        if (!catactds.isOpen()) {
            catactds.open();
        }
        // Vérouillage de la sauvegarde automatique
        boolean ias = tds.isAutoSave();
        // With auto-save off, posted rows accumulate until the single saveChanges below; the
        // previous flag is restored in the inner finally even on failure.
        tds.setAutoSave(false);
        try {

        // Empty pieces are dropped, so "a=1$$$$$$b=2" yields ["a=1", "b=2"] and a trailing "$$$"
        // adds nothing.
        ArrayList<String> tableauTickets = splitToArrayList(chaineTickets.trim(), "$$$", new ArrayList<>());
        //Test s'il y a au moins un ticket

        if (tableauTickets.isEmpty()) {
            // An empty file rejects the whole run; the error file then holds only its header line.
            throw new Exception(trans("Aucun ticket n'est renseigné!!!"));
        }

        for (int i = 0; i < tableauTickets.size(); i++) {
            boolean echecChargement = false;

            // A row is inserted before parsing so the Field setters have a current row to write
            // into; failure paths below discard it with emptyRow.
            tds.insertRow(false);
            ArrayList<String> champsEtDescription = splitToArrayList(tableauTickets.get(i).trim(), "$$", new ArrayList<>());

            //Est-ce que on a une vraie description du ticket
            if (!champsEtDescription.isEmpty() && champsEtDescription.size() <= 2) {

                // Test s'il y a deux etapes : description et autrechamps
                //S'il y a bien une deuxième étape, chargement du champ description
                if (champsEtDescription.size() == 2) {
                    String descriptionTicket = champsEtDescription.get(1).trim();
                    // String.split drops trailing empty strings, so "=" alone gives length 0,
                    // "desc=" gives length 1, and a text containing another "=" gives more than 2.
                    // With lengths 1 or above 2, neither branch runs and the description stays
                    // unset.
                    String[] champi_vali = descriptionTicket.split("=");
                    if (champi_vali.length == 0) {
                        //Description mal définie
                        log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + " :" + tableauTickets.get(i) + " " + trans(". Cause : Le champs description est mal défini");
                        pw.println(log);
                        sb.append(log);
                        tds.emptyRow();
                        continue;
                    } else if (champi_vali.length == 2) {
                        // A configured pseudo is replaced by its field name; any other text is
                        // used as the field name itself.
                        String nomChampDescription = (mapPseudoChamp.get(champi_vali[0].trim()) != null) ? mapPseudoChamp.get(champi_vali[0].trim()) : (champi_vali[0].trim());
                        // Recupereration du champ correspondant dans le dataset
                        Field f = table.getField(nomChampDescription);
                        // The name must resolve to a field whose libelle is memo_description; any
                        // other field in this position rejects the ticket.
                        if (f == null || !f.getLibelle().trim().equalsIgnoreCase("memo_description")) {
                            // Pseudo ou nom du champ description invalide
                            log = trans("Erreur chargement du ticket  numéro") + " " + (i + 1) + ": " + tableauTickets.get(i) + " " + trans(". Cause : Le pseudo ou le nom du champ description est mal défini :") + nomChampDescription;
                            pw.println(log);
                            tds.emptyRow();
                            continue;
                        }
                        // Sinon on set la valeur de cet champ
                        try {
                            f.set(tds, champi_vali[1]);
                        } catch (Exception e) {
                            log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + ": " + tableauTickets.get(i) + " " + trans(". Cause : Le pseudo ou le nom du champ description est mal défini :") + nomChampDescription + " " + e.getMessage();
                            pw.println(log);
                            sb.append(e.getMessage());
                            e.printStackTrace();
                            tds.emptyRow();
                            continue;
                        }
                    }
                }
                // Values cannot contain ";" or "=", because both are used as separators here.
                String[] autreChampsTicket = champsEtDescription.get(0).trim().split(";");

                // The loop stops at the first failing pair, so later pairs of a rejected ticket
                // are not checked.
                for (int j = 0; j < autreChampsTicket.length && echecChargement == false; j++) {
                    String champTicket = autreChampsTicket[j].trim();
                    if (champTicket.isEmpty()) {
                        continue;
                    }

                    //Est-ce que c'une bonne définition d'un champ, de sa valeur ou s'il s'agit d'une valeur par défaut
                    String[] champi_vali = champTicket.split("=");
                    // A single part means "name" or "name=" (trailing empty dropped), so the pair
                    // is skipped and the column keeps whatever the inserted row holds.
                    if (champi_vali.length == 1) {
                        continue;
                    }
                    // Si on a une mauvaise définition du champ
                    if (champi_vali.length > 2 || champi_vali.length < 1) {
                        echecChargement = true;
                        log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + ": " + tableauTickets.get(i) + " " + trans(". Cause : Des champs sont mal définis; Vous avez certaiment omis d'utiliser l'opérateur = quelques part, ou alors vous en avez de trop, ou alors vous l'avez utilisé sans argument!");
                        pw.println(log);
                        sb.append(log);
                        continue;
                    } else {

                        //existence du champ: deuxième test
                        String nomChamp = (mapPseudoChamp.get(champTicket.split("=")[0].trim()) != null) ? mapPseudoChamp.get(champTicket.split("=")[0].trim()) : (champi_vali[0].trim());
                        Field f = table.getField(nomChamp);
                        // The description is only accepted after "$$", so naming it among the
                        // ordinary fields rejects the ticket.
                        if (f != null && f.getLibelle().trim().equalsIgnoreCase(("memo_description".trim()))) {
                            echecChargement = true;
                            log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + ": " + tableauTickets.get(i) + " " + trans(". Cause : Le champ description est défini ailleurs autre qu'après les $$ !");
                            pw.println(log);
                            sb.append(log);
                        } else {
                            // Here champi_vali has exactly two parts, so this takes the text after
                            // "=".
                            String valeurChamp = (champi_vali.length == 1) ? "" : champi_vali[1];

                            //Chargement de chaque champ de la ligne ( différent du champ description
                            if ((nomChamp.equalsIgnoreCase("code_responsable") || nomChamp.equalsIgnoreCase("code_demandeur") || nomChamp.equalsIgnoreCase("code_partenaire")) && !fm.estVide(valeurChamp)) {
                                // Test de l'existence de la personne

                                persds.select(new String[]{"pseudo"}, new String[]{"="}, new String[]{valeurChamp}, true);

                                // Several persons sharing the pseudo make the value ambiguous, so
                                // the ticket is rejected rather than picking one.
                                if (persds.getRowCount() > 1) {
                                    echecChargement = true;
                                    log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + " :" + tableauTickets.get(i) + " " + trans(". Cause : Plusieurs personnes avec le même pseudo (responsable, demandeur ou partenaire)");
                                    pw.println(log);
                                    sb.append(log);
                                } else if (persds.getRowCount() == 1) {
                                    f = table.getField(nomChamp);
                                    try {
                                        f.set(tds, persds.getString("code"));
                                    } catch (Exception e) {
                                        echecChargement = true;
                                        pw.println(e.getMessage());
                                        sb.append(e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if (persds.getRowCount() == 0) {
                                    // No pseudo matched, so the same text is retried against the
                                    // code column.
                                    persds.select(new String[]{"code"}, new String[]{"="}, new String[]{valeurChamp}, true);
                                    if (persds.getRowCount() == 1) {
                                        f = table.getField(nomChamp);
                                        try {
                                            f.set(tds, valeurChamp);
                                        } catch (Exception e) {
                                            echecChargement = true;
                                            pw.println(e.getMessage());
                                            sb.append(e.getMessage());
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // s'il ne s'agit ni d'un pseudo ni d'un code 
                                        echecChargement = true;
                                        log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + ": " + tableauTickets.get(i) + " " + trans(". Cause: Personne(s) inexistante(s)( responsable, demandeur ou partenaire)");
                                        pw.println(log);
                                        sb.append(log);
                                    }
                                }
                            } else if (nomChamp.equalsIgnoreCase("zoom_code_30_projet")) {
                                projds.select(new String[]{"pseudo"}, new String[]{"="}, new String[]{valeurChamp}, true);
                                if (projds.getRowCount() > 1) {
                                    echecChargement = true;
                                    log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + ": " + tableauTickets.get(i) + " " + trans(" : Plusieurs projets avec le même pseudo");
                                    pw.println(log);
                                    sb.append(log);
                                } else if (projds.getRowCount() == 1) {
                                    f = table.getField(nomChamp);
                                    try {
                                        f.set(tds, projds.getString("CODE"));
                                    } catch (Exception e) {
                                        echecChargement = true;
                                        pw.println(e.getMessage());
                                        sb.append(e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if (projds.getRowCount() == 0) {
                                    projds.select(new String[]{"CODE"}, new String[]{"="}, new String[]{valeurChamp}, true);
                                    if (projds.getRowCount() == 1) {
                                        f = table.getField(nomChamp);
                                        try {
                                            f.set(tds, valeurChamp);
                                        } catch (Exception e) {
                                            echecChargement = true;
                                            pw.println(e.getMessage());
                                            sb.append(e.getMessage());
                                            e.printStackTrace();
                                        }
                                    } else {
                                        //Attribution de la valeur par défaut du projet
                                        f = table.getField(nomChamp);
                                        try {
                                            f.set(tds, ("9999"));
                                            log = trans("Le projet du ticket") + " " + (i + 1) + "que vous avez défini n'était pas connu: " + " " + valeurChamp + " " + trans(". Il a été remplacé par le projet par défaut : 9999");
                                            pw.println(log);
                                        } catch (Exception e) {
                                            echecChargement = true;
                                            pw.println(e.getMessage());
                                            sb.append(e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else if (nomChamp.equalsIgnoreCase("zoom_code_912_nature")) {
                                catactds.select(new String[]{"pseudo"}, new String[]{"="}, new String[]{valeurChamp}, true);
                                if (catactds.getRowCount() > 1) {
                                    echecChargement = true;
                                    log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + " :" + tableauTickets.get(i) + " " + trans(" : Plusieurs catégories d'activités avec le même pseudo");
                                    pw.println(log);
                                    sb.append(log);
                                } else if (catactds.getRowCount() == 1) {
                                    f = table.getField(nomChamp);
                                    try {
                                        f.set(tds, catactds.getString("code"));
                                    } catch (Exception e) {
                                        echecChargement = true;
                                        pw.println(e.getMessage());
                                        sb.append(e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if (catactds.getRowCount() == 0) {
                                    catactds.select(new String[]{"CODE"}, new String[]{"="}, new String[]{valeurChamp}, true);
                                    if (catactds.getRowCount() == 1) {
                                        f = table.getField(nomChamp);
                                        try {
                                            f.set(tds, valeurChamp);
                                        } catch (Exception e) {
                                            echecChargement = true;
                                            pw.println(e.getMessage());
                                            sb.append(e.getMessage());
                                            e.printStackTrace();
                                        }
                                    } else {
                                        //Attribution de la valeur par défaut de la nature
                                        f = table.getField(nomChamp);
                                        try {
                                            f.set(tds, ("19999"));
                                            log = trans("La nature du ticket") + " " + (i + 1) + "que vous avez définie n'était pas connu: " + " " + valeurChamp + " " + trans(". Elle a été remplacée par la nature par défaut : 19999");
                                            pw.println(log);
                                        } catch (Exception e) {
                                            echecChargement = true;
                                            pw.println(e.getMessage());
                                            sb.append(e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // Si new field n'est ni un champ zoom sur personne, ni projet, ni categoprieactivite.
                                // On positionne le champ sur le dataset pour ce cas
                                f = table.getField(nomChamp);
                                if (f == null) {
                                    echecChargement = true;
                                    log = trans("Erreur chargement du ticket  numéro ") + " " + (i + 1) + ": " + tableauTickets.get(i) + " " + trans(" : Nom de colonne incorrect ou inconnu :") + nomChamp + trans(" Rassurez vous d'avoir bien défini les noms ou pseudo des champs!");
                                    pw.println(log);
                                    sb.append(log);
                                } else {
                                    try {
                                        f.set(tds, valeurChamp);
                                    } catch (Exception e) {
                                        echecChargement = true;
                                        pw.println(e.getMessage());
                                        sb.append(e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // The defaults are also applied when the ticket never mentioned nature or project,
                // so every posted row has both.
                if (!echecChargement) {
                    //Positionnement des valeurs par défaut de la nature et du projet, si une nature ou un projet est tout simplement n'est tout simplement pas défini !
                    if (fm.estVide(tds.getString("zoom_code_912_nature"))) {
                        tds.setString("zoom_code_912_nature", "19999");
                    }

                    if (fm.estVide(tds.getString("zoom_code_30_projet"))) {
                        tds.setString("zoom_code_30_projet", "9999");
                    }
                    try {
                        // The code is read after post and collected for mailing; being a Set, it
                        // makes a repeated code get only one mail.
                        tds.post();
                        codes_tickets.add(tds.getString("code"));
                    } catch (Exception e) {
                        // A post failure drops only this ticket; the loop moves on.
                        pw.println(("Le ticket numéro  " + (i + 1)) + ("N'a pu être chargé dans le dataset et pour cause : " + e.getMessage()) + "");
                        tds.emptyRow();
                        sb.append(e.getMessage());
                        e.printStackTrace();
                    }
                } //Sinon on supprime la ligne
                else {
                    // A rejected ticket's row is discarded so it is not saved with the others.
                    tds.emptyRow();
                }

            } else {
                log = trans("Erreur chargement du ticket numéro ") + " " + (i + 1) + " :" + tableauTickets.get(i) + " " + trans(". Cause : Format du ticket incorrect! Vous avez plusieurs fois le separateur $$ dans votre ticket");
                pw.println(log);
                sb.append(log);
                tds.emptyRow();
            }
        }
        try {
            // A save failure is written to the error file and then raised, so no mail is sent for
            // the collected codes.
            tds.saveChanges();
        } catch (Exception e) {
            // The row is emptied before the save exception is rethrown.
            tds.emptyRow();
            pw.println(e.getMessage());
            throw e;
        }
        } finally {
            // Restores the caller's auto-save setting.
            tds.setAutoSave(ias);
        }
        // Closing here completes the error file before the mails and before Reporter.show opens
        // it; the second close in finally then has no effect.
        pw.close();

        // Mail model code from the application parameters. When it is empty, a courrier row is
        // still inserted per ticket but no mail is generated or sent.
        String modele_message = fm.getAppliParameters().getParameter("mdal.defaultinformmailmodel");

        // Each posted ticket is located by code to make it the current row before mailing. A mail
        // exception leaves process, which stops the remaining mails and skips Reporter.show.
        for (String code : codes_tickets) {
            tds.locateById(code, false);
            creerEtEnvoyerMessageInformationTicket(tds, modele_message);
        }
        error_log = sb.toString();
        Logger.getGlobal().info(error_log);
        // Opens the error file for the user, including the default-value notes.
        Reporter.show(fichier_erreur_chargement_en_masse_ticket_path);
        } finally {
            pw.close();
        }
    }

    /**
     * Builds a pseudo-to-field map from a parameter of the form "field,pseudo;field,pseudo". For
     * example, "memo_description,desc;code_responsable,resp" gives {desc -> memo_description, resp
     * -> code_responsable}. An empty parameter gives an empty map, so names are used as written.
     */
    public HashMap<String, String> recuperMapPseudoChamp() {
        HashMap mapPseudoField = new HashMap<String, String>();
        String fieldsPseudo = fm.getUserAppliParameter("qo.ticket.fieldspseudo");
        if (fm.estVide(fieldsPseudo)) {
            return mapPseudoField;
        }
        String[] tableauFieldPseudo = fieldsPseudo.split(";");
        for (int i = 0; i < tableauFieldPseudo.length; i++) {
            String[] fieldpseudo = tableauFieldPseudo[i].split(",");
            // An entry without a comma throws ArrayIndexOutOfBoundsException; a repeated pseudo
            // keeps the last field given.
            mapPseudoField.put(fieldpseudo[1], fieldpseudo[0]);
        }
        return mapPseudoField;
    }

    /**
     * Splits recursively on the separator, appending each non-empty piece to tab and returning
     * that same list. Trace for "a$$b$$" with "$$": i=1 adds "a" and recurses on "b$$"; there i=1
     * adds "b", and 1+2 is not below 3, so recursion stops with ["a", "b"]. Pieces are not
     * trimmed, and the depth grows with the number of separators.
     */
    public ArrayList<String> splitToArrayList(String parametre, String sep, ArrayList tab) {
        int i = parametre.indexOf(sep);
        if (i == -1) {
            if (!parametre.isEmpty()) {
                tab.add(parametre);
            }
        } else {
            if (!parametre.substring(0, i).equalsIgnoreCase("")) {
                tab.add(parametre.substring(0, i));
            }
            if (i + sep.length() < parametre.length()) {
                splitToArrayList(parametre.substring(i + sep.length(), parametre.length()), sep, tab);
            }
        }

        return tab;
    }

    /**
     * Sends the information mail for the current ticket row, from the requester's address to the
     * responsible person's address. It returns early with a user notice when either address is
     * missing.
     */
    public void creerEtEnvoyerMessageInformationTicket(TicketDataSet tds, String modele_message) throws Exception {
        if (tds.getRowCount() == 0) {
            throw new Exception(trans("Impossible d'envoyer des mail pour les tickets car Le dataset des tickets est vide"));
        }

        // If this dataset is null, both addresses stay null and the requester notice is shown.
        SimpleDataSet persDataSet = (SimpleDataSet) fm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
        String demEmail = null,
                respEmail = null;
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
        if (fm.estVide(demEmail)) {
            notifyUser(fm.getDefaultResourceValue("Info"),
                    fm.getDefaultResourceValue(trans("Votre_email_non_specifie_dans_votre_compte_utilisateur_mail_non_envoyé")));

            return;
        }
        if (fm.estVide(respEmail)) {
            notifyUser(fm.getDefaultResourceValue("Info"),
                    fm.getDefaultResourceValue(trans("Email_non_specifie_dans_le_compte_du_responsable_mail_non_envoyé")));

            return;
        }
        Logger.getGlobal().info("===Avant l'obtention de courrier data set 1===");
        // A courrier row is inserted before the checks on the model, and its code identifies the
        // mail in the template merge.
        courrierDataSet = tds.getCourrierDataSet();
        Logger.getGlobal().info("===Après l'obtention de courrier data set 1 ===");

        String compteMessagerieParDefaut = courrierDataSet.getDefaultUserEmailAccount();
        if (!courrierDataSet.isOpen()) {
            courrierDataSet.open();
        }
        courrierDataSet.insertRow(false);

        codecourrier = courrierDataSet.getString("code");

        // Seeds the shared map; mailTicketToInform later replaces the "maildataset:" entry.
        hm.put("maildataset:", courrierDataSet);
        hm.put("insertcourrier:", "false");
        if (!fm.estVide(modele_message)) {
            //On set le message par defaut
            fixerMessageParDefaut(tds, codecourrier, modele_message);
            mailTicketToInform(tds, modele_message, respEmail, demEmail, compteMessagerieParDefaut, message);
        }
    }

    /**
     *
     * @param modele String : le code du modèle de courrier
     * @throws Exception
     */
    public void mailTicketToInform(DataSet tds, String modele, String respemail, String expemail, String compteMessagerie, String message) throws Exception {

        // Sender and generator are built once and reused for every later ticket.
        if (mailSender == null) {
            mailSender = new MailSender(fm);
            mailSender.setNotifier(this);
        }
        if (dataSetMailGenerator == null) {
            dataSetMailGenerator = new DataSetMailGenerator();
        }
        AwtUtils.getCalendar("2050/01/01");
        hm.put("findmodule:", fm);
        hm.put("dataset:", tds);
        hm.put("cc:", "");
        hm.put("cci:", "");
        // The ticket's libelle becomes the mail subject.
        hm.put("subject:", tds.getString("libelle"));
        hm.put("model:", modele);
        hm.put("to:", respemail);
        hm.put("from:", expemail);
        hm.put("messagerie:", compteMessagerie);
        Logger.getGlobal().info("===Avant l'obtention de courrier data set 2===");
        // The courrier dataset is fetched again from the ticket dataset and replaces the
        // "maildataset:" entry before generation.
        DataSet cds = ((TicketDataSet) tds).getCourrierDataSet();
        Logger.getGlobal().info("===Après l'obtention de courrier data set 2===");
        hm.put("maildataset:", cds);

        hm.put("attachfiles:", false);

        // message
        hm.put("message:", message);

        // generateMail fills the courrier from the map entries, then the current courrier row of
        // cds is sent.
        dataSetMailGenerator.generateMail(hm);
        mailSender.envoyerLeCourrierCourant(cds, true);
    }

    /**
     * Merges the model's memo_message with the current ticket row and stores the result in both hm
     * and message. An empty model returns at once and leaves message as it was. A closed or empty
     * ticket dataset also returns early.
     */
    private void fixerMessageParDefaut(TicketDataSet tds, String codecourrier, String modele) throws Exception {

        if (fm.estVide(modele)) {
            return;
        }
        // A null argument falls back to this processing's own dataset, then to the ticket category
        // dataset.
        if (tds == null) {
            Logger.getGlobal().info("===Avant l'obtention de ticket data set=== 2.1");
            tds = (TicketDataSet) getDataSet();
            Logger.getGlobal().info("===Après l'obtention de ticket data set=== 2.1");
            if (tds == null) {
            Logger.getGlobal().info("===Avant l'obtention de ticket data set=== 2.2");
                tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
            Logger.getGlobal().info("===Après l'obtention de ticket data set=== 2.2");
            }
        }
        if (!tds.isOpen()) {
            return;
        }
        if (tds.getRowCount() == 0) {
            return;
        }

        // Positions the model dataset on the model code before memo_message is read from its
        // current row.
        modelesCourrier.locateById(modele, true);
        DataSet dmod = modelesCourrier;
        String modMess = "";
        String msg = "";
        if (dmod.getRowCount() != 0) {
            modMess = dmod.getString("memo_message");
        }

        if (dataSetMailGenerator == null) {
            dataSetMailGenerator = new DataSetMailGenerator();
        }
        Hashtable cols = new Hashtable();

        // The merge receives every ticket column name in lower case, keyed by itself.
        for (int i = 0; i < tds.getColumnCount(); i++) {
            String col = tds.getColumn(i).getColumnName().toLowerCase();
            cols.put(col, col);
        }
        // An empty model text, or one equal to "id" after trimming, is not merged, so an empty
        // message is stored.
        if (!fm.estVide(modMess) && (modMess.trim().compareTo("id") != 0)) {
            msg = dataSetMailGenerator.mergeMailFromDataSet(tds, modMess, codecourrier, modele, cols);
        }
        Logger.getGlobal().info("Message à envoyé == " + msg);
        hm.put("message:", msg);
        message = msg;
    }

    /**
     * Runs the same load outside the form: reads a fixed file the same way as okPerformed, runs
     * process, then closes the session and exits the JVM.
     */
    public static void main(String[] args) throws Exception {
        LocalFindModule lfm = MainClass.getFindModule();
        ChargementEnMasseTickets ds = new ChargementEnMasseTickets(lfm);
        BufferedReader reader = MdalUtils.getReader("D:/EspaceTravail/Projets/Chargement_en_masse_tickets/testchargementenmasseticket.txt");
        String chaineTickets = "";
        String ligne;
        while ((ligne = reader.readLine()) != null) {
            chaineTickets += ligne.trim();
        }
        reader.close();
        ds.process(chaineTickets);
        lfm.closeSession();
        System.exit(0);
    }
}
