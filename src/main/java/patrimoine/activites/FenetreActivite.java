/*
 * Loads rows from the file activites.hor into an in-memory table and shows them in a grid with a
 * navigator above and a save button below; saving writes them back to the same file. The rows form
 * a tree through the code, parent, level and path columns. Ticking a row's hide column hides the
 * rows below it by adding their codes to the shared hiddenNumbers set, which
 * TacheRowFilterListener reads. The counter maxNumber is also shared: importer moves it past the
 * largest loaded code, and getNext hands out new codes from it. jbInit has to run (showDetail
 * true) before locate, update, enregistrer or getDataSet can work, because they use tds, dr and
 * the grid that it sets up.
 */
package patrimoine.activites;

import InterGest.util.KeyProvider;
import InterGest.util.Messager;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.Locate;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jbcl.control.DecoratedFrame;
import com.borland.jbcl.control.GridControl;
import com.borland.jbcl.control.NavigatorControl;
import com.mdalsoft.trees.ArbreEditListener;
import com.mdalsoft.trees.MpAtTreeDescriptor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TooManyListenersException;

import megasoft.util.Dictionnary;
import megasoft.util.LocateDataSet;

public class FenetreActivite extends DecoratedFrame implements KeyProvider
{

  /**
   * Read from the file by importer, then copied into the edit listener's keyBase and passed to
   * HorlogeData on save, so the saved file carries the value it was loaded with.
   */
  private String KeyCode;

  /**
   * Ignores its arguments, returns the current counter and then increments it. With maxNumber 8 it
   * returns 8 and leaves 9, so repeated calls never return the same code.
   */
  public long getNext(String key, String table, int level) throws Exception
  {
    return this.maxNumber++;
  }

  /**
   * Accepts a number only if it is below maxNumber, meaning it was already loaded or handed out;
   * key and table are ignored.
   */
  public boolean checkKey(String key, String table, long num) throws Exception
  {
    return num < this.maxNumber;
  }


  /**
   * Codes of rows hidden under a collapsed row. importer fills it from each row's hidden column,
   * ExpandChangeListener changes it, and TacheRowFilterListener reads it.
   */
  Set hiddenNumbers = new HashSet();
  /**
   * Collects every code seen in importer's first pass.
   */
  Set taskNumbers = new HashSet();
  BorderLayout borderLayout1 = new BorderLayout();
  Button btnEnregistrer = new Button();
  GridControl gc = new GridControl();
  NavigatorControl nc = new NavigatorControl();
  static Dictionnary res = Dictionnary.getDictionnary();
  /**
   * Single-column search row on id, reused by locate for each lookup.
   */
  DataRow dr;

  public FenetreActivite(boolean essai)
  {
    this(essai, true);
  }

  /**
   * With showDetail false only the flag is stored: no window content is built, nothing is loaded
   * and tds stays null. An exception from jbInit is printed, and the window is left partly built.
   */
  public FenetreActivite(boolean essai, boolean showDetail)
  {
    try
    {
      this.essai = essai;
      if (showDetail)
      {
        jbInit();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Passed to createEditListener when jbInit runs; a later setEssai does not reach the listener
   * already created.
   */
  boolean essai = false;
  TableDataSet tds;

  /**
   * The grid and tds share one data set, so a match moves the grid's current row to the first row
   * with this id.
   */
  public void locate(long id)
  {
    dr.setLong("id", id);
    tds.locate(dr, Locate.FIRST);
  }

  private void jbInit() throws Exception
  {
    btnEnregistrer.setLabel(res.getString("Enregistrer"));
    btnEnregistrer.addActionListener(new java.awt.event.
                                     ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnEnregistrer_actionPerformed(e);
      }
    });
    this.setLayout(borderLayout1);
    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        this_windowClosing(e);
      }
    });
    this.setDisposeOnClose(false);
    this.setExitOnClose(false);
    add(btnEnregistrer, BorderLayout.SOUTH);
    add(gc, BorderLayout.CENTER);
    add(nc, BorderLayout.NORTH);
    // The expand listener is attached to the hide column before loading; importer turns data set
    // events off while it edits rows.
    tds = createDataSet();
    tds.getColumn("hide").addColumnChangeListener(new ExpandChangeListener());
    gc.setDataSet(tds);
    nc.setDataSet(tds);
    String[] colo =
        {
        Fticket.TempsDerniereMajHorloge};

    tds.setSort(new SortDescriptor(new String[]
                                   {"id"}, true, true));

    dr = new DataRow(tds, "id");
    // Loading has to come before the edit listener is built, so that KeyCode is known when it is
    // copied into keyBase and so that the codes assigned during import do not pass through that
    // listener. A failed load is shown in an error dialog, but setup continues.
    try
    {
      importer();
    }
    catch (Exception exp)
    {
      Messager.messageDlg(res.getString("Erreur") + "!",
                          exp.getMessage(), 1);
      exp.printStackTrace();
    }
    HorlogeEditListener hel = createEditListener(essai, this);
    hel.keyBase = KeyCode;
    tds.addEditListener(hel);
    // The row filter is added only after importer has filled hiddenNumbers, and refilter applies
    // it at once so collapsed rows start hidden.
    tds.addRowFilterListener(new TacheRowFilterListener());
    tds.refilter();
    pack();
    gc.addCustomItemListener(new GridHorlogeItemListener(gc));
    this.resizeGrid();
  }

  /**
   * Widths are set by grid column position, so they follow the order given to setColumns in
   * createDataSet; adding or reordering columns there shifts them. Columns after the 25th keep
   * their default width.
   */
  public void resizeGrid()
  {
    if(gc == null)return;
    int[] tailles = new int[]
        {
        15, 30, 30, 40, 300, 40, 50, 50, 50, 50, 50, 80, 80, 60, 30,
        80, 60, 30, 100, 100, 40, 40, 100, 100, 80};
    for (int i = 0; i < tailles.length; i++)
    {
      gc.setColumnWidth(i, tailles[i]);
    }
  }

  /**
   * Builds a memory-mode tree descriptor captioned by libelle and wraps it in a
   * HorlogeEditListener with the given key provider; the caller still has to set keyBase, as
   * jbInit does.
   */
  public static HorlogeEditListener createEditListener(boolean
      essai, KeyProvider kp)
  {
    MpAtTreeDescriptor treeDesc = new MpAtTreeDescriptor();
    Map m = new HashMap();
    m.put("keytype", "i");
    treeDesc.setMemoryMode(true);
    treeDesc.setCaptionColumnName(0, "libelle");
    treeDesc.setLibelleField("libelle");
    ArbreEditListener ael = new ArbreEditListener(null, treeDesc);
    return new HorlogeEditListener(null, treeDesc, kp,
        essai);
  }

  String fileName = "activites.hor";
  LocateDataSet lsds;
  DataSetView updateDataSet;

  void btnEnregistrer_actionPerformed(ActionEvent e)
  {
    enregistrer();
  }

  /**
   * Works on its own view over the storage of tds, created on the first call, so finding the row
   * by id does not move the grid's current row. If no row has that id nothing changes; otherwise
   * duree is overwritten and posted at once.
   */
  public void update(long id, int duree)
  {
    if (updateDataSet == null)
    {
      updateDataSet = new DataSetView();
      updateDataSet.setStorageDataSet(tds);
      lsds = new LocateDataSet(updateDataSet, "id", null);
    }
    if (!updateDataSet.isOpen())
    {
      updateDataSet.open();
    }
    if (lsds.locate(Long.toString(id), false))
    {
      updateDataSet.setInt("duree", duree);
      updateDataSet.post();
    }
  }

  /**
   * Saves every row of the grid's data set with KeyCode to activites.hor. The window is hidden
   * only when the save succeeds; on failure an error dialog is shown and the window stays open.
   */
  public void enregistrer()
  {
    DataSet ds = gc.getDataSet();
    HorlogeData hd = new HorlogeData(ds, KeyCode);
    try
    {
      hd.saveData(fileName);
      this.setVisible(false);
    }
    catch (Exception exp)
    {
      Messager.messageDlg(res.getString("Erreur") + "!", exp.getMessage(),
                          1);
      exp.printStackTrace();
    }
  }

  public DataSet getDataSet()
  {
    return gc.getDataSet();
  }

  /**
   * Next code to hand out: above every code importer saw, and at least 1 once importer has run.
   */
  int maxNumber = 0;

  /**
   * Makes two passes over the rows read from the file, with data set events off so the grid is not
   * refreshed row by row. A row that fails to read or write is skipped silently in either pass.
   */
  void importer() throws Exception
  {
    DataSet ds = gc.getDataSet();
    HorlogeData hd = new HorlogeData(ds, null);
    hd.readData(fileName);
    KeyCode = hd.getKeyCode();
    ds.first();
    ds.enableDataSetEvents(false);
    // First pass moves maxNumber past the largest code: codes 3, 7 and 0 give 8.
    int num = 0;
    do
    {
      try
      {
        num = ds.getInt("code");
        taskNumbers.add(num);
        if (maxNumber <= num)
        {
          maxNumber = num + 1;
        }
      }
      catch (Exception ig)
      {}
    }
    while (ds.next());
    ds.first();
    // With no rows, or with only code 0, numbering starts at 1.
    if (maxNumber == 0)
    {
      maxNumber = 1;
    }
    do
    {
      try
      {
        num = ds.getInt("code");
        // Code 0 marks an unnumbered row. It gets the next code and becomes a top-level leaf whose
        // path is just that code: with maxNumber 8 it gets code 8 and path "8", and maxNumber
        // becomes 9.
        if (num == 0)
        {
          int code = maxNumber++;
          ds.setInt("code", code);
          ds.setInt("parent", 0);
          ds.setInt("level", 1);
          ds.setInt("max_child", 1);
          ds.setString("feuille", "1");
          ds.setString("path", code + "");
          ds.post();
        }
        else
        {
          // A numbered row brings back the codes it had collapsed, so hidden subtrees stay hidden
          // after a reload.
          Set myhiddenNumbers = readHiddenNumbers(ds);
          if (myhiddenNumbers != null)
          {
            this.hiddenNumbers.addAll(myhiddenNumbers);
          }
        }
      }
      catch (Exception ig)
      {}
    }
    while (ds.next());
    ds.enableDataSetEvents(true);
  }

  /**
   * Closing only hides the window; with dispose-on-close off, the frame and its rows stay in
   * memory and can be shown again.
   */
  void this_windowClosing(WindowEvent e)
  {
    this.setVisible(false);
  }

  public boolean isEssai()
  {
    return essai;
  }

  /**
   * Parses the current row's hidden column as comma-separated integers. For example "4, 5,,x"
   * gives {4, 5}: blanks are skipped, and bad entries are printed and dropped. Always returns a
   * set, which is empty when the column is null or blank.
   */
  private Set readHiddenNumbers(DataSet dataSet)
  {
    Set myhiddenNumbers = new HashSet();
    try
    {
      String smyhiddenNumbers = dataSet.getString("hidden");
      if (smyhiddenNumbers != null && smyhiddenNumbers.trim().length() != 0)
      {
        String nums[] = smyhiddenNumbers.split(",");
        for (String s : nums)
        {
          try
          {
            if (s != null && s.trim().length() != 0)
            {
              myhiddenNumbers.add(Integer.parseInt(s.trim()));
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return myhiddenNumbers;
  }

  /**
   * Writes the set back as a comma list in the set's iteration order; {4, 5} becomes "4,5" once
   * the trailing comma is cut. An empty set leaves the column unchanged.
   */
  private void storeHiddenNumbers(DataSet dataSet, Set
                                  myhiddenNumbers)
  {
    StringBuffer bf = new StringBuffer();

    for (Object ic : myhiddenNumbers)
    {
      bf.append(ic.toString()).append(",");
    }
    String bft = bf.toString();
    if (bft.length() > 0)
    {
      dataSet.setString("hidden", bft.substring(0, bft.length() - 1));
    }
  }

  public void setEssai(boolean essai)
  {
    this.essai = essai;
  }

  /**
   * Defines the table's columns; the order passed to setColumns is the grid's column order. code,
   * path, level, hidden, id and Fticket.tempsSynchro cannot be edited in the grid. code_parent,
   * max_child, feuille, hidden and Fticket.tempsSynchro are set not to show.
   */
  public static TableDataSet createDataSet() throws
      TooManyListenersException
  {
    TableDataSet tds =
          new
          TableDataSet();

    Column colObject = new Column("libelle", res.getString("objet"),
                                  Variant.STRING);
    Column colProjet = new Column("zoom_code_30_projet",
                                  res.getString(
        "projet"),
                                  Variant.STRING);
    Column colActivite = new Column("zoom_code_912_nature",
                                    res.getString(
        "categorie"),
                                    Variant.STRING);

    Column colTicket = new Column("ticket", res.getString("ticket"),
                                  Variant.STRING);
    Column colDuree = new Column("duree", res.getString("duree"),
                                 Variant.INT);
    Column colUnites = new Column("nombre_unites",
                                  res.getString("unites"),
                                  Variant.INT);
    Column utilisateur = new Column("code_utilisateur",
                                    res.getString(
        "code_utilisateur"),
                                    Variant.INT);
    Column id = new Column("id",
                           res.getString("id"),
                           Variant.LONG);

    id.setEditable(false);

    Column colDemandeur = new Column("code_demandeur",
                                     res.getString("Demandeur"),
                                     Variant.STRING);
    Column colLivrable = new Column(Fticket.Livrable,
                                    res.getString("liv"),
                                    Variant.STRING);
    Column colStatut = new Column("code_code_libelle_etatticket_etat",
                                  res.getString("eta"),
                                  Variant.STRING);
    Column colPriorite = new Column("code_libelle_priorite_priorite",
                                    res.getString("priorite"),
                                    Variant.STRING);
    Column colDureeAjusteeConvenue = new Column("duree_prevue",
        res.getString("DP_AJConv"),
        Variant.INT);
    Column colDureePrevueMin = new Column(Fticket.Duree_minimale_prevue,
                                          res.getString("DP_Min"),
                                          Variant.INT);
    Column colDureePrevueMax = new Column(Fticket.Duree_maximale_prevue,
                                          res.getString("DP_max"),
                                          Variant.INT);
    Column colDureePrevue = new Column(Fticket.Duree_initiale_prevue,
                                       res.getString("DP_Init"),
                                       Variant.INT);
    Column colDateSoumission = new Column("date_ouverture",
                                          res.getString(
        "dat_soumis"),
                                          Variant.STRING);
    Column colHeureSoumission = new Column("heure_ouverture",
                                           res.getString("hr_soumis"),
                                           Variant.STRING);
    Column colDateDelai = new Column("date_delai_traitement",
                                     res.getString("dat_delai"),
                                     Variant.STRING);
    Column colHeureDelai = new Column(Fticket.heure_delai_traitement,
                                      res.getString("hr_delai"),
                                      Variant.STRING);

    Column colFlexDelai = new Column("nature_delai",
        res.getString("df"),
        Variant.STRING);

    Column colDateFn = new Column("date_fin_traitement",
                                  res.getString("dat_fin"),
                                  Variant.STRING);
    Column colHeureFin = new Column("heure_fin_traitement",
                                    res.getString("hr_fin"),
                                    Variant.STRING);
    Column colComment = new Column("memo_observations",
                                   res.getString(
        "observations"),
                                   Variant.STRING);

    Column colExpand = new Column("hide", res.getString("+"),
                                  Variant.BOOLEAN);
    Column colCode = new Column("code", res.getString("N°"), Variant.INT);
    colCode.setEditable(false);
    Column colCodeParent = new Column("code_parent",
                                      res.getString("code_parent"), Variant.STRING);
    colCodeParent.setDefault("");
    colCodeParent.setVisible(0);
    Column colParent = new Column("parent",
                                  res.getString("parent"), Variant.INT);
    // New rows default to parent 0, the same value importer gives top-level rows.
    colParent.setDefault("0");
    Column colPath = new Column("path",
                                res.getString("path"), Variant.STRING);
    colPath.setEditable(false);
    Column colLevel = new Column("level",
                                 res.getString("level"), Variant.INT);
    colLevel.setEditable(false);
    Column colMaxChild =
        new Column("max_child",
                   res.getString("max_child"), Variant.INT);
    colMaxChild.setVisible(0);
    Column colFeuille =
        new Column("feuille",
                   res.getString("feuille"), Variant.STRING);
    colFeuille.setVisible(0);
    Column colcaches =
        new Column("hidden",
                   res.getString("hidden"), Variant.STRING);
    colcaches.setEditable(false);
    colcaches.setVisible(0);
    Column colTempsSynchro = new Column(Fticket.tempsSynchro,
                                        res.getString("hidden"),
                                        Variant.LONG);
    colTempsSynchro.setEditable(false);

    colTempsSynchro.setVisible(0);
    tds.setColumns(new Column[]
                   {
                   colExpand,
                   colLivrable,
                   colStatut,
                   colCode,
                   colObject,
                   colParent,
                   colDureeAjusteeConvenue,
                   colDureePrevueMin,
                   colDureePrevueMax,
                   colDureePrevue,
                   colDuree,
                   colDemandeur,
                   colDateDelai,
                   colHeureDelai,
                   colFlexDelai,
                   colDateSoumission,
                   colHeureSoumission,
                   colPriorite,
                   colProjet,
                   colActivite,
                   colUnites,
                   utilisateur,
                   colTicket,
                   colDateFn,
                   colHeureFin,
                   colComment,
                   colPath,
                   colLevel,
                   colMaxChild,
                   colFeuille,
                   colcaches,
                   id,
                   colTempsSynchro,
                   colCodeParent
    });

    return tds;
  }

  /**
   * Leaves out every row whose code is in hiddenNumbers. It reads the outer set at filter time, so
   * refilter has to be called after the set changes. Any read error is rethrown as a
   * DataSetException.
   */
  public class TacheRowFilterListener implements RowFilterListener
  {
    public void filterRow(ReadRow row, RowFilterResponse response) throws
        DataSetException
    {
      try
      {
        if (hiddenNumbers.contains(row.getInt("code")))
        {
          response.ignore();
        }
        else
        {
          response.add();
        }
      }
      catch (Exception exp)
      {
        exp.printStackTrace();
        throw new DataSetException(exp.getMessage());
      }
    }
  }

  // Collapses or expands the sub-rows whose path starts with the current row's path
  class ExpandChangeListener extends ColumnChangeAdapter
  {

    DataSetView dsv;
    LocateDataSet ldsv;

    /**
     * Runs each time a row's hide value changes. It walks a second view over the same storage, so
     * the caller's current row does not move.
     */
    public void changed(DataSet dataSet, Column column,
                        Variant variant) throws DataSetException
    {
      boolean bool = dataSet.getBoolean("hide");
      if (dsv == null)
      {
        this.dsv = new DataSetView();
        this.dsv.setStorageDataSet(dataSet.getStorageDataSet());
      }
      DataSet ds = this.dsv;
      String path = dataSet.getString("path");
      Set myhiddenNumbers = null;
      String smyhiddenNumbers = null;
      myhiddenNumbers = readHiddenNumbers(dataSet);
      if (myhiddenNumbers == null)
      {
        myhiddenNumbers = new HashSet();
      }
      if (!ds.isOpen())
      {
        ds.open();
      }
      // The sort is set only once. The walk below stops at the first path that does not start with
      // this row's path, which works only because rows are ordered by path and a row's descendants
      // follow it directly.
      if (ds.getSort() == null)
      {
        ds.setSort(new SortDescriptor("index2", new String[]
                                      {"path"},
                                      new boolean[]
                                      {false}, true, true, null));
      }
      if (ldsv == null)
      {
        ldsv = new LocateDataSet(ds, "code", null);
      }
      // Positions the view on the changed row, so the loop starts with the rows after it.
      ldsv.locate(dataSet.getInt("code"), false);
      // Collapsing adds each descendant not yet hidden both to the shared set and to this row's
      // own list. A code already hidden by a collapsed descendant stays out of this list, so
      // expanding this row later leaves that descendant's subtree hidden.
      if (bool)
      {

        while (ds.next())
        {
          String cpath = ds.getString("path");
          if (cpath == null)cpath = "";
          if (!cpath.startsWith(path))
          {
            break;
          }
          else if (cpath.length() > path.length()
                   && Character.isDigit(cpath.charAt(path.length())))
          {
            // Same leading digits but another code (e.g. 10 after 1), not a sub-row.
            continue;
          }
          else
          {
            Integer ic = ds.getInt("code");
            if (!hiddenNumbers.contains(ic))
            {
              hiddenNumbers.add(ic);
              myhiddenNumbers.add(ic);
            }
          }
        }
        storeHiddenNumbers(dataSet, myhiddenNumbers);
      }
      else
      {
        // Expanding removes only this row's own list from the shared set, then clears that list.
        hiddenNumbers.removeAll(myhiddenNumbers);
        dataSet.setString("hidden", null);
      }
      // Refiltering applies the changed hiddenNumbers to the grid's data set.
      dataSet.refilter();
    }
  }

}
