/*
 * Gives a parent to isolated tasks stored in a clock file. process loads a .hor or .obj file into
 * a TableDataSet through HorlogeData. It sets the parent column of every top-level row with fewer
 * than two children to the code the user entered. It then writes the rows back to the same file
 * with the key prefix read at load time. okPerformed supplies the two form parameters, path and
 * parent code.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.DataSetView;
import com.borland.dx.dataset.TableDataSet;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

public class RegroupeurTachesIsolees extends TraitementAdapter {

  private static void test() throws Exception {
    RegroupeurTachesIsolees sfh = new RegroupeurTachesIsolees(null);
    sfh.process("D:\\utilisateur\\utilisateur\\patrimoinejava2\\activites.hor",582);
  }
  boolean importType = true;

  public RegroupeurTachesIsolees(LocalFindModule fm) {
    // Without a module the treatment gets no label, description or parameters; the test entry
    // point builds it this way.
    if(fm == null)
      return;
    this.fm = fm;
    this.setLibelle(fm.getDefaultResourceValue("Affecter un parent aux taches isolees"));
    String db = "//synchronise par importation un fichier horloge dans la bd";
    String de = fm.getDefaultResourceValue("qo.affecter_parent");
    // When the resource lookup just returns its own key, in any letter case, the fixed text db
    // becomes the description.
    if(de.toLowerCase().equals("qo.affecter_parent"))
      de = db;
    this.setDescription(de);
    this.setGroupId(fm.getDefaultResourceValue("Masse"));
    this.setParametres(new String[] {champChemin,"parent"}, true);
  }

  String champChemin = "chemin_fichier";
  String champNature = "zoom_code_912_nature";
  String champTickets = "memo_tickets";
  String champProjet = "zoom_code_30_projet";
 String  champEtat = "code_code_libelle_etatticket_etat";
 String champPriorite = "code_libelle_priorite_priorite";
 String champDelai = "delai_traitement";

  String[] champs = new String[] {
      "code_responsable", "code_demandeur", champTickets, champNature, champProjet, "code_partenaire",
     champEtat,champPriorite,champDelai}
  ;

  String[] champss = new String[] {
   "code_responsable", "code_demandeur", champNature, champProjet, "code_partenaire",
   champEtat,champPriorite}
  ;
  Table table;
  String myField = "code_responsable";
  Dao dao;

  public static LocalFindModule getMainModule() throws Exception {
		DataDescriptor dd = new DataDescriptor(
			"jdbc:mysql://localhost:3307/bdqo?user=root&password=DB_PASSWORD_PLACEHOLDER", "", "",
			"com.mysql.jdbc.Driver");
		return MainClass.getFindModule("system", "PASSWORD_PLACEHOLDER", null, null, dd);
	}

 public static void main(String[] args) {
    try {
      test();
      System.exit(0);
    }
    catch(Exception exp) {
      exp.printStackTrace();
    }
  }


int tailleLot = 800;
public String TICKET_HORLOGE = "ticket";
public void process(String fileName,int parent) throws Exception{
  ObjectInputStream ois = null;

    try {
     FenetreActivite fa = new FenetreActivite(false, false);
     TableDataSet tds = fa.createDataSet();
     String pfn = fileName.toLowerCase();
     // Any other extension leaves the file untouched, and nothing is saved.
     if (pfn.endsWith(".hor") || pfn.endsWith(".obj")) {
       tds = loadObjectFile(fileName);
       tds.addEditListener(fa.createEditListener(false, fa));
       if (!tds.isOpen())tds.open();
       tds.first();
       do{
       int mc = tds.getInt("max_child");
       int num = tds.getInt("code");
       // Example with parent 582: a row with code 17, parent 0 and max_child 1 gets parent 582.
       // The row coded 582 is skipped, so it never becomes its own parent. Rows already under a
       // parent, or with two or more children, keep theirs.
       if(num != parent && tds.getInt("parent") == 0 && mc < 2){
         tds.setInt("parent",parent);
         tds.post();
       }
       }while(tds.next());
       // Saving happens after the loop and writes the data set back over the file it was read
       // from.
       enregistrer(fileName,tds);
     }

    }
    catch(Exception ex) {
      ex.printStackTrace();
      throw ex;
    }

}

/**
 * Set by loadObjectFile and reused by enregistrer, so a file must be loaded before it is saved if
 * it is to keep its key prefix.
 */
private String keyCode;
public void enregistrer(String fileName,DataSet tds)throws Exception{
   new HorlogeData(tds, keyCode).saveData(fileName);
}

  public void okPerformed(ActionEvent e) {
    try {
      // A parent value that is not an integer makes parseInt throw, which notifyError reports like
      // any other failure.
      process(this.getParameterValue(0),Integer.parseInt(getParameterValue(1)));
    }
    catch(Exception e2) {
      notifyError("Erreur!", e2);
      e2.printStackTrace();
    }
 }

 private Map<Integer, String> numbers;
 private Map<String, String> pnumbers;
 private Map<String, String> dnumbers;
 private String getProjet(TableDataSet tds) {
  return getField(tds, this.pnumbers, "zoom_code_30_projet");
 }

 private void postTickets(SimpleDataSet tickets) {
   try {
     tickets.post();
   } catch(Exception ig) {
     ig.printStackTrace();
     // After a failed post the pending edit is cancelled, so the set leaves edit mode, and the
     // error is reported instead of thrown.
     tickets.cancel();
     notifyError(trans("erreur"), ig);
   }
 }

  private String getNatureTicket(String lnat) {
    if(lnat == null)
      return "";
    return lnat;
  }
private TableDataSet loadObjectFile(String fileName)throws Exception{
  TableDataSet tds = new TableDataSet();
  // a plain file holds the rows, a keyed one (Fournir prefixe tickets horloge) also its key prefix
  HorlogeData hd = new HorlogeData(tds, null);
  hd.readData(fileName);
  keyCode = hd.getKeyCode();

    return tds;
}

/**
 * Returns the row's own field when it is set. Otherwise it walks up the comma-separated path,
 * trying each shorter prefix in the map until one gives a value or no comma remains. For path
 * 1,5,9 the keys tried are 1,5,9, then 1,5, then 1; the result is what the last lookup gave.
 */
private String getField(TableDataSet tds, Map<String, String> pnumbers, String field) {
 String valeur = tds.getString(field);
 String path = tds.getString("path");
 int pl = 0;
 if(fm.estVide(valeur) &&  !fm.estVide(path))
   pl = path.length();
 while(fm.estVide(valeur) && pl != -1) {
   path = path.substring(0, pl);
   pl = path.lastIndexOf(",");
   valeur = pnumbers.get(path);
 }
 return valeur;
}

private String getDelai(TableDataSet tds) {
 return getField(tds, this.dnumbers, "date_delai_traitement");
}


}
