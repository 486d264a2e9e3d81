/*
 * Creates and posts one row of the courrier data set held by the find module, filling subject,
 * account, send date, template, state "0", recipient, message, sender, bcc and a send timestamp.
 * The row is saved to the database when saveChanges is true. The instance method takes the
 * template from the mdal.defaultinformmailmodel parameter and always uses the default account. The
 * static map-based method takes both from the map and falls back to the default account only when
 * messagerie is null. Both return the data set that holds the new row.
 */
package patrimoine.publipostage2;

import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.mail.middleware.impl.DefaultMessageAccountProvider;

import java.util.HashMap;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.SimpleDataSet;

import patrimoine.CourrierDataSet;

public class CreerCourrier
{
    public SimpleDataSet creerCourrier(String dest, String exp, String objet, String message, String dateEnvoi, String cci, boolean saveChanges, LocalFindModule lfm)
            throws Exception
    {
        // The data set is opened if needed and a new row is inserted before any field is set.
        SimpleDataSet cds =(SimpleDataSet) lfm.getDataSet(CourrierDataSet.CODE_CATEGORIE);
        String modele = lfm.getAppliParameters().getParameter("mdal.defaultinformmailmodel");


        DefaultMessageAccountProvider dmap = new DefaultMessageAccountProvider();
        String messagerie = dmap.getDefaultUserEmailAccount(lfm);
        if (!cds.isOpen())
        {
            cds.open();
        }
        cds.insert();

        cds.setString("objet", objet);

        cds.setString("compte_message_", messagerie);
        cds.setString("date_envoi", AwtUtils.getDbDate(dateEnvoi));
        // Trimming applies only to values longer than one character, so " 12 " becomes "12" while
        // a single blank stays as it is.
        if (modele != null && modele.length() > 1)
        {
            modele = modele.trim();
        }
        cds.setString("zoom_code_541_modele", modele);
        cds.setString(Fcourrier.Etatcourrier, "0");


        cds.setString("memo_destinataire", dest);
        cds.setString("memo_message", message);
        cds.setString("expediteur", exp);
        cds.setString("memo_cci", cci);
        // The timer's millisecond count is stored as a double.
        cds.setDouble("temps_envoi", LocalFindModule.getTimer().currentTimeMillis());
        // This replaces the date set from dateEnvoi above with today's date.
        cds.setString("date_envoi", AwtUtils.dbToday());
        cds.post();

        // With saveChanges false, the row is only posted in the data set and not written to the
        // database.
        if (saveChanges)
        {
            lfm.getDatabase().saveChanges(cds);
        }
        return cds;
    }

    /**
     * Builds one courrier row from the map keys dest, exp, objet, message, dateEnvoi, modele,
     * messagerie and cci. An exception of the insert, post or save is printed and thrown.
     */
    public static CourrierDataSet creerCourrier(HashMap param, boolean saveChanges, LocalFindModule lfm)
            throws Exception
    {
        CourrierDataSet cds =(CourrierDataSet) lfm.getDataSet(CourrierDataSet.CODE_CATEGORIE);
        String dest=(String) param.get("dest");
        String exp=(String) param.get("exp");
        String objet=(String) param.get("objet");
        String message=(String) param.get("message");
        String dateEnvoi=(String) param.get("dateEnvoi");
        String modele=(String) param.get("modele");
        String messagerie=(String) param.get("messagerie");
        String cci=(String) param.get("cci");
        // The timestamp is taken before the account lookup and any data set work.
        long tempsEnvoi=LocalFindModule.getTimer().currentTimeMillis();
        try
        {
            // Only null falls back to the default account; an empty string is stored as it is.
            if (messagerie == null)
            {
                DefaultMessageAccountProvider dmap = new DefaultMessageAccountProvider();
                messagerie = dmap.getDefaultUserEmailAccount(lfm);
            }

            if (!cds.isOpen())
            {
                cds.open();
            }
            cds.insert();

            cds.setString("objet", objet);

            cds.setString("compte_message_", messagerie);
            cds.setString("date_envoi", AwtUtils.getDbDate(dateEnvoi));
            if (modele != null && modele.length() > 1)
            {
                modele = modele.trim();
            }
            // A null modele is stored as null.
            cds.setString("zoom_code_541_modele", modele);
            cds.setString(Fcourrier.Etatcourrier, "0");



            cds.setString("memo_destinataire", dest);
            cds.setString("memo_message", message);
            cds.setString("expediteur", exp);
            cds.setString("expediteur", exp);
            cds.setString("memo_cci", cci);
            cds.setDouble("temps_envoi", tempsEnvoi);
            // This sets the converted dateEnvoi again.
            cds.setString("date_envoi", AwtUtils.getDbDate(dateEnvoi));
            cds.setString(Fcourrier.Etatcourrier, "0");
            cds.post();

            if (saveChanges)
            {
                lfm.getDatabase().saveChanges(cds);
            }
        }
        catch (Exception ex)
        {
            // The exception is printed and passed on, so the caller gets no data set.
            ex.printStackTrace();
            throw ex;
        }
        return cds;
    }
}
