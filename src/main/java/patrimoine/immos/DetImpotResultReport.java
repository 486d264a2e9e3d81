/*
 * Builds and displays table 23, the determination of profit tax, as an HTML page made of grids
 * bound to in-memory datasets. The constructor creates seven TableDataSet schemas, one per group
 * of LigneActifImmo lines declared as fields. doReport reads the fiscal-year bounds from
 * AppliParameters and runs computeFields on each group. It then refills each dataset with one row
 * per line, nests those datasets inside a main HtmlGrid and a separate account-89 grid, and hands
 * the page to Reporter. The line objects and datasets are instance state reused on every call, so
 * the constructor must have run before doReport.
 */
package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.AppliParameters;
import megasoft.util.ArrondiDouble;
import megasoft.util.ReportableAdapter;
import megasoft.web.GridModel;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlColumn;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

public class DetImpotResultReport extends ReportableAdapter {

    /**
     * Header and binding names for tableau: a label column, a line-number column headed by a
     * blank, then three year columns.
     */
    String[] columnsNames = {"INTITULES",  "&nbsp;", "Anne N-3",
                             "Anne N-2", "Anne N-1"};
    /**
     * Schema shared by tableau1, tableau4 and tableau5, with label and line number as strings and
     * the amount as a double; no header row is ever rendered from it.
     */
    String[] columnsNames1 = {"Intitule","lig","montant"};
    /**
     * Header and binding names for tableau2, which has four year columns instead of three, so its
     * schema has six columns.
     */
    String[] columnsNames2 = {"INTITULES", "&nbsp;","Anne N-4" ,"Anne N-3" ,
                              "Anne N-2", "Anne N-1"};
    /**
     * Schema for tableau3, where the line number sits in the fourth column rather than the second.
     */
    String[] columnsNames3 = {"INTITULES", "Base" , "Taux", "lig","Montants"};

    /**
     * This is the binding set for tableau6, while columnsNames5 is the header shown above it. Only
     * the third name differs ("" against "&nbsp;"), so the header text can change without breaking
     * the binding.
     */
    String[] columnsNames4 = {"&nbsp;", "Rubriques" ,"" , "Montants"};
    String[] columnsNames5 = {"&nbsp;","Rubriques" , "&nbsp;", "Montants"};
    /**
     * Module passed to AppliParameters and to the lignes6 lines; it is still null while the field
     * initializers below run.
     */
    LocalFindModule fm;
    /**
     * Dataset to group mapping: tableau holds lignes (codes 02-05), tableau1 lignes1 (06-09),
     * tableau2 lignes2 (10-12), tableau3 lignes3 (14-17), tableau4 lignes4 (18-20), tableau5
     * lignes5 (21-23) and tableau6 lignes6 (24-27).
     */
    TableDataSet tableau;
    TableDataSet tableau1;
    TableDataSet tableau2;
    TableDataSet tableau3;
    TableDataSet tableau4;
    TableDataSet tableau5;
    TableDataSet tableau6;

    /**
     * Fields declared below the constructor are still initialized before its body runs, in textual
     * order, so ligne27 can reference ligne22-25 and the arrays lignes to lignes6 are already
     * filled here.
     */
    public DetImpotResultReport(LocalFindModule lfm) {
       fm = lfm;
       // the lines were built by the field initializers, before fm was set; only those of
       // lignes6 query the accounts
       for (int i = 0; i < lignes6.length; i++) lignes6[i].fm = fm;
       tableau1 = new TableDataSet();
       tableau4 = new TableDataSet();
       tableau5 = new TableDataSet();
        // data types: 16 = string, 7 = double
        Column[] colonnes = new Column[columnsNames1.length];
        // One cloned Column per dataset, kept in its own array, gives tableau1, tableau4 and
        // tableau5 the same schema without sharing Column objects.
        Column[] colonnesT4 = new Column[columnsNames1.length];
        Column[] colonnesT5 = new Column[columnsNames1.length];
        for(int i=0;i<colonnes.length;i++){
            Column col = new Column();
            // Indices 0 and 1 (Intitule, lig) become strings and index 2 (montant) a double.
            if(i<=1)
                col.setDataType(Variant.STRING);
            else col.setDataType(Variant.DOUBLE);
            col.setColumnName(columnsNames1[i]);
            colonnes[i]=col;
            tableau1.addColumn(col);
            Column col1 = (Column)col.clone();
            tableau4.addColumn(col1);
            colonnesT4[i]=col1;
            Column col2 = (Column)col.clone();
            tableau5.addColumn(col2);
            colonnesT5[i]=col2;
        }
        // setColumns receives the same Column objects that addColumn just added, in the same
        // order.
        tableau1.setColumns(colonnes);
        tableau4.setColumns(colonnesT4);
        tableau5.setColumns(colonnesT5);
       tableau = new TableDataSet();
       tableau2 = new TableDataSet();
       tableau3 = new TableDataSet();
       tableau6 = new TableDataSet();
       colonnes = new Column[columnsNames.length];
        for(int i=0;i<colonnes.length;i++){
            Column col = new Column();
            // For the five names of columnsNames, INTITULES and the blank line-number column are
            // strings and the three years are doubles.
            if(i<=1)
                col.setDataType(Variant.STRING);
            else col.setDataType(Variant.DOUBLE);
            col.setColumnName(columnsNames[i]);
            colonnes[i]=col;
            tableau.addColumn(col);
        }
        tableau.setColumns(colonnes);

        Column[] colonnes2 = new Column[columnsNames2.length];
        for(int i=0;i<colonnes2.length;i++){
            Column col = new Column();
            if(i<=1)
                col.setDataType(Variant.STRING);
            else col.setDataType(Variant.DOUBLE);
            col.setColumnName(columnsNames2[i]);
            colonnes2[i]=col;
            tableau2.addColumn(col);
        }
        tableau2.setColumns(colonnes2);
        Column[] colonnes3 = new Column[columnsNames3.length];
        for(int i=0;i<colonnes3.length;i++){
            Column col = new Column();
            // Worked case: i=0 (INTITULES) and i=3 (lig) become strings, while Base, Taux and
            // Montants (i=1, 2, 4) become doubles, matching the setString calls at indexes 0 and 3
            // in doReport.
            if(i!=0&&i!=3)
                col.setDataType(Variant.DOUBLE);
            else col.setDataType(Variant.STRING);
            col.setColumnName(columnsNames3[i]);
            colonnes3[i]=col;
            tableau3.addColumn(col);
        }
        tableau3.setColumns(colonnes3);

        Column[] colonnes4 = new Column[columnsNames4.length];
        for(int i=0;i<colonnes4.length;i++){
            Column col = new Column();
            // Indices 0-2 (account, label, line number) are strings and index 3 is the amount,
            // matching the setString and setDouble calls made for tableau6.
            if(i<=2)
                col.setDataType(Variant.STRING);
            else col.setDataType(Variant.DOUBLE);
            col.setColumnName(columnsNames4[i]);
            colonnes4[i]=col;
            tableau6.addColumn(col);
        }
        tableau6.setColumns(colonnes4);
        // Prints tableau's column count, 5, to standard output.
        System.out.println(tableau.getColumnCount()+" nbcoltab ");

    }

    /**
     * ligne0 (code 01) and ligne26 (code 13) belong to no group array; doReport reads their
     * amounts directly into single-value rows of the main grid.
     */
    LigneActifImmo ligne0 = new LigneActifImmo(fm,
                                "REPORT DU BNFICE FISCAL DE L'EXERCICE",
                                "01", null, null, null);
    LigneActifImmo ligne1 = new LigneActifImmo(fm,
                                "Rinvestissements admis et reports",
                                "02", null, null, null);

    LigneActifImmo ligne2 = new LigneActifImmo(fm,
                                "Rinvestissements dductibles - 50% x ligne 2",
                                "03", null, null, null);

    LigneActifImmo ligne3 = new LigneActifImmo(fm,
                                "Rinvestissements effectivement dduits",
                                "04", null, null, null);

    LigneActifImmo ligne4 = new LigneActifImmo(fm,
                                "Rinvestissements reportables = 2 x (ligne 3 - ligne 4)",
                                "05", null, null, null);

    LigneActifImmo ligne5 = new LigneActifImmo(fm,
                                "Rinvestissements admis",
                                "06", null, null, null);

    LigneActifImmo ligne6 = new LigneActifImmo(fm,
                                "Rinvestissements dductibles = 50% x ligne 6",
                                "07", null, null, null);

    LigneActifImmo ligne7 = new LigneActifImmo(fm,
                                "Rinvestissements dduits = 50% x ligne 1",
                                "08", null, null, null);

    LigneActifImmo ligne8 = new LigneActifImmo(fm,
                                "Rinvestissements reportables = 2x(ligne 7 - ligne 8)",
                                "09", null, null, null);

    LigneActifImmo ligne9 = new LigneActifImmo(fm,
                                "Dficits reports",
                                "10", null, null, null);

    LigneActifImmo ligne10 = new LigneActifImmo(fm,
                                "Dficits imputs sur l'exercice",
                                "11", null, null, null);

    LigneActifImmo ligne11 = new LigneActifImmo(fm,
                                "Dficits reportables",
                                "12", null, null, null);

    LigneActifImmo ligne12 = new LigneActifImmo(fm,
                                "Impt sur les socits",
                                "14", null, null, null);

    LigneActifImmo ligne13 = new LigneActifImmo(fm,
                                "TPRCM non retenue  la source",
                                "15", null, null, null);

    LigneActifImmo ligne14 = new LigneActifImmo(fm,
                                "Dduction de la TPRCM retenue  la source",
                                "16", null, null, null);

    LigneActifImmo ligne15 = new LigneActifImmo(fm,
                                "Autres dductions",
                                "17", null, null, null);

    LigneActifImmo ligne16 = new LigneActifImmo(fm,
                                "Impts nets dus (ligne 14 + ligne 15) - (ligne 16 + ligne 17)",
                                "18", null, null, null);

    LigneActifImmo ligne17 = new LigneActifImmo(fm,
                                "Centimes additionnels communaux",
                                "19", null, null, null);

    LigneActifImmo ligne18 = new LigneActifImmo(fm,
                                "TOTAL DE L'IMPT (ligne 18 + ligne 19)",
                                "20", null, null, null);

    LigneActifImmo ligne19 = new LigneActifImmo(fm,
                                "Acomptes verss (report ligne 13 Tableau 25 Ccl. 6)",
                                "21", null, null, null);

    LigneActifImmo ligne20 = new LigneActifImmo(fm,
                                "Net  payer",
                                "22", null, null, null);

    LigneActifImmo ligne21 = new LigneActifImmo(fm,
                                "Crdit d'impt",
                                "23", null, null, null);

    LigneActifImmo ligne22 = new LigneActifImmo(fm, "Impts sur les bnfices de l'exercice",
                                "24", new String[] {"891"}, null, null);
    LigneActifImmo ligne23 = new LigneActifImmo(fm, "Rappel d'impts sur rsultats antrieurs",
                                "25", new String[] {"892"}, null, null);
    LigneActifImmo ligne24 = new LigneActifImmo(fm, "Minimum de perception",
                                "26", new String[] {"895"}, null, null);
    LigneActifImmo ligne25 = new LigneActifImmo(fm, "Dgrvements et annulations d'impts sur rsultats antrieurs",
                                "27", new String[] {"899"}, null, null);
    LigneActifImmo ligne26 = new LigneActifImmo(fm,
                                "BNFICE FISCAL DFINITIF (Total ligne 1, 4, 8 et 11)",
                                "13", null, null, null);
    /**
     * Code 28 takes the four account lines as its last argument; doReport computes it after them,
     * and its amount fills the Total row of the account-89 grid.
     */
    LigneActifImmo ligne27 = new LigneActifImmo(fm,
                                "Total","28", null, null, new LigneActifImmo[]{
                                    ligne22,ligne23,ligne24,ligne25});


    /**
     * Groups appear in report order; each group fills one dataset, and the array order becomes the
     * row order.
     */
    LigneActifImmo[] lignes = {ligne1,ligne2,ligne3,ligne4};
    LigneActifImmo[] lignes1 = {ligne5,ligne6,ligne7,ligne8};
    LigneActifImmo[] lignes2 = {ligne9,ligne10,ligne11};
    LigneActifImmo[] lignes3 = {ligne12,ligne13,ligne14,ligne15};
    LigneActifImmo[] lignes4 = {ligne16,ligne17,ligne18};
    LigneActifImmo[] lignes5 = {ligne19,ligne20,ligne21};
    LigneActifImmo[] lignes6 = {ligne22,ligne23,ligne24,ligne25};


    /**
     * Each group is computed and then written to its dataset in turn, and the HTML is built only
     * after all seven datasets and ligne27 are filled. Exceptions from the parameters, the
     * computation or the dataset calls propagate to the caller.
     */
    public void doReport() throws Exception {
       // the fiscal year of the parameters, as in ActifImmobiliseReport
       AppliParameters ap = new AppliParameters();
       ap.initParameters(fm);
       String deb = ap.getParameter("date_debut_exercice");
       String fin = ap.getParameter("date_fin_exercice");
       // Every line in every group receives the same deb/fin pair, and a group's computation
       // finishes before its dataset is written.
       for (int i = 0; i < lignes.length; i++) {
           lignes[i].computeFields(deb,fin);

       }
       // Calling open and then empty clears rows left by an earlier doReport on this instance, so
       // a second call does not duplicate lines.
       tableau.open();
       tableau.empty();
       for (int i=0;i<lignes.length;i++){
           // insertRow(false) adds the row after the current one, so rows follow the order of
           // lignes; post commits each row before the next insert.
           tableau.insertRow(false);
           LigneActifImmo ligne=lignes[i];
           tableau.setString(0,ligne.getLibelle());
           tableau.setString(1,ligne.getNumero());
           // The three year columns N-3, N-2 and N-1 all receive the same value from
           // getMontantBrutOuverture.
           tableau.setDouble(2,ligne.getMontantBrutOuverture());
           tableau.setDouble(3,ligne.getMontantBrutOuverture());
           tableau.setDouble(4,ligne.getMontantBrutOuverture());
           tableau.post();
       }

       for (int i = 0; i < lignes1.length; i++) {
           lignes1[i].computeFields(deb,fin);
       }
       tableau1.open();
       tableau1.empty();
       for (int i=0;i<lignes1.length;i++){
           tableau1.insertRow(false);
           LigneActifImmo ligne=lignes1[i];
           tableau1.setString(0,ligne.getLibelle());
           tableau1.setString(1,ligne.getNumero());
           tableau1.setDouble(2,ligne.getMontantBrutOuverture());
           tableau1.post();
       }

       for (int i = 0; i < lignes2.length; i++) {
           lignes2[i].computeFields(deb,fin);

       }
       tableau2.open();
       tableau2.empty();
       for (int i=0;i<lignes2.length;i++){
           tableau2.insertRow(false);
           LigneActifImmo ligne=lignes2[i];
           tableau2.setString(0,ligne.getLibelle());
           tableau2.setString(1,ligne.getNumero());
           // The same amount goes into all four year columns, indexes 2 to 5.
           tableau2.setDouble(2,ligne.getMontantBrutOuverture());
           tableau2.setDouble(3,ligne.getMontantBrutOuverture());
           tableau2.setDouble(4,ligne.getMontantBrutOuverture());
           tableau2.setDouble(5,ligne.getMontantBrutOuverture());
           tableau2.post();
       }

       for (int i = 0; i < lignes3.length; i++) {
           lignes3[i].computeFields(deb,fin);
       }
       tableau3.open();
       tableau3.empty();
       for (int i=0;i<lignes3.length;i++){
           tableau3.insertRow(false);
           LigneActifImmo ligne=lignes3[i];
           tableau3.setString(0,ligne.getLibelle());
           // Base (1), Taux (2) and Montants (4) all take the amount, and the line number goes to
           // index 3 as a string.
           tableau3.setDouble(1,ligne.getMontantBrutOuverture());
           tableau3.setDouble(2,ligne.getMontantBrutOuverture());
           tableau3.setString(3,ligne.getNumero());
           tableau3.setDouble(4,ligne.getMontantBrutOuverture());
           tableau3.post();
       }

       for (int i = 0; i < lignes4.length; i++) {
           lignes4[i].computeFields(deb,fin);
       }
       tableau4.open();
       tableau4.empty();
       for (int i=0;i<lignes4.length;i++){
           tableau4.insertRow(false);
           LigneActifImmo ligne=lignes4[i];
           tableau4.setString(0,ligne.getLibelle());
           tableau4.setString(1,ligne.getNumero());
           tableau4.setDouble(2,ligne.getMontantBrutOuverture());
           tableau4.post();
       }

       for (int i = 0; i < lignes5.length; i++) {
           lignes5[i].computeFields(deb,fin);
       }
       tableau5.open();
       tableau5.empty();
       for (int i=0;i<lignes5.length;i++){
           tableau5.insertRow(false);
           LigneActifImmo ligne=lignes5[i];
           tableau5.setString(0,ligne.getLibelle());
           tableau5.setString(1,ligne.getNumero());
           tableau5.setDouble(2,ligne.getMontantBrutOuverture());
           tableau5.post();
       }
       for (int i = 0; i < lignes6.length; i++) {
           lignes6[i].computeFields(deb,fin);
       }
       // ligne27 is computed after its four component lines in lignes6.
       ligne27.computeFields(deb,fin);
       tableau6.open();
       tableau6.empty();
       for (int i=0;i<lignes6.length;i++){
           tableau6.insertRow(false);
           LigneActifImmo ligne=lignes6[i];
           // Each lignes6 line was built with a one-account array, so index 0 gives its account
           // (891, 892, 895 or 899).
           tableau6.setString(0,ligne.getComptesPositifs()[0]);
           tableau6.setString(1,ligne.getLibelle());
           tableau6.setString(2,ligne.getNumero());
           tableau6.setDouble(3,ligne.getMontantBrutOuverture());
           tableau6.post();
       }
       // The page opens with the bold table number 23 centered, a line break, and then the header
       // from EnteteLiasse.
       HtmlPage hp = HtmlPage.getHtmlPage();
        hp.setTitle("Dtermination de l'impt sur le rsultat");
        hp.addBodyPart(Text.getText(HtmlElement.BOLD, "23"),"center");
        hp.addBodyPart(HtmlElement.NEWLINE);

       hp.addBodyPart(EnteteLiasse.getEntete());
       // g is the main three-column grid, and its first row holds the title cell spanning all
       // three columns.
       HtmlGrid g = HtmlGrid.getGrid();
       g.set("CELLPADDING","0");
       g.set("CELLSPACING","0");
       HtmlRow hr =HtmlRow.getRow();
        HtmlCell hc = HtmlCell.getCell();
        hc.add(Text.getText(HtmlElement.BOLD,"TABLEAU DE DTERMINATION DE L'IMPT SUR LE RSULTAT"));
        hc.setAlign("center");
        HtmlCell cell = hc;
        hc.set("COLSPAN","3");
        hr.add(hc);
        g.add(hr);
       HtmlGrid g1 = HtmlGrid.getGrid();
       HtmlGrid g2 = HtmlGrid.getGrid();
       HtmlGrid g3 = HtmlGrid.getGrid();
       g3.add(hr);
       g3.setAlign("center");


       // In the column header row, a nested grid g1 holding RUBRIQUES and Lig fills a cell
       // spanning two columns, and MONTANTS takes the third.
       hr = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add("RUBRIQUES");
       hc.setAlign("center");
       hr.add(hc);
       hc = HtmlCell.getCell();
       hc.add("Lig");
       hc.setAlign("center");
       hr.add(hc);
       g1.add(hr);
       HtmlRow hr1 = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add(g1);
       HtmlCell cell1 = hc;
       hc.set("COLSPAN","2");
       hc.setProperties("<BORDER=0>");
       hr1.add(hc);
       hr1.addCell("MONTANTS");
       g.add(hr1);

       HtmlGrid grid1 = g1;
       g.set("CELLPADDING", "0");
       HtmlGrid grid2 = g1;
       g.set("CELLSPACING", "0");


       // The section label spans seven rows: the code 01 row started here, then three pairs of a
       // heading row and a dataset row (tableau, tableau1, tableau2). This is why those six later
       // rows add only two cells each.
       hr1 = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add("DTERMINATION DU BNFICE DFINITIF");
       HtmlCell cell2 = hc;
       hc.set("ROWSPAN","7");
       hc.setProperties("<BORDER=0>");
       hr1.add(hc);

       g1 = HtmlGrid.getGrid();
       hr = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add("REPORT DU BNFICE FISCAL DE L'EXERCICE");
       hc.setAlign("center");
       hr.add(hc);
       hc = HtmlCell.getCell();
       hc.add("01");
       hc.setAlign("center");
       hr.add(hc);
       g1.add(hr);

       hc = HtmlCell.getCell();
       hc.add(g1);
       hr1.add(hc);
       // The amount of ligne0 goes straight into the MONTANTS column, formatted by ArrondiDouble.
       hr1.addCell(ArrondiDouble.format(ligne0.getMontantBrutOuverture()));
       g.add(hr1);

       hr1 = HtmlRow.getRow();
       hr1.addCell("DDUCTION PAR SUITE DE RINVESTISSEMENTS ANTRIEURS");
       hr1.addCell("&nbsp;");
       g.add(hr1);
       hr1 = HtmlRow.getRow();


         // The tableau sub-grid is a header row from columnsNames followed by a template row of
         // HtmlColumn cells tied to tableau through a GridModel.
         hr = HtmlRow.getRow();
         for (int i = 0; i < columnsNames.length; i++)
           hr.addCell(columnsNames[i]);
         g2.add(hr);
         hr = HtmlRow.getRow();
        for (int i=0;i<columnsNames.length;i++){
           hc=HtmlCell.getCell();
           // Each HtmlColumn uses the same name that created the column in the constructor, so the
           // names here and there must stay identical.
           hc.add(new HtmlColumn(tableau,columnsNames[i]));
           hr.add(hc);
        }

        GridModel gm = GridModel.getGridModel();
        gm.setDataSet(tableau);
        gm.add(hr);
        g2.add(gm);
       g2.setAlign("center");
       hc =HtmlCell.getCell();
       hc.add(g2);
       hr1.add(hc);
       // The third column holds fixed text for the group total, not a computed amount.
       hr1.addCell("Total ligne 4");
       g.add(hr1);
       hr1 = HtmlRow.getRow();
       hr1.addCell("DDUCTION DES RINVESTISSEMENTS DE L'EXERCICE");
       hr1.addCell("&nbsp;");
       g.add(hr1);
       hr1 = HtmlRow.getRow();
       g2 = HtmlGrid.getGrid();

         hr = HtmlRow.getRow();
        // tableau1 gets no header row; only the bound template row is added.
        for (int i=0;i<columnsNames1.length;i++){
           hc=HtmlCell.getCell();
           hc.add(new HtmlColumn(tableau1,columnsNames1[i]));
           hr.add(hc);
        }

        gm = GridModel.getGridModel();
        gm.setDataSet(tableau1);
        gm.add(hr);
        g2.add(gm);
       g2.setAlign("center");
       hc =HtmlCell.getCell();
       hc.add(g2);
       hr1.add(hc);
       hr1.addCell("Total ligne 8");
       g.add(hr1);
       hr1 = HtmlRow.getRow();
       hr1.addCell("IMPUTATION DES REPORTS DFICITAIRES");
       hr1.addCell("&nbsp;");
       g.add(hr1);
       hr1 = HtmlRow.getRow();
       g2 = HtmlGrid.getGrid();
       hr = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc = HtmlCell.getCell();

         // The tableau2 sub-grid has its own header row listing the four year columns.
         hr = HtmlRow.getRow();
         for (int i = 0; i < columnsNames2.length; i++)
           hr.addCell(columnsNames2[i]);
         g2.add(hr);
         hr = HtmlRow.getRow();

        for (int i=0;i<columnsNames2.length;i++){
           hc=HtmlCell.getCell();
           hc.add(new HtmlColumn(tableau2,columnsNames2[i]));
           hr.add(hc);
        }

        gm = GridModel.getGridModel();
        gm.setDataSet(tableau2);
        gm.add(hr);
        g2.add(gm);
       g2.setAlign("center");
       hc =HtmlCell.getCell();

       hc.add(g2);
       hr1.add(hc);
       hr1.addCell("Total ligne 11");
       g.add(hr1);
       // In the code 13 row, the seven-row span has ended, so a blank first cell fills that
       // column, followed by a nested label/code grid and ligne26's formatted amount.
       hr1 = HtmlRow.getRow();
       hr1.addCell("&nbsp;");
       g1 = HtmlGrid.getGrid();
       hr = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add("BNFICE FISCAL DFINITIF (Total ligne 1, 4, 8 et 11)");
       hc.setAlign("center");
       hr.add(hc);
       hc = HtmlCell.getCell();
       hc.add("13");
       hc.setAlign("center");
       hr.add(hc);
       g1.add(hr);
       hc =HtmlCell.getCell();
       hc.add(g1);
       hr1.add(hc);
       hr1.addCell(ArrondiDouble.format(ligne26.getMontantBrutOuverture()));
       g.add(hr1);
       // The heading row for the tax calculation spans all three columns.
       hr1 = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add("CALCUL DE L'IMPT SUR LE BNFICE FISCAL DFINITIF");
       hc.setAlign("center");
       HtmlCell cell3 = hc;
       hc.set("COLSPAN","3");
       hr1.add(hc);
       g.add(hr1);
       hr1 = HtmlRow.getRow();

       // The blank first cell spans two rows, the tableau3 row and the tableau4 row below it, so
       // each of those rows adds one more cell with COLSPAN 2 to reach three columns.
       g2 = HtmlGrid.getGrid();
       hc =HtmlCell.getCell();
       hc.add("&nbsp;");
       hc.setAlign("center");
       HtmlCell cell4 = hc;
       hc.set("ROWSPAN","2");
       hr1.add(hc);

       // A header row from columnsNames3 (INTITULES, Base, Taux, lig, Montants) sits above the
       // tableau3 bound row.
       hr =HtmlRow.getRow();
       for(int i=0;i<columnsNames3.length;i++)
          hr.addCell(columnsNames3[i]);
       g2.add(hr);

       hr = HtmlRow.getRow();

        for (int i=0;i<columnsNames3.length;i++){
           hc=HtmlCell.getCell();
           hc.add(new HtmlColumn(tableau3,columnsNames3[i]));
           hr.add(hc);
        }

        gm = GridModel.getGridModel();
        gm.setDataSet(tableau3);
        gm.add(hr);
        g2.add(gm);
       g2.setAlign("center");
       hc =HtmlCell.getCell();
       hc.add(g2);
       HtmlCell cell5 = hc;
       hc.set("COLSPAN","2");
       hr1.add(hc);
       g.add(hr1);
       // The tableau4 row has no header and no leading cell, because column 1 is still covered by
       // the two-row blank cell.
       hr1= HtmlRow.getRow();
       g2 = HtmlGrid.getGrid();


         hr = HtmlRow.getRow();
        for (int i=0;i<columnsNames1.length;i++){
           hc=HtmlCell.getCell();
           hc.add(new HtmlColumn(tableau4,columnsNames1[i]));
           hr.add(hc);
        }

        gm = GridModel.getGridModel();
        gm.setDataSet(tableau4);
        gm.add(hr);
        g2.add(gm);
       g2.setAlign("center");
       hc =HtmlCell.getCell();
       hc.add(g2);
       HtmlCell cell6 = hc;
       hc.set("COLSPAN","2");
       hr1.add(hc);
       g.add(hr1);
       hr1= HtmlRow.getRow();



         // By the tableau5 row the two-row span has ended, so its cell spans all three columns;
         // its template row starts with a blank cell ahead of the three bound columns.
         g2 = HtmlGrid.getGrid();


         hr = HtmlRow.getRow();
           hr.addCell("&nbsp;");

        for (int i=0;i<columnsNames1.length;i++){
           hc=HtmlCell.getCell();

           hc.add(new HtmlColumn(tableau5,columnsNames1[i]));
           hr.add(hc);
        }

        gm = GridModel.getGridModel();
        gm.setDataSet(tableau5);
        gm.add(hr);
        g2.add(gm);
       g2.setAlign("center");
       hc =HtmlCell.getCell();
       hc.add(g2);
       HtmlCell cell7 = hc;
       hc.set("COLSPAN","3");
       hr1.add(hc);
       g.add(hr1);

       // A separate grid for account 89, added to the page after g, holds a four-column title row,
       // a header from columnsNames5, the tableau6 row bound through columnsNames4, and then the
       // Total row.
       g3 = HtmlGrid.getGrid();
       hr = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add("Compte 89 : Impts sur le rsultat");
       HtmlCell cell8 = hc;
       hc.set("COLSPAN","4");
       hr.add(hc);
       g3.add(hr);

       hr = HtmlRow.getRow();
         for (int i = 0; i < columnsNames5.length; i++)
           hr.addCell(columnsNames5[i]);
         g3.add(hr);


       hr = HtmlRow.getRow();

        for (int i=0;i<columnsNames4.length;i++){
           hc=HtmlCell.getCell();
           hc.add(new HtmlColumn(tableau6,columnsNames4[i]));
           hr.add(hc);
        }

        gm = GridModel.getGridModel();
        gm.setDataSet(tableau6);
        gm.add(hr);
         g3.add(gm);
       // The Total row fills four columns: Total spans two, code 28 takes one, and ligne27's
       // formatted amount fills the last.
       hr = HtmlRow.getRow();
       hc = HtmlCell.getCell();
       hc.add("Total");
       HtmlCell cell9 = hc;
       hc.set("COLSPAN","2");
       hr.add(hc);
       hc = HtmlCell.getCell();
       hc.add("28");
       hr.add(hc);
       hc = HtmlCell.getCell();
       hc.add(ArrondiDouble.format(ligne27.getMontantBrutOuverture()));
       hr.add(hc);
       g3.add(hr);
       g3.setAlign("center");
       // The main grid comes before the account-89 grid on the page, followed by two line breaks.
       hp.addBodyPart(g);
       hp.addBodyPart(g3);
       hp.addBodyPart(HtmlElement.NEWLINE);
       hp.addBodyPart(HtmlElement.NEWLINE);

       // Reporter.showPage receives the finished page, and doReport returns nothing.
       Reporter.showPage(hp);



    }

}
