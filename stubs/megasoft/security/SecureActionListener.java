// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import InterGest.util.Messager;
import com.borland.dx.dataset.DataSet;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Traitement;
import megasoft.util.Validable;

/**
 * A menu process guarded by a right. actionPerformed lets administrators through; another user needs a row
 * of table droit for the category (given, else that of the process's dataset) whose operation is the
 * process's operation number, its label, or "traiter". Without a category there is nothing to check.
 * Refused users are told why; allowed ones run doAction. A subclass that shows a ParametersFrame receives
 * its OK and Cancel through okPerformed and cancelPerformed (nothing to do by default).
 */
public abstract class SecureActionListener implements Traitement, ActionListener, Validable {
  protected LocalFindModule fm;
  private int categorie, operation;
  private String libelle, description;
  private DataSet dataSet;

  public SecureActionListener() { }
  public SecureActionListener(int cat, int op) { categorie = cat; operation = op; }

  public abstract void doAction(ActionEvent e);

  public void actionPerformed(ActionEvent e) {
    try {
      if (fm == null) fm = (LocalFindModule) FindModuleProvider.getFindModule();
      int cat = categorie;
      if (cat == 0 && dataSet instanceof Categorisable) cat = ((Categorisable) dataSet).getCodeCategorie();
      User u = fm.getUser();
      if (cat != 0 && (u == null || !u.hasRight(fm, cat, String.valueOf(operation), String.valueOf(libelle), "traiter"))) {
        Messager.messageDlg("Droits insuffisants", "Vous n'avez pas le droit d'executer \"" + getLibelle()
            + "\" (categorie " + cat + ", operation " + operation + ").", 1);
        return;
      }
      doAction(e);
    } catch (RuntimeException ex) {
      notifyError(getLibelle(), ex);
    }
  }

  public void okPerformed(ActionEvent e) { }
  public void cancelPerformed(ActionEvent e) { }

  public void setLibelle(String s) { libelle = s; }
  public String getLibelle() { return libelle; }
  public void setDescription(String s) { description = s; }
  public String getDescription() { return description; }
  public DataSet getDataSet() { return dataSet; }
  public void setDataSet(DataSet ds) { dataSet = ds; }

  public void notifyError(String title, Exception e) {
    e.printStackTrace();
    Messager.messageDlg(title == null ? "Erreur" : title, String.valueOf(e.getMessage()), 1);
  }

  public void notifyUserCorrectProcessEnd() {
    Messager.messageDlg(getLibelle() == null ? "Traitement" : getLibelle(), "Traitement termine avec succes.", 1);
  }
}
