package gestionmessage1;

import com.borland.dx.dataset.DataSet;
import com.mdalsoft.mail.Fcourrier;
import com.mdalsoft.mail.ValeurEtatCourrier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;

/**
 * Fetches the messages of a POP3 mailbox, identifies the courrier each one answers (same
 * recipient address, same subject once "Re:" and "Tr:" are taken off) and records each message as
 * a received courrier row (category 540) whose vref holds the code of the courrier answered.
 */
public class TraitementMessage {

    /**
     * Reads the mailbox user@host ("host" or "host:port") with password pwd. The messages are deleted from the server
     * afterwards when supprimerDuServeur is true. Returns the number of messages recorded.
     */
    public int traiterMessage(String user, String host, String pwd, boolean supprimerDuServeur) throws Exception {
        LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        Store store = Session.getInstance(new Properties()).getStore("pop3");
        int colon = host == null ? -1 : host.lastIndexOf(':');
        if (colon > 0)
            store.connect(host.substring(0, colon).trim(), Integer.parseInt(host.substring(colon + 1).trim()), user, pwd);
        else
            store.connect(host, user, pwd);
        Folder inbox = null;
        int nb = 0;
        try {
            inbox = store.getFolder("INBOX");
            inbox.open(supprimerDuServeur ? Folder.READ_WRITE : Folder.READ_ONLY);
            DataSet cds = lfm.getDataSet(540);
            if (!cds.isOpen())
                cds.open();
            for (Message m : inbox.getMessages()) {
                Address[] from = m.getFrom();
                String expediteur = from != null && from.length > 0 ? from[0].toString() : "";
                String adresse = from != null && from.length > 0 && from[0] instanceof InternetAddress
                        ? ((InternetAddress) from[0]).getAddress() : expediteur;
                String objet = m.getSubject() == null ? "" : m.getSubject();
                cds.insertRow(false);
                cds.setString("objet", objet);
                cds.setString("expediteur", expediteur);
                cds.setString("memo_message", texte(m));
                cds.setString("date_reception", AwtUtils.dbToday());
                cds.setString(Fcourrier.Etatcourrier, ValeurEtatCourrier.RECU_NON_TRAITE);
                String origine = origine(lfm, adresse, objet);
                if (origine != null)
                    cds.setString("vref", origine);
                cds.post();
                cds.saveChanges();
                if (supprimerDuServeur)
                    m.setFlag(javax.mail.Flags.Flag.DELETED, true);
                nb++;
            }
        } finally {
            if (inbox != null && inbox.isOpen())
                inbox.close(supprimerDuServeur);
            store.close();
        }
        return nb;
    }

    /** The code of the latest courrier sent to adresse under the same subject, or null. */
    String origine(LocalFindModule lfm, String adresse, String objet) throws Exception {
        String sujet = objet.replaceFirst("^(?i)((re|tr|fwd?)\\s*:\\s*)+", "").trim();
        PreparedStatement ps = lfm.getDatabase().createPreparedStatement(
                "select code from courrier where memo_destinataire like ? and objet = ? and ("
                + Fcourrier.Etatcourrier + " is null or " + Fcourrier.Etatcourrier + " <> ?) order by code desc");
        try {
            ps.setString(1, "%" + adresse + "%");
            ps.setString(2, sujet);
            ps.setString(3, ValeurEtatCourrier.RECU_NON_TRAITE);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            ps.close();
        }
    }

    /** The plain text of a message: its first text part. */
    static String texte(Part p) throws Exception {
        if (p.isMimeType("text/*"))
            return String.valueOf(p.getContent());
        if (p.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) p.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                String t = texte(mp.getBodyPart(i));
                if (t.length() > 0)
                    return t;
            }
        }
        return "";
    }
}
