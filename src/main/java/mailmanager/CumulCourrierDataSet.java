/*
 * Read-only aggregate view of the courrier table. It counts courriers and sums retard and
 * tempsrestant per date_depot, and adds a calculated average delay. A static block registers
 * category 709041 as groupable with its provider and sets the empty criterion and the default
 * select expression def. Instance fields then build the default query from those static values.
 * Each constructor loads the query and columns and registers five reports: the dataset itself,
 * three wizards and a PDF report that totals courriers by type and state over a date range.
 */
package mailmanager;

import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MetaDataUpdate;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.lowagie.text.Document;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.CumulDataSet;
import megasoft.util.DataSetChart;
import megasoft.util.DateTextFormatter;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.MatrixReportWizard;
import megasoft.util.PivotMatrixDataSet;
import megasoft.util.Reportable;
import megasoft.util.ReportableAdapter;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.pdf.PdfReport;
import megasoft.util.ui.ComponentFrame;
import megasoft.util.ui.CumulReportWizard;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlPage;
import megasoft.web.Text;

public class CumulCourrierDataSet extends CumulDataSet {
    LocalFindModule fm;

    public static final int CODE_CATEGORIE = 709041;
    public static final int CODE_RECHERCHE = 709041;
    /**
     * Code value placed in the empty criterion.
     */
    public static final String CODE_IND_EMPTY_REQ="-1";

    /**
     * The surrounding spaces let the name be concatenated straight into SQL.
     */
    public static final String TABLENAME = " courrier ";
    static String def;
    /**
     * Columns summed per group by the terms getCumulQuery builds.
     */
    static String[] colACumuler={
        "retard",
        "tempsrestant"
    };
    static String emptyCriteria;
    static{
        try{
            Categorie c=Categorie.get(CODE_CATEGORIE);
            c.setGroupable(true);
            c.setDataSetProvider(new CumulCourrierDataSetProvider());
            Table t=c.getTable();
            // The criterion comes out as " courrier .code='-1'".
            emptyCriteria=TABLENAME+"."+"code"+"='"+CODE_IND_EMPTY_REQ+"'";
            t.setEmptyCriteria(emptyCriteria);
            // 10E-1 equals 1.0, so nombre_courriers holds the row count of the group.
            def = " 10E-1*count(*) as " + "nombre_courriers"
                  + ", " + getCumulQuery(colACumuler);
            t.setDefaultSelectedField(def);
            t.setJoinString(TABLENAME);
        }
        catch(Exception exp){
            exp.printStackTrace();
        }
      }
    public CumulCourrierDataSet() {
        // jbInit needs fm for the database and column factories, so it is set first.
        fm=(LocalFindModule)FindModuleProvider.getFindModule();
        try{
            jbInit();
            String ccat = String.valueOf(CODE_CATEGORIE);
            fm.getCurrentCategorie();
            cdr = new CumulCourrierDimReport(fm);
            // Reports are registered under the category code as a string.
            fm.setReports(new Reportable[] {this,
                          new CumulReportWizard(this),
                          new TableauCroiseReportWizard(this),
                          new MatrixReportWizard(this),
                          cdr
            }, ccat);

        }catch(Exception exp){
            exp.printStackTrace();
        }

    }

    /**
     * A query from the provider replaces the default one before jbInit loads it.
     */
    public CumulCourrierDataSet(String query) {
        fm=(LocalFindModule)FindModuleProvider.getFindModule();
        this.query= query;
        System.out.println(query);
        String ccat = String.valueOf(CODE_CATEGORIE);
        try{
            jbInit();
            cdr = new CumulCourrierDimReport(fm);
            fm.setReports(new Reportable[] {this,
                      new CumulReportWizard(this),
                      new TableauCroiseReportWizard(this),
                      new MatrixReportWizard(this),
                      cdr
            }, ccat);
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }
    /**
     * These run after the static block, so def and emptyCriteria are filled. The default is
     * "select <def> from courrier where ( courrier .code='-1') group by date_depot".
     */
    String selectPart = "select " + def + "  from " + TABLENAME;
    String query = selectPart + " where (" +
            emptyCriteria + ") group by  " + "date_depot";
    String finalClause=" group by "+"date_depot";
    UpdaterEditListener iel;
    /**
     * The extra leading columns are the row key, the marker and the average.
     */
    int nombreColonnesSupplementaires=3;
    private void jbInit() throws Exception {
        System.out.println(query);
        setQuery(new com.borland.dx.sql.dataset.QueryDescriptor(fm.getDatabase(),
                query,null,true,0));
        DateTextFormatter.setDefaultSep('/');
        // With two summed columns the array has 5 slots. Slots 0 to 2 receive the key, marker and
        // average below, after getCumulBaseColumns gets the offset 3.
        Column[] cumuls=new Column[colACumuler.length+nombreColonnesSupplementaires];
        getCumulBaseColumns(colACumuler,cumuls,nombreColonnesSupplementaires);
        Column marque=fm.createMarqueColumn("MARQUE");
        Column retard_moyen = fm.createCalcDoubleColumn("retard_moyen");
        Column cle=fm.createIntColumn("ID_COLUMN");
        // ID_COLUMN serves as row id and defaults to 1.
        cle.setRowId(true);
        cle.setDefault("1");
        // NONE keeps DataExpress from changing the columns set here using metadata from the server
        // query.
        setMetaDataUpdate(MetaDataUpdate.NONE);
        cumuls[0]=cle;
        cumuls[1]=marque;
        cumuls[2]=retard_moyen;
        this.setColumns(cumuls);

        fm.setEditors(this,false,CODE_CATEGORIE,true);
        fm.setCalcFieldsListener(this, new MyCalcListener());
        fm.addRowFilterListener(this,new MarqueurFilterRowListener());
        // The aggregate rows cannot be edited or saved back.
        setEditable(false);
        setResolvable(false);
    }
    // calcule le retard moyen par groupe de courriers
    class MyCalcListener implements CalcFieldsListener {
        double coef=100;
        public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted)
                throws DataSetException {
            try{

                // Average is total over count; for example 12 and 4 give 3.0. Both are doubles, so
                // a count of 0 yields Infinity or NaN rather than an exception. The catch repeats
                // the same call, so a second failure propagates.
                dataRow.setDouble("retard_moyen",readRow.getDouble("total_retard")/readRow.getDouble("nombre_courriers"));

            }catch(Exception exp){
                dataRow.setDouble("retard_moyen",readRow.getDouble("total_retard")/readRow.getDouble("nombre_courriers"));
            }
        }
    }
    class MyAggFieldsListener extends CalcAggFieldsAdapter{
        double coef=100;
        public void calcAggAdd(ReadRow readRow, ReadWriteRow rwRow) throws DataSetException {
        }

        public void calcAggDelete(ReadRow readRow, ReadWriteRow rwRow) throws DataSetException {
            calcAggAdd( readRow, rwRow);
        }
    }
    CumulCourrierDimReport cdr;
    boolean etat;
    class CumulCourrierDimReport extends ReportableAdapter {
        LocalFindModule fm;
        PdfWriter writer;

        /**
         * The label comes from the "livre" resource; the report asks for date_debut and date_fin.
         */
        CumulCourrierDimReport(LocalFindModule lfm) {
            fm=lfm;
            setLibelle(fm.getDefaultResourceValue("livre"));
            setParametres(new String[]{"date_debut","date_fin"},true);
        }

        public BufferedImage getChartImage(DataSet cumul,
                                           boolean corr,
                                           int seriesType,
                                           int charType,
                                           String[] colNames,
                                           String labelColumn,
                                           String chartLabel,
                                           int imageWidth,
                                           int imageHeigth) throws Exception{
                DataSetChart dsc = new DataSetChart(cumul, corr, seriesType, colNames,charType,
                                                          labelColumn, chartLabel);
                // créer une image à partir du chart
                return dsc.getImage();
        }

        public com.lowagie.text.Image getpdfImage(BufferedImage bimg) throws Exception{
                com.lowagie.text.Image pimg;
                // The chart goes through a timestamped PNG in the working directory that is loaded
                // into iText and then deleted.
                String fileTemp="." + System.getProperty("file.separator") + "tmpimg"+System.currentTimeMillis()+".png";
                File f=new File(fileTemp);
                ImageIO.write(bimg, "png", f);
                pimg = com.lowagie.text.Image.getInstance(fileTemp);
                f.delete();
                return pimg;
        }

        /**
         * Creates a timestamped A4 document in the reports directory and binds the writer to it;
         * the caller opens it.
         */
        public Document doPdfReport() throws Exception {
            int nbcType=0;
            Document doc = new Document();
            Image imagePied=null;
            Image imageEntete=null;
            String docName=Reporter.reportsDir+getLibelle()+System.currentTimeMillis()+".pdf";
            writer = PdfWriter.getInstance(doc, new FileOutputStream(docName));
            doc.setPageSize(PageSize.A4);
            return doc;
        }

        public void addPdfImage(Document doc,DataSet cumul,
                                boolean corr,
                                int seriesType,
                                int charType,
                                String[] colNames,
                                String labelColumn,
                                String chartLabel,int imageWidth,int imageHeigth,String imageName,PdfWriter writer)throws Exception {
                // The table starts empty, so the lookup below finds nothing and the default
                // offsets apply.
                Hashtable hashtable=new Hashtable();
                try{
                    int nbcType=0;
                    Image imagePied=null;
                    Image imageEntete=null;
                    HeaderFooter header=null;
                    HeaderFooter footer=null;
                    BufferedImage bimg = getChartImage(cumul,
                                              corr,
                                              seriesType,
                                              charType,
                                              colNames,
                                              labelColumn,
                                              chartLabel,imageWidth,imageHeigth);
                    imageEntete = getpdfImage(bimg);

                    if (imageEntete != null) {

                        int y = 100;
                        int x = 100;
                        int z = 200;
                        try {
                            String temp = (String) hashtable.get(imageName);
                            if (temp != null) {
                                StringTokenizer st = new StringTokenizer(temp, ",");
                               // Expected form is "x,y,z", e.g. "50, 80, 150"; a malformed entry
                               // is printed and the values read so far are kept.
                               x = Integer.parseInt(st.nextToken().trim());
                               y = Integer.parseInt(st.nextToken().trim());
                               z = Integer.parseInt(st.nextToken().trim());
                            }
                        }catch(Exception exp){
                            exp.printStackTrace();
                        }

                        Rectangle page = doc.getPageSize();
                        PdfPTable foot = new PdfPTable(1);
                        PdfPCell pc=new PdfPCell(imageEntete);
                        pc.setBorder(0);
                        pc.setBorderWidth(0);
                        foot.addCell(pc);

                        // On A4 (595 by 842 points) with defaults, the width is 595-(100+200) =
                        // 295. The table's top sits at 842-100 = 742, measured from the bottom
                        // edge.
                        foot.setTotalWidth(page.getWidth() - (x + z));
                        // Rows 0 to -1 means all rows, drawn straight onto the page content.
                        foot.writeSelectedRows(0, -1, x, page.getHeight() - y,
                                               writer.getDirectContent());

                    }
                }catch(Exception exp){exp.printStackTrace();}
        }

        /**
         * Renders a small HTML page to an image and runs the totals by type and state for the
         * chosen dates. It writes both the image and a total_retard chart into a new PDF, then
         * shows it. Any error goes to notifyError.
         */
        public void okPerformed(ActionEvent e) {
            try{
                JEditorPane jep=new JEditorPane();
                jep.setContentType("text/html");
                HtmlPage hp= HtmlPage.getHtmlPage("ok");
                hp.addBodyPart(Text.getText(HtmlElement.BOLD,"test jeditor pane"));
                jep.setText(hp.toString());
                System.out.println(" chaine hp "+hp.toString());
                BufferedImage myimg = ComponentFrame.getImage(jep);
                String queryLignes="select *  from etatcourrier";
                String queryColonnes="select * from typecourrier";
                String[] dimLignes={"code","libelle"};
                String[] dimColonnes={"code","libelle"};
                String lineIndiceColumn="code_code_libelle_typecourrier_type";
                String columnIndiceColumn="code_code_libelle_etatcourrier_etat";
                String showColumn="nombre_courriers";
                PivotMatrixDataSet pmds=new PivotMatrixDataSet();
                QueryDataSet cumul = new QueryDataSet();
                String colcum = lineIndiceColumn+","+columnIndiceColumn;
                // Reuses the static def so the totals match the columns of the main dataset; only the
                // courriers deposited from date_debut to date_fin are counted.
                String queryCumul="select " + colcum + "," + def +
                           "  from " + TABLENAME + " where date_depot>=:date_debut and date_depot<=:date_fin group by  " +
                           colcum;

                // The parameter row from getParametersDataSet binds :date_debut and :date_fin.
                cumul.setQuery(new com.borland.dx.sql.dataset.QueryDescriptor(fm.getDatabase(),
                        queryCumul, getParametersDataSet()));
                cumul.executeQuery();
                System.out.println("cumul "+cumul);
                Document docu = new Document();
                String docName=Reporter.reportsDir+getLibelle()+System.currentTimeMillis()+".pdf";
                writer = PdfWriter.getInstance(docu, new FileOutputStream(docName));

                try{
                    docu.open();
                    docu.setPageSize(PageSize.A4);
                    PdfReport.addPdfImage(docu,writer,myimg,20,20,20);
                    // Charts total_retard against the type code column, 200 by 200.
                    addPdfImage(docu, cumul, false, 2, 9,
                                new String[] {"total_retard"}, lineIndiceColumn, "graph_courrier", 200, 200, "monimage", writer);

                    docu.close();
                }finally{
                    // Closes the document if an exception left it open.
                    if (docu.isOpen()) {
                        docu.close();
                    }
                }
                // Shown only after the document was closed and written.
                show(docName,getLibelle());
            }catch(Exception exp){
                   notifyError("Stop",exp);
            }
        }
   }
}
