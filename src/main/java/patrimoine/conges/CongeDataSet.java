/*
 * Holds employee leave records from the "conge" table and adds calculated columns for the balance,
 * the employee's name and the service. It links two detail data sets, one for leave taken and one
 * for leave acquired, and renders the master row and both details as an HTML report. jbInit runs
 * from every constructor and must finish first: it sets the query, columns, listeners, resolver
 * and detail data sets, then builds the grid descriptors that doReport reads.
 * genereCongeAcquisSurMois adds one month of acquired leave for each leave row in state '1' that
 * has no entry for that month yet. Changing the next departure date or the planned duration
 * recomputes the planned return date through JourFerieDataSet.
 */
package patrimoine.conges;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import megasoft.search.CaptionFinder;
import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.security.UpdaterEditListener;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.ColScopeManager;
import megasoft.util.DataGridDescriptor;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.Reportable;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;
import megasoft.web.GridModel;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlObject;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlProperties;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

/**
 * Listens to changes on two of its own columns (registered in jbInit), which is why it implements
 * ColumnChangeListener.
 */
public class CongeDataSet extends SimpleDataSet  implements Reportable,ColumnChangeListener {

  /**
   * Category 801 is passed to setCodeCategorie, setEditors, the key provider and the edit
   * listener, and as the string "801" to Categorie.get and setProcesses.
   */
  public static final int CODE_CATEGORIE = 801;
  public static final int CODE_RECHERCHE = 801;
  public static final String CODE_IND_EMPTY_REQ = "-1";
  public static final String TABLENAME = "conge"; //$NON-NLS-1$
  /**
   * Parallel to captionMaster: the caption at index i labels column i, nine entries each; both
   * arrays must keep the same length and order.
   */
  static
      String[] champsMaster = {
                              "zoom_code_11111_employe", "NOM", //$NON-NLS-1$ //$NON-NLS-2$
                              "CODE_LIBELLE_ETATCONGE_ETAT", //$NON-NLS-1$
                              "TOTAL_ACQUIS", "TOTAL_PRIS", "SOLDE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                              "DATE_REPRISE",//$NON-NLS-1$
                              "DATE_PROCHAIN_CONGE","DATE_PREVISIONNNELLE_RETOUR"//$NON-NLS-1$ //$NON-NLS-2$
      };

  /**
   * Parallel to captionCongePris, three entries each.
   */
  static
      String[] detailsCongePris = {
                                  "NOMBRE_JOURS", "DATE_DEPART", "DATE_RETOUR" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      };
  /**
   * Parallel to captionCongeAcquis, four entries each.
   */
  static
      String[] detailsCongeAcquis = {
                                    "MOIS_ACQUISITION", "ANNEE_ACQUISITION", "NOMBRE_JOURS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    "LIBELLE ORIGINE"//$NON-NLS-1$
      };

  static
      String[] captionMaster = {
                               "Code employ", "Nom", "Etat", "Total congs acquis",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                               "Total congs pris", "Solde", "Date reprise",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                               "Date prochain dpart","Date retour prvue"//$NON-NLS-1$ //$NON-NLS-2$
      };
  static String[] captionCongePris = {"Jours", "Date dpart", "Date retour"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  static String[] captionCongeAcquis = {
                                       "Mois", "Anne", "Jours",//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                       "Origine"//$NON-NLS-1$
  };
  /**
   * Built by newDataGridDescriptor and read by doReport; they are null until jbInit has reached
   * that call.
   */
  DataGridDescriptor masterDescriptor;
  DataGridDescriptor congePrisDescriptor;
  DataGridDescriptor congeAcquisDescriptor;
  /**
   * Shared by every instance because it is static; initMyDs is the synchronized writer.
   */
  public static DataSet myDs;

  /**
   * If jbInit fails, the stack trace is printed and the object is still returned, set up only as
   * far as jbInit got.
   */
  public CongeDataSet(LocalFindModule lfm) {
    super(lfm);
    tableName = TABLENAME;
    fm = lfm;
    setCodeCategorie(CODE_CATEGORIE);
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Takes the shared find module from FindModuleProvider instead of a passed-in one.
   */
  public CongeDataSet() {
    tableName = TABLENAME;
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    setCodeCategorie(CODE_CATEGORIE);
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Also registers the detail data sets with the find module under 802 and 803, then rebuilds the
   * grid descriptors after jbInit has already built them once.
   */
  public CongeDataSet(boolean etat) {
    this.etat = etat;
    tableName = TABLENAME;
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    try {
      jbInit();
      // catCongePris and catCongeAcquis are registered only when null, so categories 802 and 803 are
      // created once per instance before their data sets are added.
      if (catCongePris == null) {
        catCongePris = new Categorie(CongePrisDataSet.CODE_CATEGORIE, "Congs pris Client");
        Categorie.put(catCongePris, CongePrisDataSet.CODE_CATEGORIE);
      }
      fm.addDataSet(CongePrisDataSet.CODE_CATEGORIE, cpds); // congs pris
      if (catCongeAcquis == null) {
        catCongeAcquis = new Categorie(CongeAcquisDataSet.CODE_CATEGORIE, "Congs acquis Client");
        Categorie.put(catCongeAcquis, CongeAcquisDataSet.CODE_CATEGORIE);
      }
      fm.addDataSet(CongeAcquisDataSet.CODE_CATEGORIE, cads); // congs acquis
      newDataGridDescriptor();

    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  synchronized void initMyDs(DataSet data) {
    myDs = data;
  }

  private void jbInit() throws Exception {
    // The filter on employee code -1 opens the data set with its columns known while selecting
    // only rows whose code is -1; detail links and real queries come later.
    setQuery(new QueryDescriptor(fm.getDatabase(),
        "select * from " + TABLENAME + " where zoom_code_11111_employe=" + CODE_IND_EMPTY_REQ, null, true, Load.ALL)); //$NON-NLS-1$ //$NON-NLS-2$

    DateTextFormatter.setDefaultSep('/');
    // These calculated columns are added to the query's own columns; SOLDE, NOM, SERVICE and
    // LIBELLE_SERVICE are filled by MyCalcListener.
    Column solde = fm.createCalcDoubleColumn("SOLDE"); //$NON-NLS-1$
    Column nom = fm.createCalcStringColumn("NOM"); //$NON-NLS-1$
    Column marque = fm.createMarqueColumn("MARQUE"); //$NON-NLS-1$
    Column service = fm.createCalcStringColumn("SERVICE"); //$NON-NLS-1$
    service.setResolvable(true);
    Column libelleService = fm.createCalcStringColumn("LIBELLE_SERVICE"); //$NON-NLS-1$
    setColumns(new Column[] {solde, nom, service, libelleService, marque});
    fm.setEditors(this, false, CODE_CATEGORIE, true);
    service.setResolvable(true);
    DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
    /* Genere les Editlistener Automatiquement*/
    iel = new UpdaterEditListener(keys, fm, CODE_CATEGORIE);
    iel.setAutoKey(false); // afin de spcifier soi mme la clef primaire
    addEditListener(iel);
    // With KEY_COLUMNS, updates and deletes locate each row by its key columns only.
    QueryResolver qr = new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    this.setResolver(qr);
    // The totals are locked for editing because detail edits feed them; CongePrisDataSet's edit
    // listener carries NOMBRE_JOURS into TOTAL_PRIS.
    getColumn("TOTAL_ACQUIS").setEditable(false); //$NON-NLS-1$
    getColumn("TOTAL_PRIS").setEditable(false); //$NON-NLS-1$

    getColumn("DATE_PROCHAIN_CONGE").addColumnChangeListener(this);//renseigner la date de retour prvue
    getColumn("DUREE_PREVISIONNNELLE").addColumnChangeListener(this);//renseigner la date de retour prvue
    // If a calc listener is already installed, ours is handed to it rather than added beside it.
    ChangeurLibelleCalcFieldListener clfl = (ChangeurLibelleCalcFieldListener) getCalcFieldsListener();
    MyCalcListener cfl=new MyCalcListener();
    if (clfl == null) {
      addCalcFieldsListener(cfl);
    } else
      clfl.setCustumCalcFieldListener(cfl);
    new MajorationCongeDataSet(this, fm);
    // The detail data sets are built with this data set as master, so they follow the current
    // employee; they must exist before newDataGridDescriptor, which passes them to the detail
    // descriptors.
    cpds = new CongePrisDataSet(this, fm);
    cads = new CongeAcquisDataSet(this, fm);

    fm.addRowFilterListener(this, new MarqueurFilterRowListener());

    newDataGridDescriptor();
    // The category is looked up by its code as a string; its required fields are applied only when
    // it defines any.
    Categorie c = Categorie.get(""+CODE_CATEGORIE, fm);
    fm.setProcesses(new Traitement[] {
                    new GenerateurCongeMensuel(), new GenerateurCongeSurMajoration(),
                    new GenerateurMajoration(), new GenereGraphCongeListener()
    }, ""+CODE_CATEGORIE);
    c.createExternalLink(this, fm);
    String[] requis = c.getRequiredFields();
    if (requis != null)
      fm.setRequiredColumn(this, requis);

  }

  /**
   * For each leave row in state '1', looks for an acquired-leave row with origin '1' for that
   * employee, year and month, and inserts one only when none exists. Example: mois=1, annee=2003
   * and employee 3 with NOMBRE_JOURS_MOIS 1.5 and no match gives a row (3, 2003, 1, 1.5, origin
   * '1'). A second call for the same month finds that row and adds nothing.
   */
  public void genereCongeAcquisSurMois(int mois, int annee) throws Exception {

    QueryDataSet qds = new QueryDataSet();
    // The employee code is the only bound parameter; the year and month are ints concatenated into
    // the SQL once for all employees.
    PreparedStatement ps = fm.getDatabase().createPreparedStatement("" + //$NON-NLS-1$
                            "select * from congeacquis" + //$NON-NLS-1$
                            " where zoom_code_11111_employe=?" + //$NON-NLS-1$
                            " and  ANNEE_ACQUISITION=" + annee + //$NON-NLS-1$
                            " and MOIS_ACQUISITION=" + mois + //$NON-NLS-1$
                            " and CODE_LIBELLE_ORIGINECONGE_ORIGINE='1'" //$NON-NLS-1$
                            );
    try {

    qds.setQuery(new QueryDescriptor(fm.getDatabase(),
                                     "select * from conge where CODE_LIBELLE_ETATCONGE_ETAT='1'"));
    qds.executeQuery();
    // With no leave row in state '1', the method returns at once; the finally block still closes
    // the statement.
    if (qds.getRowCount() == 0) {
      qds.close();
      return;
    }
    CongeAcquisDataSet ads = new CongeAcquisDataSet();
    ads.open();
    qds.first();
    ResultSet rs;
    do {
      int codut = qds.getInt("zoom_code_11111_employe");
      ps.setInt(1, codut);
      rs = ps.executeQuery();
      if (!rs.next()) { // le congs acquis mensuel n'a pas encore t gnr
        // The monthly rate comes from the leave row itself, so each employee accrues at their own
        // rate.
        double acquis = qds.getDouble("NOMBRE_JOURS_MOIS");
        ads.insertRow(false);
        ads.setDouble("NOMBRE_JOURS", acquis);
        ads.setInt("zoom_code_11111_employe", codut);
        ads.setString("CODE_LIBELLE_ORIGINECONGE_ORIGINE", "1");

        ads.setInt("ANNEE_ACQUISITION", annee);
        ads.setInt("MOIS_ACQUISITION", mois);
        ads.post();

      }
    } // fin du do ... while
    while (qds.next());

    qds.close();
    ads.close();
    rs.close();
    } finally {
      ps.close();
    }
  }

  /**
   * Fills the calculated columns row by row from the stored totals and from lookups in the
   * personnel and service tables.
   */
  class MyCalcListener implements CalcFieldsListener {
    CaptionFinder cf,cf1;
    String[] noms;

    MyCalcListener() {
       try {
         // cf is asked for three columns (name, first name, service code), which is why noms has
         // three slots.
         cf = new CaptionFinder("personnel", "code", new String[] {"Nom","prenom","code_code_libelle_service_service"}, fm);
         cf1=new CaptionFinder("service","code","libelle",fm);
         noms=new String[3];
       }
       catch (Exception exp) {
         exp.printStackTrace();
       }

    }
    String name="";
    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
      DataSetException {
      try {
        // Balance is acquired minus taken, e.g. 25 - 10.5 = 14.5. It is set before the employee
        // check, so rows without an employee still get a balance.
        dataRow.setDouble("SOLDE", readRow.getDouble("TOTAL_ACQUIS") - readRow.getDouble("TOTAL_PRIS"));
        String codut=readRow.getString("zoom_code_11111_employe");
        // With no employee code, NOM, SERVICE and LIBELLE_SERVICE are left unset.
        if(fm.estVide(codut))return;
        name="";
        // Builds the name as name, a space, then first name; with an empty name only the first
        // name remains, and with an empty first name the name keeps its trailing space.
        cf.getCaption(codut,noms);
        if(!fm.estVide(noms[0]))
          name=noms[0]+" ";
        if(!fm.estVide(noms[1]))
          name+=noms[1];
        if(!fm.estVide(noms[2])){
          dataRow.setString("LIBELLE_SERVICE",cf1.getCaption(noms[2]));
          dataRow.setString("SERVICE",noms[2]);
        }
        // noms is reused across rows, so it is cleared to stop one row's values leaking into the
        // next lookup.
        noms[2]=noms[1]=noms[0]=null;
        dataRow.setString("NOM",name);
      }
      catch (Exception exp) {
        exp.printStackTrace();
        // Any failure is rethrown as a DataSetException carrying only the message.
        throw new DataSetException(exp.getMessage());
      }

    }
  } // fin de la classe MyCalcListener

  int nbtests = 20;

  public void testConge() throws Exception {
    insertTest();
    genereCongeAcquisSurMois(1, 2003);
  }

  /**
   * Inserts rows for employee codes 1 to nbtests-1 (19 rows when nbtests is 20): even codes accrue
   * 2.5 days a month and odd codes 1.5. Codes divisible by 4 (4, 8, 12, 16) get state "0" and the
   * other 15 get state "1", the state genereCongeAcquisSurMois selects on. A failing row is
   * cancelled and the loop goes on.
   */
  public void insertTest() throws Exception {
    Calendar.getInstance();

    open();
    for (int i = 1; i < nbtests; i++) {
      try {
        insertRow(false);
        setInt("zoom_code_11111_employe", i);
        if (i % 2 == 0) {
          setDouble("NOMBRE_JOURS_MOIS", 2.50);
        } else
          setDouble("NOMBRE_JOURS_MOIS", 1.50);
        setString("DATE_REPRISE", "1999/01/01");
        setInt("DUREE_SEMAINE_OUVRABLE", 6);
        if (i % 4 == 0) {
          setString("CODE_LIBELLE_ETATCONGE_ETAT", "0");
        }
        else {
          setString("CODE_LIBELLE_ETATCONGE_ETAT", "1");
        }
        post();
      }
      catch (Exception exp) {
        exp.printStackTrace();
        cancel();
      }
    } // fin for
  } // fin de la mthode insertTest


  public void insereAcquis() {
  }

  /**
   * Opens this data set first so the master descriptor can read its columns; each descriptor pairs
   * a column array with its caption array.
   */
  public void newDataGridDescriptor() throws Exception {
    open();
    masterDescriptor = new DataGridDescriptor(champsMaster, captionMaster,
                                              this, 3, 2);
    congePrisDescriptor = new DataGridDescriptor(detailsCongePris, captionCongePris,
                                                 cpds, 1);
    congeAcquisDescriptor = new DataGridDescriptor(detailsCongeAcquis,
        captionCongeAcquis, cads, 1);
  }

  public static final String CELLSPACING = "CELLSPACING"; //$NON-NLS-1$
  public static final String CELLPADDING = "CELLPADDING"; //$NON-NLS-1$

  /**
   * Unlike getDetailGrid, this walks no rows: it adds one row of cells bound to the columns to a
   * GridModel set on the details data set.
   */
  public static HtmlGrid getDetailGridModel(DataSet details, DataGridDescriptor dg) throws
      Exception {
    HtmlGrid detailGrid = HtmlGrid.getGrid();
    detailGrid.set("border", "1"); //$NON-NLS-1$ //$NON-NLS-2$
    detailGrid.set(CELLPADDING, "0"); //$NON-NLS-1$
    detailGrid.set(CELLSPACING, "0"); //$NON-NLS-1$
    String[] detailsColumns = dg.getColumnNames();
    String[] detailsCaptions = dg.getColumnCaptions();
    ColScopeManager colss = null;

    // A format type other than 8 uses the category's column scope manager. When the category has
    // none yet, one is initialised, but colss stays null, so this call still builds plain cells.
    int format = dg.getFormatType();
    if (format != 8) {
      Categorie c = dg.getCategorie();
      colss = c.getColScopeManager();
      if (colss == null) {
        c.initScopeManager(details);
      }
      else
        colss.setDataSet(details);
    }

    //ligne d'entte avec les libells des colonnes
    HtmlRow row = HtmlRow.getRow();
    HtmlProperties hpp = new HtmlProperties();
    hpp.set("BGCOLOR", "#559FFF"); //$NON-NLS-1$ //$NON-NLS-2$
    HtmlCell cell;
    // The captions are indexed by the column count, so a caption array shorter than the column
    // array fails here.
    int totdet = detailsColumns.length;
    for (int j = 0; j < totdet; j++) {
      cell = HtmlCell.getCell();
      cell.setProperties(hpp);
      cell.add(detailsCaptions[j]);
      row.add(cell);
    }
    detailGrid.add(row);

    GridModel detailModel = GridModel.getGridModel();
    detailModel.setDataSet(details);
    row = HtmlRow.getRow();
    for (int j = 0; j < totdet; j++) {
      if (colss == null)
        cell = HtmlCell.getCell(detailsColumns[j], details);
      else
        cell = HtmlCell.getCell(detailsColumns[j], details, colss, dg);
      dg.setProperties(cell, j);
      row.add(cell);
    }
    detailModel.add(row);
    detailGrid.add(detailModel);
    return detailGrid;
  }

  /**
   * Writes a header row, then one HTML row per record, reading the records itself.
   */
  public HtmlGrid getDetailGrid(DataSet details, DataGridDescriptor dg) throws Exception {
    HtmlGrid detailGrid = HtmlGrid.getGrid();
    detailGrid.set("border", "1"); //$NON-NLS-1$ //$NON-NLS-2$
    detailGrid.set(CELLPADDING, "0"); //$NON-NLS-1$
    detailGrid.set(CELLSPACING, "0"); //$NON-NLS-1$
    String[] detailsColumns = dg.getColumnNames();
    String[] detailsCaptions = dg.getColumnCaptions();

    HtmlRow row = HtmlRow.getRow();
    HtmlProperties hpp = new HtmlProperties();
    hpp.set("BGCOLOR", "#559FFF"); //$NON-NLS-1$ //$NON-NLS-2$
    HtmlCell cell;
    int totdet = detailsColumns.length;
    for (int j = 0; j < totdet; j++) {
      cell = HtmlCell.getCell();
      cell.setProperties(hpp);
      cell.add(detailsCaptions[j]);
      row.add(cell);
    }
    detailGrid.add(row);

    // The current row is written before next() is called, so the cursor position on entry decides
    // the first row written; the loop leaves the cursor on the last row.
    do {
      row = HtmlRow.getRow();
      for (int j = 0; j < totdet; j++) {
        cell = HtmlCell.getCell(detailsColumns[j], details);
        dg.setProperties(cell, j);
        row.add(cell);
      }
      detailGrid.add(row);
    }
    while (details.next());
    return detailGrid;
  }

  /**
   * Builds the page as the master grid, then leave taken, then leave acquired, each with its own
   * heading, and hands it to Reporter.
   */
  public void doReport() throws Exception {
    HtmlGrid entete = HtmlGrid.getMasterGrid(masterDescriptor.getDataSet(), masterDescriptor);
    HtmlGrid detailGrid1 = getDetailGridModel(congePrisDescriptor.getDataSet(),
                                              congePrisDescriptor);
    HtmlGrid detailGrid2 = getDetailGridModel(congeAcquisDescriptor.getDataSet(),
                                              congeAcquisDescriptor);
    HtmlPage hp = HtmlPage.getHtmlPage("Etat congs employ"); //$NON-NLS-1$

    hp.addBodyPart(Text.getText(HtmlObject.T3, "Etat congs employ")); //$NON-NLS-1$
    hp.addBodyPart(entete);
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart(Text.getText(HtmlObject.T3, "Congs pris"));//$NON-NLS-1$
    hp.addBodyPart(detailGrid1);
    hp.addBodyPart(HtmlElement.NEWLINE);
    hp.addBodyPart(Text.getText(HtmlObject.T3, "congs acquis"));//$NON-NLS-1$
    hp.addBodyPart(detailGrid2);
    hp.addBodyPart(HtmlElement.NEWLINE);
    Reporter.showPage(hp);
  }

  CongePrisDataSet cpds;
  CongeAcquisDataSet cads;
  Categorie catCongePris;
  Categorie catCongeAcquis;
  /**
   * Set only by the boolean constructor.
   */
  boolean etat;

  public void setCpds(CongePrisDataSet newCpds) {
    cpds = newCpds;
  }

  public CongePrisDataSet getCpds() {
    return cpds;
  }

  public void setCads(CongeAcquisDataSet newCads) {
    cads = newCads;
  }

  public CongeAcquisDataSet getCads() {
    return cads;
  }

  UpdaterEditListener iel;
  public void validate(DataSet dataSet, Column column, Variant value) throws Exception,
      DataSetException {

  }

  /**
   * Runs on a change to either DATE_PROCHAIN_CONGE or DUREE_PREVISIONNNELLE. Both must be present:
   * after setting the date alone the duration is still 0 and nothing happens, and the second
   * change computes the return date. Failures are printed and swallowed, so the edit goes through.
   */
  public void changed(DataSet dataSet, Column column, Variant value) {
    try {
      String datpro=dataSet.getString("DATE_PROCHAIN_CONGE");
      if(fm.estVide(datpro))return;
      double dur=dataSet.getDouble("DUREE_PREVISIONNNELLE");
      if(dur==0) return;
      dataSet.setString("DATE_PREVISIONNNELLE_RETOUR",JourFerieDataSet.getDataSet().dateRetour(datpro,dur));
    }catch(Exception exp){
      exp.printStackTrace();
    }

  }
}
