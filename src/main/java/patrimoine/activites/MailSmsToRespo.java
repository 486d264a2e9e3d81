/*
 * Action that sends an SMS about the current ticket between its requester and its responsible
 * person. The constructor declares the form parameters and their defaults. readParams points the
 * three address fields at mobile numbers and then fills in sender, recipient and message from the
 * ticket and the person records. okPerformed checks the form and the account balance, writes a
 * mail row tied to the ticket and, unless server sending is chosen, sends it at once. The changed
 * listener clears the recipient whenever the clear-addresses flag is true.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.mail.MailSender;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import mailmanager.CourrierDataset;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.LocateDataSet;
import megasoft.util.Parametre;
import megasoft.util.SearchFieldControl;
import megasoft.util.SimpleDataSet;
import megasoft.util.TraitementAdapter;

import patrimoine.Fcourrier;
import patrimoine.MainDataModule;

public class MailSmsToRespo extends TraitementAdapter implements ColumnChangeListener {
	Parametre parametreDestinataire;
	 /**
	  * Category code passed to fm.getDataSet to get the person data set that holds the mobile
	  * numbers.
	  */
	 public static final int CODE_CATEGORIE_RECHERCHE_PERSONNE = 3219924;
	  
	public void changed(DataSet dataSet, Column column, Variant value) {

		try {

			// Errors while reading the flag or clearing the field are printed and ignored.
			if (dataSet.getBoolean("bool_vider_adresses")) {
				dataSet.setString(champDestinataire, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

  public void validate(DataSet dataSet, Column column, Variant value) {}
  
  /**
   * Each address field is handled in its own try, so a missing column or an editor that is not a
   * SearchFieldControl skips only that field. The dynamic defaults are applied last, after the
   * parent has read the parameters.
   */
  public void readParams() throws Exception {
		super.readParams();

		try {
			SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(
					champDestinataire).getItemEditor();
			sfc.setCustomColumnName("telephone_mobile");
			sfc.setType(1);
		} catch (Exception ex) {
		}

		try {
			SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(
					champCCi).getItemEditor();
			sfc.setCustomColumnName("telephone_mobile");
			sfc.setType(1);
		} catch (Exception ex) {
		}

		try {
			SearchFieldControl sfc = (SearchFieldControl) getParametersDataSet().getColumn(
					champCC).getItemEditor();
			sfc.setCustomColumnName("telephone_mobile");
			sfc.setType(1);

		} catch (Exception ex) {
		}
		setDynamicDefaults();
		
  }
  
	public void setDynamicDefaults() throws Exception {
		super.setDynamicDefaults();
		// The clear flag is reset before anything else, so it is off even when the method returns
		// early for a closed or empty ticket set.
		getParametersDataSet().setBoolean("bool_vider_adresses", false);

		TicketDataSet tds = null;
		// Local variable; it shadows the tds field, which this method leaves untouched.
		tds = (TicketDataSet) getDataSet();
		if (tds == null) {
			tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
		}

		if (!tds.isOpen()) {
			return;
		}
		if (tds.getRowCount() == 0) {
			return;
		}
		String numbase = fm.getAppliParameters().getParameter("mdal.phone.defaultcountrycode");
		SimpleDataSet persDataSet = (SimpleDataSet) fm.getDataSet(CODE_CATEGORIE_RECHERCHE_PERSONNE);
		String respmob = null;
		String demmob = null;
		
		if (persDataSet != null) {
			// Requester first, then responsible. Each lookup moves the person set's cursor, so
			// each number is read right after its own lookup.
			boolean trouve = persDataSet.locateById(tds.getString("code_demandeur"), true);
			if (trouve) {
				demmob = persDataSet.getString("telephone_mobile");
			}
			trouve = persDataSet.locateById(tds.getString("code_responsable"), true);
			if (trouve) {
				respmob = persDataSet.getString("telephone_mobile");
			}
		}

		// A missing number is proposed as the default country code.
		if (fm.estVide(respmob)) {
			respmob = numbase;
		}
		if (fm.estVide(demmob)) {
			demmob = numbase;
		}
		// Sender and recipient depend on who is logged in. If the user is the ticket's
		// responsible, the SMS goes from the responsible's mobile to the requester's. For any
		// other user, the requester included, it goes from the requester's mobile to the
		// responsible's.
		String util = fm.getUser().getUserFieldValue(lfm, "Code_personne");
		String expe = demmob;
		if (util.equals(tds.getString("code_responsable"))) {
			expe = respmob;
		}

		String desti = respmob;
		if (util.equals(tds.getString("code_responsable"))) {
			desti = demmob;
		}


		if (!fm.estVide(desti)) {
			getParametersDataSet().setString(champDestinataire, desti);
		}


		if (!fm.estVide(expe)) {
			getParametersDataSet().setString("Expediteur", expe);
		}
		// The message defaults to the ticket's description.
		getParametersDataSet().setString("memo_message", tds.getString("memo_description"));
	}

	/**
	 * Category 3220923 holds the messaging accounts whose credit and debit give the balance
	 * checked in okPerformed.
	 */
	String champMessagerie = "zoom_code_3220923_messagerie";
	int catCompte = 3220923;
	LocalFindModule lfm;
	/**
	 * Created on the first send and reused for later sends from this instance.
	 */
	MailSender sender;
	String champDestinataire = "zoom_code_3219923_a";
	String champCC = "zoom_code_3219923_cc";
	String champCCi = "zoom_code_3219923_cci";

	/**
	 * The ticket set is left null and resolved when sending.
	 */
	public MailSmsToRespo(LocalFindModule fm) {
		this(fm, null);
	}

	public MailSmsToRespo(LocalFindModule fm, TicketDataSet tds) {
		this.lfm = fm;
		// The same module serves as lfm and as the inherited fm.
		this.fm = fm;
		this.tds = tds;
		this.setLibelle(fm.getDefaultResourceValue("envoyer_sms_information"));
		parametreDestinataire = new Parametre(champDestinataire, Dictionnary.getString("msgrc.destinataire"));

		Parametre parametreModele = new Parametre("zoom_code_541_modele", Dictionnary.getString("msgrc.modelecourrier"));
		Parametre parametreMessagerie = new Parametre(champMessagerie,
				Dictionnary.getString("msgrc.messageriecourrier"));
		Parametre parametreExpediteur = new Parametre("Expediteur", "De");
		Parametre parametreMessage = new Parametre("memo_message", "Message");
		Parametre parametreEnvoiServeur = new Parametre("bool_envoi_serveur", "Envoyer par le serveur");
		Parametre parametreTempsEnvoi = new Parametre("temps_envoi", Dictionnary.getString("msgrc.temps_envoi"));

		// The send time defaults to the timer's current milliseconds, and the delay defaults to a
		// fixed calendar date in milliseconds, both stored as text.
		parametreTempsEnvoi.getColumn().setDefault(LocalFindModule.getTimer().currentTimeMillis() + "");
		Calendar cal = AwtUtils.getCalendar("2050/01/01");
		Parametre parametreTempsDelai = new Parametre("temps_delai", Dictionnary.getString("msgrc.temps_delai"));
		parametreTempsDelai.getColumn().setDefault(cal.getTimeInMillis() + "");

		Parametre parametreVider = new Parametre("bool_vider_adresses", "vider_adresses");

		// A failure to read the default SMS account is printed, and the messaging field then has
		// no default.
		try {
			CourrierDataset cds = (CourrierDataset) fm.getDataSet(CourrierDataset.CODE_CATEGORIE);
			String compte = cds.getDefaultUserSmsAccount();
			System.out.println("le compte par defaut est " + compte);
			if (!fm.estVide(compte)) {
				parametreMessagerie.getColumn().setDefault(compte);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}

		// A default message model can come from the application parameter
		// mdal.defaultinformsmsmodel.
		String defa = fm.getAppliParameters().getParameter("mdal.defaultinformsmsmodel");
		if (!fm.estVide(defa)) {
			parametreModele.getColumn().setDefault(defa);
		}

		// The order matters: okPerformed reads positions 0 to 3 as recipient, model, messaging
		// account and sender.
		setParametres(new Parametre[] { parametreDestinataire, parametreModele, parametreMessagerie,
				parametreExpediteur, parametreMessage, parametreEnvoiServeur, parametreTempsEnvoi, parametreTempsDelai,parametreVider },
				true);
	}

	/**
	 * Command-line check: connects to a database, locates one ticket by a fixed code, reads the
	 * parameters and sends as if OK were pressed, then closes the session and exits.
	 */
	public static void main(String[] args) {
		System.out.println("Mon test " + System.currentTimeMillis());

		DataDescriptor dd = null;

		try {
			System.out.println("Mon test " + System.currentTimeMillis());

			dd = new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=root&password=DB_PASSWORD_PLACEHOLDER", "", "", "com.mysql.jdbc.Driver");
			LocalFindModule.setDd(dd);

			MainDataModule.verify("system", "PASSWORD_PLACEHOLDER");

			MainDataModule lfm = (MainDataModule) MainDataModule.getDataModule(dd.url, dd.login, dd.passWord,dd.driver);

			FindModuleProvider.setDefaultProvider(lfm.getProvider());

			TicketDataSet tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);

			LocateDataSet lcd = new LocateDataSet(tds, "code", lfm);
			lcd.locate("1000000002", true);
			MailSmsToRespo mtti = new MailSmsToRespo(lfm);
			mtti.readParams();
			mtti.okPerformed(null);

			lfm.closeSession();
			System.exit(0);
		} catch (Exception ex1) {
			System.out.println(ex1.getMessage());
			ex1.printStackTrace();
		}
	}

	/**
	 * Ticket set to report on; once resolved by okPerformed it is kept for later calls.
	 */
	TicketDataSet tds;

	public void okPerformed(ActionEvent e) {

		try {
			// The ticket set is taken from the field, then from this action's data set, then from
			// the module by category.
			if (tds == null) {
				tds = (TicketDataSet) getDataSet();
			}
			
			if (tds == null) {
				tds = (TicketDataSet) fm.getDataSet(TicketDataSet.CODE_CATEGORIE);
			}

			// A closed or empty ticket set, an empty recipient or an empty sender ends the send
			// silently, with no message and no row written.
			if (!tds.isOpen()) {
				return;
			}
			if (tds.getRowCount() == 0) {
				return;
			}

			String  destinataire= getParameterValue(0);

			if (fm.estVide(destinataire)) {
				return;
			}

			String expediteur = getParameterValue(3);
			if (fm.estVide(expediteur)) {
				return;
			}

			// The balance starts at 1.0, so if the account lookup throws, the check below passes
			// and the send goes on. An account with credit 50 and debit 50 gives 0 and stops with
			// an error.
			double solde = 1.0;
			String compte = getParameterValue(2);
			try {
				SimpleDataSet dscompte = (SimpleDataSet) fm.getDataSet(this.catCompte);
				dscompte.locateById(compte, true);
				solde = dscompte.getDouble("credit") - dscompte.getDouble("debit");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (solde <= 0) {
				throw new Exception("votre solde est nul, veuillez recharger votre compte");
			}
			if (this.sender == null) {
				sender = new MailSender(lfm);
				sender.setNotifier(this);
			}

			// The mail data set is reached through the ticket set and opened if needed before a
			// new row is inserted.
			DataSet cds =  tds.getCourrierDataSet();
			if (!cds.isOpen()) {
				cds.open();
			}

			String modele = getParameterValue(1);
			cds.insertRow(false);

			cds.setString("objet", tds.getString("libelle"));
			try {
				cds.setString("code_ticket", tds.getString("code"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Calendar cal = Calendar.getInstance();
			// The send time is stored as a double of milliseconds; it is turned into a calendar to
			// fill the date field.
			cal.setTimeInMillis((long) getParametersDataSet().getDouble("temps_envoi"));

			cds.setString("date_envoi", AwtUtils.dbToday(cal));
			cds.setDouble("temps_envoi", getParametersDataSet().getDouble("temps_envoi"));
			cds.setDouble("temps_delai", getParametersDataSet().getDouble("temps_delai"));
			cds.setString("zoom_code_541_modele", modele);
			cds.setString(Fcourrier.Etatcourrier, "0");
			String message = getParametersDataSet().getString("memo_message");
			// An empty message is replaced by "" and the user is asked whether to send it; the
			// answer coded 4 cancels the new row and stops.
			if (fm.estVide(message)) {
				message = "";
			}
			if (fm.estVide(message)) {
				int decs = notifyUser(fm.getDefaultResourceValue("Avertissement"), fm
						.getDefaultResourceValue("message vide")
						+ ". " + fm.getDefaultResourceValue("Envoyer?"), 6);
				if (decs == 4) {
					cds.cancel();
					return;
				}
			}
			// A message over 160 characters, such as one of 200, leads to the same question and
			// the same cancel on answer 4.
			if (message.length() > 160) {

				int decs = notifyUser(fm.getDefaultResourceValue("Avertissement"), fm
						.getDefaultResourceValue("message de plus de 160 caracteres")
						+ ". " + fm.getDefaultResourceValue("Envoyer?"), 6);

				if (decs == 4) {
					cds.cancel();
					return;
				}
			}

			cds.setString("memo_message", message);
			// The account column is written only when an account was chosen.
			if (compte != null) {
				cds.setString("compte_message_", compte);
			}

			cds.setString("memo_destinataire", destinataire);

			cds.setString("expediteur", expediteur);

			// The row is always posted; it is sent from here only when the server-sending flag is
			// off.
			cds.post();
			if (!getParametersDataSet().getBoolean("bool_envoi_serveur"))
				sender.envoyerLeCourrierCourant(cds);
			this.notifyUserCorrectProcessEnd();

		} catch (Exception ex) {
			// Any failure, the zero-balance check included, is reported to the user under the
			// title Erreur!.
			this.notifyError("Erreur!", ex);
			ex.printStackTrace();
		}
	}
}
