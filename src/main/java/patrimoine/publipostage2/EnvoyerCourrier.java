/*
 * Sends one stored courrier through a new MailSender. The courrier is either loaded into the find
 * module's data set by matching code, or taken from a data set already loaded; an empty result
 * returns without sending.
 */
package patrimoine.publipostage2;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.mail.MailSender;

import mailmanager.CourrierDataset;

import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.Dao;

public class EnvoyerCourrier extends Thread
{
    MailSender mailsender;
    String codecourrier;


    public void envoieEmail(String codeCourrier,LocalFindModule lfm) throws Exception
    {
        mailsender = new MailSender(lfm);

        DataSet cds =lfm.getDataSet(CourrierDataset.CODE_CATEGORIE);
        Dao dao1 = lfm.createDao();
        // Loads into cds the courrier rows whose code equals codeCourrier.
        LogicalTerm lt = LT.getLogicalTerm("code", "=", codeCourrier, "courrier");
        dao1.executeQuery(cds, lt, Table.getTable("courrier"), true);
        
       if (cds.getRowCount() == 0)
        {
            return;
        }
        cds.post();
        mailsender.envoyerLeCourrierCourant(cds);

    }
    
    public void envoieEmail(CourrierDataset cds,LocalFindModule lfm) throws Exception
    {
        mailsender = new MailSender(lfm);        
       // A data set with no rows is skipped without any notice.
       if (cds.getRowCount() == 0)
        {
            return;
        }
        mailsender.envoyerLeCourrierCourant(cds);
    }
}
