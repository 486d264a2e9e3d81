/*
 * Action that generates courriers for the rows of the enterprise dataset from seven parameters:
 * sender, object, model, batch, type, category number and send date. Types "1" and "2", or no
 * type, hand the work to Sender; any other type inserts one courrier per enterprise row here,
 * filling the recipient from a column chosen by the sender's form. The entreprise field holds the
 * dataset so the error path can switch its events back on.
 */
package patrimoine;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.QueryDataSet;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.Parametre;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;
import megasoft.util.dbu;

import patrimoine.annuaire.EntrepriseDataSet;
import patrimoine.publipostage.Sender;

public class traitementcourrier extends TraitementAdapter {
  public traitementcourrier(LocalFindModule fm) {
    setLibelle(Dictionnary.getString("generation_des_courriers"));
    setDescription(Dictionnary.getString("msgrc.descriptiongenerationcourrier"));

    champDestinataire = champDestinataire;
    try {
      lfm = fm;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // The order of these parameters fixes the indexes okPerformed reads, from 0 for the sender to
    // 6 for the send date.
    Parametre p1 = new Parametre("Expediteur", Dictionnary.getString("msgrc.expediteurcourrier"));
    Parametre p2 = new Parametre("Objet", Dictionnary.getString("msgrc.expediteurcourrier"));
    Parametre p3 = new Parametre("zoom_code_541_modele",
                                 Dictionnary.getString("msgrc.modelecourrier"));
    Parametre p4 = new Parametre("num ro_du_lot", Dictionnary.getString("msgrc.lotcourrier"));
    Parametre p5 = new Parametre("Type", Dictionnary.getString("vide"));
    Parametre p6 = new Parametre("Numero_categorie",
                                 Dictionnary.getString("msgrc.categoriecourrier"));
    Parametre p7 = new Parametre("date_envoi", Dictionnary.getString("msgrc.dateenvoicourrier"));
    setParametres(new Parametre[] {
                  p1, p2, p3, p4, p5, p6, p7}, true);

  }

  public void okPerformed(ActionEvent e) {
    try {
      String expediteur = getParameterValue(0);
      if (lfm.estVide(expediteur))
        throw new Exception("veuillez specifier un expediteur");
      // the sender's form decides which recipient field is used
      if (expediteur.contains("@")) {
        champDestinataire = "E_MAIL";
      }
      else {
        try {
          // Only values within int range count as numbers: a nine-digit number selects
          // telephone_mobile, while an eleven-digit one overflows, throws and selects nom.
          Integer.parseInt(expediteur.trim());
          champDestinataire = "telephone_mobile";
        }
        catch (Exception err) {
          champDestinataire = "nom";
        }
      }

      String objet = getParameterValue(1);

      String modelecourrier = getParameterValue(2);
      String maxlot = getParameterValue(3);

      String type = getParameterValue(4);

      getParameterValue(5);
      String date_envoi = AwtUtils.reverse(getParameterValue(6));

      int catpers = EntrepriseDataSet.CODE_CATEGORIE;

      // An empty type defaults to "1", the Sender path.
      if (type == null || type.trim().length() == 0)
        type = "1";
      if (type.compareTo("1") == 0 || type.compareTo("2") == 0) {

        Sender sender = new Sender(lfm);
        // Sender writes from the current row on: every row shown gets its courrier.
        lfm.getDataSet(catpers).first();

        sender.creerCourriers(expediteur, modelecourrier, maxlot, catpers, date_envoi);

        return;
      }

      entreprise = (SimpleDataSet) lfm.getDataSet(EntrepriseDataSet.CODE_CATEGORIE);
      dbu.print("debut if");
      entreprise.getRowCount();
      if (entreprise.getRowCount() != 0) {
        // Events stay off while the loop moves through and reads every row, and are switched back
        // on after it or in the catch block.
        entreprise.enableDataSetEvents(false);
        dbu.print("nombre lignes: " + entreprise.getRowCount());

        courrier = lfm.getDataSet(540);
        qds = new QueryDataSet();
        courrier.open();
        int suffice = 0;
        // one courrier per row shown, from the first
        entreprise.first();
        // do-while is sound because the row count check guarantees a current row; four enterprise
        // rows give four posted courriers, then one saveChanges for all.
        do {
          courrier.insertRow(false);
          courrier.setString("objet", objet);
          // New courriers start with state "0".
          courrier.setString(Fcourrier.Etatcourrier, "0");
          courrier.setString("zoom_code_541_modele", modelecourrier);
          courrier.setString("lot_publipostage", maxlot);
          courrier.setString("expediteur", expediteur);

          courrier.setString("memo_destinataire", entreprise.getString(champDestinataire));
          courrier.setString("TitreDirigeant", entreprise.getString("TitreDirigeant"));
          courrier.setString("InterpellationDirigeant",
                             entreprise.getString("InterpellationDirigeant"));
          courrier.post();
        }
        while (entreprise.next());
        courrier.saveChanges();
      }
      // Also runs when no rows were found, where events were never switched off.
      entreprise.enableDataSetEvents(true);
    }
    catch (Exception exp) {
      exp.printStackTrace();
      // entreprise is null only if no run has yet got as far as fetching it.
      if (entreprise != null)
        entreprise.enableDataSetEvents(true);
      notifyError("Erreur!", exp);

    }
  }

  public void publipostage() {}

  SimpleDataSet entreprise;
  DataSet courrier;
  QueryDataSet qds = new QueryDataSet();
  String champDestinataire = "nom";
  LocalFindModule lfm;

  public void traitementenvoie() {}

  public void chargementcourrier(EntrepriseDataSet entreprise, String codemail,
                                 String modelecourrier) {}
}
