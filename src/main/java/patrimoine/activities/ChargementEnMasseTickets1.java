/*
 * Bulk-creates ticket rows from a text file whose path comes from the single required parameter.
 * process joins the file into one string and cuts it into tickets, then splits each ticket into a
 * field list and a description. It maps pseudo field names to real ones, resolves person, project
 * and nature values against their tables, forces the initial state and life status, and posts the
 * row unless a lookup failed. Autosave stays off during the loop, so the posted rows go out in one
 * saveChanges call. Rejected tickets are written to an error file that is then displayed.
 */
package patrimoine.activities;

import com.mdalsoft.util.MdalUtils;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import megasoft.search.Categorie;
import megasoft.search.Field;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.search.Table;
import megasoft.util.Parametre;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;
import patrimoine.activites.TicketDataSet;
import patrimoine.annuaire.EntrepriseDataSet;

public class ChargementEnMasseTickets1 extends TraitementAdapter  {
    final String lib_file_descip ="chemin_upload_fichierdescrtiption";



    /**
     * This constructor does not call init, so this class sets neither fm nor the parameters until
     * init runs, and process and okPerformed need both.
     */
    public ChargementEnMasseTickets1() { }

    public void init(LocalFindModule lfm) {
        fm = lfm;
        setLibelle(trans("Chargement en masse des tickets"));
        Parametre p1 = new Parametre(lib_file_descip, "Chemin du fichier des tickets à créer");
        setParametres(new Parametre[] { p1 }, true);
        setRequiredParameters(new String[] { lib_file_descip });
        setDescription(trans("Traitement de chargement en masse des tickets"));
        setChoixReversibiliteCritique(true);
    }
    public ChargementEnMasseTickets1(LocalFindModule fm) {
        init(fm);
    }
    public void okPerformed(ActionEvent e) {
        String file_desc = getParametersDataSet().getString(lib_file_descip);
        // If process throws, the error is reported, but its saveChanges does not run.
        try {
            process(file_desc);
            notifyUserCorrectProcessEnd();
        } catch (Exception exp) {
            notifyError(trans("Erreur"), exp);
            exp.printStackTrace();
        }
    }

    private void process(String file_desc) throws Exception {

        String sep = System.getProperty("file.separator");
        String code_nature_ticket="";
        // The error file is opened relative to the working directory and rewritten on each run.
        // FileWriter throws if the Etats directory is missing, before any data set is touched.
        String fichier_erreur_chargement_en_masse_ticket_path = "Etats" + sep + "erreur_chargement_en_masse_ticket.txt";
        FileWriter fr = new FileWriter(fichier_erreur_chargement_en_masse_ticket_path);
        BufferedWriter output = new BufferedWriter(fr);
        HashMap<String, String> mapPseudoChamp = recuperMapPseudoChamp();
        SimpleDataSet persds = new SimpleDataSet(fm,EntrepriseDataSet.TABLENAME);
        SimpleDataSet projds = new SimpleDataSet(fm,"projet");
        SimpleDataSet catactds = new SimpleDataSet(fm,"categorieactivite");
        TicketDataSet tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        Categorie c = Categorie.get(""+TicketDataSet.CODE_CATEGORIE, fm);
        Table table = c.getTable();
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
        boolean ias = tds.isAutoSave();
        // With autosave off, each post waits for the single saveChanges after the loop. The
        // finally block restores the earlier setting even when the run throws.
        tds.setAutoSave(false);
        try {

        String ligne = "";
        BufferedReader reader = MdalUtils.getReader(file_desc);
        String chaineTickets = "";
        do {
            ligne = reader.readLine();
            if (ligne != null) {
                // Lines are trimmed and joined with nothing between them, so line breaks carry no
                // meaning. For example, "a=1;" followed by "b=2" becomes "a=1;b=2", so every
                // separator must be written in the text itself.
                chaineTickets += ligne.trim();
            }

        } while (ligne != null);
        reader.close();
        // Tickets separes par "$$$" ; dans chaque ticket, les champs (champ=valeur;...) et la description sont separes par "$$"
        ArrayList<String> tableauTickets = splitToArrayList(chaineTickets, "$$$",new ArrayList<String>());
        for (int i = 0; i< tableauTickets.size();i++) {
            boolean echecChargement = false;
            // The row is inserted before any field is parsed, so a ticket that later fails its
            // lookups still has an inserted row; only its post is skipped.
            tds.insert();

            ArrayList<String> champsEtDescription = splitToArrayList(tableauTickets.get(i),"$$",new ArrayList<String>());
            // Index 1 is the description and index 0 the field list. A ticket with no "$$" makes
            // get(1) throw, which ends the whole run before saveChanges, and any text after a
            // second "$$" is ignored.
            String descriptionTicket = champsEtDescription.get(1);
            // Only the part between the first and second "=" is stored, so "memo_description=a=b"
            // stores "a". A description with no "=" makes index 1 throw.
            String[] champi_vali = descriptionTicket.split("=");
            String nomChampDescription = mapPseudoChamp.get(champi_vali[0]);
            if (nomChampDescription == null) {
                Field f = table.getField(champi_vali[0]);
                f.set(tds, champi_vali[1]);
            }else{
                Field f = table.getField(nomChampDescription);
                f.set(tds, champi_vali[1]);
            }

            String[] autreChampsTicket = champsEtDescription.get(0).split(";");
            for(int j =0;j<autreChampsTicket.length;j++){
                String champTicket = autreChampsTicket[j];
                champi_vali = champTicket.split("=");
                // A name found among the pseudos is replaced by its field name; otherwise the text
                // before "=" is used as the field name itself.
                String nomChamp = mapPseudoChamp.get(champTicket.split("=")[0])!=null?mapPseudoChamp.get(champTicket.split("=")[0]):champi_vali[0];
                if(nomChamp.equalsIgnoreCase("code_responsable")||nomChamp.equalsIgnoreCase("code_demandeur")||nomChamp.equalsIgnoreCase("code_partenaire")){
                   // Person fields are matched on pseudo first. Several matches reject the ticket,
                   // and one match stores that person's code. No match retries the value as a
                   // code, and the ticket is rejected if that also finds no single row.
                   persds.select(new String[]{"pseudo"},new String[]{"="},new String[]{champi_vali[1]},true);
                    if(persds.getRowCount()>1){
                        echecChargement = true;
                        output.write("\nErreur chargement du ticket  "+tableauTickets.get(i)+ " : Plusieurs personne avec le même pseudo\n");
                    }else if(persds.getRowCount()==1){
                        Field f = table.getField(nomChamp);
                        f.set(tds, persds.getString("code"));
                    }else if(persds.getRowCount()==0){
                        persds.select(new String[]{"code"},new String[]{"="},new String[]{champi_vali[1]},true);
                        if(persds.getRowCount()==1){
                            Field f = table.getField(nomChamp);
                            f.set(tds,champi_vali[1]);
                        }else{
                            echecChargement = true;
                            output.write("\nErreur chargement du ticket  "+tableauTickets.get(i)+ " : Personne(s) inexistante(s) \n");
                        }

                    }

                }else if(nomChamp.equalsIgnoreCase("zoom_code_30_projet")){
                    // Projects follow the same pseudo-then-code order, except that a value
                    // matching nothing stores 9999 instead of rejecting the ticket.
                    projds.select(new String[]{"pseudo"},new String[]{"="},new String[]{champi_vali[1]},true);
                    if(projds.getRowCount()>1){
                        echecChargement = true;
                        output.write("\nErreur chargement du ticket  "+tableauTickets.get(i)+ " : Plusieurs projet avec le même pseudo\n");
                    }else if(projds.getRowCount()==1){
                        Field f = table.getField(nomChamp);
                        f.set(tds, projds.getString("CODE"));
                    }else if(projds.getRowCount()==0){
                        projds.select(new String[]{"CODE"},new String[]{"="},new String[]{champi_vali[1]},true);
                        if(projds.getRowCount()==1){
                            Field f = table.getField(nomChamp);
                            f.set(tds,champi_vali[1]);
                        }else{
                            Field f = table.getField(nomChamp);
                            f.set(tds,"9999");
                        }

                    }

                }   else if(nomChamp.equalsIgnoreCase("zoom_code_912_nature")){
                    // Natures use the same order with 19999 as the fallback code, and the chosen
                    // code is also kept in code_nature_ticket.
                    catactds.select(new String[]{"pseudo"},new String[]{"="},new String[]{champi_vali[1]},true);
                    if(catactds.getRowCount()>1){
                        echecChargement = true;
                        output.write("\nErreur chargement du ticket  "+tableauTickets.get(i)+ " : Plusieurs catégorie d'activité avec le même pseudo\n");
                    }else if(catactds.getRowCount()==1){
                        Field f = table.getField(nomChamp);
                        code_nature_ticket = catactds.getString("code");
                        f.set(tds, catactds.getString("code"));
                    }else if(catactds.getRowCount()==0){
                        catactds.select(new String[]{"CODE"},new String[]{"="},new String[]{champi_vali[1]},true);
                        if(catactds.getRowCount()==1){
                            Field f = table.getField(nomChamp);
                            f.set(tds,champi_vali[1]);
                            code_nature_ticket = champi_vali[1];
                        }else{
                            Field f = table.getField(nomChamp);
                            f.set(tds,"19999");
                            code_nature_ticket = "19999";
                        }

                    }

                }
                else {
                    Field f = table.getField(nomChamp);
                    f.set(tds, champi_vali[1]);
                }


            }
            // State and life status are set after the field loop, so they override any value the
            // file gives for these fields. The history detail gets 321 as its default life status.
            Field field_etat = table.getField("code_code_libelle_etatticket_etat");
            field_etat.set(tds, "1");
            Field field_statutvie = table.getField("code_statut_vie");
            field_statutvie.set(tds, "221");
            tds.getDetail("historiqueticket").getColumn("code_statut_vie").setDefault("321");
            if(!echecChargement){
                tds.post();
            }
        }
        tds.saveChanges();
        } finally {
        tds.setAutoSave(ias);
        output.close();
        }
        // The error file is shown only when process finishes without throwing, and it is shown
        // even when no ticket failed and the file is empty.
        Reporter.show(fichier_erreur_chargement_en_masse_ticket_path);
    }

    // Parametre au format "champ,pseudo;champ,pseudo;..." : associe chaque pseudo a son champ
    public HashMap<String, String> recuperMapPseudoChamp() {
        // Each entry is split on "," with the field first and the pseudo second, so
        // "zoom_code_30_projet,projet" maps projet to zoom_code_30_projet. A repeated pseudo keeps
        // the last field given, and an entry without a comma throws.
        HashMap mapPseudoField = new HashMap();
        String fieldsPseudo = fm.getAppliParameters().getParameter("qo.ticket.fieldspseudo");
        if (fm.estVide(fieldsPseudo)) {
            return mapPseudoField;
        }
        String[] tableauFieldPseudo = fieldsPseudo.split(";");
        for (int i=0; i<tableauFieldPseudo.length;i++){
            String[]fieldpseudo = tableauFieldPseudo[i].split(",");
            mapPseudoField.put(fieldpseudo[1],fieldpseudo[0]);
        }
        return mapPseudoField;
    }

    /**
     * Adds every non-empty piece between occurrences of sep to tab and returns it, recursing once
     * per separator found. Split on "$$$", "a$$$$$$b" yields a and b, while "a$$$$b" yields a and
     * $b.
     */
    public ArrayList<String> splitToArrayList (String parametre, String sep,ArrayList tab){
        int i = parametre.indexOf(sep);
        if(i == -1){
            if (!parametre.isEmpty()){
                tab.add(parametre);
            }
        }else {
            if(! parametre.substring(0, i).equalsIgnoreCase(""))tab.add(parametre.substring(0, i));
            if (i + sep.length() < parametre.length()) {
                splitToArrayList(parametre.substring(i + sep.length(), parametre.length()), sep, tab);
            }

        }
        return tab;
    }
    /**
     * Runs process directly on a fixed local file, without okPerformed's error handling, then
     * closes the session and exits.
     */
    public static void main(String[] args) throws Exception {
        LocalFindModule lfm=MainClass.getFindModule();
        ChargementEnMasseTickets1 ds=new ChargementEnMasseTickets1(lfm);
        String path ="D:/EspaceUtilisateur/Megasoft/Projets/Chargement_en_masse_tickets";
        ds.process("D:/EspaceUtilisateur/Megasoft/Projets/Chargement_en_masse_tickets/testchargementenmasseticket1.txt");
        lfm.closeSession();
        System.exit(0);
    }

}
