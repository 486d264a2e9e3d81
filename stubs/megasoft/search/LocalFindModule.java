/* Small replacement of the search framework the project is built on, written for this project: only the members the project calls. */
package megasoft.search;

import InterGest.util.DataDescriptor;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.mdalsoft.util.MdalSessionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import megasoft.util.SimpleDataSet;
import megasoft.security.User;
import megasoft.util.AppliParameters;
import megasoft.util.BaseDbTimeProvider;
import megasoft.util.ChangeurLibelleCalcFieldListener;
import megasoft.util.Dao;
import megasoft.util.DataSetProvider;
import megasoft.util.Dictionnary;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.FieldItemEditorFilter;
import megasoft.util.Modelizable;
import megasoft.util.Reportable;
import megasoft.util.SearchFieldControl;
import megasoft.util.Traitement;

/**
 * A session: the database, the logged-in user, the application parameters and one shared data set per
 * category (registered by class name, instance or provider, built on first use).
 */
public class LocalFindModule extends FindModule {
  private static DataDescriptor dd;
  private static LocalFindModule current;
  private static Integer lastUser;
  private static final Map<String, Integer> SESSION_USERS = new HashMap<>();
  private static final BaseDbTimeProvider TIMER = new BaseDbTimeProvider();
  private static final Map<String, Long> EDITS = new HashMap<>();

  private final String sessionId, login;
  private final Database database = new Database();
  private User user;
  private AppliParameters parameters;
  private final Map<Integer, Object> registered = new LinkedHashMap<>();
  private final Map<Integer, DataSet> built = new LinkedHashMap<>();
  /** Categories being built, with the thread building each. */
  private final Map<Integer, Thread> building = new HashMap<>();
  private final Map<String, List<FieldItemEditorFilter>> editorFilters = new HashMap<>();
  private final List<MdalSessionListener> sessionListeners = new ArrayList<>();
  private final Map<String, List<Database>> transactions = new HashMap<>();
  private Categorie currentCategorie;
  private DataSet currentDataSet;
  private DistributedKeyProvider keyProvider;
  private boolean cacheUpdates = true;

  public LocalFindModule(String url, String login, String pwd, String driver) { this(url, login, pwd, driver, null); }

  /** Connects (with the settings of setDd when these fail), then loads the user and the categories. */
  public LocalFindModule(String url, String login, String pwd, String driver, String sessionId) {
    this.sessionId = sessionId;
    this.login = login;
    database.setConnection(descriptor(url, login, pwd, driver));
    try {
      database.openConnection();
    } catch (RuntimeException e) {
      if (dd == null || same(dd.url, url)) throw e;
      getLogger().info("connexion a " + url + " impossible (" + e.getMessage() + "), base par defaut " + dd.url);
      database.setConnection(descriptor(dd.url, dd.login, dd.passWord, dd.driver));
      database.openConnection();
    }
    synchronized (LocalFindModule.class) { current = this; }
    loadUser();
    try {
      Categorie.loadAll(database);
    } catch (RuntimeException e) {
      getLogger().warning(e.getMessage());
    }
    addDataSet(megasoft.util.UtilisateurDataSet.CODE_CATEGORIE, "com.mdalsoft.security.UtilisateurDataSet");
  }

  private static boolean same(String a, String b) { return a == null ? b == null : a.equals(b); }

  /** Connection settings; an empty login leaves the user and password to the URL. */
  private static ConnectionDescriptor descriptor(String url, String login, String pwd, String driver) {
    boolean none = login == null || login.isEmpty();
    return new ConnectionDescriptor(url, none ? null : login, none ? null : pwd, false, driver);
  }

  // ------------------------------------------------------------------ session
  /** Settings of the application database, used by verify and by modules whose own settings fail. */
  public static void setDd(DataDescriptor d) { dd = d; }

  public static void verify(String login, String pwd) throws Exception { verify(login, pwd, null, null); }

  public static void verify(String login, String pwd, String session) throws Exception { verify(login, pwd, session, null); }

  /** Checks the login and password against table utilisateur; the user is then the one of the next module. */
  public static void verify(String login, String pwd, String session, String host) throws Exception {
    if (login == null || login.trim().isEmpty()) throw new Exception("Saisissez votre nom d'utilisateur.");
    Integer code = null;
    String stored = null;
    LocalFindModule m = getFindModule();
    if (dd == null && m == null) throw new Exception("Aucune base de donnees n'est configuree pour verifier l'utilisateur.");
    Connection c = dd != null ? dd.getConnection() : m.getDatabase().getJdbcConnection();
    try (PreparedStatement ps = c.prepareStatement("select code, password from utilisateur where login=?")) {
      ps.setString(1, login.trim());
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          code = rs.getInt(1);
          stored = rs.getString(2);
        }
      }
    } finally {
      if (dd != null) c.close();
    }
    if (code == null || !(stored == null ? "" : stored).equals(pwd == null ? "" : pwd))
      throw new Exception("Nom d'utilisateur ou mot de passe incorrect.");
    synchronized (LocalFindModule.class) {
      lastUser = code;
      if (session != null) SESSION_USERS.put(session, code);
    }
    Logger.getLogger(LocalFindModule.class.getName()).info("connexion de " + login + (host != null ? " depuis " + host : ""));
  }

  /** The user verified for this session (else the last one verified, else the one of the login given). */
  private void loadUser() {
    Integer code;
    synchronized (LocalFindModule.class) { code = sessionId != null && SESSION_USERS.containsKey(sessionId) ? SESSION_USERS.get(sessionId) : lastUser; }
    if (code == null && login != null && !login.isEmpty()) {
      try (PreparedStatement ps = database.createPreparedStatement("select code from utilisateur where login=?")) {
        ps.setString(1, login);
        try (ResultSet rs = ps.executeQuery()) { if (rs.next()) code = rs.getInt(1); }
      } catch (SQLException e) {
        getLogger().warning("lecture de l'utilisateur : " + e.getMessage());
      }
    }
    user = code == null ? null : new User(this, code);
  }

  /** The module built last (null when none is open). */
  public static synchronized LocalFindModule getFindModule() { return current; }

  static synchronized void forget(LocalFindModule m) { if (current == m) current = null; }

  /** The default provider of modules (a plain one when none was set). */
  public static FindModuleProvider getProvider() {
    FindModuleProvider p = FindModuleProvider.defaultProvider();
    return p != null ? p : new FindModuleProvider();
  }

  public String getSessionId() { return sessionId; }

  public Database getDatabase() { return database; }

  public User getUser() { return user; }

  public Logger getLogger() { return Logger.getLogger(LocalFindModule.class.getName() + (sessionId == null ? "" : "." + sessionId)); }

  /** Writes the log also to the file named by parameter mdal.logfile, when there is one. */
  public void setLogFile() {
    String f = getStringAppliParameter("mdal.logfile", null);
    if (f == null) return;
    try {
      FileHandler h = new FileHandler(f, true);
      h.setFormatter(new SimpleFormatter());
      getLogger().addHandler(h);
    } catch (java.io.IOException e) {
      getLogger().warning("fichier de log " + f + " : " + e.getMessage());
    }
  }

  /** Clock of the database server. */
  public static BaseDbTimeProvider getTimer() { return TIMER; }

  public DistributedKeyProvider getKeyProvider() {
    if (keyProvider == null) keyProvider = new DistributedKeyProvider(0);
    return keyProvider;
  }

  public Dao createDao() { return new Dao(this); }

  /** A separate connection to the same database, for one transaction of process id. */
  public Database getNewDatabase(String id) {
    Database d = new Database();
    d.setConnection(new ConnectionDescriptor(database.getConnection()));
    d.openConnection();
    synchronized (transactions) { transactions.computeIfAbsent(id, k -> new ArrayList<>()).add(d); }
    return d;
  }

  public void releaseDatabase(Database d, String id) {
    if (d == null) return;
    d.closeConnection();
    synchronized (transactions) {
      List<Database> l = transactions.get(id);
      if (l != null && l.remove(d) && l.isEmpty()) transactions.remove(id);
    }
  }

  /** The listener is told that the session runs, and will be told when it closes. */
  public void addMdalSessionListeners(MdalSessionListener l) {
    synchronized (sessionListeners) { sessionListeners.add(l); }
    try {
      l.sessionStarting(this);
    } catch (Exception e) {
      getLogger().warning("debut de session : " + e);
    }
  }

  /** Tells the session listeners, closes the data sets and the connections of the session. */
  public void closeSession() {
    List<MdalSessionListener> ls;
    synchronized (sessionListeners) { ls = new ArrayList<>(sessionListeners); sessionListeners.clear(); }
    for (MdalSessionListener l : ls) {
      try { l.sessionClosing(this); } catch (Exception e) { getLogger().warning("fin de session : " + e); }
    }
    List<DataSet> sets;
    synchronized (this) { sets = new ArrayList<>(built.values()); }
    for (DataSet ds : sets) {
      try { if (ds.isOpen()) ds.close(); } catch (RuntimeException e) { getLogger().warning("fermeture : " + e); }
    }
    synchronized (transactions) {
      for (List<Database> l : transactions.values()) for (Database d : l) d.closeConnection();
      transactions.clear();
    }
    database.closeConnection();
    if (sessionId != null) synchronized (LocalFindModule.class) { SESSION_USERS.remove(sessionId); }
  }

  /** A table changed: cached captions read from it are read again (while the cache updater runs). */
  public void notifyEdit(String tableName) {
    if (tableName == null) return;
    synchronized (EDITS) { EDITS.put(tableName.toLowerCase(), System.nanoTime()); }
  }

  /** Time of the last change of the table, for caches. */
  static long lastEdit(String table) {
    synchronized (EDITS) { Long t = EDITS.get(table.toLowerCase()); return t == null ? 0 : t; }
  }

  /** Stops keeping read captions in this module: every lookup reads the database. */
  public void stopCacheUpdater() { cacheUpdates = false; }

  boolean usesCache() { return cacheUpdates; }

  /** Prints the state of the module. */
  public void debug() {
    StringBuilder b = new StringBuilder("LocalFindModule ").append(database).append(" session ").append(sessionId)
        .append(" utilisateur ").append(user).append('\n');
    synchronized (this) {
      for (Map.Entry<Integer, Object> e : registered.entrySet()) {
        DataSet ds = built.get(e.getKey());
        b.append("  ").append(e.getKey()).append(" -> ").append(e.getValue() instanceof String ? e.getValue() : e.getValue().getClass().getName())
            .append(ds == null ? " (non construit)" : ds.isOpen() ? " ouvert, " + ds.getRowCount() + " lignes" : " ferme").append('\n');
      }
    }
    System.out.println(b);
  }

  // ------------------------------------------------------------------ start steps
  /** Loads the user of the session and the parameters for that user. */
  public void initSecurityModule() {
    loadUser();
    parameters = null;
    getAppliParameters();
  }

  /** Reads every category of table categorie, with its required fields. */
  public void loadRequiredFields() { Categorie.loadAll(database); }

  /** Reads the columns of every table at once, so that the lookup columns of each category are known. */
  public void loadRelations() { Table.loadAllColumns(database); }

  /** Gives this module to the classes that work with a module. */
  public void loadInitializableByModule() {
    DistributedKeyProvider.init(this);
    Categorie.setFindModule(this);
  }

  /**
   * Registers a plain data set of its table for each category that the trees name (the tree's category and the
   * member category of its processes) and that has none; then gives the data sets registered as instances the
   * required fields of their category.
   */
  public void loadDataSets() {
    for (int cat : Categorie.treeCategories()) {
      Categorie c = Categorie.get(cat, this);
      if (hasDataSet(String.valueOf(cat)) || c == null || c.getTable() == null || c.getTable().getName() == null) continue;
      addDataSet(cat, new SimpleDataSet(this, c.getTable().getName(), cat));
    }
    Map<Integer, Object> r;
    synchronized (this) { r = new LinkedHashMap<>(registered); }
    for (Map.Entry<Integer, Object> e : r.entrySet()) {
      if (!(e.getValue() instanceof DataSet)) continue;
      Categorie c = Categorie.get(e.getKey(), this);
      if (c != null && c.getRequiredFields() != null) setRequiredColumn((DataSet) e.getValue(), c.getRequiredFields());
    }
  }

  /** Searches of the categories registered with a provider go through that provider. */
  public void loadCumuls() {
    Map<Integer, Object> r;
    synchronized (this) { r = new LinkedHashMap<>(registered); }
    for (Map.Entry<Integer, Object> e : r.entrySet()) {
      if (!(e.getValue() instanceof DataSetProvider)) continue;
      Categorie c = Categorie.get(e.getKey(), this);
      if (c != null && c.getDataSetProvider() == null) {
        c.setDataSetProvider((DataSetProvider) e.getValue());
        c.setGroupable(true);
      }
    }
  }

  // ------------------------------------------------------------------ data sets per category
  /** Registers the class of the category's data set; it is loaded when the set is first asked for. */
  public synchronized void addDataSet(int cat, String className) {
    registered.put(cat, className);
    built.remove(cat);
  }

  public synchronized void addDataSet(int cat, DataSet ds) {
    registered.put(cat, ds);
    built.put(cat, ds);
  }

  public synchronized void addDataSet(int cat, DataSetProvider p) {
    registered.put(cat, p);
    built.remove(cat);
  }

  /**
   * Whether the category has a data set, registered or created. The set this thread is building for the
   * category does not count yet: its constructor sees false, so that it registers the category's processes.
   */
  public synchronized boolean hasDataSet(String cat) {
    Integer c = code(cat);
    return c != null && building.get(c) != Thread.currentThread() && (registered.containsKey(c) || built.containsKey(c));
  }

  public QueryDataSet getDataSet(String cat) {
    Integer c = code(cat);
    return c == null ? null : getDataSet(c);
  }

  public QueryDataSet getDataSet(Categorie c) { return c == null ? null : getDataSet(c.getCode()); }

  /** The data set of the category; one that has none registered gets an opened plain data set of its table. */
  public QueryDataSet getDataSetOrTable(Categorie c) {
    QueryDataSet ds = getDataSet(c);
    if (ds != null) return ds;
    if (c.getTable().getName() == null) throw new IllegalStateException("La categorie " + c.getCode() + " n'a ni data set ni table.");
    addDataSet(c.getCode(), ds = new SimpleDataSet(this, c.getTable().getName(), c.getCode()));
    ds.open();
    return ds;
  }

  /** The shared, opened data set of the category (built on first call); null when none is registered. */
  public QueryDataSet getDataSet(int cat) {
    DataSet ds;
    Object r;
    synchronized (this) {
      // A data set built by another thread is waited for; asked again while its own thread builds it, none is given.
      while ((ds = built.get(cat)) == null && building.containsKey(cat)) {
        if (building.get(cat) == Thread.currentThread()) return null;
        try { wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
      }
      r = registered.get(cat);
      if (ds == null && r == null) return null;
      if (ds == null) building.put(cat, Thread.currentThread());
    }
    if (ds == null) {
      // Built outside the lock: constructors may start threads that use this module and wait for them.
      DataSet made = null;
      try {
        made = build(cat, r);
      } finally {
        synchronized (this) {
          building.remove(cat);
          if (made != null && !built.containsKey(cat)) built.put(cat, made);
          ds = built.get(cat);
          notifyAll();
        }
      }
      if (ds == null) return null;
    }
    try {
      if (!ds.isOpen()) ds.open();
    } catch (RuntimeException e) {
      getLogger().warning("ouverture du data set de la categorie " + cat + " : " + e.getMessage());
    }
    return (QueryDataSet) ds;
  }

  private DataSet build(int cat, Object r) {
    if (r instanceof DataSet) return (DataSet) r;
    if (r instanceof DataSetProvider) {
      Categorie c = Categorie.get(cat, this);
      String q = null;
      try { if (c != null && c.getTable().name != null) q = c.getTable().getEmptyQuery(); } catch (RuntimeException e) { q = null; }
      return ((DataSetProvider) r).getDataSet(q);
    }
    String name = (String) r;
    try {
      Class<?> k = Class.forName(name);
      for (Constructor<?> ctor : k.getConstructors()) {
        Class<?>[] p = ctor.getParameterTypes();
        if (p.length == 1 && p[0].isInstance(this)) return (DataSet) ctor.newInstance(this);
      }
      return (DataSet) k.getConstructor().newInstance();
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      getLogger().warning("categorie " + cat + " : classe " + name + " introuvable ou sans constructeur (" + e.getMessage() + ")");
    } catch (InvocationTargetException e) {
      getLogger().warning("categorie " + cat + " : " + name + " : " + e.getCause());
      e.getCause().printStackTrace();
    } catch (ReflectiveOperationException | ClassCastException e) {
      getLogger().warning("categorie " + cat + " : " + name + " : " + e);
    }
    return null;
  }

  private static Integer code(String cat) {
    return cat != null && cat.trim().matches("-?\\d+") ? Integer.valueOf(cat.trim()) : null;
  }

  public Categorie getCategorie(int code) { return Categorie.get(code, this); }

  public Categorie getCurrentCategorie() { return currentCategorie; }

  public void setCurrentCategorie(Categorie c) {
    currentCategorie = c;
    currentDataSet = null;
  }

  /** The set of the last search, else the data set of the current category. */
  public DataSet getCurrentDataset() {
    if (currentDataSet != null) return currentDataSet;
    return currentCategorie == null ? null : getDataSet(currentCategorie.getCode());
  }

  /**
   * Runs a search: the condition of the term in the query of its category's Table (with the Table's SQL
   * parts when withParts). Through the category's provider when it has one, else into its shared data set.
   * A groupable category (a cumul) whose Table is given no grouping keeps the GROUP BY of its own query.
   */
  public DataSet getResultDataSet(LogicalTerm lt, boolean withParts) {
    int code = lt.getCodeCategorie();
    Categorie c = code != 0 ? Categorie.get(code, this) : lt.getTableName() != null ? Categorie.getCategorieByTable(lt.getTableName(), this) : currentCategorie;
    if (c == null) throw new DataSetException("Categorie inconnue pour la recherche " + lt);
    synchronized (this) {
      if (!built.containsKey(c.getCode()) && registered.get(c.getCode()) instanceof String) getDataSet(c.getCode());
    }
    String sql = c.getTable().query(lt.toString(), withParts, c.isGroupable() ? initialGroup(c.getCode()) : null);
    getLogger().fine(sql);
    QueryDataSet ds;
    if (c.getDataSetProvider() != null) {
      ds = c.getDataSetProvider().getDataSet(sql);
      if (ds != null && !ds.isOpen()) ds.open();
    } else {
      ds = getDataSet(c.getCode());
      if (ds == null) ds = new QueryDataSet();
      ds.setQuery(new QueryDescriptor(database, sql, null, true, Load.ALL));
      ds.executeQuery();
    }
    currentCategorie = c;
    currentDataSet = ds;
    return ds;
  }

  private static final Pattern GROUP_BY = Pattern.compile("(?is)\\bgroup\\s+by\\s+(.+?)\\s*(?:\\b(?:having|order\\s+by|limit)\\b.*)?$");

  /**
   * The columns of the GROUP BY of the query the category's data set was built on (a cumul's own query),
   * or null: a search of a groupable category keeps that grouping unless one is chosen.
   */
  private synchronized String initialGroup(int cat) {
    DataSet ds = built.get(cat);
    QueryDescriptor q = ds instanceof QueryDataSet ? ((QueryDataSet) ds).getQuery() : null;
    Matcher m = q == null || q.getQueryString() == null ? null : GROUP_BY.matcher(q.getQueryString());
    return m != null && m.find() ? m.group(1).trim() : null;
  }

  /**
   * Creates a row of target from the model record code: a new row with the model's values (its key left
   * to the edit listener), finished by the set when it takes creation on model.
   */
  public void generateOnModel(String code, DataSet target, Object opts) throws Exception {
    String key = "code";
    if (target instanceof Categorisable) {
      Categorie c = Categorie.get(((Categorisable) target).getCodeCategorie(), this);
      if (c != null) key = c.key();
    }
    if (!target.isOpen()) target.open();
    if (target.isEditing()) target.post();
    Map<String, Object> model = new HashMap<>();
    try (PreparedStatement ps = database.createPreparedStatement("select * from " + target.getTableName() + " where " + key + "=?")) {
      ps.setString(1, code);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) throw new Exception("Modele " + code + " introuvable dans " + target.getTableName());
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) model.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getObject(i));
      }
    }
    target.insertRow(false);
    for (Column col : target.getColumns()) {
      String n = col.getColumnName().toLowerCase();
      if (col.getCalcType() != 0 || n.equals(key.toLowerCase()) || !model.containsKey(n) || model.get(n) == null) continue;
      Variant v = new Variant();
      v.setObject(model.get(n));
      target.setVariant(col.getColumnName(), v);
    }
    if (target instanceof Modelizable && ((Modelizable) target).enableCreationOnModel()) ((Modelizable) target).finalizeCreation(target);
  }

  /** Inserts a row with those values (dd/MM/yyyy dates in database form), posts and saves it. */
  public void testInsert(DataSet ds, String[] cols, String[] vals) {
    if (!ds.isOpen()) ds.open();
    ds.insertRow(false);
    for (int i = 0; i < cols.length; i++) {
      if (ds.hasColumn(cols[i]) == null) throw new DataSetException("Colonne inconnue : " + cols[i]);
      ds.setString(cols[i], vals[i] == null || vals[i].isEmpty() ? null : ComparatorTerm.dbDate(vals[i]));
    }
    ds.post();
    ds.saveChanges();
  }

  /** Sets the key counter of the table to the greatest key it holds. */
  public void reajusterCle(String table, String keyCol) {
    try {
      long max = 0;
      try (PreparedStatement ps = database.createPreparedStatement("select max(" + keyCol + "+0) from " + table); ResultSet rs = ps.executeQuery()) {
        if (rs.next()) max = rs.getLong(1);
      }
      try (PreparedStatement ps = database.createPreparedStatement("update compteur set valeur=? where nomtable=?")) {
        ps.setLong(1, max);
        ps.setString(2, table.toLowerCase());
        if (ps.executeUpdate() == 0) {
          try (PreparedStatement ins = database.createPreparedStatement("insert into compteur (nomtable, valeur) values (?, ?)")) {
            ins.setString(1, table.toLowerCase());
            ins.setLong(2, max);
            ins.executeUpdate();
          }
        }
      }
      if (!database.getAutoCommit()) database.commit();
    } catch (SQLException e) {
      throw new DataSetException("Reajustement de la cle de " + table + " : " + e.getMessage());
    }
  }

  // ------------------------------------------------------------------ data set decoration
  public void setEditors(DataSet ds, boolean readOnly, int cat, boolean captions) { setEditors(ds, readOnly, cat, captions, null); }

  /**
   * Decorates the category's data set (opened to know its columns): captions of the columns, lookup
   * editors on zoom columns (not on linkCol, given by the master; none when readOnly), caption columns of
   * the lookup columns filled by a ChangeurLibelleCalcFieldListener.
   */
  public void setEditors(DataSet ds, boolean readOnly, int cat, boolean captions, String linkCol) {
    if (!openForColumns(ds)) return;
    if (ds instanceof Categorisable && ((Categorisable) ds).getCodeCategorie() == 0) ((Categorisable) ds).setCodeCategorie(cat);
    for (Column c : ds.getColumns())
      if (c.getCaption() == null || c.getCaption().equals(c.getColumnName())) c.setCaption(Field.getCaption(c.getColumnName()));
    if (readOnly) ds.setEditable(false);
    if (captions) linkLookups(ds, !readOnly, linkCol);
    else changeur(ds.getStorageDataSet());
  }

  public void setEditors(DataSet ds, String table, String keyCol, String emptyKey) { setEditors(ds, table, keyCol, emptyKey, 0); }

  /** Gives ds the empty query of the table (its key equal to emptyKey) and decorates it. */
  public void setEditors(DataSet ds, String table, String keyCol, String emptyKey, int cat) {
    StorageDataSet s = ds.getStorageDataSet();
    if (s instanceof QueryDataSet && ((QueryDataSet) s).getQuery() == null) {
      String k = emptyKey == null ? "-1" : emptyKey.trim();
      ((QueryDataSet) s).setQuery(new QueryDescriptor(database, "select * from " + table + " where " + keyCol + "="
          + (k.startsWith("'") ? k : ComparatorTerm.quote(k)), null, true, Load.ALL));
    }
    s.setTableName(table);
    setEditors(ds, false, cat, true, null);
    Column key = ds.hasColumn(keyCol);
    if (key != null) key.setRowId(true);
  }

  /** Opens ds so that its columns are known; false when that fails. */
  private boolean openForColumns(DataSet ds) {
    if (ds.isOpen()) return true;
    StorageDataSet s = ds.getStorageDataSet();
    if (s instanceof QueryDataSet && ((QueryDataSet) s).getQuery() == null) return ds.getColumnCount() > 0;
    try {
      ds.open();
      return true;
    } catch (RuntimeException e) {
      getLogger().warning("ouverture de " + ds + " : " + e.getMessage());
      return false;
    }
  }

  /** Adds the caption columns of the lookup columns of ds, and lookup editors when editors. */
  void linkLookups(DataSet ds, boolean editors, String skip) {
    if (!openForColumns(ds)) return;
    StorageDataSet s = ds.getStorageDataSet();
    ChangeurLibelleCalcFieldListener ch = changeur(s);
    int cat = ds instanceof Categorisable ? ((Categorisable) ds).getCodeCategorie() : 0;
    for (Column c : ds.getColumns()) {
      if (c.getCalcType() != 0) continue;
      Lookup l = Lookup.of(c.getColumnName(), this);
      if (l == null) continue;
      if (editors && l.category != 0 && c.getItemEditor() == null && !c.getColumnName().equalsIgnoreCase(skip))
        c.setItemEditor(editor(l.category, l.key, c.getColumnName(), cat));
      addCaption(s, ch, l);
    }
  }

  private void addCaption(StorageDataSet s, ChangeurLibelleCalcFieldListener ch, Lookup l) {
    if (s.hasColumn(l.captionColumn) != null) return;
    ch.addCaption(l.column, l.captionColumn, l.table, l.key, l.expr);
    Column cap = calc(l.captionColumn, Variant.STRING, 1);
    cap.setCaption(Field.getCaption(l.captionColumn));
    s.addColumn(cap);
  }

  /** The caption listener of the set, installed first; a listener the set had is chained behind it. */
  private ChangeurLibelleCalcFieldListener changeur(StorageDataSet s) {
    CalcFieldsListener l = s.getCalcFieldsListener();
    if (l instanceof ChangeurLibelleCalcFieldListener) return (ChangeurLibelleCalcFieldListener) l;
    ChangeurLibelleCalcFieldListener ch = new ChangeurLibelleCalcFieldListener(this);
    ch.owner = s;
    if (l != null) {
      s.removeCalcFieldsListener(l);
      ch.setCustumCalcFieldListener(l);
    }
    s.addCalcFieldsListener(ch);
    return ch;
  }

  private SearchFieldControl editor(int target, String keyCol, String col, int cat) {
    SearchFieldControl sfc = new SearchFieldControl(Integer.toString(target), keyCol, this);
    List<FieldItemEditorFilter> fs = new ArrayList<>();
    synchronized (editorFilters) {
      for (String k : new String[] {Integer.toString(cat), col.toLowerCase()}) if (editorFilters.containsKey(k)) fs.addAll(editorFilters.get(k));
    }
    for (FieldItemEditorFilter f : fs) if (col.equalsIgnoreCase(f.getColumnName())) sfc.setFilter(f);
    return sfc;
  }

  /** Restricts the lookup editors of a column (key: the column or the category of the data set). */
  public void addItemEditorFilter(String key, FieldItemEditorFilter f) {
    synchronized (editorFilters) { editorFilters.computeIfAbsent(key.trim().toLowerCase(), k -> new ArrayList<>()).add(f); }
  }

  /** A lookup editor on col (keys of category catCode), with the caption column of what it holds. */
  public void setZoomEditor(DataSet ds, Column col, int cat, String keyCol, String catCode) {
    Integer target = code(catCode);
    if (target == null) throw new IllegalArgumentException("Categorie invalide : " + catCode);
    col.setItemEditor(editor(target, keyCol, col.getColumnName(), cat));
    Lookup l = Lookup.toCategory(col.getColumnName(), Categorie.get(target, this), col.getColumnName().replaceFirst("(?i)^code_", ""));
    if (l != null) addCaption(ds.getStorageDataSet(), changeur(ds.getStorageDataSet()), l);
  }

  /** The caption column of a lookup column (the column itself when it is none). */
  public String getLibelleCalcColumn(String zoomCol) {
    String c = Lookup.captionColumn(zoomCol, this);
    return c != null ? c : zoomCol;
  }

  public void setRequiredColumn(DataSet ds, String col) { setRequiredColumn(ds, new String[] {col}); }

  /** Marks the columns present in ds as required. */
  public void setRequiredColumn(DataSet ds, String[] cols) {
    if (cols == null) return;
    for (String c : cols) {
      Column col = c == null ? null : ds.hasColumn(c.trim());
      if (col != null) col.setRequired(true);
    }
  }

  /** A calculated column whose value is still written to the table: computed by the calc listeners, not typed. */
  public void setCalcResolvable(DataSet ds, String col) {
    Column c = ds.getColumn(col);
    c.setResolvable(true);
    c.setCalcSaved(true);
    c.setEditable(false);
  }

  /** The listener runs after the caption listener of the set. */
  public void setCalcFieldsListener(DataSet ds, CalcFieldsListener l) {
    StorageDataSet s = ds.getStorageDataSet();
    CalcFieldsListener cur = s.getCalcFieldsListener();
    if (cur instanceof ChangeurLibelleCalcFieldListener) {
      ((ChangeurLibelleCalcFieldListener) cur).setCustumCalcFieldListener(l);
      s.removeCalcFieldsListener(cur);
      s.addCalcFieldsListener(cur);
    } else s.addCalcFieldsListener(l);
  }

  /** Adds a row filter; a filter the set already has keeps filtering too (a row must pass both). */
  public void addRowFilterListener(DataSet ds, RowFilterListener l) {
    RowFilterListener old = ds.getRowFilterListener();
    ds.addRowFilterListener(old == null || old == l ? l : new BothFilters(old, l));
  }

  private static final class BothFilters implements RowFilterListener {
    private final RowFilterListener a, b;

    BothFilters(RowFilterListener a, RowFilterListener b) { this.a = a; this.b = b; }

    public void filterRow(ReadRow row, RowFilterResponse resp) throws DataSetException {
      boolean[] kept = new boolean[1];
      a.filterRow(row, new RowFilterResponse() {
        public void add() { kept[0] = true; }
        public void ignore() { kept[0] = false; }
      });
      if (kept[0]) b.filterRow(row, resp);
      else resp.ignore();
    }
  }

  public Column createMarqueColumn() { return createMarqueColumn("MARQUE"); }

  /** A boolean mark column (false by default), not saved. */
  public Column createMarqueColumn(String name) {
    Column c = new Column(name, name, Variant.BOOLEAN);
    c.setDefault("false");
    c.setResolvable(false);
    return c;
  }

  public Column createIntColumn(String name) { return new Column(name, Field.getCaption(name), Variant.INT); }

  public Column createStringColumn(String name) { return new Column(name, Field.getCaption(name), Variant.STRING); }

  public Column createCalcDoubleColumn(String name) { return calc(name, Variant.DOUBLE, 1); }

  public Column createCalcIntColumn(String name) { return calc(name, Variant.INT, 1); }

  public Column createCalcStringColumn(String name) { return calc(name, Variant.STRING, 1); }

  public Column createAggDoubleColumn(String name) { return calc(name, Variant.DOUBLE, 2); }

  private static Column calc(String name, int type, int calcType) {
    Column c = new Column(name, Field.getCaption(name), type);
    c.setCalcType(calcType);
    c.setResolvable(false);
    return c;
  }

  /** Ordinals of the columns in ds (-1 for a column it does not have). */
  public int[] getFieldNumber(DataSet ds, String[] cols) {
    int[] n = new int[cols.length];
    for (int i = 0; i < cols.length; i++) {
      Column c = cols[i] == null ? null : ds.hasColumn(cols[i]);
      n[i] = c == null ? -1 : indexOf(ds.getColumns(), c);
    }
    return n;
  }

  private static int indexOf(Column[] cols, Column c) {
    for (int i = 0; i < cols.length; i++) if (cols[i] == c) return i;
    return -1;
  }

  public boolean isNumber(Column c) {
    int t = c.getDataType();
    return t == Variant.INT || t == Variant.LONG || t == Variant.DOUBLE || t == Variant.SHORT || t == Variant.BYTE
        || t == Variant.FLOAT || t == Variant.BIGDECIMAL;
  }

  /** The category's process menu. */
  public void setProcesses(Traitement[] t, String cat) { Categorie.setProcesses(t, requireCode(cat)); }

  /** The category's report menu. */
  public void setReports(Reportable[] r, String cat) { Categorie.setReports(r, requireCode(cat)); }

  private static int requireCode(String cat) {
    Integer c = code(cat);
    if (c == null) throw new IllegalArgumentException("Code de categorie invalide : " + cat);
    return c;
  }

  // ------------------------------------------------------------------ text, parameters, SQL
  public boolean estVide(String s) { return s == null || s.trim().isEmpty(); }

  public String getDefaultResourceValue(String key) { return Dictionnary.getDefaultResourceValue(key); }

  public String trans(String key) { return getDefaultResourceValue(key); }

  /** The parameters of table parametre for this user (read once). */
  public synchronized AppliParameters getAppliParameters() {
    if (parameters == null) {
      parameters = new AppliParameters();
      try {
        parameters.initParameters(this);
      } catch (RuntimeException e) {
        getLogger().warning("parametres : " + e.getMessage());
      }
    }
    return parameters;
  }

  public String getStringAppliParameter(String key, String dflt) {
    String v = getAppliParameters().getParameter(key);
    return estVide(v) ? dflt : v;
  }

  public boolean getBooleanAppliParameter(String key, boolean dflt) {
    String v = getAppliParameters().getParameter(key);
    if (estVide(v)) return dflt;
    v = v.trim().toLowerCase();
    return v.equals("true") || v.equals("1") || v.equals("oui") || v.equals("yes") || v.equals("o");
  }

  /** The user's own value of the parameter (else the value for everyone). */
  public String getUserAppliParameter(String key) {
    if (user != null) {
      try (PreparedStatement ps = database.createPreparedStatement("select valeur from parametre where code_utilisateur=? and code=?")) {
        ps.setInt(1, user.getUserCode());
        ps.setString(2, key);
        try (ResultSet rs = ps.executeQuery()) { if (rs.next()) return rs.getString(1); }
      } catch (SQLException e) {
        throw new DataSetException("Parametre " + key + " : " + e.getMessage());
      }
    }
    return getAppliParameters().getParameter(key);
  }

  /** Root folder of the stored files: parameter mdal.racinechemins, else the working folder. */
  public String getRacineChemins() {
    String r = getStringAppliParameter("mdal.racinechemins", "." + java.io.File.separator);
    return r.endsWith("/") || r.endsWith("\\") ? r : r + java.io.File.separator;
  }

  /** "d1=:m1 and d2=:m2": the detail columns equal to the master's. */
  public static String getQueryCondition(String[] masterCols, String[] detailCols) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < detailCols.length; i++) b.append(i > 0 ? " and " : "").append(detailCols[i]).append("=:").append(masterCols[i]);
    return b.toString();
  }

  /** The fields, each between before and after, separated by commas. */
  public static String getQuerySelectedFields(String[] fields, String before, String after) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < fields.length; i++) b.append(i > 0 ? "," : "").append(before == null ? "" : before).append(fields[i]).append(after == null ? "" : after);
    return b.toString();
  }

  /** "f1 op1 v1 and f2 op2 v2": the values are given as SQL (quoted by the caller). */
  public static String getStaticQueryCondition(String[] fields, String[] values, String[] ops) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < fields.length; i++) b.append(i > 0 ? " and " : "").append(fields[i]).append(' ').append(ops[i].trim()).append(' ').append(values[i]);
    return b.toString();
  }
}
