/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import InterGest.util.Messager;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;
import com.borland.dx.dataset.Variant;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.ui.ParametersFrame;

/**
 * A menu process. Run (actionPerformed): with parameters, readParams fills a one-row parameters
 * dataset (one column per Parametre) shown in a ParametersFrame whose OK runs okPerformed; without
 * parameters, doAction runs at once. Headless, okPerformed runs on the values read.
 */
public abstract class TraitementAdapter implements Traitement, Validable, Notifier, DataSetAware {
  protected LocalFindModule fm;
  protected Dao dao;
  protected ParametersFrame pfr;
  private String libelle, description, groupId;
  private Parametre[] parametres = new Parametre[0];
  private final List<String> required = new ArrayList<String>();
  private SimpleDataSet params;
  private DataSet dataSet;
  private ProcessListener processListener;
  private boolean choixReversibilite;
  private final Map<String, Object> runValues = new HashMap<String, Object>();

  public void setLibelle(String s) { libelle = s; }
  public String getLibelle() { return libelle; }
  public void setDescription(String s) { description = s; }
  public String getDescription() { return description; }
  /** The submenu the process is listed under. */
  public void setGroupId(String g) { groupId = g; }
  public String getGroupId() { return groupId; }
  /** Whether the user must confirm an irreversible run. */
  public void setChoixReversibiliteCritique(boolean b) { choixReversibilite = b; }

  public void setParametres(String[] names) {
    Parametre[] p = new Parametre[names.length];
    for (int i = 0; i < names.length; i++) p[i] = new Parametre(names[i]);
    setParametres(p);
  }
  /** b: build the parameters dataset at once. */
  public void setParametres(String[] names, boolean b) { setParametres(names); if (b) initParametersDataSet(); }
  public void setParametres(Parametre[] p) { parametres = p == null ? new Parametre[0] : p; params = null; }
  public void setParametres(Parametre[] p, boolean b) { setParametres(p); if (b) initParametersDataSet(); }
  public Parametre[] getParametres() { return parametres; }
  public void setRequiredParameters(String[] names) { required.clear(); for (String n : names) required.add(n); }

  /** The one-row parameters dataset, null before readParams. */
  public SimpleDataSet getParametersDataSet() { return params; }
  public String getParameterValue(int i) { return params == null ? "" : params.getString(i); }
  public String getParameterValue(String name) { return params == null ? "" : params.getString(name); }

  public DataSet getDataSet() { return dataSet; }
  public void setDataSet(DataSet ds) { dataSet = ds; }
  /** Told when a run starts and when it has run. */
  public void setProcessListener(ProcessListener l) { processListener = l; }
  public ProcessListener getProcessListener() { return processListener; }

  private void ended() { if (processListener != null) processListener.processEnded(this); }

  protected LocalFindModule module() {
    if (fm == null) fm = (LocalFindModule) FindModuleProvider.getFindModule();
    return fm;
  }

  /** Builds the parameters dataset if needed. */
  public void initParametersDataSet() { buildParams(); }

  private void buildParams() {
    if (params != null) return;
    SimpleDataSet ds = new SimpleDataSet(module());
    for (Parametre p : parametres) {
      Column c = p.getColumn();
      String n = c.getColumnName();
      if (n.toLowerCase().startsWith("zoom_code_")) {
        String[] parts = n.substring(10).split("_", 2);
        if (parts[0].matches("\\d+") && c.getItemEditor() == null) c.setItemEditor(new SearchFieldControl(parts[0], "code", module()));
      }
      if (required.contains(n)) c.setRequired(true);
      ds.addColumn(c);
    }
    ds.open();
    params = ds;
  }

  /** A fresh row of parameters: defaults, then the values given to init(Map). */
  public void readParams() throws Exception {
    buildParams();
    if (params.isEditing()) params.cancel();
    params.emptyAllRows();
    params.insertRow(false);
    applyRunValues();
  }

  /** Puts again the values given at run time (init(Map)) into the parameters. */
  public void setDynamicDefaults() throws Exception {
    buildParams();
    applyRunValues();
  }

  private void applyRunValues() {
    for (Map.Entry<String, Object> e : runValues.entrySet())
      if (params.hasColumn(e.getKey()) != null && e.getValue() != null) setValue(e.getKey(), e.getValue().toString());
  }

  private void setValue(String col, String v) {
    if (params.getColumn(col).getDataType() == Variant.BOOLEAN)
      params.setBoolean(col, v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("oui"));
    else params.setString(col, v.length() == 0 ? null : v);
  }

  /** Values for a run without form: the module (a LocalFindModule value) and parameters by name. */
  public void init(Map params) throws Exception {
    for (Object o : params.entrySet()) {
      Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
      if (e.getValue() instanceof LocalFindModule) fm = (LocalFindModule) e.getValue();
      else if (e.getKey() != null) runValues.put(e.getKey().toString(), e.getValue());
    }
    module();
  }

  /** Runs without form: init, readParams, okPerformed. */
  public void process(Map params) throws Exception {
    init(params);
    readParams();
    okPerformed(null);
  }

  /** The menu entry: the parameters form, or doAction when there are none. */
  public void actionPerformed(ActionEvent e) {
    try {
      module();
      if (processListener != null && processListener.processStarting(this)) return;
      if (parametres.length == 0) {
        if (!choixReversibilite || notifyUser(libelle, trans("Ce traitement est irreversible. Continuer ?"), 6) == 2) { doAction(e); ended(); }
        return;
      }
      readParams();
      if (GraphicsEnvironment.isHeadless()) { validate(e); return; }
      String[] labels = new String[parametres.length];
      for (int i = 0; i < labels.length; i++) labels[i] = parametres[i].getColumn().getCaption();
      pfr = new ParametersFrame(libelle, description == null ? null : trans(description), labels, new Validable() {
        public void okPerformed(ActionEvent ev) {
          for (int i = 0; i < parametres.length; i++) setValue(parametres[i].getColumn().getColumnName(), pfr.get(i) == null ? "" : pfr.get(i).trim());
          validate(ev);
        }
        public void cancelPerformed(ActionEvent ev) { TraitementAdapter.this.cancelPerformed(ev); }
      });
      for (int i = 0; i < parametres.length; i++) pfr.set(i, params.getString(i));
      Afficheur.showCenteredFrame(pfr, false);
    } catch (Exception ex) {
      notifyError(libelle, ex);
    }
  }

  /** Checks the required parameters, then runs okPerformed. */
  private void validate(ActionEvent e) {
    for (String r : required)
      if (params.hasColumn(r) != null && params.getString(r).trim().length() == 0) {
        notifyUser(libelle, trans("Parametre obligatoire") + " : " + params.getColumn(r).getCaption());
        if (pfr != null) pfr.setVisible(true);
        return;
      }
    params.post();
    if (pfr != null) pfr.setVisible(false);
    if (!choixReversibilite || notifyUser(libelle, trans("Ce traitement est irreversible. Continuer ?"), 6) == 2) { okPerformed(e); ended(); }
  }

  private boolean overrides(String name) {
    try {
      return getClass().getMethod(name, ActionEvent.class).getDeclaringClass() != TraitementAdapter.class;
    } catch (NoSuchMethodException e) {
      return false;
    }
  }

  /** The work once the parameters are confirmed: by default doAction. */
  public void okPerformed(ActionEvent e) {
    if (overrides("doAction")) doAction(e);
    else notifyUserCorrectProcessEnd();
  }

  /** The work of a process without parameters: by default okPerformed. */
  public void doAction(ActionEvent e) {
    if (overrides("okPerformed")) okPerformed(e);
    else notifyUserCorrectProcessEnd();
  }

  public void cancelPerformed(ActionEvent e) {
    if (params != null && params.isEditing()) params.cancel();
    if (pfr != null) pfr.setVisible(false);
  }

  public void notifyError(String title, Exception e) {
    e.printStackTrace();
    Messager.messageDlg(title, e.getMessage() == null ? e.toString() : e.getMessage(), 1);
  }

  public void notifyUser(String title, String msg) { Messager.messageDlg(title, msg, 1); }

  /** Asks with the buttons of type (6: OK/Cancel) and returns the answer (2 OK, 4 Cancel). */
  public int notifyUser(String title, String msg, int type) { return Messager.messageDlg(title, msg, type); }

  public void notifyUserCorrectProcessEnd() {
    notifyUser(libelle == null ? "" : libelle, Dictionnary.getDefaultResourceValue("traitement_acheve", "Traitement termin\u00e9"));
  }

  public String trans(String s) { return Dictionnary.getString(s); }

  /** Opens an output file of the process. */
  public void show(String file, String title) { Reporter.show(file); }
}
