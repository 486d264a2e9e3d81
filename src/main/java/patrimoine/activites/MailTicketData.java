/*
 * Mails the current ticket record from a processing action that asks the user for three
 * parameters: sender address, mail template and recipient memo. On OK, okPerformed checks the
 * ticket dataset, fills any missing address from user accounts and calls mailTicketData.
 * mailTicketData exports the dataset and its links through the mailer of a lazily created Sender.
 * main is a manual test that opens a database, positions a ticket and sends it.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import com.mdalsoft.etl.AllExtractorListener;
import com.mdalsoft.etl.ExtractorListener;
import com.mdalsoft.mail.Mailer;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.Exporteur;
import megasoft.util.LocateDataSet;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

import patrimoine.MainDataModule;
import patrimoine.publipostage.Sender;

/**
 * Envoi des données du ticket par mail
 */
public class MailTicketData extends TraitementAdapter {
	/**
	 * Created on the first mailTicketData call and reused by later calls on the same instance.
	 */
	Sender s;

	/**
	 * Constructeur
	 */
	public MailTicketData(LocalFindModule fm) {
		this.fm = fm;
		setLibelle(fm.getDefaultResourceValue("Evoyer_les_tickets"));

		Parametre paramModele = new Parametre("zoom_code_541_modele",
				Dictionnary.getString("msgrc.modelecourrier"));

		Parametre paramMemo = new Parametre("memo_adresse",
				Dictionnary.getString("memo_destinataire"));
		Parametre paramAdresse = new Parametre("adresse_expediteur",
				Dictionnary.getString("adresse_expediteur"));
		// Array order sets the indexes read in okPerformed: 0 is the sender address, 1 the
		// template and 2 the recipient.
		setParametres(new Parametre[] { paramAdresse, paramModele, paramMemo },
				true);
	}

	/**
	 * Envoi la ficher ticket par mail
	 * @throws Exception
	 */
	public void mailTicketData(TicketDataSet tds, String objet,
			String dateEnvoi, String modele, String dest, String expemail)
			throws Exception {
		if (s == null) {
			s = new Sender(fm);

		}
		Mailer mailer = s.getMailer();
		Exporteur exp = new Exporteur(fm);
		ExtractorListener etl = new AllExtractorListener();
		String idJob = "ticket";

		// Exports tds under job id "ticket" and mails it from expemail to dest with objet as
		// subject; dateEnvoi and modele are not passed on.
		mailer.exportAndMailDataSetAndLinks(exp, etl, tds, idJob, expemail,
				dest, null, null, "ticket data", objet);
	}

	/**
	 * Pour test uniquement
	 */
	public static void main(String[] args) {
		System.out.println("Mon test");
		DataDescriptor dd = null;
		try {
			dd = new DataDescriptor(
					"jdbc:mysql://localhost:3307/bdqo?user=root&password=PASSWORD",
					"", "", "com.mysql.jdbc.Driver");
			LocalFindModule.setDd(dd);

			MainDataModule.verify("system", "PASSWORD");
			MainDataModule lfm = (MainDataModule) MainDataModule.getDataModule(
					dd.url, dd.login, dd.passWord, dd.driver);
			FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
			TicketDataSet tds = new TicketDataSet(lfm);
			LocateDataSet lcd = new LocateDataSet(tds, "code", lfm);
			// Moves the dataset onto the ticket with this code, so the libelle read below comes
			// from that row.
			lcd.locate("1000000002", true);
			MailTicketData mtti = new MailTicketData(lfm);
			mtti.mailTicketData(tds, tds.getString("libelle"),
					AwtUtils.dbToday(), "1000000013", "destinataire@mail.example",
					"destinataire@mail.example");
			lfm.closeSession();
			// Exits only after a successful send; on an exception the stack trace is printed and
			// main returns.
			System.exit(0);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Envoi des données du ticke par email
	 */
	public void okPerformed(ActionEvent e) {
		TicketDataSet tds = null;
		try {
			// Prefers the action's own dataset and falls back to the module's ticket dataset; a
			// dataset of another type fails the cast and lands in the catch.
			tds = (TicketDataSet) getDataSet();
			if (tds == null) {
				tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
			}
			// A closed or empty dataset ends the action silently, with no notice to the user.
			if (!tds.isOpen()) {
				return;
			}
			if (tds.getRowCount() == 0) {
				return;
			}
			String expEmail = getParameterValue(0);

			String modele = getParameterValue(1);
			String destEmail = getParameterValue(2);

			// An empty recipient falls back to the e_mail of the current row's requester; if that
			// is empty too, nothing is sent and the user is not told.
			if (fm.estVide(destEmail)) {
				destEmail = fm.getUser().getUserFieldValue(fm,
						tds.getInt("code_demandeur"), "e_mail");
			}
			if (fm.estVide(destEmail))
				return;
			// An empty sender falls back to the logged-in user's own e_mail.
			if (fm.estVide(expEmail)) {
				expEmail = fm.getUser().getUserFieldValue(fm,
						fm.getUser().getUserCode(), "e_mail");
			}
			if (fm.estVide(expEmail)) {
				notifyUser(fm.getDefaultResourceValue("Info"),
						fm
								.getDefaultResourceValue("votre_email_non_specifie_dans_votre_compte_utilisateur_mail_non_envoye"));
				return;
			}
			mailTicketData(tds, tds.getString("libelle"), AwtUtils.dbToday(),
					modele, destEmail, expEmail);
			notifyUserCorrectProcessEnd();
		} catch (Exception ex) {
			// tds is still null if the failure came before it was obtained, hence the check.
			if (tds != null) {
				tds.enableDataSetEvents(true);
			}
			notifyError("Erreur!", ex);
			ex.printStackTrace();

		}
	}

}
