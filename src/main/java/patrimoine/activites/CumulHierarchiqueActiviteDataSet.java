/*
 * Builds a table of task totals for each activity category code in a digit range under a root
 * code. A static block registers category 9920 with the search module, pointing it at
 * CumulHierarchiqueActiviteDataSetProvider and the tache/categorieactivite join. Each constructor
 * calls jbInit. jbInit takes the column layout from one query, then binds a second query to the
 * code_activite parameter of parameterRow. calc reruns that second query once for each candidate
 * code and copies each positive result into a new row of this data set.
 */
package patrimoine.activites;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;

import patrimoine.MainDataModule;

public class CumulHierarchiqueActiviteDataSet
    extends megasoft.util.CumulDataSet {
  /**
   * Quoted SQL literal; the static block builds the empty criterion tache.code='-1' from it.
   */
  public static final String CODE_IND_EMPTY_REQ = "\'-1\'";

  public static final String TABLENAME = "tache";
  public static final int CODE_CATEGORIE = 9920;
  /**
   * Search module cast to LocalFindModule; each constructor also stores it in the inherited lfm
   * before jbInit uses it for the database and the editors.
   */
  LocalFindModule fm;

  /**
   * jbInit fills rows for root 1 at depth 3; they are emptied, and only the rows for codeRacine
   * and niveau are kept. Failures are printed, never thrown.
   */
  public CumulHierarchiqueActiviteDataSet(int codeRacine,
                                          int niveau) {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    lfm = fm;
    try {
      jbInit();
      empty();
      calc(codeRacine, niveau);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Runs only jbInit, so the rows are the ones calc(1,3) produces; failures are printed.
   */
  public CumulHierarchiqueActiviteDataSet() {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    lfm = fm;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Field initializers run before this body, so the given query replaces the default one before
   * jbInit binds it to parameterRow; calc can filter it only through a :code_activite parameter.
   */
  public CumulHierarchiqueActiviteDataSet(String query) {
    fm = (LocalFindModule) FindModuleProvider.getFindModule();
    lfm = fm;
    this.query = query;
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Its result supplies the column layout, with zoom_code_912_Categorie first; this is why jbInit
   * leaves column 0 out of colcopy.
   */
  String queryInit =
      " select zoom_code_912_Categorie , sum( duree)/" +
      MainDataModule.getDureeJour()  +" "+
      " as " + "NOMBRE_JOURS" + ", sum(" + "nombre_unites" +
      ") as " + "TOTAL_UNITES_TACHES" + ", sum(" + "duree" +
      "*" + "taux_standard" + ") as " + "NOMBRE_ATTENDU" +
      " from tache, categorieactivite " +
      " where (categorieactivite.code= zoom_code_912_Categorie" + " and categorieactivite.code =\'0\' ) " +
      " group by zoom_code_912_Categorie";

  /**
   * Default query for one code: it sums over every category whose code matches :code_activite,
   * such as 1234%. NOMBRE_JOURS is the summed duree divided by MainDataModule.getDureeJour().
   */
  String query =
      " select " +
      " sum( duree)/" + MainDataModule.getDureeJour() +" "+
      " as " + "NOMBRE_JOURS" + ", sum(" + "nombre_unites" +
      ") as " + "TOTAL_UNITES_TACHES" + ", sum(" + "duree" +
      "*" + "taux_standard" + ") as " + "NOMBRE_ATTENDU" + 
      " from tache, categorieactivite " +
      " where (categorieactivite.code= zoom_code_912_Categorie" + " and categorieactivite.code LIKE :code_activite ) ";

  String selectPart =
      " select " +
      " sum( duree)/" + MainDataModule.getDureeJour() +" "+
      " as " + "NOMBRE_JOURS" + ", sum(" + "nombre_unites" +
      ") as " + "TOTAL_UNITES_TACHES" + ", sum(" + "duree" +
      "*" + "taux_standard" + ") as " + "NOMBRE_ATTENDU" +
      " from tache, categorieactivite " +
      " where (categorieactivite.code= zoom_code_912_Categorie" + " and categorieactivite.code LIKE :code_activite ) ";
  String finalClause = "";
  ParameterRow parameterRow = new ParameterRow();
  QueryDataSet qds = new QueryDataSet();
  /**
   * Names of the sum columns copied from qds into each new row; the grouping column is left out
   * because calc sets it itself.
   */
  String[] colcopy;

  static {
    // Runs once when the class loads. Category 9920 becomes groupable, gets this class's provider,
    // and is given the same select list, join and join condition as the queries. Exceptions are
    // printed and the class still loads.
    try {
      Categorie c = Categorie.get(CODE_CATEGORIE);
      c.setGroupable(true);
      c.setDataSetProvider(new CumulHierarchiqueActiviteDataSetProvider());
      Table t = c.getTable();
      t.setEmptyCriteria(TABLENAME + ".code=" + CODE_IND_EMPTY_REQ);
      String def =
          "sum( duree)/" + MainDataModule.getDureeJour() +" "+
          " as " + "NOMBRE_JOURS" + ", sum(" +
          "nombre_unites" + ") as " +
          "TOTAL_UNITES_TACHES" + ", sum(" +
          "duree" + "*" + "taux_standard" +
          ") as " + "NOMBRE_ATTENDU";
      t.setDefaultSelectedField(def);
      t.setJoinString(" tache, categorieactivite ");
      String joinCondition =
          "categorieactivite.code= " + "zoom_code_912_Categorie";
      t.setJoinCondition(joinCondition);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setCodeCategorie(CODE_CATEGORIE);
    Column colact=new Column();
    colact.setColumnName("code_activite");
    colact.setDataType(Variant.STRING);
    parameterRow.setColumns(new Column[] {colact});

    // Opened and closed once; only its columns are used after this.
    qds.setQuery(new QueryDescriptor(fm.getDatabase(), queryInit, null, true,
                                     Load.ALL));
    qds.executeQuery();
    qds.close();

    Column[] cols = qds.getColumns();
    Column[] newCols = new Column[cols.length];
    colcopy = new String[cols.length-1];
    // Clones each column so setColumns gets Column objects separate from those of qds.
    for (int i = 0; i < cols.length; i++) {
      newCols[i] = (Column) cols[i].clone();
    }
    for (int i = 1; i < cols.length; i++) {
      colcopy[i-1] = cols[i].getColumnName();
    }
    setColumns(newCols);
    fm.setEditors(this, true, CODE_CATEGORIE, true);
    // Gives the parameter a value before the first execution of the bound query.
    parameterRow.setString("code_activite", "-1");
    // Replaces the layout data set with one bound to parameterRow, which calc changes and
    // refreshes for each code.
    qds = new QueryDataSet();
    this.qds.setQuery(new QueryDescriptor(fm.getDatabase(),
                  query, parameterRow, true, Load.ALL));
    this.qds.executeQuery();
    open();
    calc(1,3);
  }

  /**
   * Candidate codes are cdRacine followed by niv digits, each from 1 to 9. For cdRacine 1 and niv
   * 3, codemin is 1111 and codemax is 2000, so 1111 to 1999 are scanned. Any code with a 0 after
   * the root, such as 1205, is skipped. Digits beyond int range make parseInt throw.
   */
  public void calc(int cdRacine,int niv) throws Exception {

    StringBuffer codeCatMin = new StringBuffer();
    StringBuffer codeCatMax = new StringBuffer();
    codeCatMin.append(cdRacine);
    codeCatMax.append(cdRacine);
    for (int i = 0; i < niv; i++) {
      codeCatMin.append('1');
      codeCatMax.append('9');
    }

    int codemin = Integer.parseInt(codeCatMin.toString());
    int codemax = Integer.parseInt(codeCatMax.toString()) + 1;
    int codeActivite;
    String sub1 = new String();
    char[] sub2 = new char[0];
    for (codeActivite = codemin; codeActivite < codemax; codeActivite++) {
      // Takes the niv digits after the root: 1234 under root 1 gives 234.
      sub1 = (String.valueOf(codeActivite)).substring(String.valueOf(cdRacine).length(),String.valueOf(cdRacine).length()+niv);
      sub2 = sub1.toCharArray();
      // codes with a zero digit below the root are skipped
      boolean existZero = false;
      for (int k = 0; k < sub1.length(); k++) {
        existZero = existZero ||
            (String.valueOf(sub2[k]).compareTo("0") == 0);
      }
      if (!existZero) {
        String codact = Integer.toString(codeActivite);
        // The trailing % lets LIKE match the code and every longer code that starts with it, so
        // each row totals a whole subtree.
        parameterRow.setString("code_activite", codact + '%');
        // category code padded to ten digits
        StringBuffer cdact = new StringBuffer(codact);
        // 1234 becomes 1234000000; a code of ten or more digits is left as it is.
        for (int i = 0; i < 10 - codact.length(); i++) {
          cdact.append('0');
        }
        qds.open();
        // refresh reruns the query with the new parameter value.
        qds.refresh();
        double duri = 0;
        // An empty result leaves duri at 0, so no row is added.
        if (qds.getRowCount() != 0) {
          duri = qds.getDouble("NOMBRE_JOURS");
        }
        // Only codes with a positive day total get a row; zero or negative totals are dropped.
        if (duri >0) {
          insertRow(false);
          // Copies the sum columns by name from the current qds row into the inserted row.
          copyTo(colcopy, qds, colcopy, this);
          setString("zoom_code_912_Categorie", cdact.toString());
          post();
        }
        qds.close();

      }
      setEditable(false);
    }
  }
}
