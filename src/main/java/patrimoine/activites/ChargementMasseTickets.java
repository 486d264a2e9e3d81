/*
 * Bulk-creates ticket rows from multi-line text entered in a parameter form. The constructor sets
 * the label, description and group and registers the form fields in champs; okPerformed reads
 * those fields, converts the delay and calls process. process reads the text line by line and
 * inserts one ticket per line. Each ticket gets fixed defaults, the shared values in champss
 * order, and then the ';'-separated parts of the line: a label (long text is also kept in
 * memo_description), an optional OK flag that sets the state, and an optional integer duration.
 * main and the static helpers are standalone diagnostics run against a find module.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.Dao;
import megasoft.util.MySqlTriggerCreator;
import megasoft.util.SimpleDataSet;
import megasoft.util.TestDataGenerator;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

public class ChargementMasseTickets extends TraitementAdapter
{

    /**
     * Feeds five sample lines through process with every shared value null and a delay of 0.
     */
    private static void testChargementMasse(LocalFindModule lfm) throws Exception {
        ChargementMasseTickets cmt = new ChargementMasseTickets(lfm);
        String linesep = System.getProperty("line.separator");
        String tickets = "Automatiser les envois du httpmailer//ok" + linesep +
                         "Automatiser l'installation de la sauvegarde en tant que service" +
                         linesep + "Migration vers Derby" + linesep +
                         "Trouver un tel lowcost pr transferer les numeros" +
                         linesep + "acheter les addwords google";

        cmt.process(null, null, tickets, null, null, null, null, null, 0);
    }

    public ChargementMasseTickets(LocalFindModule fm) {
       super();
         lfm = fm;
         this.fm = fm;

        setLibelle(fm.getDefaultResourceValue("Charger en masse des tichets"));
        String db =
        "//com pr commentaire" +
                "  ou lignes de la forme  libelle||description[;OK||1;duree]";
        String de= fm.getDefaultResourceValue("qo.desc.Charger en masse des tichets");

            // When the lookup gives back the key itself (compared in lower case), the built-in
            // text db replaces it.
            if ( de.toLowerCase().equals("qo.desc.charger en masse des tichets")) de= db;

        setDescription(de);
        setGroupId(fm.getDefaultResourceValue("Masse"));


        // champs is already filled here: field initializers run after super() and before the rest
        // of this constructor body.
        setParametres(champs, true);


    }
    String champNature = "zoom_code_912_nature";
    String champTickets ="memo_tickets";
    String champProjet = "zoom_code_30_projet";
    String champEtat = "code_code_libelle_etatticket_etat";
    String champPriorite = "code_libelle_priorite_priorite";
    String champDelai= "delai_traitement";

    /**
     * These are the form fields registered as parameters, in display order, including the memo
     * text and the delay.
     */
    String[] champs = new String[]{"code_responsable", "code_demandeur",
                                   champTickets,
                                    champNature, champProjet,
                                   "code_partenaire",champEtat,
                                   champPriorite, champDelai};
    /**
     * The ticket columns filled from process arguments. Their order must match the vals array in
     * process: responsable, demandeur, nature, projet, partenaire, etat, priorite.
     */
    String[] champss = new String[]{"code_responsable", "code_demandeur",
                                   champNature, champProjet,
                                   "code_partenaire",champEtat,
                                   champPriorite};
     Table table;
     String myField="code_responsable";
     LocalFindModule lfm;
     Dao dao;
/**
 * Loads into tds the tickets whose state is below 7 and whose given field equals value. It does
 * nothing when tds has a master link. The Dao and Table are created on first use and then reused.
 */
void findUnclosedTicket(TicketDataSet tds,String field,String value) throws Exception {
    if  (tds.getMasterLink()!=null) return;
    if  (dao==null) dao = lfm.createDao();
    if  (table==null) table = Table.getTable("ticket");
    LogicalTerm lt = LT.getLogicalTerm(new String[]{Fticket.Etat,field},new String[]{"<","="},new String[]{"7",value},"ticket");
    dao.executeQuery(tds,lt,table,false);


}

    /**
     * Prints the class and text of the item editor attached to the ticket data set's
     * code_responsable column, then ends the JVM.
     */
    public static void main(String[] args)

    {
        try {
           LocalFindModule lfm = MainClass.getFindModule();
            SimpleDataSet tickets = (SimpleDataSet)lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);

      Object ob    = tickets.getColumn("code_responsable").getItemEditor();

         Logger.global.info("code_responsable item editor "+ob.getClass()+" "+ob.toString());
System.exit(0);

            createMdalRelations(lfm);
            lfm.closeSession();
            System.exit(0);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Prints the foreign-key text and the index text that TestDataGenerator produces for category
     * 1, each under its own heading.
     */
    public static void createMdalRelations(LocalFindModule lfm) throws Exception {
        TestDataGenerator tdm = new TestDataGenerator();
        StringBuffer bfforeign = new StringBuffer();
        StringBuffer bfindex = new StringBuffer();
        tdm.createRelationTriggers(Categorie.get(1), bfforeign, bfindex, new MySqlTriggerCreator(), true);
        System.out.println("mdal relations");
        System.out.println(bfforeign.toString());
        System.out.println("debrelations");
        System.out.println(bfindex.toString());
    }

    public void process(String responsable,
                        String demandeur,
                        String tickets,
                        String nature,
                        String projet,
                        String partenaire,
                        String etat,
                        String priorite,
                        double delai) throws Exception {
        // Uses the data set attached to this treatment first and falls back to the module's ticket
        // data set.
        TicketDataSet tds = (TicketDataSet) getDataSet();
        if  (tds ==null) tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
        BufferedReader dis = new BufferedReader(new StringReader(tickets));

        String line;

        // Precision of libelle, used to cut long labels. With precision 50, a 70-character first
        // part is stored whole in memo_description, and its first 50 characters go to libelle.
        int taille = tds.getColumn("libelle").getPrecision();
        if (!tds.isOpen())
            tds.open();
        while ( (line = dis.readLine()) != null) {
            // skip blank lines and comment lines
            if (line.trim().length()==0||line.trim().startsWith("//"))
                continue;
            // Splits only on ';'. A line "Fix login;OK;3" gives the label "Fix login", state "6"
            // and duree 3.
            StringTokenizer st = new StringTokenizer(line, ";");
            String temp = null;

            // A line made only of separators, such as ";;", yields no tokens and is skipped.
            if (!st.hasMoreTokens())
                continue; //there is something wrong
            // false inserts the new row after the current one, not before it.
            tds.insertRow(false);
            // Defaults are written first, so non-empty values from the loop below, such as nature,
            // overwrite them.
            tds.setString(champNature,"1999");
            tds.setString(Fticket.Etat,"1");
            tds.setString("code_statut_vie", "321"); // active, so a line marked OK may be resolved at once
            String[] vals = new String[] {responsable, demandeur,
                                       nature, projet,
                                           partenaire,etat,priorite};

            for (int i=0;i<vals.length;i++) {
                // An empty shared value leaves its column as set above or unset.
                if  (! lfm.estVide(vals[i]))
                tds.setString(champss[i],vals[i]);

            }

            // The delay is truncated; 2.9 becomes 2.
            tds.setInt("delai_traitement", (int) delai);

            temp = st.nextToken();
            if (temp.length() > taille) {
                tds.setString("memo_description", temp);
                temp = temp.substring(0, taille);
            }
            tds.setString("libelle", temp);
            // A line holding only a label is posted here with state "1".
            if (!st.hasMoreTokens()) {
                tds.post();
                continue;
            }
            temp = st.nextToken();
            // For the second part, "OK" in any letter case and with surrounding spaces sets state
            // "6"; any other text sets "1".
            if (temp.trim().equalsIgnoreCase("OK"))
                temp = "6";
            else
                temp = "1";
            tds.setString(Fticket.Etat, temp);

            if (!st.hasMoreTokens()) {
            tds.post();
            continue;
        }


            temp= st.nextToken();
            try {

                // A non-numeric third part is ignored, and the ticket is still posted without a
                // duree.
                int duree = Integer.parseInt(temp.trim());
                tds.setInt("duree",duree);
            }
            catch (Exception ig) {}
            tds.post();
        }

    }

    /**
     * Returns without creating anything when the memo is empty. A delay that fails to parse, or an
     * error thrown by process, is reported through notifyError and printed.
     */
    public void okPerformed(ActionEvent e) {
       try {
            DataSet pds = getParametersDataSet();
            String tickets = pds.getString("memo_tickets");
            if (lfm.estVide(tickets)) return;
            double delai =0;
            String sdelai = pds.getString(champDelai);
           // The delay text is parsed as a double, for example "2.5", and process later truncates
           // it to 2.
           if ( !lfm.estVide(sdelai)) delai = Double.valueOf(sdelai);
           process(pds.getString("code_responsable"),
                                pds.getString("code_demandeur"),
                                pds.getString(champTickets),

                               pds.getString(champNature), pds.getString(champProjet),
                               pds.getString("code_partenaire"),pds.getString(champEtat),pds.getString( champPriorite),delai
                   );
        }
        catch (Exception e2) {
            notifyError("Erreur!", e2);
            e2.printStackTrace();
        }
    }

}
