/*
 * Action that appends checked recipients to a message. select walks the selection datasets and
 * collects the field value (e_mail by default) of rows flagged bool_A, bool_cc or bool_cci. It
 * adds them to memo_destinataire, memo_cc and memo_cci of the current message row.
 */
package patrimoine.publipostage;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

public class SelectionAdresse
        extends TraitementAdapter {
    LocalFindModule lfm;
    MailSender s;
    /**
     * Of these, only CATSELCONTACT is read, when select first fills ds.
     */
    public static final String CATSELUSER = "3220926";
    public static final String CATSELCONTACT = "3220924";
    public static final String CATSELPARTNER = "3220925";
    DataSet[] ds;

    public SelectionAdresse(LocalFindModule fm) {
        this(fm, null, null, null);

    }

    public SelectionAdresse(LocalFindModule fm, DataSet dataset, String champ,
                            String title) {
        this.setLibelle((title != null ? title : Dictionnary.getString(
                "Selectionner_les_destinataires")));
        // A non-null champ replaces the field column; the initializer of field runs before this
        // body, so e_mail is the fallback.
        if (champ != null) {
            this.field = champ;
        }
        this.lfm = fm;
        this.fm = fm;
        if (dataset != null) {
            this.setDataSet(dataset);
        }
        // Single contacts parameter, typed as a string column before it is registered.
        Parametre p1 = new Parametre("zoom_code_3220924_contacts");
        p1.getColumn().setDataType(Variant.STRING);
        setParametres(new Parametre[] {p1}, true);
    }

    public void select() throws Exception {
      DataSet courrier = getDataSet();
      if (courrier==null){
        courrier = lfm.getDataSet(540);
      }
        // Nothing is changed when the message dataset is closed or has no rows.
        if (!courrier.isOpen() || courrier.getRowCount() == 0) {
             return;
        }
        /**@todo d'autre categories peuvent etre ajoutees*/
        if (ds == null) {
            ds = new DataSet[1];
            ds[0] = lfm.getDataSet(CATSELCONTACT);

        }
        StringBuilder toSb = new StringBuilder();
        StringBuilder ccSb = new StringBuilder();
        StringBuilder cciSb = new StringBuilder();

        for (int i = 0; i < ds.length; i++) {
            DataSet temp = ds[i];
            if (!temp.isOpen() || temp.getRowCount() == 0) {
                continue;
            }
            Logger.global.info("destinationtemp " + temp);
            temp.first();
            // Dataset events are off while the cursor moves across every row, and are turned back
            // on afterwards.
            temp.enableDataSetEvents(false);
            do {

                if (temp.getBoolean("bool_A")) {
                    // Each value is prefixed with a comma, so two checked rows a and b give
                    // ",a,b".
                    toSb.append(",").append(temp.getString(field));
                }
                if (temp.getBoolean("bool_cc")){
                   ccSb.append(",").append(temp.getString(field));

                }
              if (temp.getBoolean("bool_cci")){
                 cciSb.append(",").append(temp.getString(field));

              }
            } while (temp.next());
            temp.enableDataSetEvents(true);

        }
         String adresses = courrier.getString("memo_cc");
        if (lfm.estVide(adresses)){
          adresses = ccSb.toString();
        }else {
          // The built list is appended directly: existing "x" plus ",a" gives "x,a", while an
          // empty field receives ",a" with its leading comma.
          adresses = adresses + ccSb.toString();
        }
        courrier.setString("memo_cc", adresses);

        adresses = courrier.getString("memo_cci");
       if (lfm.estVide(adresses)){
         adresses = cciSb.toString();
       }else {
         adresses = adresses + cciSb.toString();
       }
       courrier.setString("memo_cci", adresses);


        adresses = courrier.getString("memo_destinataire");
        if (lfm.estVide(adresses)){
          adresses = toSb.toString();
        }else {
          adresses = adresses + toSb.toString();
        }
        courrier.setString("memo_destinataire", adresses);
        Logger.global.info("destination " + toSb.toString());

    }

    String field = "e_mail";

    public void okPerformed(ActionEvent e) {
        try {
            select();

        } catch (Exception exp) {
            exp.printStackTrace();
            notifyError(Dictionnary.getString("Alerte!"), exp);
        }
    }
}
